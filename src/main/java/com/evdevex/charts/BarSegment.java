package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * Represents a segment of a bar series.
 */
public class BarSegment extends ChartSegment {
    XyDataSeries barSeries;
    float mRight;
    float mLeft;
    float mTop;
    float mBottom;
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
        // The midpoint of x1 and x2, e.g. 2 and 6 give 4.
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
        // A NaN mRight skips drawing entirely. The off-screen branch only sets mLeft to NaN, so
        // that frame still draws with the previous mRight.
        if (!Double.isNaN(mRight)) {
            ChartAxis xAxis = barSeries.getActualXAxis();
            double xRangeStart = Math.floor(xAxis.mVisibleRange.mStart);
            double xRangeEnd = Math.ceil(xAxis.mVisibleRange.mEnd);

            // Draws only when the bar overlaps the visible x range, widened outward to whole
            // units. The third clause covers a bar wider than the whole range.
            if (x1 >= xRangeStart && x1 <= xRangeEnd
                    || x2 >= xRangeStart && x2 <= xRangeEnd
                    || (xRangeStart >= x1 && xRangeStart <= x2)) {
                // In a bar series, x values map to screen y and y values to screen x. The
                // horizontal pixel bounds therefore come from the transformed Y values and the
                // vertical bounds from the transformed X values, each pair ordered so that left <=
                // right and top <= bottom.
                float left1 = barSeries.transformToVisibleX(x1, y1 * mAnimationValue);
                float top = barSeries.transformToVisibleY(x1, y1 * mAnimationValue);
                float right1 = barSeries.transformToVisibleX(x2, y2 * mAnimationValue);
                float bottom = barSeries.transformToVisibleY(x2, y2 * mAnimationValue);

                if (bottom > top) {
                    mRight = bottom;
                    mLeft = top;
                } else {
                    mLeft = bottom;
                    mRight = top;
                }

                if (left1 > right1) {
                    mBottom = left1;
                    mTop = right1;
                } else {
                    mBottom = right1;
                    mTop = left1;
                }
            } else {
                mLeft = Float.NaN;
            }
            float temp;
            float left = mRight;
            float right = mLeft;
            // Swaps so right is at least left; a NaN also triggers the swap, because the
            // comparison is false.
            if (!(right > left)) {
                temp = right;
                right = left;
                left = temp;
            }
            float top = mTop;
            float bottom = mBottom;
            canvas.drawRect(left, top, right, bottom, getFillPaint());
            if (mStrokeWidth > 0 && mStrokeColor != 0) {
                float strokeOffset = mStrokeWidth / 2;
                canvas.drawRect(left + strokeOffset, top + strokeOffset, right - strokeOffset,
                        bottom - strokeOffset, getStrokePaint());
            }
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        // Uses the bounds from the last draw, so hit testing reflects what was last rendered.
        if (ChartSegment.isRectContains(mLeft, mTop, mRight, mBottom, x, y)) {
            return barSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}
