package com.evdevex.charts.enums;

/**
 * What a data marker label shows.
 */
public enum LabelContent {
    YValue,

    /**
     * YValue shows the value itself; Percentage shows it as a share.
     */
    Percentage
}
