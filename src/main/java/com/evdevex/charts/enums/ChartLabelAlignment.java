package com.evdevex.charts.enums;

/**
 * How a label is aligned against its anchor.
 */
public enum ChartLabelAlignment {
    Near,

    /**
     * Center puts the middle of the label on its anchor.
     */
    Center,

    Far
}
