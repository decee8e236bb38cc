package com.evdevex.charts;

/**
 * The look of the trackball's labels.
 */
public class ChartTrackballLabelStyle extends ChartLabelStyle {
    public ChartTrackballLabelStyle() {
    }

    ChartTrackballLabelStyle(ChartTrackballLabelStyle style) {
    }
}
