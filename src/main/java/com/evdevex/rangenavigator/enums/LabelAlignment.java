package com.evdevex.rangenavigator.enums;

/**
 * How a scale label is aligned against its grid line.
 */
public enum LabelAlignment {
    LEFT,

    /**
     * CENTER is ScaleStyle's default and centres the label on its grid line.
     */
    CENTER,

    RIGHT
}
