package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A class to create and customize the individual segment of spline series
 */
public class SplineSegment extends ChartSegment {
    Path path = new Path();

    float startX;
    float startY;
    float endX;
    float endY;
    ChartAxis xAxis;
    ChartAxis yAxis;

    double mStartPointX;
    double mStartPointY;
    double mStartControlPointX;
    double mStartControlPointY;
    double mEndControlPointX;
    double mEndControlPointY;
    double mEndPointX;
    double mEndPointY;
    SplineSeries mSeries;

    /**
     * Get first point X value.
     * 
     * @return x value of inital point.
     */
    public float getX1() {
        return startX;
    }

    /**
     * Return first point Y value.
     * 
     * @return Y value of inital point.
     */
    public float getY1() {
        return startY;
    }

    /**
     * Return end point X value.
     * 
     * @return x value of end point.
     */
    public float getX2() {
        return endX;
    }

    /**
     * Return end point Y value.
     * 
     * @return Y value of end point.
     */
    public float getY2() {
        return endY;
    }


    /**
     * Stores one cubic Bezier in data units, start, two control points, end, and widens the series
     * ranges. mSeries must be set before this call.
     */
    public void setData(double x1, double y1, double c1x, double c1y, double c2x, double c2y,
            double x2, double y2) {
        mStartPointX = x1;
        mStartControlPointX = c1x;
        mEndControlPointX = c2x;
        mEndPointX = x2;

        mStartPointY = y1;
        mStartControlPointY = c1y;
        mEndControlPointY = c2y;
        mEndPointY = y2;

        updateMinMax();
    }

    /**
     * Widens the series ranges outward only; it never shrinks them, so the caller must reset them
     * before a rebuild. X checks the start against the minimum and both ends against the maximum,
     * as a single point's segment has a NaN end; this assumes x rises along the series.
     */
    private void updateMinMax() {
        if (mSeries.xAxisMin > mStartPointX)
            mSeries.xAxisMin = mStartPointX;

        if (mSeries.xAxisMax < mEndPointX)
            mSeries.xAxisMax = mEndPointX;

        if (mSeries.xAxisMax < mStartPointX)
            mSeries.xAxisMax = mStartPointX;

        if (mSeries.yAxisMin > mStartPointY)
            mSeries.yAxisMin = mStartPointY;

        // The y range takes in both control points as well as the endpoints, so the bulge of the
        // curve stays inside the axis range.
        if (mSeries.yAxisMin > mStartControlPointY)
            mSeries.yAxisMin = mStartControlPointY;

        if (mSeries.yAxisMin > mEndControlPointY)
            mSeries.yAxisMin = mEndControlPointY;

        if (mSeries.yAxisMin > mEndPointY)
            mSeries.yAxisMin = mEndPointY;

        if (mSeries.yAxisMax < mStartPointY)
            mSeries.yAxisMax = mStartPointY;

        if (mSeries.yAxisMax < mStartControlPointY)
            mSeries.yAxisMax = mStartControlPointY;

        if (mSeries.yAxisMax < mEndControlPointY)
            mSeries.yAxisMax = mEndControlPointY;

        if (mSeries.yAxisMax < mEndPointY)
            mSeries.yAxisMax = mEndPointY;
    }

    @Override
    public void onLayout() {
        xAxis = mSeries.getActualXAxis();
        yAxis = mSeries.getActualYAxis();

        path.reset();

        // Control points are mapped through the same transform as the endpoints, so the curve is
        // drawn in screen space.
        startX = mSeries.transformToVisibleX(mStartPointX, mStartPointY);
        startY = mSeries.transformToVisibleY(mStartPointX, mStartPointY);

        endX = mSeries.transformToVisibleX(mEndPointX, mEndPointY);
        endY = mSeries.transformToVisibleY(mEndPointX, mEndPointY);

        float c1x = mSeries.transformToVisibleX(mStartControlPointX, mStartControlPointY);
        float c1y = mSeries.transformToVisibleY(mStartControlPointX, mStartControlPointY);

        float c2x = mSeries.transformToVisibleX(mEndControlPointX, mEndControlPointY);
        float c2y = mSeries.transformToVisibleY(mEndControlPointX, mEndControlPointY);

        path.moveTo(startX, startY);
        path.cubicTo(c1x, c1y, c2x, c2y, endX, endY);
    }

    @Override
    protected Paint getStrokePaint() {
        Paint paint = super.getStrokePaint();
        paint.setColor(mColor);
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A lone point is stored with NaN end and controls. When the start y is NaN, or the stroke
        // width is zero, nothing is drawn.
        if (mStrokeWidth > 0 && !Double.isNaN(startY)) {
            mSeries.animateSeriesClipRect(canvas);
            canvas.drawPath(path, getStrokePaint());
        }
    }

    /**
     * A hit on the start returns this segment's index. Only the last segment also tests its end
     * point, returning index + 1 for the final data point.
     */
    @Override
    protected int hitTest(float x, float y) {
        if (isRectContains(startX, startY, x, y, mSeries.getStrokeWidth())) {
            return mSeries.getChartSegments().indexOf(this);
        } else if (mSeries.getChartSegments().indexOf(this) == mSeries.getChartSegments().size() - 1
                && isRectContains(endX, endY, x, y, mSeries.getStrokeWidth())) {
            return mSeries.getChartSegments().indexOf(this) + 1;
        }
        return -1;
    }

}
