/*
 * Checks how high-low-open-close, candle and range column series place and draw their points on a
 * category chart. Each test loads the four OHLC rows into a series, lays out the chart through
 * ChartTestSupport.categoryChart, and then compares segment coordinates, drawn pixels or collected
 * label text with values worked out from the same rows. Expected y positions come from
 * ChartTestSupport.y, so the tests follow the axis scaling instead of fixed pixels. Segment
 * coordinates are relative to the plot area, so pixel reads add the series bounds' left and top.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * High-low-open-close, candle and range column series: each point drawn from its low to its high
 * value.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinancialSeriesTest {
    /** Open, high, low, close: a rising point, then a falling one. */
    private static final double[][] OHLC = {{30, 45, 25, 40}, {40, 50, 20, 25}, {25, 55, 22, 50}, {50, 58, 45, 47}};

    /**
     * Builds one point per OHLC row, labelled P0 to P3, passing the columns as open, high, low and
     * close in that order. It returns the same series, typed as the caller's class, so a
     * constructor call can be wrapped directly.
     */
    private static <T extends ChartSeries> T withPrices(T series) {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < OHLC.length; i++)
            data.add(new ChartDataPoint("P" + i, OHLC[i][0], OHLC[i][1], OHLC[i][2], OHLC[i][3]));
        series.setDataSource(data);
        return series;
    }

    @Test
    public void hiLoOpenCloseTicksSitAtTheirValuesLeftAndRightOfTheHighLowLine() {
        HiLoOpenCloseSeries series = withPrices(new HiLoOpenCloseSeries());
        ChartTestSupport.categoryChart(series);

        // Segment i must belong to row i, so segments are expected in data order.
        for (int i = 0; i < OHLC.length; i++) {
            HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment) series.getChartSegments().get(i);
            assertEquals(ChartTestSupport.y(series, OHLC[i][0]), segment.getOpenPointY(), 0.5);
            assertEquals(ChartTestSupport.y(series, OHLC[i][1]), segment.getHighPointY(), 0.5);
            assertEquals(ChartTestSupport.y(series, OHLC[i][2]), segment.getLowPointY(), 0.5);
            assertEquals(ChartTestSupport.y(series, OHLC[i][3]), segment.getClosePointY(), 0.5);
            // The centre line sits at category i on the x axis.
            assertEquals(series.getActualXAxis().valueToPoint(i), segment.getCenterPointX(), 0.5);
            // The open tick must lie left of the centre line and the close tick right of it.
            assertTrue(segment.getOpenPointX() < segment.getCenterPointX());
            assertTrue(segment.getClosePointX() > segment.getCenterPointX());
            // Close above open gives the bull colour. Row 0 (30 to 40) and row 2 (25 to 50) are
            // bull, while row 1 (40 to 25) and row 3 (50 to 47) are bear.
            assertEquals(OHLC[i][0] < OHLC[i][3] ? series.getBullFillColor() : series.getBearFillColor(),
                    segment.getColor());
        }
    }

    @Test
    public void candlesAreFilledFromOpenToCloseWithWicksToHighAndLow() {
        CandleSeries series = withPrices(new CandleSeries());
        SfChart chart = ChartTestSupport.categoryChart(series);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        // The plot area's offset inside the bitmap; segment coordinates are added to it.
        RectF bounds = chart.getSeriesBounds();
        for (int i = 0; i < OHLC.length; i++) {
            HiLoOpenCloseSegment candle = (HiLoOpenCloseSegment) series.getChartSegments().get(i);
            int color = OHLC[i][0] < OHLC[i][3] ? series.getBullFillColor() : series.getBearFillColor();
            float center = candle.getCenterPointX();
            // The body, beside the wick, and the wick above and below it.
            int bodyY = Math.round(bounds.top + (ChartTestSupport.y(series, OHLC[i][0]) + ChartTestSupport.y(series, OHLC[i][3])) / 2);
            // Midway between the high and the upper end of the body. For row 0 that is between 45
            // and 40, a point on the wick above the body.
            int wickTop = Math.round(bounds.top + (ChartTestSupport.y(series, OHLC[i][1]) + ChartTestSupport.y(series, Math.max(OHLC[i][0], OHLC[i][3]))) / 2);
            // For row 0 this is midway between the low 25 and the open 30, on the lower wick.
            int wickBottom = Math.round(bounds.top + (ChartTestSupport.y(series, OHLC[i][2]) + ChartTestSupport.y(series, Math.min(OHLC[i][0], OHLC[i][3]))) / 2);
            int x = (int) (bounds.left + center);
            // Halfway from the centre to the close tick, so the pixel is inside the body but off
            // the wick line.
            int beside = Math.round(bounds.left + (center + candle.getClosePointX()) / 2);
            assertEquals(color, bitmap.getPixel(beside, bodyY));
            assertEquals(color, bitmap.getPixel(x, wickTop));
            assertEquals(color, bitmap.getPixel(x, wickBottom));
            // Beside the centre at the upper wick's height, the candle colour must be absent, so
            // the body ends at its open and close values.
            assertNotEquals(color, bitmap.getPixel(beside, wickTop));
            // A tap on the body, away from the wick, finds the point.
            assertEquals(i, series.getDataPointIndex(beside, bodyY));
        }

        // Once a stroke colour is set, the wick is expected in that colour instead of the bull
        // fill, so the chart is drawn again.
        series.setStrokeColor(Color.BLACK);
        bitmap = ChartTestSupport.draw(chart);
        HiLoOpenCloseSegment first = (HiLoOpenCloseSegment) series.getChartSegments().get(0);
        // Row 0's upper wick, midway between its high 45 and its close 40.
        int wickTop = Math.round(bounds.top + (ChartTestSupport.y(series, 45) + ChartTestSupport.y(series, 40)) / 2);
        assertEquals(Color.BLACK, bitmap.getPixel((int) (bounds.left + first.getCenterPointX()), wickTop));
    }

    @Test
    public void candlesLabelTheirOpenAndCloseAsWellAsTheirHighAndLow() {
        final List<String> labels = new ArrayList<>();
        // An anonymous subclass replaces label drawing with recording, so the test sees the text
        // and the order of every label.
        CandleSeries series = withPrices(new CandleSeries() {
            @Override
            void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
                labels.add(text);
            }
        });
        // Labels are off by default here, so the override would otherwise record nothing.
        series.getDataMarker().setShowLabel(true);
        ChartTestSupport.draw(ChartTestSupport.categoryChart(series));
        // High, low, open and close of each point.
        assertEquals(Arrays.asList("45", "25", "30", "40", "50", "20", "40", "25"), labels.subList(0, 8));
        // Four labels per point, 16 in all.
        assertEquals(4 * OHLC.length, labels.size());
    }

    @Test
    public void rangeColumnsSpanLowToHighBesideAColumnSeries() {
        // A range column takes only a high and a low per point.
        RangeColumnSeries ranges = new RangeColumnSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < OHLC.length; i++)
            data.add(new ChartDataPoint("P" + i, OHLC[i][1], OHLC[i][2]));
        ranges.setDataSource(data);
        ColumnSeries columns = new ColumnSeries();
        ArrayList<ChartDataPoint> values = new ArrayList<>();
        for (int i = 0; i < OHLC.length; i++)
            values.add(new ChartDataPoint("P" + i, OHLC[i][3]));
        columns.setDataSource(values);
        ChartTestSupport.draw(ChartTestSupport.categoryChart(ranges, columns));

        for (int i = 0; i < OHLC.length; i++) {
            ColumnSegment range = (ColumnSegment) ranges.getChartSegments().get(i);
            ColumnSegment column = (ColumnSegment) columns.getChartSegments().get(i);
            assertEquals(ChartTestSupport.y(ranges, OHLC[i][1]), range.getTop(), 0.5);
            assertEquals(ChartTestSupport.y(ranges, OHLC[i][2]), range.getBottom(), 0.5);
            // The columns sit side by side, range column first: its right edge meets the column's
            // left edge, and both have the same width.
            assertEquals(range.getRight(), column.getLeft(), 0.5);
            assertEquals(range.getRight() - range.getLeft(), column.getRight() - column.getLeft(), 0.5);
        }
    }
}
