package com.evdevex.charts;

import android.graphics.RectF;

/**
 * One point under the trackball.
 */
public class ChartPointInfo implements Comparable<ChartPointInfo> {
    CartesianSeries mSeries;
    ChartDataPoint mChartDataPoint;
    int mDataPointIndex;
    String mLabel;
    ChartTrackballLabelStyle mLabelStyle;
    int mColor;
    float mXPosition;
    float mYPosition;
    float mMarkerXPos;
    float mMarkerYPos;
    RectF mLabelRect;
    RectAlignment mAlignment;
    boolean mIsVisible = true;

    boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public int compareTo(ChartPointInfo other) {
        return Float.compare(mYPosition, other.mYPosition);
    }
}
