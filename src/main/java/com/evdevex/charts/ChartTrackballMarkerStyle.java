package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The look of the markers the trackball draws on its points: an ellipse filled with the marker
 * colour, or with the point's colour while none is set. Sizes are in density-independent units.
 */
public class ChartTrackballMarkerStyle extends ChartStyle {
    boolean mShowMarker = true;
    /**
     * Integer.MAX_VALUE while no colour is set; the trackball then fills each marker with its
     * point's colour.
     */
    int mColor = Integer.MAX_VALUE;
    private float mMarkerWidth = 10;
    private float mMarkerHeight = 10;
    private final Paint mFillPaint = new Paint();
    /**
     * Reused on every draw, so drawing a marker allocates nothing.
     */
    private final RectF mMarkerRect = new RectF();

    public ChartTrackballMarkerStyle() {
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
    }

    public void setShowMarker(boolean showMarker) {
        mShowMarker = showMarker;
        onValueChanged("ChartTrackballMarkerStyle.showMarker", false);
    }

    public void setColor(int color) {
        mColor = color;
        // The paint keeps this colour only while set; with mColor at its default, the paint's
        // colour comes from elsewhere.
        mFillPaint.setColor(color);
        onValueChanged("ChartTrackballMarkerStyle.color", false);
    }

    public void setMarkerWidth(float width) {
        mMarkerWidth = width;
        onValueChanged("ChartTrackballMarkerStyle.markerWidth", false);
    }

    public void setMarkerHeight(float height) {
        mMarkerHeight = height;
        onValueChanged("ChartTrackballMarkerStyle.markerHeight", false);
    }

    Paint getFillPaint() {
        return mFillPaint;
    }

    float getMarkerWidthWithDensity() {
        // Converts to pixels; for example, 10 at density 2 gives 20.
        return mMarkerWidth * SfChart.DENSITY;
    }

    float getMarkerHeightWithDensity() {
        return mMarkerHeight * SfChart.DENSITY;
    }

    /**
     * Draws the marker centred on (x, y).
     */
    void drawMarker(Canvas canvas, float x, float y) {
        float halfWidth = getMarkerWidthWithDensity() / 2;
        float halfHeight = getMarkerHeightWithDensity() / 2;
        // With a 10 by 10 marker at density 2, the oval spans x - 10 to x + 10 and y - 10 to y +
        // 10.
        mMarkerRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        canvas.drawOval(mMarkerRect, mFillPaint);
    }
}
