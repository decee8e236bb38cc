/*
 * Checks that a column selection made by a tap reaches a Xamarin-style peer listener. A handler
 * registered with Runtime under the invoker's type name records each native call. The peer is set
 * as the chart's selection listener, and a tap on the second column must produce exactly one
 * recorded call. That call carries the peer, the native method name, the chart and a selection
 * event for index 1 with no earlier selection.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mono.android.Runtime;
import mono.com.evdevex.charts.SfChart_OnSelectionChangedListenerImplementor;

/**
 * The Xamarin listener peer, set on a chart, carries a selection through its native method into
 * the handler that stands in for its managed type.
 */
@RunWith(RobolectricTestRunner.class)
public class MonoPeerTest {

    /**
     * An assembly-qualified managed type name used as the handler's key; the test passes only if
     * the peer's call is dispatched under this exact name.
     */
    private static final String INVOKER = "Com.Evdevex.Charts.SfChart/IOnSelectionChangedListenerInvoker, Evdevex.SfChart.Android";

    @Test
    public void peerSetAsListenerReachesTheHandlerOfItsManagedType() {
        List<Object[]> calls = new ArrayList<>();
        // Each call is stored as one array of peer, method name and argument array, which the
        // assertions below unpack by position.
        Runtime.registerHandler(INVOKER, (peer, method, args) -> calls.add(new Object[] {peer, method, args}));
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        ColumnSeries series = new ColumnSeries();
        series.setDataSource(List.of(new ChartDataPoint("A", 10), new ChartDataPoint("B", 20)));
        // Without selection enabled, the tap would select nothing and no call would be made.
        series.setDataPointSelectionEnabled(true);
        chart.getSeries().add(series);
        SfChart_OnSelectionChangedListenerImplementor peer = new SfChart_OnSelectionChangedListenerImplementor();
        chart.setOnSelectionChangedListener(peer);
        // The chart is laid out and drawn before the tap so that the segments have positions to
        // hit.
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);

        ColumnSegment column = (ColumnSegment) series.getChartSegments().get(1);
        // Segment coordinates are relative to the plot area, so the series bounds' offset is added
        // to reach chart coordinates.
        float x = chart.getSeriesBounds().left + (column.getLeft() + column.getRight()) / 2;
        float y = chart.getSeriesBounds().top + (column.getTop() + column.getBottom()) / 2;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, make up one tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(1, calls.size());
        assertSame(peer, calls.get(0)[0]);
        assertEquals("n_onSelectionChanged", calls.get(0)[1]);
        Object[] args = (Object[]) calls.get(0)[2];
        assertSame(chart, args[0]);
        ChartSelectionEvent event = (ChartSelectionEvent) args[1];
        assertSame(series, event.getSeries());
        // A previous index of -1 means nothing was selected before.
        assertArrayEquals(new int[] {1, -1}, new int[] {event.getSelectedIndex(), event.getPreviousSelectedIndex()});
    }
}
