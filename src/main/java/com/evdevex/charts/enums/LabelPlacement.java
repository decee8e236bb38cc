package com.evdevex.charts.enums;

/**
 * Where category labels sit relative to the ticks.
 */
public enum LabelPlacement {
    OnTicks,

    /**
     * BetweenTicks puts ticks and grid lines halfway between the categories.
     */
    BetweenTicks
}
