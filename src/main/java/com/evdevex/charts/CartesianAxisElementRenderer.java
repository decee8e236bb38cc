package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * Measures and draws the line and the major ticks of a cartesian axis.
 */
class CartesianAxisElementRenderer extends LayoutCalculator {
    ChartAxis mAxis;

    CartesianAxisElementRenderer(ChartAxis axis) {
        mAxis = axis;
    }

    @Override
    void measure(Size availableSize) {
        mDesiredSize = Size.EMPTY;
    }

    @Override
    void onDraw(Canvas canvas, Size size) {
    }
}
