/*
 * Checks data-marker labels and markers on Cartesian series: label text as y values or
 * percentages, percentages that follow live list changes, text edited by a listener, and label
 * positions for each marker and label position on column, line, bar, area, range and scatter
 * series. It also covers connector lines, marker heights in stacks, the size and place of every
 * marker shape, and label background colours. Test subclasses override drawDataMarkerLabel or
 * drawDataMarker to record what the series passes, and the recorded centres are compared with
 * pixel positions from the axes' valueToPoint. Those positions are in plot-area coordinates, so
 * pixel reads add the series bounds' top-left corner. chartWith builds the chart, and render lays
 * it out at 400 x 300 and draws it.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;
import com.evdevex.charts.enums.DataMarkerType;
import com.evdevex.charts.enums.LabelContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataMarkerTest {

    /** What a series handed to drawDataMarkerLabel: the text and the label's centre. */
    static final class Drawn {
        /**
         * Texts and centres are kept in drawing order, so entry i is the i-th label drawn.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> centers = new ArrayList<>();

        void add(String text, float x, float y) {
            texts.add(text);
            // The centre is copied into a fresh array per call, so later labels never change
            // earlier entries.
            centers.add(new float[]{x, y});
        }
    }

    static class RecordingColumnSeries extends ColumnSeries {
        final Drawn drawn = new Drawn();

        @Override
        void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
            drawn.add(text, x, y);
            // Calls through so the label is still painted and shows up in bitmaps read later.
            super.drawDataMarkerLabel(index, canvas, text, x, y);
        }
    }

    /** A chart with category and numerical axes holding the series, its labels shown. */
    static SfChart chartWith(ChartSeries series) {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        // Labels are switched on here, while markers keep the series default unless a test enables
        // them.
        series.getDataMarker().setShowLabel(true);
        chart.getSeries().add(series);
        // The chart is returned before layout, so callers can set label styles first and then call
        // render.
        return chart;
    }

    static Bitmap render(SfChart chart) {
        // Layout comes first because the bitmap is sized from the view's width and height, which
        // are zero before layout.
        ChartTestSupport.layout(chart, 400, 300);
        return ChartTestSupport.draw(chart);
    }

    @Test
    public void labelsCarryTheYValuesOrThePercentagesOfThePoints() {
        RecordingColumnSeries series = new RecordingColumnSeries();
        series.setDataSource(ChartTestSupport.points(10, 30, 60.5));
        SfChart chart = chartWith(series);
        render(chart);
        // Whole values print without a decimal point, and 60.5 keeps its one decimal.
        assertEquals(Arrays.asList("10", "30", "60.5"), series.drawn.texts);

        series.drawn.texts.clear();
        series.getDataMarker().setLabelContent(LabelContent.Percentage);
        ChartTestSupport.draw(chart);
        // The points total 100.5, so 10/100.5 = 9.95%, 30/100.5 = 29.85% and 60.5/100.5 = 60.2%
        // after rounding to two decimals; a redraw without layout is enough to make the labels
        // again.
        assertEquals(Arrays.asList("9.95%", "29.85%", "60.2%"), series.drawn.texts);

        // A financial series labels each of open, high, low and close with its share of its own
        // total.
        HiLoOpenCloseSeries financial = new HiLoOpenCloseSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // Each field is divided by that field's sum over both points: high 40 of 40+60, low 10 of
        // 10+30, open 20 of 20+30 and close 30 of 30+10, giving 40%, 25%, 40% and 75% for point A.
        data.add(new ChartDataPoint("A", 20, 40, 10, 30));
        data.add(new ChartDataPoint("B", 30, 60, 30, 10));
        financial.setDataSource(data);
        final List<String> labels = new ArrayList<>();
        financial.setOnDataMarkerLabelCreatedListener(label -> labels.add(label.getLabel()));
        financial.getDataMarker().setLabelContent(LabelContent.Percentage);
        render(chartWith(financial));
        // Per point each label is made twice (to measure, then to draw): high, low, open, close.
        assertEquals(Arrays.asList("40%", "40%", "25%", "25%", "40%", "40%", "75%", "75%"),
                labels.subList(0, 8));
    }

    @Test
    public void percentagesFollowPointsAddedRemovedAndClearedLive() {
        // Range and financial series keep their totals as points come and go.
        ObservableArrayList<ChartDataPoint> ranges = new ObservableArrayList<>();
        ranges.add(new ChartDataPoint("A", 40, 10));
        ranges.add(new ChartDataPoint("B", 60, 30));
        RangeColumnSeries range = new RangeColumnSeries();
        range.setDataSource(ranges);
        ObservableArrayList<ChartDataPoint> prices = new ObservableArrayList<>();
        prices.add(new ChartDataPoint("A", 20, 40, 10, 30));
        prices.add(new ChartDataPoint("B", 30, 60, 30, 10));
        HiLoOpenCloseSeries financial = new HiLoOpenCloseSeries();
        financial.setDataSource(prices);
        final List<String> labels = new ArrayList<>();
        for (ChartSeries series : new ChartSeries[]{range, financial}) {
            ObservableArrayList<ChartDataPoint> data = series == range ? ranges : prices;
            // Both series add to the same list, which is cleared before each render that is
            // checked.
            series.setOnDataMarkerLabelCreatedListener(label -> labels.add(label.getLabel()));
            series.getDataMarker().setLabelContent(LabelContent.Percentage);
            SfChart chart = chartWith(series);
            // Labels from this first render are discarded by the clear further down.
            render(chart);

            data.add(series == range ? new ChartDataPoint("C", 100, 60) : new ChartDataPoint("C", 50, 100, 40, 60));
            labels.clear();
            render(chart);
            // A's high is 40 of 200, its low 10 of 100 (or 80), its open 20 of 100 and its close
            // 30 of 100.
            assertTrue(labels.toString(), labels.containsAll(series == range ? Arrays.asList("20%", "10%")
                    : Arrays.asList("20%", "12.5%", "30%")));

            // Removing C brings back the two-point totals: for the range, high 40 of 100 is 40%
            // and low 10 of 40 is 25%; the financial high and low give the same two figures.
            data.remove(2);
            labels.clear();
            render(chart);
            assertTrue(labels.toString(), labels.containsAll(Arrays.asList("40%", "25%")));

            // After the list is cleared and one point added, each field's total is that point's
            // own value, so every label reads 100%.
            data.clear();
            data.add(series == range ? new ChartDataPoint("D", 50, 20) : new ChartDataPoint("D", 10, 20, 5, 15));
            labels.clear();
            render(chart);
            for (String label : labels)
                assertEquals("100%", label);
        }
    }

    @Test
    public void theListenersTextIsTheOneDrawn() {
        RecordingColumnSeries series = new RecordingColumnSeries();
        series.setDataSource(ChartTestSupport.points(10, 30));
        series.setOnDataMarkerLabelCreatedListener(
                label -> label.setLabel("#" + label.getIndex() + " " + label.getLabel()));
        render(chartWith(series));
        // The drawn text is the edited one, so the listener runs before drawDataMarkerLabel
        // receives its text.
        assertEquals(Arrays.asList("#0 10", "#1 30"), series.drawn.texts);
    }

    /** The label's centre for the point, drawn at the given positions. */
    static float[] columnLabel(double value, DataMarkerPosition markerPosition,
                               DataMarkerLabelPosition labelPosition, int index) {
        RecordingColumnSeries series = new RecordingColumnSeries();
        // The value under test sits at index 1 between 50 and -10, so the y axis spans both signs
        // and a column can reach either way from zero.
        series.setDataSource(ChartTestSupport.points(50, value, -10));
        series.setDataMarkerPosition(markerPosition);
        SfChart chart = chartWith(series);
        // The label position is set after chartWith, which only switches labels on.
        series.getDataMarker().getLabelStyle().setLabelPosition(labelPosition);
        render(chart);
        // Returns the centre of the index-th drawn label, in plot-area coordinates.
        return series.drawn.centers.get(index);
    }

    @Test
    public void columnLabelsFollowTheMarkerAndLabelPositions() {
        // The plot runs from 50 down to -10, so the column of 30 has room above and below.
        RecordingColumnSeries probe = new RecordingColumnSeries();
        probe.setDataSource(ChartTestSupport.points(50, 30, -10));
        render(chartWith(probe));
        // Pixel y of the column's end and of zero; y grows downwards, so a positive column has top
        // < base.
        float top = probe.getActualYAxis().valueToPoint(30);
        float base = probe.getActualYAxis().valueToPoint(0);

        float autoTop = columnLabel(30, DataMarkerPosition.Top, DataMarkerLabelPosition.Auto, 1)[1];
        float autoCenter = columnLabel(30, DataMarkerPosition.Center, DataMarkerLabelPosition.Auto, 1)[1];
        float autoBottom = columnLabel(30, DataMarkerPosition.Bottom, DataMarkerLabelPosition.Auto, 1)[1];
        // With Auto, Top puts the label above the column's end, Center puts it in the upper half
        // of the column, and Bottom puts it below the base.
        assertTrue(autoTop < top);
        assertTrue(autoCenter > top && autoCenter < (top + base) / 2);
        assertTrue(autoBottom > base);

        // Inner goes into the column from its end and Outer out of it; a negative column flips
        // both.
        assertTrue(columnLabel(30, DataMarkerPosition.Top, DataMarkerLabelPosition.Inner, 1)[1] > top);
        assertTrue(columnLabel(30, DataMarkerPosition.Top, DataMarkerLabelPosition.Outer, 1)[1] < top);
        // Center puts the label's centre on the column's end, to within half a pixel.
        assertEquals(top, columnLabel(30, DataMarkerPosition.Top, DataMarkerLabelPosition.Center, 1)[1], 0.5);
        float[] negativeInner = columnLabel(-30, DataMarkerPosition.Top, DataMarkerLabelPosition.Inner, 1);
        float[] negativeOuter = columnLabel(-30, DataMarkerPosition.Top, DataMarkerLabelPosition.Outer, 1);
        // The -30 column ends below zero, so Inner, which points towards the base, lies above
        // Outer.
        assertTrue(negativeInner[1] < negativeOuter[1]);
    }

    @Test
    public void lineAndBarLabelsSitOnTheSideTheirPositionSays() {
        final Drawn lineDrawn = new Drawn();
        FastLineSeries line = new FastLineSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                // Records only; the label is not painted.
                lineDrawn.add(text, x, y);
            }
        };
        // Points 1 (a peak) and 3 (a dip) lie inside the plot, away from its edges.
        line.setDataSource(ChartTestSupport.points(0, 40, 20, 10, 20, 60));
        SfChart chart = chartWith(line);
        render(chart);
        RangeAxisBase yAxis = line.getActualYAxis();
        // Auto: a peak's label goes above it, a dip's below it; Inner turns both round.
        assertTrue(lineDrawn.centers.get(1)[1] < yAxis.valueToPoint(40));
        assertTrue(lineDrawn.centers.get(3)[1] > yAxis.valueToPoint(10));
        lineDrawn.centers.clear();
        line.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        // A redraw alone is enough for the new label position to take effect.
        ChartTestSupport.draw(chart);
        assertTrue(lineDrawn.centers.get(1)[1] > yAxis.valueToPoint(40));
        assertTrue(lineDrawn.centers.get(3)[1] < yAxis.valueToPoint(10));

        final Drawn barDrawn = new Drawn();
        BarSeries bar = new BarSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                barDrawn.add(text, x, y);
            }
        };
        bar.setDataSource(ChartTestSupport.points(10, 30, 10));
        chart = chartWith(bar);
        bar.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        render(chart);
        // For a bar the value runs along x, so the y axis' valueToPoint gives the bar end's pixel
        // x.
        float end = bar.getActualYAxis().valueToPoint(30);
        // Outer puts point 1's label to the right of the bar's end.
        assertTrue(barDrawn.centers.get(1)[0] > end);
        barDrawn.centers.clear();
        bar.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        ChartTestSupport.draw(chart);
        // Inner moves it to the left of the end, inside the bar.
        assertTrue(barDrawn.centers.get(1)[0] < end);
    }

    @Test
    public void transposedAreaLabelsGoIntoTheFillWhenInnerAndOutOfItWhenOuter() {
        final Drawn drawn = new Drawn();
        AreaSeries area = new AreaSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                drawn.add(text, x, y);
            }
        };
        area.setDataSource(ChartTestSupport.points(20, 50, 30, 60));
        // Transposed, the area's values run horizontally.
        area.setTransposed(true);
        SfChart chart = chartWith(area);
        area.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        render(chart);
        // The fill runs from 0 on the left to the value.
        float end = area.getActualYAxis().valueToPoint(50);
        // The Inner centre lies left of the value's pixel x, inside the fill.
        assertTrue(drawn.centers.get(1)[0] < end);
        drawn.centers.clear();
        area.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        ChartTestSupport.draw(chart);
        // Outer moves it past the value, to the right of the fill's edge.
        assertTrue(drawn.centers.get(1)[0] > end);
    }

    @Test
    public void transposedRangeLabelsGoIntoTheColumnWhenInnerAndOutOfItWhenOuter() {
        final Drawn drawn = new Drawn();
        RangeColumnSeries range = new RangeColumnSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                drawn.add(text, x, y);
            }
        };
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        data.add(new ChartDataPoint("A", 40, 10));
        data.add(new ChartDataPoint("B", 50, 20));
        // Only point A's entries are checked: A's high label is entry 0 and its low label is entry
        // 1.
        range.setDataSource(data);
        range.setTransposed(true);
        SfChart chart = chartWith(range);
        range.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        render(chart);
        // The column runs from its low value on the left to its high value; high is drawn first.
        float high = range.getActualYAxis().valueToPoint(40), low = range.getActualYAxis().valueToPoint(10);
        // With Inner, the high label lies left of the high end and the low label right of the low
        // end, both inside the column.
        assertTrue(drawn.centers.get(0)[0] < high && drawn.centers.get(1)[0] > low);
        drawn.centers.clear();
        range.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        ChartTestSupport.draw(chart);
        // Outer swaps both sides, pushing each label out beyond its end.
        assertTrue(drawn.centers.get(0)[0] > high && drawn.centers.get(1)[0] < low);
    }

    @Test
    public void anInnerScatterLabelHangsFromTheMarkersTop() {
        final Drawn drawn = new Drawn();
        ScatterSeries scatter = new ScatterSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                drawn.add(text, x, y);
            }
        };
        // A marker higher than wide and a label wider than high.
        scatter.setScatterWidth(10);
        scatter.setScatterHeight(40);
        scatter.setDataSource(ChartTestSupport.points(1000.5, 2000.5, 3000.5));
        SfChart chart = chartWith(scatter);
        ChartDataMarkerLabelStyle style = scatter.getDataMarker().getLabelStyle();
        style.setLabelPosition(DataMarkerLabelPosition.Inner);
        render(chart);
        // The marker is 40 tall, so its top lies 20 px above the point's pixel y.
        float top = scatter.getActualYAxis().valueToPoint(2000.5) - 20;
        // The label's top edge, its centre minus half its measured height, sits one density-scaled
        // label padding below the marker top.
        assertEquals(top + style.getLabelPaddingWithDensity(),
                drawn.centers.get(1)[1] - style.measureLabel("2000.5").mHeight / 2, 0.5);
    }

    @Test
    public void aNewMarkerStrokeWidthRedrawsTheMarkers() {
        ScatterSeries series = new ScatterSeries();
        series.setDataSource(ChartTestSupport.points(10, 20));
        render(chartWith(series));
        // The shadow of the marker view records invalidate calls.
        org.robolectric.shadows.ShadowView view = Shadows.shadowOf(series.getDataMarker().view);
        // Clears the flag left by the first layout and draw, so only the stroke-width change is
        // measured.
        view.clearWasInvalidated();
        series.getDataMarker().setMarkerStrokeWidth(6);
        assertTrue(view.wasInvalidated());
    }

    @Test
    public void aConnectorLineMovesTheLabelByItsLengthAndKeepsAUserAngle() {
        // Baseline: the Outer label's centre with no connector line.
        float without = columnLabel(30, DataMarkerPosition.Top, DataMarkerLabelPosition.Outer, 1)[1];
        RecordingColumnSeries series = new RecordingColumnSeries();
        series.setDataSource(ChartTestSupport.points(50, 30, -10));
        SfChart chart = chartWith(series);
        series.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        // A 40 px connector on the same Outer label.
        series.getDataMarker().getConnectorLineStyle().setConnectorHeight(40);
        render(chart);
        // The connector replaces the label padding (3 px) and adds its 40 px.
        assertEquals(without - 40 + 3, series.drawn.centers.get(1)[1], 0.5);

        // Transposing turns the default angle to lie along the bars, but not an angle the user
        // set.
        series.setTransposed(true);
        assertEquals(0, series.getDataMarker().getConnectorLineStyle().getConnectorRotationAngle(), 0);
        // An angle the user sets must survive transposing back.
        series.getDataMarker().getConnectorLineStyle().setConnectorRotationAngle(45);
        series.setTransposed(false);
        assertEquals(45, series.getDataMarker().getConnectorLineStyle().getConnectorRotationAngle(), 0);
    }

    @Test
    public void stackedMarkersSitOnTheTopOfTheirStack() {
        RecordingStackingColumnSeries lower = new RecordingStackingColumnSeries();
        RecordingStackingColumnSeries upper = new RecordingStackingColumnSeries();
        List<Float> markerYs = upper.markerYs;
        lower.setDataSource(ChartTestSupport.points(10, 20));
        upper.setDataSource(ChartTestSupport.points(15, 5));
        SfChart chart = chartWith(lower);
        chart.getSeries().add(upper);
        upper.getDataMarker().setShowMarker(true);
        render(chart);
        // The upper series stacks on the lower one: 10+15 = 25 and 20+5 = 25, so both of its
        // markers sit at the pixel y of 25.
        assertEquals(upper.getActualYAxis().valueToPoint(25), markerYs.get(0), 0.01);
        assertEquals(upper.getActualYAxis().valueToPoint(25), markerYs.get(1), 0.01);
    }

    /** Stacks only with series of its own class, so both parts of a stack are of this one. */
    static class RecordingStackingColumnSeries extends StackingColumnSeries {
        final List<Float> markerYs = new ArrayList<>();

        @Override
        void drawDataMarker(int index, Canvas canvas, android.graphics.Paint fill,
                            android.graphics.Paint stroke, float x, float y) {
            // Records the marker's y and draws nothing.
            markerYs.add(y);
        }
    }

    /** The red pixels' bounds in a 41 px box around (x, y), or null if there are none. */
    static RectF redBounds(Bitmap bitmap, int x, int y) {
        RectF bounds = null;
        for (int i = x - 20; i <= x + 20; i++) {
            for (int j = y - 20; j <= y + 20; j++) {
                int c = bitmap.getPixel(i, j);
                // A pixel counts as red when it is mostly opaque, strongly red and low in green
                // and blue, so blended edge pixels still match.
                if (Color.alpha(c) > 128 && Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    if (bounds == null)
                        bounds = new RectF(i, j, i, j);
                    else
                        bounds.union(i, j);
                }
            }
        }
        return bounds;
    }

    @Test
    public void everyMarkerTypeIsDrawnAtEveryPointAtItsSize() {
        for (DataMarkerType type : DataMarkerType.values()) {
            ScatterSeries series = new ScatterSeries();
            // A zero-size scatter shape leaves only the data marker to paint red.
            series.setScatterWidth(0);
            series.setScatterHeight(0);
            series.setDataSource(ChartTestSupport.points(0, 10, 20, 30, 40));
            SfChart chart = chartWith(series);
            ChartDataMarker marker = series.getDataMarker();
            marker.setShowLabel(false);
            marker.setShowMarker(true);
            marker.setMarkerType(type);
            marker.setMarkerWidth(20);
            marker.setMarkerHeight(16);
            // Fill and stroke are both red, so every part of each shape is picked up.
            marker.setMarkerColor(Color.RED);
            // Lines are stroked at this width; the other shapes get a rim of it.
            marker.setMarkerStrokeWidth(2);
            marker.setMarkerStrokeColor(Color.RED);
            Bitmap bitmap = render(chart);
            RectF plot = chart.getSeriesBounds();
            // Only the inner points 1 to 3 are probed, away from the plot's edges.
            for (int i = 1; i < 4; i++) {
                int x = (int) (plot.left + series.getActualXAxis().valueToPoint(i));
                int y = (int) (plot.top + series.getActualYAxis().valueToPoint(10 * i));
                RectF red = redBounds(bitmap, x, y);
                String what = type + " at " + i;
                assertTrue(what, red != null);
                // The bounds hold inclusive pixel indices, so one is added to each side: a shape
                // spanning x 10 to 29 is 20 wide.
                float width = red.width() + 1, height = red.height() + 1;
                if (type == DataMarkerType.HorizontalLine) {
                    // A 20-wide horizontal line must measure at least 18 across and at most 3
                    // tall, its 2 px stroke plus blending.
                    assertTrue(what, width >= 18 && height <= 3);
                } else if (type == DataMarkerType.VerticalLine) {
                    assertTrue(what, height >= 14 && width <= 3);
                } else {
                    // Other shapes must fit 20 x 16 within a few pixels either way, allowing for
                    // the rim and blending, and be centred within 2 px of the point.
                    assertTrue(what + " " + red, width >= 17 && width <= 23 && height >= 13 && height <= 19);
                    assertTrue(what, Math.abs(red.centerX() - x) <= 2 && Math.abs(red.centerY() - y) <= 2);
                }
            }
        }
    }

    @Test
    public void labelsTakeTheirPointsColourUnlessTheUserSetsOne() {
        RecordingColumnSeries series = new RecordingColumnSeries();
        // The last, tallest column puts the others' labels inside the plot.
        series.setDataSource(ChartTestSupport.points(10, 30, 20, 40));
        // The Metro palette supplies the point colours that the labels are compared with.
        series.getColorModel().setColorPalette(com.evdevex.charts.enums.ChartColorPalette.Metro);
        SfChart chart = chartWith(series);
        series.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        Bitmap bitmap = render(chart);
        RectF plot = chart.getSeriesBounds();
        for (int i = 0; i < 3; i++) {
            float[] center = series.drawn.centers.get(i);
            // Just inside the left edge of the label's box, level with its centre.
            Size size = series.getDataMarker().getLabelStyle().measureLabel(series.drawn.texts.get(i));
            // One pixel inside the label box's left edge, level with its centre, lands on the
            // label's background rather than its text.
            int x = (int) (plot.left + center[0] - size.mWidth / 2 + 1);
            int y = (int) (plot.top + center[1]);
            // With no background colour set, each label's background is its point's series colour.
            assertEquals(series.getSeriesColor(i), bitmap.getPixel(x, y));
        }
        // A background colour set by the user replaces the point colour.
        series.getDataMarker().getLabelStyle().setBackgroundColor(Color.RED);
        series.drawn.centers.clear();
        bitmap = ChartTestSupport.draw(chart);
        float[] center = series.drawn.centers.get(1);
        Size size = series.getDataMarker().getLabelStyle().measureLabel(series.drawn.texts.get(1));
        // A redraw alone paints point 1's label on the red background.
        assertEquals(Color.RED, bitmap.getPixel((int) (plot.left + center[0] - size.mWidth / 2 + 1),
                (int) (plot.top + center[1])));
    }
}
