/*
 * Checks that a series bound to an ObservableArrayList picks up single additions, bulk additions
 * and in-place replacements on the next layout pass. It also checks that an animated column series
 * moves each segment's animation value through intermediate steps to 1, then stops animating and
 * shows its data markers. Robolectric's main looper is run until idle so that the whole animation
 * plays inside the test.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartCoreTest {

    @Test
    public void addingToOrReplacingInAnObservableDataSourceUpdatesTheSeries() {
        ColumnSeries series = new ColumnSeries();
        ObservableArrayList<ChartDataPoint> data = new ObservableArrayList<>();
        data.add(new ChartDataPoint("A", 10));
        data.add(new ChartDataPoint("B", 20));
        series.setDataSource(data);
        SfChart chart = ChartTestSupport.categoryChart(series);
        // Two points give two column segments after the first layout.
        assertEquals(2, series.getChartSegments().size());

        data.add(new ChartDataPoint("C", 40));
        data.addAll(List.of(new ChartDataPoint("D", 5)));
        // The list changes take effect on the next layout: one add and one addAll bring the count
        // to 4.
        ChartTestSupport.layout(chart, 400, 300);

        assertEquals(4, series.mDataCount);
        assertEquals(4, series.getChartSegments().size());
        // Segment 2 is the added point C, so its top y1 is its value 40.
        assertEquals(40, ((ColumnSegment) series.getChartSegments().get(2)).y1, 0);

        // Replacing an element in place also reaches the series, so segment 1 reports 30 after the
        // next layout.
        data.set(1, new ChartDataPoint("B", 30));
        ChartTestSupport.layout(chart, 400, 300);
        assertEquals(30, ((ColumnSegment) series.getChartSegments().get(1)).y1, 0);
    }

    @Test
    public void animatedSeriesGrowsToItsFullValues() {
        ColumnSeries series = new ColumnSeries();
        series.setDataSource(List.of(new ChartDataPoint("A", 10), new ChartDataPoint("B", 20)));
        series.setAnimationEnabled(true);
        series.getDataMarker().setShowMarker(true);
        SfChart chart = ChartTestSupport.categoryChart(series);
        ChartSegment segment = series.getChartSegments().get(1);
        // Before the looper runs, the series is still waiting to animate.
        assertTrue(series.canAnimate());
        List<Float> seen = new ArrayList<>();
        // Samples segment 1's animation value on every animator frame.
        series.mAnimator.mAnimator.addUpdateListener(animation -> seen.add(segment.mAnimationValue));

        // Running the main looper until it is idle plays the animation to its end.
        shadowOf(Looper.getMainLooper()).idle();

        // At least one sampled frame lies strictly between 0 and 1, so the value grows in steps
        // rather than jumping to the end.
        assertTrue(seen.stream().anyMatch(value -> value > 0 && value < 1));
        assertEquals(1, segment.mAnimationValue, 0);
        // Once the animation has finished, the series no longer reports that it can animate.
        assertFalse(series.canAnimate());
        // The markers, hidden while the series grows, fade in once it has reached its values.
        assertEquals(View.VISIBLE, series.mDataMarkerRenderer.getVisibility());
    }
}
