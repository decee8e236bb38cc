package com.evdevex.rangenavigator.enums;

/**
 * Whether a scale's labels sit inside or outside the content.
 */
public enum ScalePosition {
    INSIDE,

    /**
     * OUTSIDE is ScaleStyle's default and keeps a row for labels beside the content.
     */
    OUTSIDE
}
