package com.evdevex.charts.enums;

/**
 * Where an axis element (labels, ticks) sits: inside or outside the plot area.
 */
public enum AxisElementPosition {
    /**
     * Inside places the element over the plot area, not beside it.
     */
    Inside,

    Outside
}
