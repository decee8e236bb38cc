package com.evdevex.charts;

import android.graphics.RectF;

/**
 * What a series tells the tooltip about the point under a touch.
 */
class TooltipInfo {
    ChartSeries mSeries;
    /**
     * Starts at -1, which is never a valid point index.
     */
    int mDataPointIndex = -1;
    ChartDataPoint mChartDataPoint;
    String mLabel;
    RectF mLabelRect;
    float mXPosition;
    float mYPosition;
}
