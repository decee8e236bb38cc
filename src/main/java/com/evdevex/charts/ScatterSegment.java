/*
 * Draws one data point of a scatter series as an ellipse centred on the point's screen position.
 * setData stores the values and marker size and widens the owning series' axis minimum and
 * maximum, so mSeries must be set before it is called. onLayout converts the point to screen
 * coordinates when its X lies in the visible X range and otherwise marks the position NaN. onDraw
 * then fills and optionally strokes the ellipse, scaled by the animation value, and hitTest
 * reports whether a touch falls inside it.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public class ScatterSegment extends ChartSegment {
    /**
     * Marker size in pixels; ScatterSeries passes its width and height already multiplied by the
     * screen density.
     */
    float mScatterWidth, mScatterHeight;
    double mX1, mY1;
    /**
     * Screen centre set by onLayout; NaN when the point's X is outside the visible X range.
     */
    float mX1Pos, mY1Pos;
    /**
     * mRectF holds the full-size bounds from onLayout; mActualRect is refilled on every draw with
     * the bounds after animation scaling.
     */
    RectF mRectF = new RectF();
    RectF mActualRect = new RectF();
    protected ScatterSeries mSeries;

    public float getCenterX() {
        return mX1Pos;
    }

    public float getCenterY() {
        return mY1Pos;
    }

    public float getScatterWidth() {
        return mScatterWidth;
    }

    public float getScatterHeight() {
        return mScatterHeight;
    }

    public void setData(double x1, double y1, float scatterWidth, float scatterHeight) {
        mX1 = x1;
        mY1 = y1;
        mScatterWidth = scatterWidth;
        mScatterHeight = scatterHeight;
        updateMinMax();
    }

    /**
     * Only ever widens the series range. Example: with xAxisMin 2 and xAxisMax 8, a point at x =
     * 10 raises xAxisMax to 10 and leaves xAxisMin alone.
     */
    private void updateMinMax() {
        double xValue1 = mX1;
        double yValue1 = mY1;
        if (xValue1 < mSeries.xAxisMin)
            mSeries.xAxisMin = xValue1;
        if (yValue1 < mSeries.yAxisMin)
            mSeries.yAxisMin = yValue1;
        if (xValue1 > mSeries.xAxisMax)
            mSeries.xAxisMax = xValue1;
        if (yValue1 > mSeries.yAxisMax)
            mSeries.yAxisMax = yValue1;
    }

    @Override
    public void onLayout() {
        DoubleRange xVisibleRange = mSeries.getActualXAxis().mVisibleRange;
        double start = xVisibleRange.mStart;
        double end = xVisibleRange.mEnd;
        // Only X is checked against the visible range, so a point with X in range still gets a
        // position whatever its Y.
        if (mX1 >= start && mX1 <= end) {
            mX1Pos = mSeries.transformToVisibleX(mX1, mY1);
            mY1Pos = mSeries.transformToVisibleY(mX1, mY1);
        } else
            mY1Pos = mX1Pos = Float.NaN;
        mRectF.set(mX1Pos - mScatterWidth / 2, mY1Pos - mScatterHeight / 2,
                mX1Pos + mScatterWidth / 2, mY1Pos + mScatterHeight / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!Double.isNaN(mRectF.top)) {
            if (mSeries.canAnimate()) {
                // Example: an 8 by 8 marker with mAnimationValue 0.5 is drawn 4 by 4 about the
                // same centre.
                float width = mRectF.width() * mAnimationValue;
                float height = mRectF.height() * mAnimationValue;
                float startX = mRectF.centerX() - width / 2;
                float endX = mRectF.centerX() + width / 2;
                float startY = mRectF.centerY() - height / 2;
                float endY = mRectF.centerY() + height / 2;
                mActualRect.set(startX, startY, endX, endY);
            } else
                mActualRect.set(mRectF);
            canvas.drawOval(mActualRect, getFillPaint());
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT)
                canvas.drawOval(mActualRect, getStrokePaint());
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        // Returns this segment's index in the series list on a hit, else -1. Example: an 8 wide, 4
        // high marker and a touch at dx 2, dy 1 gives 4/16 + 1/4 = 0.5, a hit.
        double dx = x - mX1Pos;
        double dy = y - mY1Pos;
        // The point is inside the ellipse when the normalized distance is at most 1.
        double normalizedDistance = Math.pow(dx, 2) / Math.pow(mScatterWidth / 2, 2) + Math.pow(dy, 2) / Math.pow(mScatterHeight / 2, 2);
        if (normalizedDistance <= 1) {
            return mSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}
