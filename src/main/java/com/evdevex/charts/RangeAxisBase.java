package com.evdevex.charts;

import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;

/**
 * Base of the axes whose values are a continuous range (numbers, dates).
 */
public abstract class RangeAxisBase extends ChartAxis {
    EdgeLabelsVisibilityMode mEdgeLabelsVisibilityMode = EdgeLabelsVisibilityMode.Default;

    public EdgeLabelsVisibilityMode getEdgeLabelsVisibilityMode() {
        return mEdgeLabelsVisibilityMode;
    }

    public void setEdgeLabelsVisibilityMode(EdgeLabelsVisibilityMode value) {
        if (mEdgeLabelsVisibilityMode == value)
            return;
        mEdgeLabelsVisibilityMode = value;
        layoutAxis();
    }
}
