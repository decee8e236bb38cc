package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * An area series whose edge is a spline through the points.
 */
public class SplineAreaSeries extends XyDataSeries {
    @Override
    protected void createSegments() {
    }

    @Override
    protected ChartSegment createSegment() {
        return new SplineAreaSegment();
    }
}
