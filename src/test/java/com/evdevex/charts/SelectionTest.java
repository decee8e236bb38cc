/*
 * Drives selection through real touch events. chartOf builds a laid-out and drawn category chart
 * from the given series and records each selection event its listener receives in mEvents. A tap
 * is a down and an up at one point, 50 ms apart, usually aimed at a column's middle from centre.
 * Colours are checked by drawing the chart again and reading the pixel at that point, so each
 * check reflects the current selection.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the plot area selects the point under it in the topmost series that allows it, draws
 * it in the selection colour and tells the selection listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionTest {

    /**
     * Events pile up across the taps of one test; JUnit creates a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<ChartSelectionEvent> mEvents = new ArrayList<>();

    private SfChart chartOf(ChartSeries... seriesList) {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries series : seriesList)
            chart.getSeries().add(series);
        chart.setOnSelectionChangedListener((sender, event) -> mEvents.add(event));
        ChartTestSupport.layout(chart, 400, 300);
        // Drawn once before any tap, so the segments have positions to hit.
        ChartTestSupport.draw(chart);
        return chart;
    }

    /**
     * Columns A 10, B 20 and C 15, with a red selection colour so a selected column can be spotted
     * by its pixels.
     */
    private static ColumnSeries columns(boolean selectionEnabled) {
        ColumnSeries series = new ColumnSeries();
        series.setDataSource(List.of(new ChartDataPoint("A", 10), new ChartDataPoint("B", 20),
                new ChartDataPoint("C", 15)));
        series.setDataPointSelectionEnabled(selectionEnabled);
        series.setSelectedDataPointColor(Color.RED);
        return series;
    }

    /** The middle of the column, in the chart's coordinates. */
    private static PointF centre(SfChart chart, ChartSeries series, int index) {
        ColumnSegment column = (ColumnSegment) series.getChartSegments().get(index);
        // Segment coordinates are relative to the plot area, so the series bounds' left and top
        // are added.
        return new PointF(chart.getSeriesBounds().left + (column.getLeft() + column.getRight()) / 2,
                chart.getSeriesBounds().top + (column.getTop() + column.getBottom()) / 2);
    }

    private static void tap(SfChart chart, PointF point) {
        long time = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    private static int pixel(SfChart chart, PointF point) {
        // Drawn on every call, so the pixel shows the selection as it is now.
        Bitmap bitmap = ChartTestSupport.draw(chart);
        return bitmap.getPixel((int) point.x, (int) point.y);
    }

    private void assertEvent(ChartSeries series, int selected, int previous, ChartSelectionEvent event) {
        assertSame(series, event.getSeries());
        assertEquals(selected, event.getSelectedIndex());
        assertEquals(previous, event.getPreviousSelectedIndex());
    }

    @Test
    public void tapSelectsTheColumnUnderItAndATapOnAnotherMovesTheSelection() {
        ColumnSeries series = columns(true);
        SfChart chart = chartOf(series);
        PointF b = centre(chart, series, 1);
        PointF c = centre(chart, series, 2);

        tap(chart, b);
        assertEquals(1, mEvents.size());
        // The first selection reports -1 as the previous index.
        assertEvent(series, 1, -1, mEvents.get(0));
        assertEquals(Color.RED, pixel(chart, b));

        tap(chart, c);
        assertEquals(2, mEvents.size());
        assertEvent(series, 2, 1, mEvents.get(1));
        assertEquals(Color.RED, pixel(chart, c));
        // The column that was selected before returns to its normal series colour.
        assertEquals(series.getSeriesColor(1), pixel(chart, b));
    }

    @Test
    public void tapOnEmptyAreaChangesNothing() {
        ColumnSeries series = columns(true);
        SfChart chart = chartOf(series);
        PointF a = centre(chart, series, 0);
        tap(chart, a);
        // Column A is selected first, and the list is cleared so that only the next tap's events
        // count.
        mEvents.clear();

        // Above the shortest column, inside the plot area.
        tap(chart, new PointF(a.x, chart.getSeriesBounds().top + 5));
        // No event, A stays selected and red: a tap on empty space neither clears nor moves the
        // selection.
        assertEquals(0, mEvents.size());
        assertEquals(0, series.getSelectedDataPointIndex());
        assertEquals(Color.RED, pixel(chart, a));
    }

    @Test
    public void tapGoesToTheTopmostSeriesThatHasSelectionEnabled() {
        ColumnSeries lower = columns(true);
        ColumnSeries upper = columns(true);
        SfChart chart = chartOf(lower, upper);
        // Series overlap instead of sitting side by side, so the chart is laid out and drawn again
        // and both series cover the same spot.
        chart.setSideBySideSeriesPlacement(false);
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);
        PointF b = centre(chart, upper, 1);

        tap(chart, b);
        // The series added last is the topmost, so it takes the tap.
        assertEvent(upper, 1, -1, mEvents.get(0));

        upper.setDataPointSelectionEnabled(false);
        tap(chart, b);
        // With the upper series disabled, the same tap falls through to the lower one. Its
        // previous index is -1 because it had never been selected.
        assertEvent(lower, 1, -1, mEvents.get(1));
    }

    @Test
    public void tapOnASplineAreaPointSelectsIt() {
        SplineAreaSeries series = new SplineAreaSeries();
        series.setDataSource(ChartTestSupport.points(10, 20, 15));
        series.setDataPointSelectionEnabled(true);
        SfChart chart = chartOf(series);

        // The tap lands exactly on point 1's data position: its x on the category axis and its y
        // at the value 20.
        tap(chart, new PointF(chart.getSeriesBounds().left + series.getActualXAxis().valueToPoint(1),
                chart.getSeriesBounds().top + ChartTestSupport.y(series, 20)));
        assertEquals(1, mEvents.size());
        assertEvent(series, 1, -1, mEvents.get(0));
    }
}
