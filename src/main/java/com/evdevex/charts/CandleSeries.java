package com.evdevex.charts;

/**
 * A financial series of filled candles.
 */
public class CandleSeries extends FinancialSeriesBase {
    @Override
    protected void createSegments() {
    }

    @Override
    protected ChartSegment createSegment() {
        return new HiLoOpenCloseSegment();
    }
}
