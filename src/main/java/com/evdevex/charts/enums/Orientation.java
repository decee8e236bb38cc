package com.evdevex.charts.enums;

/**
 * The direction of an axis.
 */
public enum Orientation {
    /**
     * Horizontal axes map values along x, vertical ones along y.
     */
    Horizontal,

    Vertical
}
