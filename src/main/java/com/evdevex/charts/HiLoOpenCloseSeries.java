package com.evdevex.charts;

/**
 * Represents a series that shows the high, low, open and close values of each
 * data point.
 */
public class HiLoOpenCloseSeries extends FinancialSeriesBase {

    @Override
    protected ChartSegment createSegment() {
        return new HiLoOpenCloseSegment();
    }
}
