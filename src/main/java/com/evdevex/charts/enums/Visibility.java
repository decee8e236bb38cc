package com.evdevex.charts.enums;

/**
 * Whether a chart element is shown.
 */
public enum Visibility {
    Visible,

    /**
     * Gone also gives up the element's room in the layout.
     */
    Gone
}
