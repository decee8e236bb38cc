/*
 * Represents one column of a series as a rectangle in data space and converts it to a pixel
 * rectangle on each draw. setData stores the corners and widens the owning series' axis bounds, so
 * columnSeries must be set first. onDraw skips columns outside the visible x range, applies the
 * animation factor, maps the corners to pixels and paints the fill, then the stroke. The pixel
 * bounds it leaves behind serve hitTest and the getters.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;

public class ColumnSegment extends ChartSegment {

    /**
     * Midpoint of x1 and x2; the series uses it to place data markers.
     */
    double center;
    double x1, y1, x2, y2;

    double actualHeight;

    /**
     * Pixel bounds from the last onDraw, ordered so that left ≤ right and top ≤ bottom.
     */
    float mLeft, mTop, mRight, mBottom;

    public float getLeft () {

        return mLeft;
    }

    public float getRight () {

        return mRight;
    }

    public float getBottom () {

        return mBottom;
    }

    public float getTop () {

        return mTop;
    }

    /**
     * Keeps the bottom edge fixed and moves the top, so the column becomes value pixels tall.
     */
    void updateHeight (float value) {
        mTop = mBottom - value;
    }

    CartesianSeries  columnSeries;

    /**
     * Rectangle is Point pairs: Left-Top, Right-Bottom;
     *
     * @param value double array of points
     */
    public void setData (double value[]) {

        x1 = value[0];
        y1 = value[1];
        x2 = value[2];
        y2 = value[3];
        // Example: x1 = 1.6 and x2 = 2.4 give a center of 2.0.
        center = x1 + (x2 - x1) / 2;
        updateMinMax();
    }

    /**
     * Updates the series axis min and max with this segment's bounds.
     */
    private void updateMinMax() {

        // These checks only widen the bounds, and both y1 and y2 are tested, so a baseline of 0
        // passed as y2 pulls 0 into the y range.
        if (x1 < columnSeries.xAxisMin) {
            columnSeries.xAxisMin = x1;
        }
        if (x2 > columnSeries.xAxisMax) {
            columnSeries.xAxisMax = x2;
        }
        if (y1 > columnSeries.yAxisMax) {
            columnSeries.yAxisMax = y1;
        }
        if (y1 < columnSeries.yAxisMin) {
            columnSeries.yAxisMin = y1;
        }
        if (y2 > columnSeries.yAxisMax) {
            columnSeries.yAxisMax = y2;
        }
        if (y2 < columnSeries.yAxisMin) {
            columnSeries.yAxisMin = y2;
        }
    }

    @Override
    public void onDraw (Canvas canvas) {
        if (!Double.isNaN(mTop)) {
            float x1, y1, x2, y2;
            // Draw in the chart clip;
            ChartAxis xAxis = columnSeries.getActualXAxis();
            double start, end;
            // Rounding outward keeps partly visible columns; a range of 2.3 to 5.6 is tested as 2
            // to 6.
            start = Math.floor(xAxis.mVisibleRange.mStart);
            end = Math.ceil(xAxis.mVisibleRange.mEnd);

            // The last test catches a column wider than the view, whose edges both lie outside the
            // range.
            if ((this.x1 >= start && this.x1 <= end) ||
                    (this.x2 >= start && this.x2 <= end) ||
                    (start >= this.x1 && start <= this.x2)) {

                // Range series grow out from the column's middle. At an animation value of 0 both
                // edges sit at the midpoint; at 1 they sit at their real positions.
                if (columnSeries.canAnimate() && columnSeries instanceof RangeSeriesBase) {
                    x1 = columnSeries.transformToVisibleX(this.x1, this.y1);
                    y1 = columnSeries.transformToVisibleY(this.x1, this.y1);
                    x2 = columnSeries.transformToVisibleX(this.x2, this.y2);
                    y2 = columnSeries.transformToVisibleY(this.x2, this.y2);

                    if (columnSeries.isActualTransposed()) {
                        float width = (x2 - x1) / 2;
                        x1 = x1 + width - (width * mAnimationValue);
                        x2 = x2 - width + (width * mAnimationValue);
                    }
                    else {
                        float height = (y2 - y1) / 2;
                        y1 = y1 + height - (height * mAnimationValue);
                        y2 = y2 - height + (height * mAnimationValue);
                    }
                }
                else {
                    // Other series scale values toward zero, so a value of 10 is drawn as 5 when
                    // the animation value is 0.5.
                    x1 = columnSeries.transformToVisibleX(this.x1, this.y1 * mAnimationValue);
                    y1 = columnSeries.transformToVisibleY(this.x1, this.y1 * mAnimationValue);
                    x2 = columnSeries.transformToVisibleX(this.x2, this.y2 * mAnimationValue);
                    y2 = columnSeries.transformToVisibleY(this.x2, this.y2 * mAnimationValue);
                }

                mBottom = y2;
                mTop = y1;
                // The transformed corners can come out in either order, depending on axis
                // direction, so they are sorted.
                if (x1 > x2) {
                    mLeft = x2;
                    mRight = x1;
                }
                else {
                    mRight = x2;
                    mLeft = x1;
                }
                if (y1 > y2) {
                    mTop = y2;
                    mBottom = y1;
                }
            }
            else {
                mLeft = Float.NaN;
            }

            canvas.drawRect(mLeft, mTop, mRight, mBottom, getFillPaint());

            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                // Insetting by half the stroke width keeps a stroke centred on the edge inside the
                // filled area.
                float halfStroke = mStrokeWidth / 2f;
                canvas.drawRect(mLeft + halfStroke, mTop + halfStroke, mRight - halfStroke, mBottom - halfStroke, getStrokePaint());
            }
        }
    }

    @Override
    protected int hitTest (float x, float y) {

        if (isRectContains(mLeft, mTop, mRight, mBottom, x, y)) {
            // Segments are added in data order, so this list position is the data point index.
            return columnSeries.getChartSegments().indexOf(this);
        }

        return -1;
    }
}
