package com.evdevex.charts.enums;

/**
 * How the trackball shows the labels of the points under it.
 */
public enum TrackballLabelDisplayMode {
    NearestPoint,

    /**
     * FloatAllPoints labels each point in its place; GroupAllPoints gathers the labels together.
     */
    FloatAllPoints,

    GroupAllPoints
}
