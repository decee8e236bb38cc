package com.evdevex.charts.enums;

/**
 * How a date-time axis pads its actual range.
 */
public enum DateTimeRangePadding {
    Auto,

    /**
     * None uses the actual range with no padding added.
     */
    None
}
