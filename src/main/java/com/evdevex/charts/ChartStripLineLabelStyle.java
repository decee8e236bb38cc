package com.evdevex.charts;

/**
 * The look of the text a strip line shows in its band.
 */
public class ChartStripLineLabelStyle extends ChartLabelStyle {
    /**
     * The axis the strip line belongs to; the axis sets it when the strip line is added.
     */
    ChartAxis mAxis;
}
