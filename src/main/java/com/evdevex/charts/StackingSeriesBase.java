package com.evdevex.charts;

/**
 * Base of the series whose values stack onto those of the series below them.
 */
public abstract class StackingSeriesBase extends XyDataSeries {
    double[] topValues;
    double[] bottomValues;
}
