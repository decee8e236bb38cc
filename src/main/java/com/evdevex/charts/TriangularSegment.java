package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * One slice of a funnel or pyramid.
 */
public abstract class TriangularSegment extends ChartSegment {
    FunnelSeries mSeries;
    Path path = new Path();
    float tooltipX;
    float tooltipY;

    @Override
    public void onDraw(Canvas canvas) {
    }
}
