/*
 * Each measure builds a new label layout for the axis and takes its size from it. Drawing is
 * handed to that layout, so drawing before the first measure draws nothing.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * Measures and draws the labels of a cartesian axis.
 */
class CartesianAxisLabelsRenderer extends LayoutCalculator {
    ChartAxis mAxis;
    AxisLabelLayout mLabelLayout;

    CartesianAxisLabelsRenderer(ChartAxis axis) {
        mAxis = axis;
    }

    @Override
    void measure(Size availableSize) {
        mLabelLayout = AxisLabelLayout.createAxisLayout(mAxis);
        mDesiredSize = mLabelLayout.measure(availableSize);
    }

    @Override
    void onDraw(Canvas canvas, Size size) {
        if (mLabelLayout != null)
            mLabelLayout.onDraw(canvas, size);
    }
}
