package com.evdevex.charts.enums;

/**
 * The side of a point or rectangle an element is placed on.
 */
public enum ChartElementPosition {
    /**
     * The four sides run clockwise from the left.
     */
    Left,

    Top,

    Right,

    Bottom
}
