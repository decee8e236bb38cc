/*
 * Draws series on charts built by ChartTestSupport and compares their segments, and in some tests
 * the rendered bitmap's pixels, with the axes' own value-to-pixel mapping. Positions from
 * valueToPoint and ChartTestSupport.y are relative to the plot area, so reads from the whole-chart
 * bitmap add the series bounds' left and top, while segment coordinates are compared as they are.
 * Native graphics mode makes Robolectric rasterize the drawing, so getPixel sees real colours.
 * Tolerances of half a pixel absorb float rounding in the mapping.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.NumericalPadding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Line, area, column, bar, scatter and bubble series drawn on a chart with a category x axis and
 * a numerical y axis, their segments read back in plot area pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartesianSeriesTest {
    /**
     * Five y values for categories 0 to 4; OTHER_VALUES feeds the second series that must sit
     * beside the first.
     */
    private static final double[] VALUES = {20, 45, 30, 60, 35};
    private static final double[] OTHER_VALUES = {15, 20, 25, 10, 30};

    /**
     * Pixel position of a category index, which may be fractional, along the series' x axis within
     * the plot area.
     */
    private static float x(CartesianSeries series, double value) {
        return series.getActualXAxis().valueToPoint(value);
    }

    @Test
    public void columnHeightsFollowTheValuesFromZero() {
        ColumnSeries series = ChartTestSupport.withData(new ColumnSeries(), VALUES);
        ChartTestSupport.draw(ChartTestSupport.categoryChart(series));

        // The pixel for zero is the column base; unit is pixels per y unit, taken from the 0 to 10
        // gap as zero minus y(10) because pixel y grows downward.
        float zero = ChartTestSupport.y(series, 0);
        float unit = (zero - ChartTestSupport.y(series, 10)) / 10;
        for (int i = 0; i < VALUES.length; i++) {
            ColumnSegment column = (ColumnSegment) series.getChartSegments().get(i);
            assertEquals(zero, column.getBottom(), 0.5);
            // Height is the value times the pixels per unit, so 45 becomes 45 * unit pixels.
            assertEquals(VALUES[i] * unit, column.getBottom() - column.getTop(), 0.5);
            assertEquals(x(series, i), (column.getLeft() + column.getRight()) / 2, 0.5);
        }
    }

    @Test
    public void columnSeriesShareEachCategorySideBySideEvenWhenOneIsAddedLater() {
        ColumnSeries first = ChartTestSupport.withData(new ColumnSeries(), VALUES);
        ColumnSeries second = ChartTestSupport.withData(new ColumnSeries(), OTHER_VALUES);
        SfChart chart = ChartTestSupport.categoryChart(first);
        // The second series joins after the chart exists, and the layout is repeated so both take
        // part in sharing each category slot.
        chart.getSeries().add(second);
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);

        for (int i = 0; i < VALUES.length; i++) {
            ColumnSegment left = (ColumnSegment) first.getChartSegments().get(i);
            ColumnSegment right = (ColumnSegment) second.getChartSegments().get(i);
            assertEquals(left.getRight() - left.getLeft(), right.getRight() - right.getLeft(), 0.5);
            // The two columns touch, the first ending where the second begins, and that shared
            // edge sits on the category's centre, so the pair is centred on it.
            assertEquals(left.getRight(), right.getLeft(), 0.5);
            assertEquals(x(first, i), left.getRight(), 0.5);
        }
    }

    @Test
    public void barSeriesAndTransposedColumnSeriesDrawHorizontalBars() {
        BarSeries bars = ChartTestSupport.withData(new BarSeries(), VALUES);
        ColumnSeries columns = ChartTestSupport.withData(new ColumnSeries(), VALUES);
        // Transposed columns must come out exactly like the bars, with the roles of x and y
        // swapped.
        columns.setTransposed(true);
        ChartTestSupport.draw(ChartTestSupport.categoryChart(bars));
        ChartTestSupport.draw(ChartTestSupport.categoryChart(columns));

        float zero = ChartTestSupport.y(bars, 0);
        // Values now grow to the right, so unit is y(10) minus zero and positive.
        float unit = (ChartTestSupport.y(bars, 10) - zero) / 10;
        for (int i = 0; i < VALUES.length; i++) {
            BarSegment bar = (BarSegment) bars.getChartSegments().get(i);
            ColumnSegment column = (ColumnSegment) columns.getChartSegments().get(i);
            assertEquals(zero, bar.getLeft(), 0.5);
            assertEquals(VALUES[i] * unit, bar.getRight() - bar.getLeft(), 0.5);
            // The categories run up the vertical x axis.
            assertEquals(x(bars, i), (bar.getTop() + bar.getBottom()) / 2, 0.5);
            assertEquals(bar.getLeft(), column.getLeft(), 0.5);
            assertEquals(bar.getRight(), column.getRight(), 0.5);
            assertEquals(bar.getTop(), column.getTop(), 0.5);
        }
        BarSegment first = (BarSegment) bars.getChartSegments().get(0);
        BarSegment second = (BarSegment) bars.getChartSegments().get(1);
        // Category 0 lies below category 1 on screen, so indexes rise up the vertical x axis.
        assertTrue(first.getTop() > second.getBottom());
    }

    @Test
    public void lineSeriesRunThroughThePoints() {
        FastLineSeries fastLine = ChartTestSupport.withData(new FastLineSeries(), VALUES);
        SplineSeries spline = ChartTestSupport.withData(new SplineSeries(), VALUES);
        StepLineSeries stepLine = ChartTestSupport.withData(new StepLineSeries(), VALUES);
        ChartTestSupport.categoryChart(fastLine, spline, stepLine);

        // The fast line holds all its lines in one segment as a flat array of x1, y1, x2, y2 per
        // line, so line i starts at index i * 4.
        float[] lines = ((FastLineSegment) fastLine.getChartSegments().get(0)).mPoints;
        for (int i = 0; i < VALUES.length - 1; i++) {
            assertEquals(x(fastLine, i), lines[i * 4], 0.5);
            assertEquals(ChartTestSupport.y(fastLine, VALUES[i]), lines[i * 4 + 1], 0.5);
            // Spline and step lines make one segment for each gap, from point i to point i + 1.
            SplineSegment curve = (SplineSegment) spline.getChartSegments().get(i);
            assertEquals(x(spline, i), curve.getX1(), 0.5);
            assertEquals(ChartTestSupport.y(spline, VALUES[i]), curve.getY1(), 0.5);
            assertEquals(ChartTestSupport.y(spline, VALUES[i + 1]), curve.getY2(), 0.5);
            StepLineSegment step = (StepLineSegment) stepLine.getChartSegments().get(i);
            // A step segment ends at the next point's x and value.
            assertEquals(x(stepLine, i + 1), step.getX2(), 0.5);
            assertEquals(ChartTestSupport.y(stepLine, VALUES[i + 1]), step.getY2(), 0.5);
        }
    }

    @Test
    public void transposedStepLineKeepsEachValueUntilTheNextPoint() {
        // Transposed, so categories run down the vertical axis and values across.
        StepLineSeries series = ChartTestSupport.withData(new StepLineSeries(), 20, 50, 10, 60);
        series.setTransposed(true);
        SfChart chart = ChartTestSupport.categoryChart(series);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        RectF bounds = chart.getSeriesBounds();
        // The x axis is vertical: half way from the first point to the second the line still
        // holds 20 and is not yet at 50.
        int middle = Math.round(bounds.top + (x(series, 0) + x(series, 1)) / 2);
        int hold = bitmap.getPixel((int) (bounds.left + ChartTestSupport.y(series, 20)), middle);
        int jump = bitmap.getPixel((int) (bounds.left + ChartTestSupport.y(series, 50)), middle);
        // At value 20 the pixel has the series colour and at 50 it does not, so the line rises
        // only at the next point.
        assertEquals(series.getColor(), hold);
        assertNotEquals(series.getColor(), jump);
    }

    @Test
    public void stepLineZoomedWithinOneStepStillDrawsIt() {
        StepLineSeries series = new StepLineSeries();
        series.setDataSource(List.of(new ChartDataPoint(0, 20), new ChartDataPoint(10, 50), new ChartDataPoint(20, 10)));
        NumericalAxis xAxis = new NumericalAxis();
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(new NumericalAxis());
        chart.getSeries().add(series);
        // 6 to 8, where the first step holds 20 across the whole window.
        xAxis.setZoomFactor(0.1f);
        xAxis.setZoomPosition(0.3f);
        ChartTestSupport.layout(chart, 400, 300);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        RectF bounds = chart.getSeriesBounds();
        assertEquals(series.getColor(), bitmap.getPixel((int) bounds.centerX(), (int) (bounds.top + ChartTestSupport.y(series, 20))));
    }

    @Test
    public void nearestPointPastTheDataIsNoneAndAxesSetBeforeTheChartAreUsed() {
        // Another series stretches the category axis to 20 categories; this one has 3.
        FastLineSeries shorter = ChartTestSupport.withData(new FastLineSeries(), 10, 20, 30);
        // new double[20] gives twenty zeros, so this series sets the category count to 20.
        SfChart chart = ChartTestSupport.categoryChart(shorter, ChartTestSupport.withData(new FastLineSeries(), new double[20]));
        float y = chart.getSeriesBounds().centerY();
        // Near category 1 the shorter series returns its point of value 20; at category 15 it has
        // no data, so the result is null.
        assertEquals(20, shorter.findNearestChartPoint(new PointF(chart.valueToPoint(chart.getPrimaryAxis(), 1), y)).y, 0);
        assertNull(shorter.findNearestChartPoint(new PointF(chart.valueToPoint(chart.getPrimaryAxis(), 15), y)));

        // Axes set, and set again, before the series is added are the ones it is drawn on.
        FastLineSeries series = ChartTestSupport.withData(new FastLineSeries(), 10, 20, 30);
        series.setXAxis(new CategoryAxis());
        series.setYAxis(new NumericalAxis());
        CategoryAxis xAxis = new CategoryAxis();
        NumericalAxis yAxis = new NumericalAxis();
        yAxis.setOpposedPosition(true);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        chart.getSeries().add(series);
        ChartTestSupport.layout(chart, 400, 300);
        assertSame(xAxis, series.getActualXAxis());
        // This axis holds only this series, so its visible range is exactly 10 to 30, which shows
        // the series was measured on the y axis set last.
        assertEquals(10, yAxis.getVisibleRange().getStart(), 0);
        assertEquals(30, yAxis.getVisibleRange().getEnd(), 0);
    }

    @Test
    public void areaFillsDownToZeroAndBreaksAtMissingValues() {
        // NaN at index 2 splits each series into two runs, indexes 0 to 1 and 3 to 4, hence two
        // segments each.
        AreaSeries area = ChartTestSupport.withData(new AreaSeries(), 20, 45, Double.NaN, 60, 35);
        SplineAreaSeries splineArea = ChartTestSupport.withData(new SplineAreaSeries(), 20, 45, Double.NaN, 60, 35);
        ChartTestSupport.categoryChart(area, splineArea);

        for (XyDataSeries series : new XyDataSeries[]{area, splineArea}) {
            assertEquals(2, series.getChartSegments().size());
            AreaSegment before = (AreaSegment) series.getChartSegments().get(0);
            AreaSegment after = (AreaSegment) series.getChartSegments().get(1);
            double[] values = {20, 45, Double.NaN, 60, 35};
            for (int i = 0; i < values.length; i++) {
                if (Double.isNaN(values[i]))
                    continue;
                AreaSegment segment = i < 2 ? before : after;
                // Inside the run's ends, off the plot area's edges.
                float xPos = x(series, i) + (i == 0 || i == 3 ? 2 : -2);
                // Eight pixels below the value and three above zero lie in the fill, while eight
                // pixels above the value lies outside it.
                assertTrue(segment.isPathSelected(xPos, ChartTestSupport.y(series, values[i]) + 8));
                assertTrue(segment.isPathSelected(xPos, ChartTestSupport.y(series, 0) - 3));
                assertFalse(segment.isPathSelected(xPos, ChartTestSupport.y(series, values[i]) - 8));
            }
            // At the missing category neither run covers the base, so the area is broken there,
            // not bridged.
            float gap = x(series, 2);
            assertFalse(before.isPathSelected(gap, ChartTestSupport.y(series, 0) - 3));
            assertFalse(after.isPathSelected(gap, ChartTestSupport.y(series, 0) - 3));
        }
    }

    @Test
    public void splineAreaBorderReachesThePlotTopUnderAnOpposedXAxis() {
        SplineAreaSeries series = ChartTestSupport.withData(new SplineAreaSeries(), 20, 30, 40, 50, 60);
        series.setStrokeColor(Color.RED);
        series.setStrokeWidth(4);
        SfChart chart = ChartTestSupport.categoryChart(series);
        // The opposed x axis moves to the top, and with no padding on the y axis, 60 becomes the
        // plot's top edge.
        chart.getPrimaryAxis().setOpposedPosition(true);
        ((NumericalAxis) chart.getSecondaryAxis()).setRangePadding(NumericalPadding.None);
        ChartTestSupport.layout(chart, 400, 300);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        RectF bounds = chart.getSeriesBounds();
        // Near the last point the border lies a few pixels below the plot area's top.
        assertEquals(Color.RED, bitmap.getPixel(Math.round(bounds.left + x(series, 3.8)),
                Math.round(bounds.top + ChartTestSupport.y(series, 58) + 2)));
    }

    @Test
    public void transposedFastLineKeepsPointsAPixelApartAlongEitherAxis() {
        // A wave whose points lie pixels apart down the x axis, and points packed closer than a
        // pixel down it that zigzag a few pixels across the y axis.
        double[] wave = new double[121];
        // Apart from the ends at 0 and 100, which stretch the range, the values alternate between
        // 50 and 51.
        double[] zigzag = new double[1201];
        for (int i = 0; i < wave.length; i++)
            wave[i] = 50 + 40 * Math.sin(i / 6.0);
        for (int i = 0; i < zigzag.length; i++)
            zigzag[i] = i == 0 ? 0 : i == zigzag.length - 1 ? 100 : 50 + i % 2;
        for (double[] values : new double[][]{wave, zigzag}) {
            FastLineSeries series = ChartTestSupport.withData(new FastLineSeries(), values);
            series.setTransposed(true);
            ChartTestSupport.categoryChart(series);
            // There is one line per gap, 120 and 1200, so no point is dropped: wave points are a
            // pixel apart along x, and zigzag points, though closer than that along x, lie apart
            // across y.
            assertEquals(values.length - 1, ((FastLineSegment) series.getChartSegments().get(0)).mPoints.length / 4);
        }
    }

    @Test
    public void areaSeriesHitTestsItsPoints() {
        AreaSeries series = ChartTestSupport.withData(new AreaSeries(), VALUES);
        RectF bounds = ChartTestSupport.categoryChart(series).getSeriesBounds();
        // A non-zero left offset lets the next checks show that getDataPointIndex subtracts the
        // plot area's origin.
        assertTrue(bounds.left > 0);

        // Positions inside the chart's padding, off which the series takes the plot area's origin.
        for (int i = 0; i < VALUES.length; i++)
            assertEquals(i, series.getDataPointIndex(bounds.left + x(series, i), bounds.top + ChartTestSupport.y(series, VALUES[i])));
        // Twenty pixels below the point misses it, so the result is -1.
        assertEquals(-1, series.getDataPointIndex(bounds.left + x(series, 1), bounds.top + ChartTestSupport.y(series, VALUES[1]) + 20));
    }

    @Test
    public void scatterAndBubbleCentresSitOnThePointsAndBubbleRadiiFollowTheSizes() {
        ScatterSeries scatter = ChartTestSupport.withData(new ScatterSeries(), VALUES);
        BubbleSeries bubbles = new BubbleSeries();
        // The largest size, 8, gets the maximum radius, and the others scale linearly, so size 2
        // gets a quarter of it.
        double[] sizes = {1, 4, 2, 8, 3};
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < VALUES.length; i++)
            data.add(new ChartDataPoint("P" + i, VALUES[i], sizes[i]));
        bubbles.setDataSource(data);
        RectF bounds = ChartTestSupport.categoryChart(scatter, bubbles).getSeriesBounds();

        for (int i = 0; i < VALUES.length; i++) {
            ScatterSegment dot = (ScatterSegment) scatter.getChartSegments().get(i);
            BubbleSegment bubble = (BubbleSegment) bubbles.getChartSegments().get(i);
            assertEquals(x(scatter, i), dot.getCenterX(), 0.5);
            assertEquals(ChartTestSupport.y(scatter, VALUES[i]), dot.getCenterY(), 0.5);
            assertEquals(x(bubbles, i), bubble.getCenterX(), 0.5);
            assertEquals(ChartTestSupport.y(bubbles, VALUES[i]), bubble.getCenterY(), 0.5);
            assertEquals(BubbleSeries.MAXIMUM_RADIUS * sizes[i] / 8, bubble.getRadius(), 0.01);
        }
        // Twenty-five pixels right of the size-8 bubble's centre still hits it, so the hit test
        // covers the bubble's radius, not only its centre.
        assertEquals(3, bubbles.getDataPointIndex(bounds.left + x(bubbles, 3) + 25, bounds.top + ChartTestSupport.y(bubbles, 60)));
    }
}
