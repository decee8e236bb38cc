package com.evdevex.charts;

/**
 * A pie with a hole: the inner radius is a share of the outer.
 */
public class DoughnutSeries extends PieSeries {
    float mDoughnutCoefficient = 0.4f;

    @Override
    protected ChartSegment createSegment() {
        return new DoughnutSegment();
    }
}
