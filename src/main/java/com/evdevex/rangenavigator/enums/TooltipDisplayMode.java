package com.evdevex.rangenavigator.enums;

/**
 * When the thumb tooltips are shown.
 */
public enum TooltipDisplayMode {
    ALWAYS,

    ON_DEMAND
}
