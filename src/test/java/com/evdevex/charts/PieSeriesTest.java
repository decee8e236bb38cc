/*
 * Checks pie and doughnut geometry: slice angles, colours sampled from the drawn bitmap, hit
 * testing, explode offsets and how a partial sweep moves the circle's centre. chartWith builds the
 * laid-out chart shared with FunnelSeriesTest. pixelAt samples along a ray from a centre and adds
 * the chart padding, because series geometry is in plot-area coordinates. A slice's getEndAngle is
 * asserted as its sweep, not an absolute end, so expected values are fractions of the whole sweep.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieSeriesTest {
    private static final double[] VALUES = {10, 20, 30, 40, 25};
    /**
     * The sum of VALUES, so point i's share is VALUES[i] / 125.
     */
    private static final double TOTAL = 125;

    /** A 400 by 300 chart holding the series, laid out. */
    static SfChart chartWith(ChartSeries series) {
        SfChart chart = ChartTestSupport.newChart();
        chart.getSeries().add(series);
        // Layout alone gives the segments their geometry; callers that need pixels draw
        // afterwards.
        ChartTestSupport.layout(chart, 400, 300);
        return chart;
    }

    /** The bitmap's pixel at a distance from (cx, cy) along the angle in radians, in plot area coordinates. */
    static int pixelAt(SfChart chart, Bitmap bitmap, float cx, float cy, double angle, float distance) {
        // The offsets are truncated to whole pixels, so distances are kept well inside a region to
        // stay clear of its edges.
        return bitmap.getPixel(chart.getPaddingLeft() + (int) (cx + distance * Math.cos(angle)),
                chart.getPaddingTop() + (int) (cy + distance * Math.sin(angle)));
    }

    @Test
    public void slicesShareTheSweepByValueInTheirPointsColours() {
        PieSeries series = new PieSeries();
        series.setDataSource(ChartTestSupport.points(VALUES));
        SfChart chart = chartWith(series);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        // Starts accumulate the sweeps 28.8, 57.6, 86.4, 115.2 and 72, giving starts of 0, 28.8,
        // 86.4, 172.8 and 288 and a total of 360.
        float start = 0;
        for (int i = 0; i < VALUES.length; i++) {
            PieSegment slice = (PieSegment) series.getChartSegments().get(i);
            assertEquals(start, slice.getStartAngle(), 0.01);
            assertEquals(VALUES[i] / TOTAL * 360, slice.getEndAngle(), 0.01);
            start += slice.getEndAngle();
            int colour = series.getColorModel().getColor(i);
            // A sample at 0.6 of the radius along the slice's middle angle, in radians, lies well
            // inside that slice.
            assertEquals(colour, pixelAt(chart, bitmap, series.center.x, series.center.y, slice.centerAngle, series.radius * 0.6f));
        }
        assertEquals(360, start, 0.01);
        // Neighbouring slices must differ in colour, or the pixel checks above could not tell them
        // apart.
        assertTrue(series.getColorModel().getColor(0) != series.getColorModel().getColor(1));
    }

    @Test
    public void doughnutIsARingBetweenItsAnglesWithAHoleOfTheCoefficient() {
        DoughnutSeries series = new DoughnutSeries();
        series.setDataSource(ChartTestSupport.points(VALUES));
        // From 270 back to 90 degrees: the slices run anticlockwise over the left half.
        series.setStartAngle(270);
        series.setEndAngle(90);
        // The hole's radius is 0.7 of the outer radius, so 0.85 lies in the ring and 0.6 in the
        // hole.
        series.setDoughnutCoefficient(0.7f);
        SfChart chart = chartWith(series);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        float start = 270;
        for (int i = 0; i < VALUES.length; i++) {
            DoughnutSegment slice = (DoughnutSegment) series.getChartSegments().get(i);
            assertEquals(start, slice.getStartAngle(), 0.01);
            // The sweeps are negative because the end lies below the start. The first is -10 / 125
            // * 180 = -14.4.
            assertEquals(-VALUES[i] / TOTAL * 180, slice.getEndAngle(), 0.01);
            start -= VALUES[i] / TOTAL * 180;
            int colour = series.getColorModel().getColor(i);
            assertEquals(colour, pixelAt(chart, bitmap, slice.centerX, slice.centerY, slice.centerAngle, slice.mRadius * 0.85f));
            assertEquals(Color.TRANSPARENT, pixelAt(chart, bitmap, slice.centerX, slice.centerY, slice.centerAngle, slice.mRadius * 0.6f));
            // A tap on the ring finds the slice's point.
            float x = slice.centerX + 0.85f * slice.mRadius * (float) Math.cos(slice.centerAngle);
            float y = slice.centerY + 0.85f * slice.mRadius * (float) Math.sin(slice.centerAngle);
            assertEquals(i, series.getDataPointIndex(x, y));
        }
        // The right half of the circle stays empty.
        DoughnutSegment first = (DoughnutSegment) series.getChartSegments().get(0);
        // Angle 0 points right, a direction the sweep from 270 down to 90 never covers.
        assertEquals(Color.TRANSPARENT, pixelAt(chart, bitmap, first.centerX, first.centerY, 0, first.mRadius * 0.85f));
    }

    @Test
    public void explodedSlicesMoveOutAlongTheirMiddleByTheExplodeRadius() {
        PieSeries series = new PieSeries();
        series.setDataSource(ChartTestSupport.points(VALUES));
        series.setExplodeIndex(2);
        series.setExplodeRadius(15);
        SfChart chart = chartWith(series);

        for (int i = 0; i < VALUES.length; i++) {
            PieSegment slice = (PieSegment) series.getChartSegments().get(i);
            // Only the slice at index 2 moves, by 15 along its middle angle; every other slice
            // stays centred on the pie.
            float shift = i == 2 ? 15 : 0;
            assertEquals(series.center.x + shift * Math.cos(slice.centerAngle), slice.mCurrentBounds.centerX(), 0.01);
            assertEquals(series.center.y + shift * Math.sin(slice.centerAngle), slice.mCurrentBounds.centerY(), 0.01);
        }

        series.setExplodeAll(true);
        // The chart is laid out again so the new setting reaches the segments.
        ChartTestSupport.layout(chart, 400, 300);
        PieSegment first = (PieSegment) series.getChartSegments().get(0);
        // With every slice exploded, even the first one moves out by the explode radius.
        assertEquals(series.center.x + 15 * Math.cos(first.centerAngle), first.mCurrentBounds.centerX(), 0.01);
    }

    @Test
    public void partialSweepsRecentreThePieAndRunBackwardsWhenTheEndIsBelowTheStart() {
        // 400 by 300: radius 0.8 * 150 = 120 about (200, 150) before the shift.
        PieSeries upperHalf = new PieSeries();
        upperHalf.setDataSource(ChartTestSupport.points(VALUES));
        upperHalf.setStartAngle(180);
        upperHalf.setEndAngle(360);
        chartWith(upperHalf);
        // The arc crosses 270 degrees only: its box is the upper half, so the center moves down by r/2.
        assertEquals(new PointF(200, 210), upperHalf.center);

        // The same half circle given from 360 down to 180 gives the same centre, but its slices
        // run with negative sweeps.
        PieSeries backwards = new PieSeries();
        backwards.setDataSource(ChartTestSupport.points(VALUES));
        backwards.setStartAngle(360);
        backwards.setEndAngle(180);
        chartWith(backwards);
        assertEquals(new PointF(200, 210), backwards.center);
        float sweep = 0;
        for (int i = 0; i < VALUES.length; i++) {
            PieSegment slice = (PieSegment) backwards.getChartSegments().get(i);
            // Each slice starts where the one before ended: 360, then 345.6 after the first -14.4
            // sweep, and so on.
            assertEquals(360 + sweep, slice.getStartAngle(), 0.01);
            assertEquals(-VALUES[i] / TOTAL * 180, slice.getEndAngle(), 0.01);
            sweep += slice.getEndAngle();
        }
        // The sweeps add up to the full -180.
        assertEquals(-180, sweep, 0.01);

        // A quarter within one quadrant (0 to 90, lower right) moves the center up and left.
        PieSeries quarter = new PieSeries();
        quarter.setDataSource(ChartTestSupport.points(VALUES));
        quarter.setEndAngle(90);
        chartWith(quarter);
        // Only the lower-right quarter is used, so the centre moves up and left of (200, 150) to
        // use the free space.
        assertTrue(quarter.center.x < 200 && quarter.center.y < 150);
    }
}
