package com.evdevex.charts;

/**
 * A pie: one slice a point, its sweep proportional to the point's value.
 */
public class PieSeries extends CircularSeries {
    @Override
    protected void createSegments() {
    }

    @Override
    protected ChartSegment createSegment() {
        return new PieSegment();
    }
}
