package com.evdevex.charts;

import android.graphics.RectF;

/**
 * One point under the trackball: the series and data point it belongs to, the label shown for it
 * and where the marker and the label box sit. The labels-generated listener receives these and may
 * change their labels before the boxes are placed.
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

    public CartesianSeries getSeries() {
        return mSeries;
    }

    public ChartDataPoint getChartDataPoint() {
        return mChartDataPoint;
    }

    public int getDataPointIndex() {
        return mDataPointIndex;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Set from the labels-generated listener, the new text is measured when the label boxes are
     * placed.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * This point's own copy of the trackball label style, so a change here touches only its label.
     */
    public ChartTrackballLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    /**
     * The colour of the point's segment, which the marker and the label background take.
     */
    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * A point that is not visible gets neither marker nor label.
     */
    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    /**
     * Top to bottom on the screen: the label placement and the nearest-point rules walk the points
     * in this order and compare each with its neighbours.
     */
    @Override
    public int compareTo(ChartPointInfo other) {
        // Float.compare orders NaN after every number and -0 before 0, so sorting stays
        // consistent.
        return Float.compare(mYPosition, other.mYPosition);
    }
}
