package com.evdevex.charts;

/**
 * Where a label box sits beside its point.
 */
enum RectAlignment {
    /**
     * Only the four sides are named; there is no corner or centre.
     */
    Left,

    Right,

    Top,

    Bottom
}
