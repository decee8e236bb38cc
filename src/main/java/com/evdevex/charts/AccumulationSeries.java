package com.evdevex.charts;

/**
 * Base of the series with no axes whose points share the whole plot area.
 */
public abstract class AccumulationSeries extends ChartSeries {
    int mExplodeIndex = -1;
    boolean mExplodeAll;

    public int getExplodeIndex() {
        return mExplodeIndex;
    }

    void updateColor(ChartSegment segment) {
    }

    @Override
    void drawMarkerAndLabel(android.graphics.Canvas canvas) {
    }
}
