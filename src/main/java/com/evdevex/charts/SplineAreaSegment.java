/*
 * Builds and draws one filled area under a cubic spline covering a whole series. setData takes
 * parallel lists of data points, Bézier control points and piece end points, and widens the owning
 * series' axis range, including the control points' Y values. onLayout, when the series has more
 * than one point and the segment is not empty, builds the fill path from the Y = 0 baseline along
 * the spline and back down, plus a stroke path when the stroke width is positive. onDraw applies
 * the series' animation clip, fills the area, then draws the stroke clipped to the series' X
 * range.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class SplineAreaSegment extends AreaSegment {
    /**
     * Parallel lists: entry i describes the curve piece ending at end point i, with its start and
     * end control points; layout reads dataCount - 1 entries.
     */
    private ArrayList<Double> mStartControlPointXValues;
    private ArrayList<Double> mStartControlPointYValues;
    private ArrayList<Double> mYValues;
    private ArrayList<Double> mEndControlPointXValues;
    private ArrayList<Double> mEndControlPointYValues;
    private ArrayList<Double> mEndPointXValues;
    private ArrayList<Double> mEndPointYValues;
    SplineAreaSeries mSeries;
    ChartAxis mXAxis, mYAxis;

    public void setData(ArrayList<Double> xValues, ArrayList<Double> yValues,
                 ArrayList<Double> startControlPointXValues, ArrayList<Double> startControlPointYValues,
                 ArrayList<Double> endControlPointXValues, ArrayList<Double> endControlPointYValues,
                 ArrayList<Double> endPointXValues, ArrayList<Double> endPointYValues) {
        // dataCount comes from xValues, and every other list is read with the same bound.
        dataCount = xValues.size();
        this.xValues = xValues;
        mStartControlPointXValues = startControlPointXValues;
        mEndControlPointXValues = endControlPointXValues;
        mEndPointXValues = endPointXValues;
        mYValues = yValues;
        mStartControlPointYValues = startControlPointYValues;
        mEndControlPointYValues = endControlPointYValues;
        mEndPointYValues = endPointYValues;
        for (int i = 0; i < dataCount; i++) {
            // The last two arguments are Y values of the control points. They widen the Y range
            // because the curve can bulge toward its control points.
            updateMinMax(xValues.get(i), yValues.get(i), endPointXValues.get(i), endPointYValues.get(i),
                    startControlPointYValues.get(i), endControlPointYValues.get(i));
        }
    }

    private void updateMinMax(double x, double y, double xEnd, double yEnd, double startControlPointYValue,
                              double endControlPointYValue) {
        if (series.xAxisMin > x)
            series.xAxisMin = x;
        // The X maximum comes from the end point's X, not the data point's X.
        if (series.xAxisMax < xEnd)
            series.xAxisMax = xEnd;
        if (series.yAxisMin > y)
            series.yAxisMin = y;
        if (series.yAxisMin > startControlPointYValue)
            series.yAxisMin = startControlPointYValue;
        if (series.yAxisMin > endControlPointYValue)
            series.yAxisMin = endControlPointYValue;
        if (series.yAxisMin > yEnd)
            series.yAxisMin = yEnd;
        if (series.yAxisMax < y)
            series.yAxisMax = y;
        if (series.yAxisMax < startControlPointYValue)
            series.yAxisMax = startControlPointYValue;
        if (series.yAxisMax < endControlPointYValue)
            series.yAxisMax = endControlPointYValue;
        if (series.yAxisMax < yEnd)
            series.yAxisMax = yEnd;
    }

    @Override
    public void onLayout() {
        // A spline needs at least two points.
        if (series.mDataCount > 1 && !isEmpty) {
            generateInteriorPoints();

            if (mStrokeWidth > 0)
                generateStrokePoints();
        }
    }

    @Override
    void generateInteriorPoints() {
        mXAxis = series.getActualXAxis();
        mYAxis = series.getActualYAxis();
        fillPath.reset();
        float start, zero;
        // start and zero mark the baseline point at Y = 0 under the first X value.
        zero = series.transformToVisibleY(xValues.get(0), 0);
        start = series.transformToVisibleX(xValues.get(0), 0);
        float firstX, firstY;
        firstX = series.transformToVisibleX(xValues.get(0), mYValues.get(0));
        firstY = series.transformToVisibleY(xValues.get(0), mYValues.get(0));
        float endBaseX, endBaseY;
        endBaseX = series.transformToVisibleX(xValues.get(dataCount - 1), 0);
        endBaseY = series.transformToVisibleY(xValues.get(dataCount - 1), 0);
        // Path order: baseline under the first point, up to the first point, along each spline
        // piece, then down to the baseline under the last X; filling closes the shape back to the
        // start.
        fillPath.moveTo(start, zero);
        fillPath.lineTo(firstX, firstY);

        // Each cubicTo runs from the current pen position through the two control points to end
        // point i, giving dataCount - 1 pieces for dataCount points.
        for (int i = 0; i < dataCount - 1; i++) {
            float xEP, yEP;
            xEP = series.transformToVisibleX(mEndPointXValues.get(i), mEndPointYValues.get(i));
            yEP = series.transformToVisibleY(mEndPointXValues.get(i), mEndPointYValues.get(i));
            float xCPE, yCPE;
            xCPE = series.transformToVisibleX(mEndControlPointXValues.get(i), mEndControlPointYValues.get(i));
            yCPE = series.transformToVisibleY(mEndControlPointXValues.get(i), mEndControlPointYValues.get(i));
            float xCPS, yCPS;
            xCPS = series.transformToVisibleX(mStartControlPointXValues.get(i), mStartControlPointYValues.get(i));
            yCPS = series.transformToVisibleY(mStartControlPointXValues.get(i), mStartControlPointYValues.get(i));
            fillPath.cubicTo(xCPS, yCPS, xCPE, yCPE, xEP, yEP);
        }

        fillPath.lineTo(endBaseX, endBaseY);
    }

    void generateStrokePoints() {
        strokePath.reset();

        float halfStrokeWidth = series.mStrokeWidth / 2;
        float start = series.transformToVisibleX(xValues.get(0), mYValues.get(0));
        float firstY = series.transformToVisibleY(xValues.get(0), mYValues.get(0));
        // Each stroke point is shifted by half the stroke width, toward larger screen Y for
        // non-negative values and smaller for negative ones. Example: a stroke width of 4 shifts
        // by 2.
        strokePath.moveTo(start, firstY + (mYValues.get(0) >= 0 ? halfStrokeWidth : -halfStrokeWidth));

        for (int i = 0; i < dataCount - 1; i++) {
            float xEP, yEP;
            xEP = series.transformToVisibleX(mEndPointXValues.get(i), mEndPointYValues.get(i));
            yEP = series.transformToVisibleY(mEndPointXValues.get(i), mEndPointYValues.get(i)) +
                    (mEndPointYValues.get(i) >= 0 ? halfStrokeWidth : -halfStrokeWidth);
            float xCPS, yCPS;
            xCPS = series.transformToVisibleX(mStartControlPointXValues.get(i), mStartControlPointYValues.get(i));
            // Both control points take the sign of the end point's Y, not their own.
            yCPS = series.transformToVisibleY(mStartControlPointXValues.get(i), mStartControlPointYValues.get(i)) +
                    (mEndPointYValues.get(i) >= 0 ? halfStrokeWidth : -halfStrokeWidth);
            float xCPE, yCPE;
            xCPE = series.transformToVisibleX(mEndControlPointXValues.get(i), mEndControlPointYValues.get(i));
            yCPE = series.transformToVisibleY(mEndControlPointXValues.get(i), mEndControlPointYValues.get(i)) +
                    (mEndPointYValues.get(i) >= 0 ? halfStrokeWidth : -halfStrokeWidth);
            strokePath.cubicTo(xCPS, yCPS, xCPE, yCPE, xEP, yEP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEmpty)
            return;
        series.animateSeriesClipRect(canvas);
        canvas.drawPath(fillPath, getFillPaint());

        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
            // save and restore keep the stroke clip from affecting anything drawn afterwards.
            canvas.save();
            mXAxis = series.getActualXAxis();
            // The stroke is clipped to the screen X of the series' minimum and maximum X values,
            // over the full clip-rect height.
            float start = mXAxis.valueToPoint(series.xAxisMin);
            float end = mXAxis.valueToPoint(series.xAxisMax);
            canvas.clipRect(start, 0, end, series.mArea.mSeriesClipRect.height());
            Paint paint = getStrokePaint();
            // The round cap is set on the paint returned by getStrokePaint itself.
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            canvas.drawPath(strokePath, paint);
            canvas.restore();
        }
    }
}
