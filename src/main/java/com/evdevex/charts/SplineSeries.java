/*
 * Builds a spline series as a chain of cubic Bezier segments, one per pair of adjacent points.
 * createSegments first solves for the second derivative at every point with a natural spline. It
 * then turns each pair's two points and two second derivatives into Bezier control points and
 * hands them to a SplineSegment, whose setData widens the series' axis ranges. A single point
 * yields one segment whose control and end values are NaN.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathEffect;
import android.view.View;

/**
 * Represents the spline series for chart.
 */
public class SplineSeries extends XyDataSeries {

    /**
     * Get the path effect.
     * 
     * @return The path effect initially applied for series.
     */
    public PathEffect getPathEffect() {
        return mPaint.getPathEffect();
    }

    /**
     * Set the path effect to show a series in dotted/dashed line.
     * 
     * @param pathEffect The pathEffect assigned to the series
     */
    public void setPathEffect(PathEffect pathEffect) {
        mPaint.setPathEffect(pathEffect);
    }

    /**
     * Instantiate the SplineSeries class.
     */
    public SplineSeries() {
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void createSegments() {
        // Segments are rebuilt from scratch; with no data the list stays empty and naturalSpline
        // is never called, which matters because it indexes count - 1.
        mChartSegments.clear();
        if (mDataCount > 0) {
            double[] xValues = getXValues();
            double[] yValues = getYValues();
            double[] ys2 = naturalSpline(xValues, yValues);

            if (mDataCount == 1) {
                createSplineSegment(xValues[0], yValues[0], Double.NaN, Double.NaN, Double.NaN,
                        Double.NaN, Double.NaN, Double.NaN);
            } else {
                // i and j walk adjacent pairs, so n points give n - 1 segments, each carrying the
                // second derivatives at both of its ends.
                for (int i = 0, j = 1; i < (mDataCount - 1); i++, j++) {
                    double d2y1 = ys2[i];
                    double d2y2 = ys2[j];
                    double x1 = xValues[i];
                    double y1 = yValues[i];
                    double x2 = xValues[j];
                    double y2 = yValues[j];
                    double[] c = getControlPoints(x1, y1, x2, y2, d2y1, d2y2);

                    createSplineSegment(x1, y1, c[0], c[1], c[2], c[3], x2, y2);
                }
            }
        }
    }

    /**
     * The control points {c1x, c1y, c2x, c2y} of the cubic Bezier from (x1, y1) to (x2, y2),
     * whose second derivatives there are d2y1 and d2y2.
     */
    static double[] getControlPoints(double x1, double y1, double x2, double y2, double d2y1, double d2y2) {
        double deltaX = x2 - x1;
        // Derived from the cubic through both points with second derivatives d2y1 and
        // d2y2. Example: x1=0, x2=3, y values 0 and 3, all derivatives 0 gives c1=(1,1)
        // and c2=(2,2), a straight line.
        double first = (deltaX * deltaX) * (1.0 / 3.0);

        // The control x values sit at one third and two thirds of the span, so the curve's x
        // advances linearly and only the y values bend with the second derivatives.
        double c1x = (x1 * 2 + x2) * (1.0 / 3.0);
        double c1y = (y1 * 2 + y2 - (d2y1 + d2y2 * 0.5) * first) * (1.0 / 3.0);
        double c2x = (x1 + x2 * 2) * (1.0 / 3.0);
        double c2y = (y1 + y2 * 2 - (d2y1 * 0.5 + d2y2) * first) * (1.0 / 3.0);
        return new double[]{c1x, c1y, c2x, c2y};
    }

    private final void createSplineSegment(double x1, double y1, double c1x, double c1y, double c2x,
            double c2y, double x2, double y2) {
        SplineSegment segment = (SplineSegment) createSegment();
        // mSeries must be set before setData, because setData reads and widens the series' axis
        // minimum and maximum through it.
        segment.mSeries = this;

        segment.setData(x1, y1, c1x, c1y, c2x, c2y, x2, y2);
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new SplineSegment();
    }

    protected double[] naturalSpline(double[] xs, double[] ys) {
        return getNaturalSpline(this, xs, ys);
    }

    /**
     * Returns the second derivative at each of the first mDataCount points, with both ends fixed
     * at 0, by forward elimination of the tridiagonal system and then back-substitution. Example:
     * points (0,0), (1,1), (2,0) give un = -2, p = 0.25, ys2[1] = -0.25 and u[1] = -3, and
     * back-substitution yields {0, -3, 0}.
     */
    static double[] getNaturalSpline(ChartSeries series, double[] xs, double[] ys) {
        final int count = series.mDataCount;
        double p, qn, sig, un;
        final double u[] = new double[count];
        double[] ys2 = new double[count];

        ys2[0] = u[0] = 0;
        ys2[count - 1] = 0;

        for (int i = 1; i < count - 1; i++) {
            // A point whose own y or either neighbour's y is NaN is skipped, leaving ys2[i] and
            // u[i] at 0, so elimination restarts after it.
            if (!Double.isNaN(ys[i + 1]) && !Double.isNaN(ys[i - 1]) && !Double.isNaN(ys[i])) {
                sig = (xs[i] - xs[i - 1]);
                qn = (xs[i + 1] - xs[i]);

                un = (ys[i + 1] - ys[i]) / qn - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);

                // A repeated x makes a span zero; such a point gets 0 instead of a row, and un,
                // which may then be infinite or NaN, goes unused.
                if (xs[i] != xs[i - 1] && xs[i] != xs[i + 1]) {
                    // During elimination ys2 holds the upper-diagonal factor, not yet a second
                    // derivative, and u holds the reduced right-hand side.
                    p = 1 / (sig * ys2[i - 1] + (xs[i + 1] - xs[i - 1]) * 2.0);
                    ys2[i] = -p * qn;
                    u[i] = (6.0 * (un) - (xs[i] - xs[i - 1]) * u[i - 1]) * p;
                } else {
                    ys2[i] = 0;
                    u[i] = 0;
                }
            }
        }

        // Back-substitution from the end turns those factors into second derivatives; ys2[count -
        // 1] stays 0.
        for (int k = count - 2; k >= 0; k--)
            ys2[k] = ys2[k] * ys2[k + 1] + u[k];

        return ys2;
    }

    @Override
    public ChartRenderer getRenderer(Context context) {
        super.getRenderer(context);
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    void drawAutoLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawLineAutoPosition(this, i, canvas, label, x, y, labelWidth,
                labelHeight, padding, mArea.mSeriesClipRect);
    }

    @Override
    void drawInnerLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawLineInnerPosition(this, i, canvas, label, x, y, labelWidth,
                labelHeight, padding);
    }

    @Override
    void drawOuterLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawLineOuterPosition(this, i, canvas, label, x, y, labelWidth,
                labelHeight, padding);
    }

}
