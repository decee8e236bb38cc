package com.evdevex.rangenavigator.enums;

/**
 * The units the range navigator's scales can label.
 */
public enum DateTimeIntervalType {
    /**
     * Ordered from the largest unit to the smallest.
     */
    YEAR,

    QUARTER,

    MONTH,

    WEEK,

    DAY,

    HOUR
}
