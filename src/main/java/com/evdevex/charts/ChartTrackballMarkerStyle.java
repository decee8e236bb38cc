package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The look of the markers the trackball draws on its points.
 */
public class ChartTrackballMarkerStyle extends ChartStyle {
    boolean mShowMarker = true;
    int mColor;
    private final Paint mFillPaint = new Paint();

    Paint getFillPaint() {
        return mFillPaint;
    }

    float getMarkerWidthWithDensity() {
        return 0;
    }

    float getMarkerHeightWithDensity() {
        return 0;
    }

    void drawMarker(Canvas canvas, float x, float y) {
    }
}
