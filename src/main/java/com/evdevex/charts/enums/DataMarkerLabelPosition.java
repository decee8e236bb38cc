package com.evdevex.charts.enums;

/**
 * Where a data marker label sits beside its point.
 */
public enum DataMarkerLabelPosition {
    Auto,

    Center,

    Inner,

    /**
     * Inner and Outer place the label on either side of the point.
     */
    Outer
}
