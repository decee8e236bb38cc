package com.evdevex.charts;

/**
 * Base of the series drawn around a polar axis.
 */
public abstract class PolarSeries extends ChartSeries {
}
