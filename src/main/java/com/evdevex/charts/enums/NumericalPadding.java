package com.evdevex.charts.enums;

/**
 * How a numerical axis pads its actual range.
 */
public enum NumericalPadding {
    Auto,

    /**
     * None leaves the actual range unpadded.
     */
    None
}
