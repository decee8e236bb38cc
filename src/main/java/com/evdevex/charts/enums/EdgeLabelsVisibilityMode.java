package com.evdevex.charts.enums;

/**
 * Whether the edge labels of a range axis stay visible.
 */
public enum EdgeLabelsVisibilityMode {
    Default,

    Visible,

    AlwaysVisible
}
