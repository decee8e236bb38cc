package com.evdevex.charts.enums;

/**
 * The unit of a date-time interval.
 */
public enum DateTimeIntervalType {
    /**
     * Auto leaves the unit to the axis; the others run from smallest to largest.
     */
    Auto,

    Milliseconds,

    Seconds,

    Minutes,

    Hours,

    Days,

    Months,

    Years
}
