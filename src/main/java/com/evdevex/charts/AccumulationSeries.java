package com.evdevex.charts;

/**
 * Base of the series with no axes whose points share the whole plot area: each point is one
 * segment (a slice of a pie or a funnel) in its own palette colour, and one or all of them can be
 * exploded, i.e. moved out from the rest.
 */
public abstract class AccumulationSeries extends ChartSeries {
    /**
     * Index of the exploded segment; -1 explodes none.
     */
    int mExplodeIndex = -1;
    boolean mExplodeAll;

    /**
     * Whether every segment is moved out, whatever the explode index.
     */
    public int getExplodeIndex() {
        return mExplodeIndex;
    }

    /**
     * Moves the segment of the point at the index out from the others; -1 moves none.
     */
    public void setExplodeIndex(int index) {
        // Setting the same index again skips the update of the chart's layout.
        if (mExplodeIndex == index)
            return;
        mExplodeIndex = index;
        updateArea();
    }

    /**
     * Moves every segment out from the others.
     */
    public void setExplodeAll(boolean explodeAll) {
        if (mExplodeAll == explodeAll)
            return;
        mExplodeAll = explodeAll;
        updateArea();
    }

    /**
     * Gives a segment of this series the colour of its point.
     */
    void updateColor(ChartSegment segment) {
        // A segment's place in the list is its point's index, since each point is one segment.
        int index = mChartSegments.indexOf(segment);
        segment.isSelected = isPointSelected(index);
        segment.mColor = getPointColor(index, segment.isSelected);
    }
}
