package com.evdevex.charts;

/**
 * A series of circles whose size follows each point's size value.
 */
public class BubbleSeries extends XyDataSeries {
    @Override
    protected void createSegments() {
    }

    @Override
    protected ChartSegment createSegment() {
        return new BubbleSegment();
    }
}
