package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

/**
 * The filled area under a run of an area series' points.
 */
public class AreaSegment extends ChartSegment {
    /**
     * Must be set before setData, whose range update writes into this series.
     */
    XyDataSeries series;
    ArrayList<Double> xValues;
    ArrayList<Double> yValues;
    int dataCount;
    /**
     * Marks the one-point segment of a NaN point: it widens nothing visible and draws nothing.
     */
    boolean isEmpty;
    Path fillPath = new Path();
    Path strokePath = new Path();

    /**
     * Keeps the run's values and widens the series' ranges to them; series must be set first.
     */
    public void setData(ArrayList<Double> xValues, ArrayList<Double> yValues) {
        this.xValues = xValues;
        this.yValues = yValues;
        dataCount = xValues.size();
        updateMinMax();
    }

    /**
     * Widens the series' ranges outward only; NaN values fail every comparison and are skipped.
     */
    void updateMinMax() {
        for (int i = 0; i < dataCount; i++) {
            updateMinMax(xValues.get(i), yValues.get(i));
        }
    }

    /**
     * Each bound only ever moves outward here, so a range never shrinks through this method.
     */
    final void updateMinMax(double x, double y) {
        if (x < series.xAxisMin)
            series.xAxisMin = x;
        if (x > series.xAxisMax)
            series.xAxisMax = x;
        if (y < series.yAxisMin)
            series.yAxisMin = y;
        if (y > series.yAxisMax)
            series.yAxisMax = y;
    }

    @Override
    public void onLayout() {
        // A NaN point's segment or an empty run builds no paths, and the paths keep what they held
        // before.
        if (isEmpty || dataCount == 0)
            return;
        generateInteriorPoints();
        // With no stroke width there is no border to draw, so its path is not rebuilt.
        if (mStrokeWidth > 0)
            generateStrokePoints();
    }

    /**
     * The fill: down to the zero baseline under the first point, along the points, and back down
     * to the baseline under the last one.
     */
    void generateInteriorPoints() {
        fillPath.reset();
        double firstX = xValues.get(0);
        double lastX = xValues.get(dataCount - 1);
        // The fill starts on the zero line under the first point, so it closes onto y 0 rather
        // than onto the axis minimum.
        fillPath.moveTo(series.transformToVisibleX(firstX, 0), series.transformToVisibleY(firstX, 0));
        for (int i = 0; i < dataCount; i++) {
            double x = xValues.get(i);
            double y = yValues.get(i);
            fillPath.lineTo(series.transformToVisibleX(x, y), series.transformToVisibleY(x, y));
        }
        fillPath.lineTo(series.transformToVisibleX(lastX, 0), series.transformToVisibleY(lastX, 0));
        // Closing joins the baseline under the last point back to the start.
        fillPath.close();
    }

    /**
     * The border: the line through the points along the top of the fill.
     */
    void generateStrokePoints() {
        strokePath.reset();
        addLineThroughPoints(strokePath);
    }

    /**
     * Adds to the path the line from the first point to the last, starting at the first.
     */
    final void addLineThroughPoints(Path path) {
        for (int i = 0; i < dataCount; i++) {
            double x = xValues.get(i);
            double y = yValues.get(i);
            float xPos = series.transformToVisibleX(x, y);
            float yPos = series.transformToVisibleY(x, y);
            if (i == 0)
                path.moveTo(xPos, yPos);
            else
                path.lineTo(xPos, yPos);
        }
    }

    /**
     * Whether (x, y), in plot area coordinates, lies inside the filled area.
     */
    boolean isPathSelected(float x, float y) {
        if (isEmpty || fillPath.isEmpty())
            return false;
        // The clip region is the path's bounds rounded outward, so no part of the path is cut off
        // when it becomes a region.
        RectF bounds = new RectF();
        fillPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(fillPath, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        // The touch is truncated to whole pixels before the test.
        return region.contains((int) x, (int) y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isEmpty)
            return;
        // The clip is set before the fill, so while animating the area grows in from the left, or
        // from the bottom when transposed.
        series.animateSeriesClipRect(canvas);
        canvas.drawPath(fillPath, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
            Paint paint = getStrokePaint();
            // A round join keeps sharp turns at steep points from spiking out; the setting stays
            // on this segment's stroke paint.
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(strokePath, paint);
        }
    }
}
