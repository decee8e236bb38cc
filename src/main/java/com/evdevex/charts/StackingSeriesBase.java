package com.evdevex.charts;

/**
 * Base of the series whose values stack onto those of the series below them.
 */
public abstract class StackingSeriesBase extends XyDataSeries {
    /**
     * Per point, the stack's height up to and including this series' value, and the height of
     * the series below it at the same x; SfChart.updateStackingValues fills both before the
     * segments are made.
     */
    double[] topValues;
    double[] bottomValues;

    /**
     * A marker sits on the top of this series' part of the stack, not at its own value.
     */
    @Override
    protected float getMarkerYPos(int index, double yValue) {
        // Reads topValues by the point's index, so it needs an entry for every point before
        // markers are placed.
        return super.getMarkerYPos(index, topValues[index]);
    }
}
