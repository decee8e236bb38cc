/*
 * Paints one series' segments in list order onto a single canvas, inside a clip rectangle the
 * chart may supply through setClipBounds; a series whose visibility is not Visible draws nothing.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * View that draws a series' segments, clipped to the plot area.
 */
class SeriesRenderer extends View implements ChartRenderer {
    ChartSeries mSeries;
    RectF mClipRect;

    SeriesRenderer(Context context, ChartSeries series) {
        super(context);
        mSeries = series;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSeries.mVisibility != com.evdevex.charts.enums.Visibility.Visible)
            return;
        if (mClipRect != null)
            canvas.clipRect(mClipRect);
        for (ChartSegment segment : mSeries.mChartSegments) {
            // A segment may translate or clip the canvas; saving and restoring around each one
            // keeps that from reaching the next segment.
            canvas.save();
            segment.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setClipBounds(RectF clipRect) {
        mClipRect = clipRect;
    }

    @Override
    public View getView() {
        return this;
    }
}
