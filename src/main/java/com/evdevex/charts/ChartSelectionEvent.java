package com.evdevex.charts;

/**
 * What the selection listener is told: the series, the index of the newly selected point and the
 * index it replaced (-1 where none was selected).
 */
public class ChartSelectionEvent {
    ChartSeries mSeries;
    int mSelectedIndex;
    int mPreviousSelectedIndex;

    /**
     * Package-private, so only code in this package makes these; listeners just read them.
     */
    ChartSelectionEvent(ChartSeries series, int selectedIndex, int previousSelectedIndex) {
        mSeries = series;
        mSelectedIndex = selectedIndex;
        mPreviousSelectedIndex = previousSelectedIndex;
    }

    public ChartSeries getSeries() {
        return mSeries;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public int getPreviousSelectedIndex() {
        return mPreviousSelectedIndex;
    }
}
