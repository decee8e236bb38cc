package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The look of the markers the trackball draws on its points: an ellipse filled with the marker
 * colour, or with the point's colour while none is set, and outlined by the stroke. Sizes are in
 * density-independent units.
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
    private final Paint mStrokePaint = new Paint();
    private final RectF mMarkerRect = new RectF();

    public ChartTrackballMarkerStyle() {
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStrokeWidth(2 * SfChart.DENSITY);
    }

    public boolean getShowMarker() {
        return mShowMarker;
    }

    public void setShowMarker(boolean showMarker) {
        mShowMarker = showMarker;
        onValueChanged("ChartTrackballMarkerStyle.showMarker", false);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        mFillPaint.setColor(color);
        onValueChanged("ChartTrackballMarkerStyle.color", false);
    }

    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        onValueChanged("ChartTrackballMarkerStyle.strokeColor", false);
    }

    /**
     * The outline width in density-independent units.
     */
    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth() / SfChart.DENSITY;
    }

    public void setStrokeWidth(float width) {
        mStrokePaint.setStrokeWidth(width * SfChart.DENSITY);
        onValueChanged("ChartTrackballMarkerStyle.strokeWidth", false);
    }

    public float getMarkerWidth() {
        return mMarkerWidth;
    }

    public void setMarkerWidth(float width) {
        mMarkerWidth = width;
        onValueChanged("ChartTrackballMarkerStyle.markerWidth", false);
    }

    public float getMarkerHeight() {
        return mMarkerHeight;
    }

    public void setMarkerHeight(float height) {
        mMarkerHeight = height;
        onValueChanged("ChartTrackballMarkerStyle.markerHeight", false);
    }

    Paint getFillPaint() {
        return mFillPaint;
    }

    Paint getStrokePaint() {
        return mStrokePaint;
    }

    float getMarkerWidthWithDensity() {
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
        mMarkerRect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        canvas.drawOval(mMarkerRect, mFillPaint);
        if (mStrokePaint.getStrokeWidth() > 0)
            canvas.drawOval(mMarkerRect, mStrokePaint);
    }
}
