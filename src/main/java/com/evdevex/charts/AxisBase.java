package com.evdevex.charts;

/**
 * A series plotted against an x and a y axis, with the data ranges the axes compute theirs from.
 */
interface AxisBase {
    ChartAxis getActualXAxis();

    RangeAxisBase getActualYAxis();

    /**
     * The ranges of the series' own data, from which the axes compute theirs.
     */
    DoubleRange getXRange();

    DoubleRange getYRange();
}
