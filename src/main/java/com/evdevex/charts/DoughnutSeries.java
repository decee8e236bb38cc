package com.evdevex.charts;

/**
 * A pie with a hole: the inner radius is a share of the outer.
 */
public class DoughnutSeries extends PieSeries {
    /**
     * A coefficient of 0.4 makes a hole of 40 px in a pie of 100 px radius.
     */
    float mDoughnutCoefficient = 0.4f;

    /**
     * Sets the radius of the hole as a share of the outer radius, from 0 (a pie) towards 1.
     */
    public void setDoughnutCoefficient(float value) {
        // An equal value returns before updateArea, so no new layout runs.
        if (mDoughnutCoefficient == value)
            return;
        mDoughnutCoefficient = value;
        updateArea();
    }

    @Override
    protected ChartSegment createSegment() {
        return new DoughnutSegment();
    }
}
