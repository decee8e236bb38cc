/*
 * Holds a whole fast line series in one segment. setData stores the x and y arrays and writes
 * their minimum and maximum back to the series, which reads mSeries, so mSeries must be set first.
 * onLayout turns the points into a flat list of pixel line pairs and drops points that move less
 * than one pixel from the last kept point. onDraw passes that list to Canvas.drawLines, and
 * hitTest uses the axes cached by onLayout.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Represent the default class for the line series.
 */
public class FastLineSegment extends ChartSegment {
    float[] mPoints;
    ChartAxis xAxis;
    ChartAxis yAxis;
    FastLineSeries mSeries;
    double[] xValues;
    double[] yValues;

    FastLineSegment() {
    }

    /**
     * Update the segment values.
     *
     * @param xValues The x values.
     * @param yValues The y values.
     */
    public void setData(double[] xValues, double[] yValues) {
        this.xValues = xValues;
        this.yValues = yValues;
        updateMinMax();
    }

    /**
     * Only the first mDataCount values are read, so the arrays must hold at least that many. An
     * indexed series takes its x range as 0 to count - 1 and scans only y. A count of zero leaves
     * every minimum at Double.MAX_VALUE and every maximum at -Double.MAX_VALUE.
     */
    final void updateMinMax() {
        int count = mSeries.mDataCount;
        double yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        if (mSeries.isIndexed()) {
            xMax = count - 1;
            xMin = 0;
            for (int i = 0; i < count; i++) {
                double yVal = yValues[i];
                if (yVal > yMax) {
                    yMax = yVal;
                }
                if (yVal < yMin) {
                    yMin = yVal;
                }
            }
        }
        else {
            for (int i = 0; i < count; i++) {
                double xVal = xValues[i], yVal = yValues[i];
                if (xVal > xMax) {
                    xMax = xVal;
                }
                if (xVal < xMin) {
                    xMin = xVal;
                }
                if (yVal > yMax) {
                    yMax = yVal;
                }
                if (yVal < yMin) {
                    yMin = yVal;
                }
            }
        }
        mSeries.xAxisMin = xMin;
        mSeries.xAxisMax = xMax;
        mSeries.yAxisMin = yMin;
        mSeries.yAxisMax = yMax;
    }

    @Override
    public void onLayout() {
        xAxis = mSeries.getActualXAxis();
        yAxis = mSeries.getActualYAxis();
        int dataCount = mSeries.mDataCount;
        double dblX, dblY = 0;
        double xRange = xAxis.mVisibleRange.mDelta, yRange = yAxis.mVisibleRange.mDelta;
        double preX = 0, preY = 0;
        float preLX = 0, preLY = 0;
        double end = xAxis.mVisibleRange.mEnd, start = xAxis.mVisibleRange.mStart;
        // Data units per pixel along each axis, with width and height swapped when the series is
        // transposed: a visible x range of 100 over 500 pixels gives 0.2.
        double dblXDiff = Math.abs(xRange / (mSeries.isActualTransposed() ? xAxis.mArrangeRect.height() : xAxis.mArrangeRect.width()));
        double dblYDiff = Math.abs(yRange / (mSeries.isActualTransposed() ? yAxis.mArrangeRect.width() : yAxis.mArrangeRect.height()));

        int floatCount = 0;
        float curX = 0, curY = 0;
        // At most one line, four floats, per point; the array is trimmed to the used length at the
        // end.
        float[] xyPoints = new float[dataCount * 4];
        if (xValues != null && !mSeries.isIndexed()) {
            if (dataCount > 0) {
                preX = xValues[0];
                dblY = yValues[0];
                preY = dblY;
                preLX = mSeries.transformToVisibleX(preX, dblY);
                preLY = mSeries.transformToVisibleY(preX, dblY);
            }
            for (int i = 1; i < dataCount; i++) {
                dblX = xValues[i];
                dblY = yValues[i];
                // Each kept point adds a line from the last kept pixel point to itself as x1, y1,
                // x2, y2. With 0.2 units per pixel, a point 0.1 further along x at the same y is
                // skipped, and the next line starts from the last kept point.
                if (((dblX <= end) || (dblX >= start)) &&
                        ((Math.abs(preX - dblX) >= dblXDiff) || (Math.abs(preY - dblY) >= dblYDiff))) {
                    curX = mSeries.transformToVisibleX(dblX, dblY);
                    curY = mSeries.transformToVisibleY(dblX, dblY);
                    xyPoints[floatCount++] = preLX;
                    xyPoints[floatCount++] = preLY;
                    xyPoints[floatCount++] = curX;
                    xyPoints[floatCount++] = curY;
                    preY = dblY;
                    preX = dblX;
                    preLY = curY;
                    preLX = curX;
                }
            }
        }
        else {
            if (dataCount > 0) {
                dblY = yValues[0];
                preY = dblY;
                preX = 0;
                preLX = mSeries.transformToVisibleX(preX, dblY);
                preLY = mSeries.transformToVisibleY(preX, dblY);
            }
            for (int i = 1; i < dataCount; i++) {
                dblY = yValues[i];
                dblX = i;
                // An indexed series uses the index as x and keeps only indexes within the visible
                // range widened by one on each side, so lines crossing the plot edges are still
                // drawn.
                if (((dblX <= end + 1) && (dblX >= start - 1)) &&
                        ((Math.abs(preX - dblX) >= dblXDiff) || (Math.abs(preY - dblY) >= dblYDiff))) {
                    curX = mSeries.transformToVisibleX(dblX, dblY);
                    curY = mSeries.transformToVisibleY(dblX, dblY);
                    xyPoints[floatCount++] = preLX;
                    xyPoints[floatCount++] = preLY;
                    xyPoints[floatCount++] = curX;
                    xyPoints[floatCount++] = curY;
                    preY = dblY;
                    preX = dblX;
                    preLY = curY;
                    preLX = curX;
                }
            }
        }
        // Copies to the exact length so drawLines gets no unused zero entries; the length is
        // always a multiple of four.
        mPoints = new float[floatCount];
        System.arraycopy(xyPoints, 0, mPoints, 0, floatCount);
    }

    @Override
    protected Paint getStrokePaint() {
        Paint strokePaint = super.getStrokePaint();
        // Sets the segment's color on the shared stroke paint on every call.
        strokePaint.setColor(mColor);
        return strokePaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A stroke width of zero draws nothing; otherwise the series' animation clip is applied
        // before the lines.
        if (mStrokeWidth > 0) {
            mSeries.animateSeriesClipRect(canvas);
            canvas.drawLines(mPoints, getStrokePaint());
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        // Returns the data index of the first point whose pixel position lies within a
        // stroke-width box around the touch, or -1. The axes come from onLayout, which must have
        // run before this.
        for (int i = 0; i < mSeries.mDataCount; i++) {
            float centerX = xAxis.valueToPoint(xValues[i]);
            float centerY = yAxis.valueToPoint(yValues[i]);
            if (isRectContains(centerX, centerY, x, y, mSeries.getStrokeWidth())) {
                return i;
            }
        }
        return -1;
    }
}
