package com.evdevex.charts.enums;

/**
 * How a tooltip appears and disappears.
 */
public enum TooltipAnimation {
    /**
     * None shows and removes the tooltip at once.
     */
    None,

    Fade,

    Pop
}
