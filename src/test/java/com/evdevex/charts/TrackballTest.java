package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evdevex.charts.enums.TrackballLabelDisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackballTest {

    private SfChart chart;
    private ChartTrackballBehavior trackball;
    private ColumnSeries column;
    private FastLineSeries line1;
    private FastLineSeries line2;
    /** The infos the listener received last; the trackball keeps placing its labels in them. */
    private List<ChartPointInfo> reported;

    /** Two line series and a column series on a category axis, with a trackball in the mode. */
    private void makeChart(TrackballLabelDisplayMode mode, double[] line1Values, double[] line2Values) {
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        column = new ColumnSeries();
        column.setDataSource(ChartTestSupport.points(15, 25, 35, 20, 30));
        line1 = new FastLineSeries();
        line1.setDataSource(ChartTestSupport.points(line1Values));
        line2 = new FastLineSeries();
        line2.setDataSource(ChartTestSupport.points(line2Values));
        chart.getSeries().add(column);
        chart.getSeries().add(line1);
        chart.getSeries().add(line2);
        trackball = new ChartTrackballBehavior();
        trackball.setLabelDisplayMode(mode);
        chart.getBehaviors().add(trackball);
        chart.setOnTrackballLabelsGeneratedListener((c, pointsInfo) -> reported = pointsInfo);
        ChartTestSupport.layout(chart, 400, 300);
    }

    private void makeChart(TrackballLabelDisplayMode mode) {
        // At category 3 these give line1 50 and line2 10, above and below the column's 20.
        makeChart(mode, new double[]{10, 40, 20, 50, 30}, new double[]{45, 20, 30, 10, 40});
    }

    private float categoryX(int index) {
        return chart.valueToPoint(chart.getPrimaryAxis(), index);
    }

    private float valueY(double value) {
        return chart.valueToPoint(chart.getSecondaryAxis(), value);
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        chart.dispatchTouchEvent(event);
        // Obtained events come from a pool; this one goes back once dispatched.
        event.recycle();
    }

    private void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Running the looper past the long-press timeout lets the long press fire while the finger
        // stays down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    private static boolean isBlack(int pixel) {
        // Near black and nearly opaque, so smoothed edges and the background don't count.
        return Color.red(pixel) < 40 && Color.green(pixel) < 40 && Color.blue(pixel) < 40 && Color.alpha(pixel) > 200;
    }

    /** Whether the trackball line is drawn at x: black pixels down the plot, away from the markers. */
    private boolean lineDrawnAt(Bitmap bitmap, float x) {
        RectF bounds = chart.getSeriesBounds();
        return isDarkNear(bitmap, x, bounds.bottom - 3) && isDarkNear(bitmap, x, bounds.top + bounds.height() / 10);
    }

    /** Whether a dark pixel lies within a pixel of (x, y): a 1 px line is smoothed over two. */
    private static boolean isDarkNear(Bitmap bitmap, float x, float y) {
        // A 3 by 3 window around the pixel.
        for (int i = (int) x - 1; i <= (int) x + 1; i++) {
            for (int j = (int) y - 1; j <= (int) y + 1; j++) {
                int pixel = bitmap.getPixel(i, j);
                // Mostly opaque, with a channel sum under 300, so the grey of a smoothed line
                // passes too.
                if (Color.alpha(pixel) > 100 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 300)
                    return true;
            }
        }
        return false;
    }

    private ChartPointInfo infoOf(ChartSeries series) {
        for (ChartPointInfo info : reported) {
            if (info.getSeries() == series)
                return info;
        }
        // Null when the series reported no point.
        return null;
    }

    @Test
    public void longPressReportsTheNearestPointOfEachSeriesAndDrawsThem() {
        makeChart(TrackballLabelDisplayMode.FloatAllPoints);
        float x = categoryX(3);
        // Nearer category 3 than category 4, which is a category width (about 75 px) away.
        longPress(x + 30, 150);

        assertNotNull(reported);
        // One point for each series.
        assertEquals(3, reported.size());
        // Top to bottom: line1 at 50, the column at 20, line2 at 10.
        assertTrue(reported.get(0).getSeries() == line1);
        assertTrue(reported.get(1).getSeries() == column);
        assertTrue(reported.get(2).getSeries() == line2);
        double[] values = {50, 20, 10};
        for (int i = 0; i < 3; i++) {
            ChartPointInfo info = reported.get(i);
            assertEquals(3, info.getDataPointIndex());
            assertEquals(values[i], info.getChartDataPoint().getY().doubleValue(), 0);
            // Labels are the plain values, with no decimals for whole numbers.
            assertEquals(String.valueOf((int) values[i]), info.getLabel());
        }

        Bitmap bitmap = ChartTestSupport.draw(chart);
        assertTrue(lineDrawnAt(bitmap, x));
        for (ChartPointInfo info : reported) {
            int color = info.getColor();
            // The marker sits on the point and is filled with the series colour ...
            assertEquals(color, bitmap.getPixel((int) x, (int) valueY(info.getChartDataPoint().getY().doubleValue())));
            // ... and so is the label box, left of its text.
            assertEquals(color, bitmap.getPixel(labelLeft(info) + 2, (int) info.mLabelRect.centerY()));
        }
        // Drawing it again puts everything in the same place.
        assertTrue(bitmap.sameAs(ChartTestSupport.draw(chart)));
    }

    /** The left edge of a label right of its marker: it is drawn half a marker's width off. */
    private int labelLeft(ChartPointInfo info) {
        assertEquals(RectAlignment.Right, info.mAlignment);
        return (int) (info.mLabelRect.left + trackball.getMarkerStyle().getMarkerWidthWithDensity() / 2);
    }

    @Test
    public void aLabelColourTheUserSetsWinsOverTheSeriesColour() {
        makeChart(TrackballLabelDisplayMode.FloatAllPoints);
        trackball.getLabelStyle().setBackgroundColor(Color.BLUE);
        trackball.show(categoryX(2), 150);

        Bitmap bitmap = ChartTestSupport.draw(chart);
        for (ChartPointInfo info : reported)
            assertEquals(Color.BLUE, bitmap.getPixel(labelLeft(info) + 2, (int) info.mLabelRect.centerY()));
    }

    @Test
    public void movingTheTouchMovesTheTrackballAndLiftingItHidesIt() {
        makeChart(TrackballLabelDisplayMode.FloatAllPoints);
        longPress(categoryX(3), 150);
        // 10 px right of category 1, far nearer it than category 3.
        touch(MotionEvent.ACTION_MOVE, categoryX(1) + 10, 150);

        // The points are reported again for the new category.
        assertEquals(1, reported.get(0).getDataPointIndex());
        Bitmap moved = ChartTestSupport.draw(chart);
        assertTrue(lineDrawnAt(moved, categoryX(1)));
        assertFalse(lineDrawnAt(moved, categoryX(3)));

        touch(MotionEvent.ACTION_UP, categoryX(1) + 10, 150);
        // Lifting the touch removes the line.
        assertFalse(lineDrawnAt(ChartTestSupport.draw(chart), categoryX(1)));
        // A touch outside the plot area hides it as well.
        trackball.show(categoryX(2), 100);
        // Below the plot's bottom, outside the plot area.
        trackball.show(categoryX(2), chart.getSeriesBounds().bottom + 10);
        assertFalse(lineDrawnAt(ChartTestSupport.draw(chart), categoryX(2)));
    }

    @Test
    public void labelsChangedByTheListenerAreMeasuredAgain() {
        makeChart(TrackballLabelDisplayMode.FloatAllPoints);
        chart.setOnTrackballLabelsGeneratedListener(new SfChart.OnTrackballLabelsGeneratedListener() {
            @Override
            public void onLabelsGenerated(SfChart c, List<ChartPointInfo> pointsInfo) {
                reported = pointsInfo;
                for (ChartPointInfo info : pointsInfo) {
                    if (info.getSeries() == column)
                        info.setLabel("Sales: " + info.getLabel() + " units");
                }
            }
        });
        trackball.show(categoryX(2), 150);

        ChartPointInfo columnInfo = infoOf(column);
        ChartPointInfo lineInfo = infoOf(line1);
        assertEquals("Sales: 35 units", columnInfo.getLabel());
        // The longer label gets a wider box: "Sales: 35 units" against line1's "20".
        assertTrue(columnInfo.mLabelRect.width() > 3 * lineInfo.mLabelRect.width());
    }

    @Test
    public void axisShowsTheTrackballValueOnlyWhenAskedTo() {
        makeChart(TrackballLabelDisplayMode.FloatAllPoints);
        float x = categoryX(2);
        RectF bounds = chart.getSeriesBounds();
        trackball.show(x, 150);
        // The patch starts a pixel below the plot, where the axis label box would be.
        int without = countBlack(ChartTestSupport.draw(chart), x, bounds.bottom + 1);

        chart.getPrimaryAxis().setShowTrackballInfo(true);
        trackball.show(x, 150);
        int with = countBlack(ChartTestSupport.draw(chart), x, bounds.bottom + 1);

        // Without the setting there is no box under the axis.
        assertEquals(0, without);
        // The label box under the axis line, centred on the trackball.
        assertTrue(with > 40);
    }

    /** Black pixels in a 30 by 12 patch below the plot area, centred on x. */
    private static int countBlack(Bitmap bitmap, float x, float top) {
        int count = 0;
        for (int i = (int) x - 15; i < (int) x + 15; i++) {
            for (int j = (int) top; j < Math.min(bitmap.getHeight(), top + 12); j++) {
                if (isBlack(bitmap.getPixel(i, j)))
                    count++;
            }
        }
        return count;
    }

    @Test
    public void labelModesDecideWhichPointsGetLabelBoxes() {
        // NearestPoint keeps the point nearest the touch's y, splitting at the midpoints; the
        // touch comes in the chart's coordinates, here with a padding on the left.
        makeChart(TrackballLabelDisplayMode.NearestPoint);
        // With 60 px of padding on the left, the 460 px layout leaves 400 px for the chart as
        // before.
        chart.setPadding(60, 0, 0, 0);
        ChartTestSupport.layout(chart, 460, 300);
        float x = categoryX(3);
        // At category 3 the values are 10, 20 and 50, splitting at 15 and 35, so 12 picks line2.
        trackball.show(60 + x, valueY(12));
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).getSeries() == line2);
        // 18 lies between the splits at 15 and 35, so the column.
        trackball.show(60 + x, valueY(18));
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).getSeries() == column);
        // 48 is above the split at 35, so line1.
        trackball.show(60 + x, valueY(48));
        assertTrue(reported.get(0).getSeries() == line1);
        // Just inside the plot's right edge, by the last category.
        trackball.show(60 + chart.getSeriesBounds().right - 8, valueY(30));
        // The touch is nearest the last category, index 4.
        assertEquals(4, reported.get(0).getDataPointIndex());

        // GroupAllPoints: every point, and one box at the top of the plot on the line.
        makeChart(TrackballLabelDisplayMode.GroupAllPoints);
        trackball.show(x, 150);
        // One point from each series, all in the one box.
        assertEquals(3, reported.size());
        RectF bounds = chart.getSeriesBounds();
        float width = 0;
        float height = 0;
        for (ChartPointInfo info : reported) {
            // The box is as wide as the widest label and as tall as all labels stacked.
            width = Math.max(width, info.getLabelStyle().measureLabel(info.getLabel()).mWidth);
            height += info.mLabelRect.height();
        }
        Bitmap bitmap = ChartTestSupport.draw(chart);
        // The box's black border at its left edge, near its top and near its bottom.
        assertTrue(isBlack(bitmap.getPixel((int) (x - width / 2 + 1), (int) (bounds.top + 2))));
        assertTrue(isBlack(bitmap.getPixel((int) (x - width / 2 + 1), (int) (bounds.top + height - 2))));
        // Left of the box there is no border.
        assertFalse(isBlack(bitmap.getPixel((int) (x - width / 2 - 3), (int) (bounds.top + 2))));
    }

    @Test
    public void anEmptySeriesIsSkippedAndATouchBeforeTheFirstPointFindsIt() {
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        // A series with no points, which reports nothing.
        chart.getSeries().add(new FastLineSeries());
        FastLineSeries series = new FastLineSeries();
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        for (int i = 1; i <= 4; i++)
            points.add(new ChartDataPoint(1.3 * i, 10 * i));
        series.setDataSource(points);
        chart.getSeries().add(series);
        trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        chart.setOnTrackballLabelsGeneratedListener((c, pointsInfo) -> reported = pointsInfo);
        ChartTestSupport.layout(chart, 400, 300);
        // The axis starts at 1.0, before the first point at 1.3, leaving room to touch left of it.
        assertEquals(1.0, series.getActualXAxis().getVisibleRange().getStart(), 1e-9);

        trackball.show(chart.valueToPoint(series.getActualXAxis(), 1.1), 150);
        // Only the series with points reports.
        assertEquals(1, reported.size());
        // 1.1 lies before the first point, which is still the nearest.
        assertEquals(0, reported.get(0).getDataPointIndex());
    }

    @Test
    public void theLineGoesToTheNearestXAcrossSeriesAndAcrossATransposedChart() {
        // Two lines whose points lie 4 apart in x: a touch at 11 is nearer 10 than 14.
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        line1 = new FastLineSeries();
        line1.setDataSource(List.of(new ChartDataPoint(0, 10), new ChartDataPoint(10, 20), new ChartDataPoint(20, 30)));
        line2 = new FastLineSeries();
        line2.setDataSource(List.of(new ChartDataPoint(4, 15), new ChartDataPoint(14, 25), new ChartDataPoint(24, 35)));
        chart.getSeries().add(line1);
        chart.getSeries().add(line2);
        trackball = new ChartTrackballBehavior();
        trackball.setLabelDisplayMode(TrackballLabelDisplayMode.GroupAllPoints);
        chart.getBehaviors().add(trackball);
        ChartTestSupport.layout(chart, 500, 300);
        ChartAxis xAxis = chart.getPrimaryAxis();
        trackball.show(chart.valueToPoint(xAxis, 11), 150);
        Bitmap bitmap = ChartTestSupport.draw(chart);
        RectF bounds = chart.getSeriesBounds();
        for (float y : new float[]{bounds.bottom - 3, bounds.bottom - 30}) {
            // The line is drawn at 10 at both heights and never at 14.
            assertTrue(isDarkNear(bitmap, chart.valueToPoint(xAxis, 10), y));
            assertFalse(isDarkNear(bitmap, chart.valueToPoint(xAxis, 14), y));
        }

        // Transposed, the categories run down and the line goes across at the touched one, even
        // where the value lies further right than the plot is tall.
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        line1 = ChartTestSupport.withData(new FastLineSeries(), 10, 40, 95, 50, 30);
        line1.setTransposed(true);
        chart.getSeries().add(line1);
        trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        ChartTestSupport.layout(chart, 500, 300);
        float y = categoryX(2);
        // In a transposed chart the touch's y picks the category.
        trackball.show(100, y);
        bitmap = ChartTestSupport.draw(chart);
        bounds = chart.getSeriesBounds();
        // A line across the plot through y, seen at two places near its left edge.
        assertTrue(isDarkNear(bitmap, bounds.left + 3, y) && isDarkNear(bitmap, bounds.left + 30, y));
    }

    @Test
    public void aCandleListsItsFourPricesEvenWithItsLowOnTheAxisMinimum() {
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        CandleSeries candles = new CandleSeries();
        // A's open, high, low and close are 20, 40, 10 and 30.
        candles.setDataSource(List.of(new ChartDataPoint("A", 20, 40, 10, 30), new ChartDataPoint("B", 30, 60, 30, 10)));
        chart.getSeries().add(candles);
        trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        chart.setOnTrackballLabelsGeneratedListener((c, pointsInfo) -> reported = pointsInfo);
        ChartTestSupport.layout(chart, 400, 300);
        // The axis starts at A's low, 10, so the low lies on the axis minimum.
        assertEquals(10, chart.getSecondaryAxis().getVisibleRange().getStart(), 0);

        trackball.show(categoryX(0), 150);
        List<String> labels = new ArrayList<>();
        for (ChartPointInfo info : reported)
            labels.add(info.getLabel());
        // The message lists the labels when one is missing.
        assertTrue(labels.toString(), labels.containsAll(List.of("High : 40", "Low : 10", "Open : 20", "Close : 30")));
    }

    @Test
    public void floatingLabelsAvoidEachOtherAndTheEdges() {
        // At category 2 the lines sit at 30 and 31: their labels would overlap.
        makeChart(TrackballLabelDisplayMode.FloatAllPoints, new double[]{10, 40, 31, 50, 30},
                new double[]{45, 20, 30, 10, 40});
        float x = categoryX(2);
        trackball.show(x, 150);

        ChartPointInfo upper = infoOf(line1);
        ChartPointInfo lower = infoOf(line2);
        // Reported top to bottom: 31 before 30.
        assertTrue(reported.indexOf(upper) < reported.indexOf(lower));
        assertFalse(RectF.intersects(upper.mLabelRect, lower.mLabelRect));
        // The lower label is pushed below the upper one.
        assertTrue(lower.mLabelRect.top >= upper.mLabelRect.bottom);
        // Labels sit right of the line while they fit.
        for (ChartPointInfo info : reported)
            assertTrue(info.mLabelRect.left > x);

        // A point on the right edge of the plot has its label on its left.
        chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        FastLineSeries series = new FastLineSeries();
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        // x from 0 to 40; the last point sits on the plot's right edge.
        for (int i = 0; i < 5; i++)
            points.add(new ChartDataPoint(i * 10, 10 + i * 5));
        series.setDataSource(points);
        chart.getSeries().add(series);
        trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        chart.setOnTrackballLabelsGeneratedListener(new SfChart.OnTrackballLabelsGeneratedListener() {
            @Override
            public void onLabelsGenerated(SfChart c, List<ChartPointInfo> pointsInfo) {
                reported = pointsInfo;
            }
        });
        ChartTestSupport.layout(chart, 400, 300);
        // A copy taken before the trackball is shown.
        RectF bounds = new RectF(chart.getSeriesBounds());
        float right = chart.valueToPoint(series.getActualXAxis(), 40);
        // Five pixels left of the last point, which is still the nearest.
        trackball.show(right - 5, 150);

        assertEquals(4, reported.get(0).getDataPointIndex());
        // The label lies wholly left of the point and inside the plot.
        assertTrue(reported.get(0).mLabelRect.right < right);
        assertTrue(bounds.contains(reported.get(0).mLabelRect));
        // Placing the labels leaves the chart's plot area as it was.
        assertEquals(bounds, chart.getSeriesBounds());
    }
}
