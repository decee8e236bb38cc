package com.evdevex.charts;

/**
 * A column from each point's low to its high value.
 */
public class RangeColumnSeries extends RangeSeriesBase {
    @Override
    protected void createSegments() {
    }

    @Override
    protected ChartSegment createSegment() {
        return new ColumnSegment();
    }
}
