package com.evdevex.charts.enums;

/**
 * What an axis does with labels that overlap.
 */
public enum AxisLabelsIntersectAction {
    None,

    Hide,

    /**
     * MultipleRows keeps every label visible, at the cost of a taller axis.
     */
    MultipleRows
}
