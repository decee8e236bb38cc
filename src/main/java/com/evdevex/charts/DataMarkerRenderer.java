/*
 * A view that draws one series' data markers and labels, clipped to the rectangle last passed to
 * setClipBounds.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public class DataMarkerRenderer extends View implements ChartRenderer {
    ChartSeries mSeries;

    public DataMarkerRenderer (Context context, ChartSeries series) {

        super(context);
        mSeries = series;
    }

    RectF mClipRect;

    @Override
    protected void onDraw (Canvas canvas) {

        if (mClipRect != null) {
            canvas.clipRect(mClipRect);
        }

        // Draws only when the series has points, a marker, Visible visibility, and this view is
        // shown.
        if (mSeries.mDataCount > 0 && mSeries.dataMarker != null && mSeries.mVisibility == com.evdevex.charts.enums.Visibility.Visible && getView().getVisibility() == View.VISIBLE) {
            mSeries.drawMarkerAndLabel(canvas);
        }
    }

    @Override
    public void setClipBounds (RectF clipRect) {

        // Stores the caller's rectangle by reference; a null value turns clipping off.
        if (mClipRect != clipRect) {
            mClipRect = clipRect;
        }
    }

    @Override
    public View getView () {

        return this;
    }
}
