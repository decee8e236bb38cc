package com.evdevex.charts.enums;

/**
 * How the first and last labels of an axis are drawn.
 */
public enum EdgeLabelsDrawingMode {
    /**
     * Center may let labels overhang the axis ends; Shift moves them back inside.
     */
    Center,

    Shift,

    Hide
}
