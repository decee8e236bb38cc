/*
 * Holds one bar as data corners x1,y1 and x2,y2 together with its on-screen rectangle. setData
 * stores the corners and widens the series axis ranges. onDraw maps the corners to pixels while
 * the bar's x span touches the visible range. hitTest uses the rectangle from the last draw to
 * give the segment's index in the series.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Represents a segment of a bar series.
 */
public class BarSegment extends ChartSegment {
    XyDataSeries barSeries;
    float mRight;
    float mLeft;
    float mTop;
    float mBottom;
    /**
     * center is the midpoint of the x span, so x1 = 2 and x2 = 4 give 3.
     */
    double x1, x2, y1, y2, center;

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getTop() {
        return mTop;
    }

    /**
     * Expects data as {x1, y1, x2, y2}, and barSeries must be set before this call. Both y values
     * extend the series minimum and maximum.
     */
    public void setData(double[] data) {
        this.x1 = data[0];
        this.y2 = data[3];
        this.y1 = data[1];
        this.x2 = data[2];
        this.center = (this.x2 - this.x1) / 2 + this.x1;
        if (x1 < barSeries.xAxisMin) {
            barSeries.xAxisMin = x1;
        }
        if (x2 > barSeries.xAxisMax) {
            barSeries.xAxisMax = x2;
        }
        if (y2 < barSeries.yAxisMin) {
            barSeries.yAxisMin = y2;
        }
        if (y2 > barSeries.yAxisMax) {
            barSeries.yAxisMax = y2;
        }
        if (this.y1 > barSeries.yAxisMax) {
            barSeries.yAxisMax = this.y1;
        }
        if (y1 < barSeries.yAxisMin) {
            barSeries.yAxisMin = y1;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!Double.isNaN(mRight)) {
            ChartAxis xAxis = barSeries.getActualXAxis();
            // The visible range is widened to whole units, so 1.3..4.6 becomes 1..5. The bar is
            // drawn if either edge lies in that range or the range starts inside the bar.
            double xRangeStart = Math.floor(xAxis.mVisibleRange.mStart);
            double xRangeEnd = Math.ceil(xAxis.mVisibleRange.mEnd);

            if (x1 >= xRangeStart && x1 <= xRangeEnd
                    || x2 >= xRangeStart && x2 <= xRangeEnd
                    || (xRangeStart >= x1 && xRangeStart <= x2)) {
                // Both y values are multiplied by mAnimationValue, so the bar grows with the
                // animation.
                float startY = barSeries.transformToVisibleX(x1, y1 * mAnimationValue);
                float startX = barSeries.transformToVisibleY(x1, y1 * mAnimationValue);
                float endY = barSeries.transformToVisibleX(x2, y2 * mAnimationValue);
                float endX = barSeries.transformToVisibleY(x2, y2 * mAnimationValue);

                // Sorting keeps mLeft no greater than mRight and mTop no greater than mBottom,
                // whatever the axis direction.
                if (endX > startX) {
                    mRight = endX;
                    mLeft = startX;
                } else {
                    mLeft = endX;
                    mRight = startX;
                }

                if (startY > endY) {
                    mBottom = startY;
                    mTop = endY;
                } else {
                    mBottom = endY;
                    mTop = startY;
                }
            } else {
                mLeft = Float.NaN;
            }
            float temp;
            float left = mRight;
            float right = mLeft;
            if (!(right > left)) {
                temp = right;
                right = left;
                left = temp;
            }
            float top = mTop;
            float bottom = mBottom;
            canvas.drawRect(left, top, right, bottom, getFillPaint());
            // The stroke is drawn only for a positive width and a non-transparent colour, inset by
            // half its width to stay within the fill.
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                float strokeOffset = mStrokeWidth / 2;
                canvas.drawRect(left + strokeOffset, top + strokeOffset, right - strokeOffset,
                        bottom - strokeOffset, getStrokePaint());
            }
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        // Uses the rectangle from the last onDraw.
        if (ChartSegment.isRectContains(mLeft, mTop, mRight, mBottom, x, y)) {
            return barSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}
