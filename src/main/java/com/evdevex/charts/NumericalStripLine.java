package com.evdevex.charts;

/**
 * A strip line over a range of numbers, or of category indexes.
 */
public class NumericalStripLine extends ChartStripLine {
}
