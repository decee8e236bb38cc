/*
 * Line series that draws all its points through one FastLineSegment. The dash or other path effect
 * lives on the series paint. getRenderer keeps the renderer's view so that a later setPathEffect
 * can switch that view to a software layer. Data-marker labels are placed by the shared line
 * helpers in ChartDataMarkerHelper.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathEffect;
import android.view.View;

/**
 * Represent the class for the FastLineSeries.
 */
public class FastLineSeries extends XyDataSeries {
    View view;

    /**
     * Gets the pathEffect of the line series.
     *
     * @return The pathEffect of the line series.
     */
    public PathEffect getPathEffect() {
        return mPaint.getPathEffect();
    }

    /**
     * Sets the pathEffect to the line series.
     *
     * @param value The pathEffect value to be dashed the line.
     */
    public void setPathEffect(PathEffect value) {
        // The view is null until getRenderer has run; after that, setting an effect puts the view
        // on a software layer before the paint is changed.
        if (view != null) {
            if (value != null) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        mPaint.setPathEffect(value);
    }

    /**
     * Initializes a new instance of the {@link FastLineSeries} class.
     */
    public FastLineSeries() {
        super();
        // Anti-aliasing is enabled once for the series paint.
        mPaint.setAntiAlias(true);
    }

    @Override
    ChartRenderer getRenderer(Context context) {
        ChartRenderer renderer = super.getRenderer(context);
        PathEffect pathEffect = getPathEffect();
        // Covers an effect set before any renderer existed, when setPathEffect had no view to
        // change.
        if (pathEffect != null) {
            renderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view = renderer.getView();
        return renderer;
    }

    @Override
    protected void createSegments() {
        // Adds a single segment for the whole series. mSeries is assigned before setData because
        // setData computes the axis range through the series.
        FastLineSegment segment = (FastLineSegment) createSegment();
        segment.mSeries = this;
        segment.setData(getXValues(), getYValues());
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new FastLineSegment();
    }

    @Override
    void drawAutoLabel(int index, Canvas canvas, String text, float x, float y, float labelWidth,
                       float labelHeight, double yValue, float padding) {
        // Auto placement also gets the series clip rectangle, so the helper can position the label
        // against the plot edges.
        ChartDataMarkerHelper.drawLineAutoPosition(this, index, canvas, text, x, y, labelWidth,
                labelHeight, padding, mArea.mSeriesClipRect);
    }

    @Override
    void drawInnerLabel(int index, Canvas canvas, String text, float x, float y, float labelWidth, float labelHeight, double yValue,
                        float padding) {
        ChartDataMarkerHelper.drawLineInnerPosition(this, index, canvas, text, x, y, labelWidth, labelHeight, padding);
    }

    @Override
    void drawOuterLabel(int index, Canvas canvas, String text, float x, float y, float labelWidth, float labelHeight,
                        double yValue, float padding) {
        ChartDataMarkerHelper.drawLineOuterPosition(this, index, canvas, text, x, y, labelWidth, labelHeight,
                padding);
    }

    @Override
    boolean isIndividualSegment() {
        // False here, matching createSegments, which gives the series one segment for all its
        // points.
        return false;
    }
}
