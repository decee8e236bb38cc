package com.evdevex.charts.enums;

/**
 * The shape of a data marker.
 */
public enum DataMarkerType {
    /**
     * Each constant names the shape drawn at the point.
     */
    Ellipse,

    Cross,

    Diamond,

    Pentagon,

    Triangle,

    InvertedTriangle,

    Hexagon,

    Plus,

    HorizontalLine,

    VerticalLine
}
