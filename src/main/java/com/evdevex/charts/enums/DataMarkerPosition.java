package com.evdevex.charts.enums;

/**
 * Where a data marker label sits on a column or bar.
 */
public enum DataMarkerPosition {
    /**
     * These positions run along the length of a column or bar.
     */
    Top,

    Center,

    Bottom
}
