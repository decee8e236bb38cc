/*
 * Robolectric tests, run with native graphics so drawn pixels can be read back, that lay out
 * charts at 500 by 350 and check where axes put their labels, line, ticks, title and grid lines.
 * Most tests build a chart through columnChart. They then read the axis's arrange rectangle, the
 * label layout's per-row rectangle maps, or the pixels of a drawn bitmap. After a setting changes,
 * ChartTestSupport.layout is called again, so the assertions that follow see the new arrangement.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;
import com.evdevex.charts.enums.LabelPlacement;
import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * How axes lay out and draw their labels, line, ticks, title and grid lines around the plot area.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxisLabelsTest {

    /**
     * Builds a chart with one column series of count points named prefix plus index, with values
     * alternating 10 at even and 50 at odd indices, and lays it out before returning it.
     */
    private static SfChart columnChart(ChartAxis xAxis, NumericalAxis yAxis, String prefix, int count) {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(yAxis);
        ColumnSeries series = new ColumnSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < count; i++)
            data.add(new ChartDataPoint(prefix + i, i % 2 == 0 ? 10 : 50));
        series.setDataSource(data);
        chart.getSeries().add(series);
        ChartTestSupport.layout(chart, 500, 350);
        return chart;
    }

    /**
     * Casts to the Cartesian labels renderer and returns one row of its layout: label index to
     * label box, in the axis's own coordinates, the same ones valueToPoint gives.
     */
    private static LinkedHashMap<Integer, RectF> labelRects(ChartAxis axis, int row) {
        return ((CartesianAxisLabelsRenderer) axis.mAxisLabelsRenderer).mLabelLayout.mRectByRowsAndCols.get(row);
    }

    private static int rowCount(ChartAxis axis) {
        return ((CartesianAxisLabelsRenderer) axis.mAxisLabelsRenderer).mLabelLayout.mRectByRowsAndCols.size();
    }

    /**
     * Checks the three pixels from x-1 to x+1 on row y, so a one-pixel line that lands a pixel off
     * through rounding is still found; any non-zero alpha counts.
     */
    private static boolean drawnAround(Bitmap bitmap, int x, int y) {
        for (int dx = -1; dx <= 1; dx++) {
            if (Color.alpha(bitmap.getPixel(x + dx, y)) > 0)
                return true;
        }
        return false;
    }

    /**
     * Scans the area with its edges truncated to ints, right and bottom excluded, so an empty area
     * returns false.
     */
    private static boolean anyDrawn(Bitmap bitmap, RectF area) {
        for (int x = (int) area.left; x < (int) area.right; x++) {
            for (int y = (int) area.top; y < (int) area.bottom; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0)
                    return true;
            }
        }
        return false;
    }

    @Test
    public void bottomAxisDrawsLineTicksLabelsAndTitle() {
        CategoryAxis xAxis = new CategoryAxis();
        NumericalAxis yAxis = new NumericalAxis();
        SfChart chart = columnChart(xAxis, yAxis, "C", 5);
        // Measured before the title is set, so the later difference in height is the title's band
        // alone.
        float untitledHeight = xAxis.mArrangeRect.height();
        xAxis.getTitle().setText("Categories");
        // Laid out again so that mArrangeRect and the drawn bitmap both include the title.
        ChartTestSupport.layout(chart, 500, 350);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        RectF plot = chart.getSeriesBounds();
        RectF axisRect = xAxis.mArrangeRect;
        assertEquals(plot.bottom, axisRect.top, 0);
        // Each label is centred under its category, so they run left to right.
        LinkedHashMap<Integer, RectF> rects = labelRects(xAxis, 0);
        for (int i = 0; i < 5; i++)
            assertEquals(xAxis.valueToPoint(i), rects.get(i).centerX(), 2);
        // The axis line runs along the plot's bottom edge; a 5 px tick hangs below it at each
        // category, with nothing in between.
        int lineY = (int) plot.bottom;
        // 3 px below the line falls inside the 5 px tick but clear of the line's own stroke.
        int tickY = lineY + 3;
        // valueToPoint is relative to the plot's left edge, so plot.left is added to get a bitmap
        // x; 2.5 lies halfway between categories 2 and 3, where no tick is drawn.
        int tickX = (int) (plot.left + xAxis.valueToPoint(2));
        int betweenX = (int) (plot.left + xAxis.valueToPoint(2.5));
        assertTrue(drawnAround(bitmap, betweenX, lineY));
        assertTrue(drawnAround(bitmap, tickX, tickY));
        assertFalse(drawnAround(bitmap, betweenX, tickY));
        // The title takes a band of its own below the labels, with text in its middle.
        float titleHeight = xAxis.getTitle().getDesiredSize().mHeight;
        // The axis grows by the title's desired height, within half a pixel.
        assertEquals(untitledHeight + titleHeight, axisRect.height(), 0.5);
        // A 60 px wide strip centred on the plot, inside the title band at the bottom of the axis.
        assertTrue(anyDrawn(bitmap, new RectF(plot.centerX() - 30, axisRect.bottom - titleHeight,
                plot.centerX() + 30, axisRect.bottom)));
    }

    @Test
    public void rotatedLabelsMakeTheAxisTaller() {
        CategoryAxis xAxis = new CategoryAxis();
        SfChart chart = columnChart(xAxis, new NumericalAxis(), "Category ", 4);
        float flatHeight = xAxis.mArrangeRect.height();
        // Copied so that the next layout cannot alter the values kept for comparison.
        RectF flat = new RectF(labelRects(xAxis, 0).get(1));

        xAxis.setLabelRotationAngle(90);
        ChartTestSupport.layout(chart, 500, 350);

        RectF upright = labelRects(xAxis, 0).get(1);
        // At 90 degrees the label box's width and height swap, within 1 px.
        assertEquals(flat.width(), upright.height(), 1);
        assertEquals(flat.height(), upright.width(), 1);
        // The long label now stands upright, so the axis must grow by more than half its unrotated
        // width.
        assertTrue(xAxis.mArrangeRect.height() > flatHeight + flat.width() / 2);
    }

    @Test
    public void intersectingLabelsAreHiddenOrMovedToMoreRows() {
        CategoryAxis xAxis = new CategoryAxis();
        // Twelve long names cannot fit side by side in 500 px, so with the default intersect
        // action some are hidden.
        SfChart chart = columnChart(xAxis, new NumericalAxis(), "Long category name ", 12);

        int hidden = 0;
        for (ChartAxis.ChartAxisLabel label : xAxis.getVisibleLabels())
            hidden += label.isVisible() ? 0 : 1;
        assertTrue(hidden > 0);
        // The first label stays and its overlapping neighbour is hidden, which leaves a single
        // row.
        assertTrue(xAxis.getVisibleLabels().get(0).isVisible());
        assertFalse(xAxis.getVisibleLabels().get(1).isVisible());
        assertEquals(1, rowCount(xAxis));
        float oneRowHeight = xAxis.mArrangeRect.height();

        xAxis.setLabelsIntersectAction(AxisLabelsIntersectAction.MultipleRows);
        ChartTestSupport.layout(chart, 500, 350);

        for (ChartAxis.ChartAxisLabel label : xAxis.getVisibleLabels())
            assertTrue(label.isVisible());
        // With MultipleRows no label is hidden; label 1 moves to the second row, and the extra row
        // makes the axis taller.
        assertTrue(rowCount(xAxis) > 1);
        assertTrue(labelRects(xAxis, 1).containsKey(1));
        assertTrue(xAxis.mArrangeRect.height() > oneRowHeight);
    }

    @Test
    public void edgeLabelsAreCentredShiftedOrHidden() {
        NumericalAxis xAxis = new NumericalAxis();
        NumericalAxis yAxis = new NumericalAxis();
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(yAxis);
        FastLineSeries series = new FastLineSeries();
        // Two points at x 0 and 100 give a numerical axis whose first and last labels sit on its
        // two ends.
        series.setDataSource(java.util.List.of(new ChartDataPoint(0.0, 1), new ChartDataPoint(100.0, 5)));
        chart.getSeries().add(series);
        ChartTestSupport.layout(chart, 500, 350);
        int last = xAxis.getVisibleLabels().size() - 1;
        // The axis length in pixels, which the last label's right edge is checked against.
        float length = xAxis.mArrangeRect.width();

        // Centred on their values, the first and last labels overhang the axis ends.
        assertTrue(labelRects(xAxis, 0).get(0).left < 0);
        assertTrue(labelRects(xAxis, 0).get(last).right > length);

        xAxis.setEdgeLabelsDrawingMode(EdgeLabelsDrawingMode.Shift);
        ChartTestSupport.layout(chart, 500, 350);
        // Shift moves the edge labels inward until they touch the axis ends, and keeps them
        // visible.
        assertEquals(0, labelRects(xAxis, 0).get(0).left, 0);
        assertEquals(length, labelRects(xAxis, 0).get(last).right, 0.01);
        assertTrue(xAxis.getVisibleLabels().get(last).isVisible());

        xAxis.setEdgeLabelsDrawingMode(EdgeLabelsDrawingMode.Hide);
        ChartTestSupport.layout(chart, 500, 350);
        // Hide drops only the two edge labels; the labels inside them stay.
        assertFalse(xAxis.getVisibleLabels().get(0).isVisible());
        assertFalse(xAxis.getVisibleLabels().get(last).isVisible());
        assertTrue(xAxis.getVisibleLabels().get(1).isVisible());
    }

    @Test
    public void inversedAndOpposedAxesTurnAndMove() {
        CategoryAxis xAxis = new CategoryAxis();
        NumericalAxis yAxis = new NumericalAxis();
        // Inversed reverses the category order; opposed moves each axis to the other side of the
        // plot.
        xAxis.setInversed(true);
        xAxis.setOpposedPosition(true);
        yAxis.setOpposedPosition(true);
        SfChart chart = columnChart(xAxis, yAxis, "C", 5);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        RectF plot = chart.getSeriesBounds();
        assertTrue(xAxis.valueToPoint(0) > xAxis.valueToPoint(4));
        // With the order reversed, the first visible label is the last category.
        assertEquals("C4", xAxis.getVisibleLabels().get(0).getLabelContent());
        // Opposed, the category axis sits above the plot area and the value axis right of it.
        assertEquals(plot.top, xAxis.mArrangeRect.bottom, 0);
        assertEquals(plot.right, yAxis.mArrangeRect.left, 0);
        // With the value axis moved to the right, no axis takes room left of the plot.
        assertEquals(0, plot.left, 0);
        assertTrue(plot.top > 0);
        // Labels are drawn in the band above the plot.
        assertTrue(anyDrawn(bitmap, new RectF(plot.left, 0, plot.right, plot.top - 6)));
    }

    @Test
    public void goneAxisTakesNoRoomButStillMapsValues() {
        CategoryAxis xAxis = new CategoryAxis();
        NumericalAxis yAxis = new NumericalAxis();
        yAxis.setVisibility(Visibility.Gone);
        SfChart chart = columnChart(xAxis, yAxis, "C", 5);

        assertEquals(0, chart.getSeriesBounds().left, 0);
        // A gone axis gets no renderer, yet its range still comes from the data: the largest
        // value, 50, ends the range and maps to pixel 0, the plot's top.
        assertNull(yAxis.mAxisRenderer);
        assertEquals(50, yAxis.mActualRange.getEnd(), 0);
        assertEquals(0, yAxis.valueToPoint(50), 0.01);
    }

    @Test
    public void majorGridLinesAreDrawnUnlessTurnedOff() {
        CategoryAxis xAxis = new CategoryAxis();
        // With labels between ticks, the category axis's major grid lines fall on the half
        // categories, in the gaps between the columns.
        xAxis.setLabelPlacement(LabelPlacement.BetweenTicks);
        NumericalAxis yAxis = new NumericalAxis();
        // The value axis's horizontal grid lines are turned off, so only a category grid line can
        // show at the probe point.
        yAxis.setShowMajorGridLines(false);
        SfChart chart = columnChart(xAxis, yAxis, "C", 5);
        RectF plot = chart.getSeriesBounds();
        // Between categories 1 and 2 there is only the gap between the columns.
        int x = Math.round(plot.left + xAxis.valueToPoint(1.5));
        // 10 px below the plot's top, inside the plot area.
        int y = (int) plot.top + 10;

        assertTrue(drawnAround(ChartTestSupport.draw(chart), x, y));

        xAxis.setShowMajorGridLines(false);
        // Laid out again before drawing so the setting takes effect; with both axes' major grid
        // lines off, nothing is drawn around the probe point.
        ChartTestSupport.layout(chart, 500, 350);
        assertFalse(drawnAround(ChartTestSupport.draw(chart), x, y));
    }
}
