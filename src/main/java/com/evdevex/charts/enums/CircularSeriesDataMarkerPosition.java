package com.evdevex.charts.enums;

/**
 * Where a circular series places its data marker labels.
 */
public enum CircularSeriesDataMarkerPosition {
    Inside,

    Outside,

    /**
     * OutsideExtended places the labels further out than Outside.
     */
    OutsideExtended
}
