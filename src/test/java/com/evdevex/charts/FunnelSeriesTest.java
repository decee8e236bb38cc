/*
 * Checks funnel layout: points become horizontal bands whose heights are proportional to their
 * values within a plot height of 300, with the last point at the top. It also checks that a
 * connector colour changed between draws takes effect, and how gaps, NaN points and an exploded
 * point are placed. Band geometry comes from each FunnelSegment's path bounds in plot-area
 * coordinates, so pixel reads add the chart padding. Charts come from PieSeriesTest.chartWith, a
 * laid-out 400 by 300 chart.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunnelSeriesTest {
    private static final double[] VALUES = {10, 20, 30, 40, 25};
    /**
     * The sum of VALUES: 10 + 20 + 30 + 40 + 25.
     */
    private static final double TOTAL = 125;
    private static final float HEIGHT = 300;

    /**
     * Exact bounds of the segment's drawn path, not only its control points.
     */
    private static RectF bounds(FunnelSeries series, int index) {
        RectF rect = new RectF();
        ((FunnelSegment) series.getChartSegments().get(index)).path.computeBounds(rect, true);
        return rect;
    }

    @Test
    public void segmentHeightsFollowTheValuesStackedUpFromTheLastPoint() {
        FunnelSeries series = new FunnelSeries();
        series.setDataSource(ChartTestSupport.points(VALUES));
        SfChart chart = PieSeriesTest.chartWith(series);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        float top = 0;
        // Walking from the last point upwards, each band starts where the one before it ended.
        // Point 4 (25) spans 25 / 125 * 300 = 60 pixels, from 0 to 60, and point 3 (40) spans 96
        // pixels, from 60 to 156.
        for (int i = VALUES.length - 1; i >= 0; i--) {
            RectF rect = bounds(series, i);
            assertEquals(top, rect.top, 0.01);
            assertEquals(VALUES[i] / TOTAL * HEIGHT, rect.height(), 0.01);
            top = rect.bottom;
            FunnelSegment segment = (FunnelSegment) series.getChartSegments().get(i);
            // The band's fill is sampled at its label's x and its vertical middle, and must be the
            // point's palette colour.
            assertEquals(series.getColorModel().getColor(i), bitmap.getPixel(chart.getPaddingLeft() + (int) segment.mLabelX,
                    chart.getPaddingTop() + (int) rect.centerY()));
        }
        // The bands together fill the whole height with no gaps.
        assertEquals(HEIGHT, top, 0.01);
        // The funnel narrows downwards.
        assertEquals(true, bounds(series, 0).width() < bounds(series, 1).width());
    }

    @Test
    public void aConnectorColourSetAfterTheFirstDrawIsUsed() {
        FunnelSeries series = new FunnelSeries();
        series.setDataSource(ChartTestSupport.points(VALUES));
        series.getDataMarker().setShowLabel(true);
        // The series palette is turned off, so the connector takes its colour from the line style.
        series.getDataMarker().setUseSeriesPalette(false);
        series.getDataMarker().getConnectorLineStyle().setConnectorHeight(30);
        series.getDataMarker().getConnectorLineStyle().setStrokeWidth(4);
        SfChart chart = PieSeriesTest.chartWith(series);
        ChartTestSupport.draw(chart);
        // The colour changes only after the first draw, so the test passes only if the second draw
        // shows it.
        series.getDataMarker().getConnectorLineStyle().setStrokeColor(Color.RED);
        assertTrue(CircularSeriesLabelsTest.count(ChartTestSupport.draw(chart), Color.RED) > 0);
    }

    @Test
    public void gapRatioIsSharedBetweenTheValidPointsAndTheExplodedOneMovesRight() {
        FunnelSeries series = new FunnelSeries();
        // The NaN point counts as neither a value nor a gapped band, so four valid points total
        // 100.
        double[] values = {10, Double.NaN, 30, 40, 20};
        series.setDataSource(ChartTestSupport.points(values));
        series.setGapRatio(0.2f);
        series.setExplodeIndex(3);
        PieSeriesTest.chartWith(series);

        // Values take 0.8 of the height; four valid points leave three gaps of 0.2 / 3 between
        // them, so together they fill the height.
        float gap = 0.2f / 3 * HEIGHT;
        // Point 0 gets 10 / 100 * 0.8 * 300 = 24 pixels.
        assertEquals(10 / 100.0 * 0.8 * HEIGHT, bounds(series, 0).height(), 0.01);
        assertEquals(0, bounds(series, 1).height(), 0.01);
        // Point 2 sits directly above point 0, one gap higher, because the empty NaN band is
        // skipped.
        assertEquals(bounds(series, 2).bottom + gap, bounds(series, 0).top, 0.01);
        assertEquals(bounds(series, 3).bottom + gap, bounds(series, 2).top, 0.01);
        // The first point's band ends at the bottom of the plot.
        assertEquals(HEIGHT, bounds(series, 0).bottom, 0.01);

        // 200 is the horizontal centre of the 400-wide plot. Only the exploded point 3 moves
        // right, by the explode offset.
        assertEquals(200 + series.getExplodeOffset(), bounds(series, 3).centerX(), 0.01);
        assertEquals(200, bounds(series, 2).centerX(), 0.01);
    }
}
