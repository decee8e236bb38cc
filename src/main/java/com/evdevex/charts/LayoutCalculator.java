package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * A part of an axis that measures itself and is placed and drawn by the axis renderer.
 */
abstract class LayoutCalculator {
    float mLeft;
    float mTop;
    /**
     * Starts as Size.EMPTY rather than null, so getDesiredSize returns a size even before any
     * measure.
     */
    Size mDesiredSize = Size.EMPTY;

    float getLeft() {
        return mLeft;
    }

    void setLeft(float left) {
        mLeft = left;
    }

    float getTop() {
        return mTop;
    }

    void setTop(float top) {
        mTop = top;
    }

    Size getDesiredSize() {
        return mDesiredSize;
    }

    abstract void measure(Size availableSize);

    abstract void onDraw(Canvas canvas, Size size);
}
