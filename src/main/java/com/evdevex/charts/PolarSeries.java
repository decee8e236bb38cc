package com.evdevex.charts;

/**
 * Base of the series drawn around a polar axis. ChartAxis only asks whether the chart's first
 * series is one; no polar series type exists yet.
 */
public abstract class PolarSeries extends ChartSeries {
}
