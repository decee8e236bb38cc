package com.evdevex.charts;

/**
 * Lays out the labels of a horizontal axis.
 */
class HorizontalLabelLayout extends AxisLabelLayout {
    HorizontalLabelLayout(ChartAxis axis) {
        super(axis);
    }
}
