package com.evdevex.charts.enums;

/**
 * The kind of the x values of a series.
 */
public enum ChartValueType {
    None,

    Double,

    Date,

    /**
     * String x values are placed as categories, by their index.
     */
    String
}
