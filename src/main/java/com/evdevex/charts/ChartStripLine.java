package com.evdevex.charts;

import android.graphics.Canvas;

/**
 * A band drawn across the plot area over a range of an axis' values.
 */
public abstract class ChartStripLine {
    ChartAxis mAxis;
    ChartTrackballAxisLabelStyle mLabelStyle = new ChartTrackballAxisLabelStyle();
    double mActualStart;
    double mWidth;
    double mRepeatEvery = Double.NaN;
    double mActualRepeatUntil = Double.NaN;

    double getActualPeriodStrip() {
        return mRepeatEvery;
    }

    double getActualWidth(double firstVisibleTimeStrip) {
        return mWidth;
    }

    void invalidate() {
        if (mAxis != null && mAxis.mSfChart != null)
            mAxis.mSfChart.mChartStripLinesRenderer.invalidate();
    }

    void onDraw(Canvas canvas) {
    }
}
