package com.evdevex.charts;

import android.graphics.Color;

/**
 * The look of an axis' major ticks: a line style with a tick size.
 */
public class ChartAxisTickStyle extends ChartLineStyle {
    /**
     * Length of a tick across the axis, in density-independent units.
     */
    float mTickSize = 5;

    /**
     * Ticks start as thin lines in the axis line's grey, so they show without any setup.
     */
    public ChartAxisTickStyle() {
        getPaint().setStrokeWidth(1f);
        // Opaque and 1 wide, so canDraw holds for ticks from the start.
        getPaint().setColor(Color.rgb(184, 184, 184));
    }
}
