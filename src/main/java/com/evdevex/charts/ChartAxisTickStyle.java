package com.evdevex.charts;

/**
 * The look of an axis' major ticks: a line style with a tick size.
 */
public class ChartAxisTickStyle extends ChartLineStyle {
}
