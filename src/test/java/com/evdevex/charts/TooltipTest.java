/*
 * Tests the tooltip behaviour on column, pie and range column charts. A tap on a segment creates a
 * TooltipView in the chart's root layout, labelled through the label format and placed beside the
 * segment; hide or a timed dismissal removes it. The two fields collect the views passed to the
 * created and dismiss listeners, which chartWith wires up, so tests count listener calls through
 * them. Positions come from segment coordinates plus the series bounds' origin, and the chart's
 * padding is added on top when the tests set one. Some tests call show and hide directly and read
 * fields such as mLabelRect and mActualPosition.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.TooltipAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // labels are measured by their text
public class TooltipTest {

    /**
     * These are filled by the listeners set in chartWith or by a test's own. JUnit makes a new
     * instance for each test method, so every test starts with empty lists.
     */
    private final List<TooltipView> mCreated = new ArrayList<>();
    private final List<TooltipView> mDismissed = new ArrayList<>();

    /** A chart with the series on a category and a numerical axis and a tooltip behaviour. */
    private ChartTooltipBehavior chartWith(SfChart chart, ChartSeries series, double... values) {
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        chart.getSeries().add(ChartTestSupport.withData(series, values));
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        chart.getBehaviors().add(tooltip);
        chart.setOnTooltipCreatedListener((c, view) -> mCreated.add(view));
        chart.setOnTooltipDismissListener((c, view) -> mDismissed.add(view));
        // Columns work out their rectangles when drawn, as they are on screen before any tap.
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);
        return tooltip;
    }

    private static void tap(SfChart chart, float x, float y) {
        // The down and up events share one point and one down time and are 50 ms apart, which
        // makes a short tap.
        long time = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The top centre of a column, in the chart's root layout. */
    private static float[] columnTop(SfChart chart, ColumnSeries series, int index) {
        ColumnSegment segment = (ColumnSegment) series.getChartSegments().get(index);
        RectF bounds = chart.getSeriesBounds();
        // Segment edges are relative to the plot area, so the series bounds' origin is added. For
        // example, a column spanning 40..60 in a plot at left 30 has its centre at 80.
        return new float[]{bounds.left + (segment.getLeft() + segment.getRight()) / 2, bounds.top + segment.getTop()};
    }

    private static int tooltipViews(SfChart chart) {
        int count = 0;
        // Only children that are TooltipViews are counted; the root layout's other children are
        // ignored.
        for (int i = 0; i < chart.mRootLayout.getChildCount(); i++)
            count += chart.mRootLayout.getChildAt(i) instanceof TooltipView ? 1 : 0;
        return count;
    }

    @Test
    public void tapOnColumnShowsItsValueAboveIt_tapOffThePointsShowsNothing() {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPadding(10, 10, 10, 10);
        ColumnSeries series = new ColumnSeries();
        ChartTooltipBehavior tooltip = chartWith(chart, series, 10, 40.456, 20, 50, 30);

        // Above the short first column, inside the plot area.
        float[] first = columnTop(chart, series, 0);
        // The extra 10 is the chart's padding, which lies between the chart's edge and its root
        // layout. A point 40 px above the column's top misses the segment.
        tap(chart, 10 + first[0], 10 + first[1] - 40);
        assertTrue(mCreated.isEmpty());
        assertEquals(0, tooltipViews(chart));

        // Without animation, as a view off screen never advances one.
        tooltip.setAnimationType(TooltipAnimation.None);
        tooltip.setLabelFormat("0.0 'kg'");
        // This bitmap is taken before the tap, so the pixel later read inside the label box is
        // known not to have the column's colour without the tooltip.
        Bitmap before = ChartTestSupport.draw(chart);
        float[] top = columnTop(chart, series, 1);
        ColumnSegment segment = (ColumnSegment) series.getChartSegments().get(1);
        // The tap lands halfway between column 1's top and its bottom, both in root layout
        // coordinates, plus the padding.
        tap(chart, 10 + top[0], 10 + (top[1] + chart.getSeriesBounds().top + segment.getBottom()) / 2);
        assertEquals(1, mCreated.size());
        TooltipView view = mCreated.get(0);
        // The label is the point's value passed through DecimalFormat with the pattern set above,
        // so 40.456 shows to one decimal with the quoted unit as literal text.
        assertEquals(new DecimalFormat("0.0 'kg'").format(40.456), view.getLabel());
        assertSame(series, view.getSeries());
        assertEquals(1, tooltipViews(chart));

        // Placed above the column, its pointer ending at the column's top, and drawn with the
        // drawing of the chart in the column's colour.
        ChartTestSupport.layout(chart, 400, 300);
        // The view is centred on the column within 1.5 px. Its bottom edge, where the pointer
        // ends, meets the column's top.
        assertEquals(top[0], view.getLeft() + view.getWidth() / 2f, 1.5f);
        assertEquals(top[1], view.getBottom(), 1.5f);
        // This pixel is 3 px inside the label box's left edge, at its middle height, plus the
        // padding, so it falls on the box's fill.
        int x = 10 + (int) tooltip.mLabelRect.left + 3;
        int y = 10 + (int) tooltip.mLabelRect.centerY();
        assertNotEquals(segment.mColor, before.getPixel(x, y));
        assertEquals(segment.mColor, ChartTestSupport.draw(chart).getPixel(x, y));
    }

    @Test
    public void tapOnPieSliceAnchorsOnItsRim_andTheListenerMayChangeTheLabel() {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries series = new PieSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (double value : new double[]{10, 40, 20, 50, 30})
            data.add(new ChartDataPoint("P" + data.size(), value));
        series.setDataSource(data);
        chart.getSeries().add(series);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        chart.getBehaviors().add(tooltip);
        // The listener changes the label before the box is sized, so the box is measured for the
        // text it sets.
        chart.setOnTooltipCreatedListener((c, view) -> {
            mCreated.add(view);
            view.setLabel("Share " + view.getLabel());
        });
        ChartTestSupport.layout(chart, 400, 300);
        PieSegment slice = (PieSegment) series.getChartSegments().get(3);
        double middle = Math.toRadians(slice.getStartAngle() + slice.getEndAngle() / 2);

        // The tap lands half the radius out from the pie's centre along the angle computed above,
        // inside slice 3, whose value is 50.
        tap(chart, slice.centerX + (float) Math.cos(middle) * slice.mRadius / 2,
                slice.centerY + (float) Math.sin(middle) * slice.mRadius / 2);

        assertEquals(1, mCreated.size());
        assertEquals("Share 50", mCreated.get(0).getLabel());
        // The anchor is the slice's own tooltip point, not the tap position.
        assertEquals(slice.tooltipX, tooltip.mTooltipInfo.mXPosition, 0.01f);
        assertEquals(slice.tooltipY, tooltip.mTooltipInfo.mYPosition, 0.01f);
        // The box is sized for the changed label.
        assertEquals(tooltip.measureLabel("Share 50").mWidth, tooltip.mLabelRect.width(), 0.01f);
    }

    @Test
    public void positionsFlipAwayFromThePlotEdges() {
        SfChart chart = ChartTestSupport.newChart();
        ColumnSeries series = new ColumnSeries();
        // The first column's top is near the plot's bottom, the fourth's at its top; the first
        // and last columns sit by the left and right edges.
        ChartTooltipBehavior tooltip = chartWith(chart, series, 1, 40, 20, 50, 30);
        // Wide labels, so the side positions overflow by the first and last columns.
        tooltip.setLabelFormat("0.000");
        // The pointer's length is the gap between the anchor and the label box on whichever side
        // the box is placed.
        float pointer = tooltip.mPointerLength;

        float[] middle = columnTop(chart, series, 1);
        // The touch is one pixel inside the column's top, but the anchor is still the column top:
        // the box's bottom is checked against middle[1].
        tooltip.show(middle[0], middle[1] + 1, false);
        assertEquals(ChartElementPosition.Top, tooltip.mActualPosition);
        assertEquals(middle[1] - pointer, tooltip.mLabelRect.bottom, 0.01f);

        float[] highest = columnTop(chart, series, 3);
        // Column 3 holds the largest value, 50, so its top is at the plot's top. A box above it
        // would leave the plot, so the position flips to Bottom.
        tooltip.show(highest[0], highest[1] + 1, false);
        assertEquals(ChartElementPosition.Bottom, tooltip.mActualPosition);
        assertEquals(highest[1] + pointer, tooltip.mLabelRect.top, 0.01f);

        tooltip.setTooltipPosition(ChartElementPosition.Bottom);
        float[] lowest = columnTop(chart, series, 0);
        tooltip.show(lowest[0], lowest[1] + 1, false);
        // Column 0's value of 1 puts its top near the plot's bottom, so Bottom flips to Top and
        // the box ends above the anchor.
        assertEquals(ChartElementPosition.Top, tooltip.mActualPosition);
        assertTrue(tooltip.mLabelRect.bottom <= lowest[1]);
        tooltip.show(middle[0], middle[1] + 1, false);
        assertEquals(ChartElementPosition.Bottom, tooltip.mActualPosition);

        tooltip.setTooltipPosition(ChartElementPosition.Right);
        float[] last = columnTop(chart, series, 4);
        tooltip.show(last[0], last[1] + 1, false);
        // The last column sits by the right edge, where the wide label would overflow, so the box
        // goes to the left of the anchor.
        assertEquals(ChartElementPosition.Left, tooltip.mActualPosition);
        assertEquals(last[0] - pointer, tooltip.mLabelRect.right, 0.01f);
        tooltip.show(middle[0], middle[1] + 1, false);
        assertEquals(ChartElementPosition.Right, tooltip.mActualPosition);
        assertEquals(middle[0] + pointer, tooltip.mLabelRect.left, 0.01f);

        tooltip.setTooltipPosition(ChartElementPosition.Left);
        tooltip.show(lowest[0], lowest[1] + 1, false);
        // The first column sits by the left edge, so Left flips to Right and the box stays inside
        // the plot.
        assertEquals(ChartElementPosition.Right, tooltip.mActualPosition);
        assertTrue(tooltip.mLabelRect.left >= chart.getSeriesBounds().left);
    }

    @Test
    public void hideAndTheDurationRaiseTheDismissListener() {
        SfChart chart = ChartTestSupport.newChart();
        ColumnSeries series = new ColumnSeries();
        ChartTooltipBehavior tooltip = chartWith(chart, series, 10, 40, 20, 50, 30);
        float[] top = columnTop(chart, series, 2);

        tooltip.show(top[0], top[1] + 5, false);
        View shown = tooltip.mTooltipView;
        // hide(false) dismisses at once. It raises the dismiss listener with the shown view and
        // removes that view from the root layout.
        tooltip.hide(false);
        assertEquals(1, mDismissed.size());
        assertSame(shown, mDismissed.get(0));
        assertEquals(0, tooltipViews(chart));

        // A tap hides its tooltip after the duration and the exit animation.
        tooltip.setDuration(1.5);
        tap(chart, top[0], top[1] + 5);
        assertEquals(1, tooltipViews(chart));
        // At 1.4 s, before the 1.5 s duration ends, the earlier dismissal is still the only one.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(1, mDismissed.size());
        // 500 ms more, to 1.9 s in all, covers the rest of the duration and the exit animation.
        // After that the view is gone and the behaviour no longer holds it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, mDismissed.size());
        assertEquals(0, tooltipViews(chart));
        assertNull(tooltip.mTooltipView);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void thePointerLengthIsSetInDensityIndependentUnits() {
        SfChart chart = ChartTestSupport.newChart();
        ChartTooltipBehavior tooltip = chartWith(chart, new ColumnSeries(), 10, 40);
        // At xhdpi one dp is 2 px. The value reads back as 16 and not 32, so the setter and getter
        // both work in dp.
        tooltip.setPointerLength(16);
        assertEquals(16, tooltip.getPointerLength());
    }

    @Test
    public void aRangeColumnCutByTheAxisLeavesThePlotAsItIs() {
        SfChart chart = ChartTestSupport.newChart();
        NumericalAxis yAxis = new NumericalAxis();
        // Zoomed into the lower half: the second column runs off the top of the plot.
        yAxis.setZoomFactor(0.5f);
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(yAxis);
        RangeColumnSeries series = new RangeColumnSeries();
        series.setDataSource(List.of(new ChartDataPoint("A", 20, 5), new ChartDataPoint("B", 60, 10)));
        chart.getSeries().add(series);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        ChartTrackballBehavior trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(tooltip);
        chart.getBehaviors().add(trackball);
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);
        // A copy is taken, so the comparisons below are against the bounds as they were before the
        // tap and the trackball.
        RectF bounds = new RectF(chart.getSeriesBounds());
        // Category 1 at value 20 lies inside the second column, which runs from 10 to 60 and is
        // cut at the plot's top.
        float x = chart.valueToPoint(chart.getPrimaryAxis(), 1);
        float y = chart.valueToPoint(yAxis, 20);

        tap(chart, x, y);
        // Showing the tooltip, and then the trackball, on the cut column leaves the plot area's
        // bounds as they were.
        assertEquals(bounds, chart.getSeriesBounds());
        trackball.show(x, y);
        assertEquals(bounds, chart.getSeriesBounds());
    }
}
