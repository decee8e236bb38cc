/*
 * Checks that stacking column, bar and area series place each point on the running total of the
 * earlier series of the same kind, on a category chart. The lower series' segment spans from 0 to
 * its value, and the upper one spans from there to the sum. ChartTestSupport builds, lays out and
 * draws the chart, and its y maps a value through a series' axis to a pixel. The column test swaps
 * the lower series' data after a first draw. The area test hit-tests each band between the first
 * two points and maps pixel positions back to point indices.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Stacking column, bar and area series: each series' values sit on top of those of the series
 * of its kind added before it.
 */
@RunWith(RobolectricTestRunner.class)
public class StackingSeriesTest {
    /**
     * Per index, the upper series stacks on LOWER, so the stack tops are at LOWER[i] + UPPER[i]:
     * 35, 65, 55 and 70.
     */
    private static final double[] LOWER = {20, 45, 30, 60};
    private static final double[] UPPER = {15, 20, 25, 10};

    @Test
    public void stackedColumnsStartWhereTheOnesBelowEndAlsoWhenTheirDataChanges() {
        // The lower series starts with UPPER's values and gets LOWER only after the first draw, so
        // the stacks must be rebuilt from the new data rather than kept from that draw.
        StackingColumnSeries lower = ChartTestSupport.withData(new StackingColumnSeries(), UPPER);
        StackingColumnSeries upper = ChartTestSupport.withData(new StackingColumnSeries(), UPPER);
        SfChart chart = ChartTestSupport.categoryChart(lower, upper);
        ChartTestSupport.draw(chart);
        ChartTestSupport.withData(lower, LOWER);
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);

        for (int i = 0; i < LOWER.length; i++) {
            ColumnSegment bottom = (ColumnSegment) lower.getChartSegments().get(i);
            ColumnSegment top = (ColumnSegment) upper.getChartSegments().get(i);
            // The stack's base is the pixel of value 0; the 0.5 px tolerance allows for rounding.
            assertEquals(ChartTestSupport.y(lower, 0), bottom.getBottom(), 0.5);
            assertEquals(bottom.getTop(), top.getBottom(), 0.5);
            // For i = 0 the top of the stack sits at the pixel of 20 + 15 = 35.
            assertEquals(ChartTestSupport.y(upper, LOWER[i] + UPPER[i]), top.getTop(), 0.5);
            // One slot for the whole stack.
            assertEquals(bottom.getLeft(), top.getLeft(), 0.01);
            assertEquals(bottom.getRight(), top.getRight(), 0.01);
        }
    }

    @Test
    public void stackedBarsStartWhereTheOnesBeforeEnd() {
        StackingBarSeries lower = ChartTestSupport.withData(new StackingBarSeries(), LOWER);
        StackingBarSeries upper = ChartTestSupport.withData(new StackingBarSeries(), UPPER);
        ChartTestSupport.draw(ChartTestSupport.categoryChart(lower, upper));

        for (int i = 0; i < LOWER.length; i++) {
            BarSegment first = (BarSegment) lower.getChartSegments().get(i);
            BarSegment second = (BarSegment) upper.getChartSegments().get(i);
            // Bars stack along the horizontal, so value 0 maps to the first bar's left edge and
            // each bar grows to the right.
            assertEquals(ChartTestSupport.y(lower, 0), first.getLeft(), 0.5);
            assertEquals(first.getRight(), second.getLeft(), 0.5);
            assertEquals(ChartTestSupport.y(upper, LOWER[i] + UPPER[i]), second.getRight(), 0.5);
            // Both bars share one slot across the category, so their tops match.
            assertEquals(first.getTop(), second.getTop(), 0.01);
        }
    }

    @Test
    public void stackedAreaFillsTheBandAboveTheAreaBelowAndHitTestsItsTops() {
        StackingAreaSeries lower = ChartTestSupport.withData(new StackingAreaSeries(), LOWER);
        StackingAreaSeries upper = ChartTestSupport.withData(new StackingAreaSeries(), UPPER);
        RectF bounds = ChartTestSupport.categoryChart(lower, upper).getSeriesBounds();

        AreaSegment lowerBand = (AreaSegment) lower.getChartSegments().get(0);
        AreaSegment upperBand = (AreaSegment) upper.getChartSegments().get(0);
        // Between the first two points, off the plot area's edge.
        float x = (lower.getActualXAxis().valueToPoint(0) + lower.getActualXAxis().valueToPoint(1)) / 2;
        // Halfway between points 0 and 1 the lower band's top edge is at (20 + 45) / 2 = 32.5, and
        // the upper band's is at 32.5 + (15 + 20) / 2 = 50.
        double lowerTop = (LOWER[0] + LOWER[1]) / 2;
        double upperTop = lowerTop + (UPPER[0] + UPPER[1]) / 2;
        // Pixel y grows downwards. A point 5 px below a band's top edge lies inside that band
        // only, and a point 5 px above the upper top lies in neither band.
        assertTrue(lowerBand.isPathSelected(x, ChartTestSupport.y(lower, lowerTop) + 5));
        assertFalse(upperBand.isPathSelected(x, ChartTestSupport.y(lower, lowerTop) + 5));
        assertTrue(upperBand.isPathSelected(x, ChartTestSupport.y(upper, upperTop) + 5));
        assertFalse(lowerBand.isPathSelected(x, ChartTestSupport.y(upper, upperTop) + 5));
        assertFalse(upperBand.isPathSelected(x, ChartTestSupport.y(upper, upperTop) - 5));

        // Positions inside the chart's padding, off which the series take the plot area's origin.
        for (int i = 0; i < LOWER.length; i++) {
            // valueToPoint gives plot-area coordinates. Adding bounds.left and bounds.top shifts
            // them to the chart's coordinates, which getDataPointIndex takes.
            float xPos = bounds.left + upper.getActualXAxis().valueToPoint(i);
            assertEquals(i, upper.getDataPointIndex(xPos, bounds.top + ChartTestSupport.y(upper, LOWER[i] + UPPER[i])));
            assertEquals(i, lower.getDataPointIndex(xPos, bounds.top + ChartTestSupport.y(lower, LOWER[i])));
        }
        // At category 1, the height of LOWER[1] alone is the top of the lower series, not the
        // upper one, so the upper series finds no point there.
        assertEquals(-1, upper.getDataPointIndex(bounds.left + upper.getActualXAxis().valueToPoint(1), bounds.top + ChartTestSupport.y(upper, LOWER[1])));
    }
}
