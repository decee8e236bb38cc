/*
 * Builds small charts through ChartTestSupport, then reads back each axis's actual range,
 * interval, visible interval and labels to pin down how numerical, date-time and category axes
 * derive them from series values. Helpers turn bare y values into points at x = 1, 2, 3 and so on,
 * and pull label texts and positions out of an axis's visible labels. Several tests change a
 * setting after the first layout and lay the chart out again at 500 by 350. They then check the
 * same axis again, which relies on a new layout recomputing range and labels from the current
 * settings.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.DateTimeRangePadding;
import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;
import com.evdevex.charts.enums.LabelPlacement;
import com.evdevex.charts.enums.NumericalPadding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The range, interval and labels each axis type works out from its series' values.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisRangeTest {

    /**
     * Value i gets the x value 1 + i, so six values span x from 1 to 6, which the first test's
     * horizontal axis checks depend on.
     */
    private static List<ChartDataPoint> numbers(double... yValues) {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < yValues.length; i++)
            data.add(new ChartDataPoint(1.0 + i, yValues[i]));
        return data;
    }

    /**
     * Label content is turned into a String so arrays of plain strings can be compared with
     * assertArrayEquals.
     */
    private static String[] texts(ChartAxis axis) {
        String[] texts = new String[axis.getVisibleLabels().size()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = axis.getVisibleLabels().get(i).getLabelContent().toString();
        return texts;
    }

    /**
     * Positions are in axis units, such as category indexes or date milliseconds, not pixels.
     */
    private static double[] positions(ChartAxis axis) {
        double[] positions = new double[axis.getVisibleLabels().size()];
        for (int i = 0; i < positions.length; i++)
            positions[i] = axis.getVisibleLabels().get(i).getPosition();
        return positions;
    }

    /**
     * The month is a zero-based Calendar constant and may run past December, which a lenient
     * GregorianCalendar rolls into the next year; minutes are zero and the default time zone
     * applies.
     */
    private static Date date(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 0).getTime();
    }

    @Test
    public void numericalAxisLabelsANiceIntervalOverARangeRoundedOutToIt() {
        NumericalAxis xAxis = new NumericalAxis();
        NumericalAxis yAxis = new NumericalAxis();
        ChartTestSupport.lineChart(xAxis, yAxis, numbers(3, 47, 12, 33, 25, 41));

        // Values 3 to 47 give a nice step of 5, and the range is rounded out to its multiples, 0
        // and 50, which makes eleven labels from 0 to 50.
        assertEquals(5, yAxis.mActualInterval, 0);
        assertEquals(0, yAxis.mActualRange.getStart(), 0);
        assertEquals(50, yAxis.mActualRange.getEnd(), 0);
        assertArrayEquals(new String[]{"0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50"}, texts(yAxis));
        // The wider horizontal axis fits about 11 intervals over 1..6, so the step is 0.5 and the
        // range already lies on it.
        assertEquals(0.5, xAxis.mActualInterval, 0);
        assertEquals(1, xAxis.mActualRange.getStart(), 0);
        assertEquals(6, xAxis.mActualRange.getEnd(), 0);
        // The second label is 1 + 0.5, so fractional steps show their decimal digit.
        assertEquals("1.5", texts(xAxis)[1]);
    }

    @Test
    public void setIntervalIsUsedInsteadOfTheNiceOneAndLabelsTakeTheFormat() {
        NumericalAxis yAxis = new NumericalAxis();
        // With a fixed interval of 20 the range is rounded out to its multiples, so the top value
        // 47 ends at 60 and labels run 0, 20, 40, 60.
        yAxis.setInterval(20);
        // The pattern gives every label one fraction digit, so 20 reads "20.0".
        yAxis.getLabelStyle().setLabelFormat("0.0");
        ChartTestSupport.lineChart(new NumericalAxis(), yAxis, numbers(3, 47, 12));

        assertEquals(60, yAxis.mActualRange.getEnd(), 0);
        assertArrayEquals(new String[]{"0.0", "20.0", "40.0", "60.0"}, texts(yAxis));
    }

    @Test
    public void labelsBelowOneKeepTheirLeadingZero() {
        NumericalAxis yAxis = new NumericalAxis();
        yAxis.setInterval(0.1);
        // Values 0.2 to 0.9 at step 0.1 label 0.2 first and 0.5 three steps on, and 0.2 keeps its
        // leading zero rather than showing ".2".
        ChartTestSupport.lineChart(new NumericalAxis(), yAxis, numbers(0.2, 0.9, 0.5));

        assertEquals("0.2", texts(yAxis)[0]);
        assertEquals("0.5", texts(yAxis)[3]);
    }

    @Test
    public void allNegativeValuesGetTheirOwnRangeWhileColumnsBarsAndAreasStillReachZero() {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // x runs from -20 to -5 and y from -32 to -17, all negative.
        for (int i = 0; i < 16; i++)
            data.add(new ChartDataPoint(-20.0 + i, -32.0 + i));
        NumericalAxis xAxis = new NumericalAxis();
        NumericalAxis yAxis = new NumericalAxis();
        ChartTestSupport.lineChart(xAxis, yAxis, data);

        // Both line axes end near their data rather than being pulled up to zero: x rounds out
        // past -5 to -4, and y ends at -17.
        assertEquals(-4, xAxis.mActualRange.getEnd(), 0);
        assertEquals(-17, yAxis.mActualRange.getEnd(), 0);
        for (XyDataSeries series : new XyDataSeries[]{new ColumnSeries(), new BarSeries(), new AreaSeries(),
                new SplineAreaSeries(), new ScatterSeries()}) {
            // Three negative values, the smallest -45 and the largest -20.
            series.setDataSource(ChartTestSupport.points(-20, -45, -30));
            ChartTestSupport.categoryChart(series);
            // Scatter points have no baseline, so they end at the highest value.
            assertEquals(series instanceof ScatterSeries ? -20 : 0, series.getActualYAxis().mActualRange.getEnd(), 0);
        }
    }

    @Test
    public void aZoomedWindowIsLabelledAtAFinerIntervalUnlessTurnedOff() {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // 101 points from 0 to 100 on both axes, for which the default x interval is 10.
        for (int i = 0; i <= 100; i++)
            data.add(new ChartDataPoint(i, i));
        NumericalAxis xAxis = new NumericalAxis();
        SfChart chart = ChartTestSupport.lineChart(xAxis, new NumericalAxis(), data);
        assertEquals(10, xAxis.mVisibleInterval, 0);

        // A tenth of the range, from 30 to 40.
        xAxis.setZoomFactor(0.1f);
        // Factor 0.1 at position 0.3 shows 30 to 40; the step drops to 1, the first label is 31,
        // and 31 to 40 gives ten labels.
        xAxis.setZoomPosition(0.3f);
        ChartTestSupport.layout(chart, 500, 350);
        assertEquals(1, xAxis.mVisibleInterval, 0);
        assertEquals("31", texts(xAxis)[0]);
        assertEquals(10, texts(xAxis).length);

        // With auto interval turned off, the zoomed window keeps the full range's interval of 10.
        xAxis.setAutoIntervalOnZoomingEnabled(false);
        ChartTestSupport.layout(chart, 500, 350);
        assertEquals(10, xAxis.mVisibleInterval, 0);
    }

    @Test
    public void paddingNoneKeepsTheDataRangeAndVisibleEdgesAddItsEnds() {
        NumericalAxis yAxis = new NumericalAxis();
        // No padding keeps the range at the data's own 3 and 47, neither of which lies on an
        // interval step.
        yAxis.setRangePadding(NumericalPadding.None);
        SfChart chart = ChartTestSupport.lineChart(new NumericalAxis(), yAxis, numbers(3, 47, 12));

        assertEquals(3, yAxis.mActualRange.getStart(), 0);
        assertEquals(47, yAxis.mActualRange.getEnd(), 0);
        String[] labels = texts(yAxis);
        // Labels fall only on interval steps inside the range, so 5 comes first and 45 last, and
        // the ends 3 and 47 get none.
        assertEquals("5", labels[0]);
        assertEquals("45", labels[labels.length - 1]);

        // Visible edge mode adds the range ends 3 and 47 as extra labels outside the step labels.
        yAxis.setEdgeLabelsVisibilityMode(EdgeLabelsVisibilityMode.Visible);
        ChartTestSupport.layout(chart, 500, 350);
        labels = texts(yAxis);
        assertEquals("3", labels[0]);
        assertEquals("5", labels[1]);
        assertEquals("45", labels[labels.length - 2]);
        assertEquals("47", labels[labels.length - 1]);
    }

    @Test
    public void dateTimeAxisLabelsWholeMonthsAtAStepThatDividesTheYear() {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // Eighteen months from 10 January 2020, the last one on 10 June 2021, with y values
        // cycling 10 to 14.
        for (int i = 0; i < 18; i++)
            data.add(new ChartDataPoint(date(2020, Calendar.JANUARY + i, 10, 0), 10 + i % 5));
        DateTimeAxis xAxis = new DateTimeAxis();
        SfChart chart = ChartTestSupport.lineChart(xAxis, new NumericalAxis(), data);

        assertEquals(DateTimeIntervalType.Months, xAxis.mDateTimeIntervalType);
        // The chosen step must divide 12, so labels fall on the same months every year.
        int step = (int) xAxis.mActualInterval;
        assertEquals(0, 12 % step);
        // Auto padding starts the range on 1 January and ends it on a first of the month on or
        // after the last date, 10 June 2021.
        assertEquals(date(2020, Calendar.JANUARY, 1, 0).getTime(), xAxis.mActualRange.getStart(), 0);
        Calendar end = new GregorianCalendar();
        end.setTimeInMillis((long) xAxis.mActualRange.getEnd());
        assertEquals(1, end.get(Calendar.DAY_OF_MONTH));
        assertTrue(xAxis.mActualRange.getEnd() >= date(2021, Calendar.JUNE, 10, 0).getTime());

        double[] positions = positions(xAxis);
        String[] texts = texts(xAxis);
        for (int i = 0; i < positions.length; i++) {
            // Label i lies on the first of the month i * step months after January 2020, in
            // milliseconds, and reads as month and year in the default locale.
            Date expected = date(2020, Calendar.JANUARY + i * step, 1, 0);
            assertEquals(expected.getTime(), positions[i], 0);
            assertEquals(new SimpleDateFormat("MMM yyyy").format(expected), texts[i]);
        }

        // A format set on the label style replaces the one chosen for the unit.
        xAxis.getLabelStyle().setLabelFormat("yyyy-MM");
        // A new layout is needed to rebuild the labels with the new format.
        ChartTestSupport.layout(chart, 500, 350);
        assertEquals("2020-01", texts(xAxis)[0]);
    }

    @Test
    public void dateTimeIntervalTypeAndLabelFormatFollowTheSpan() {
        DateTimeAxis xAxis = new DateTimeAxis();
        // No padding, so the range is exactly the first and last dates.
        xAxis.setRangePadding(DateTimeRangePadding.None);
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(List.of(new ChartDataPoint(date(2001, Calendar.MARCH, 5, 0), 1),
                new ChartDataPoint(date(2030, Calendar.MARCH, 5, 0), 2)));
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(new NumericalAxis());
        chart.getSeries().add(series);

        // Each row holds the first date, last date, expected unit and expected label pattern: 29
        // years gives years, 35 days gives days and 14 hours gives hours.
        Object[][] spans = {
                {date(2001, Calendar.MARCH, 5, 0), date(2030, Calendar.MARCH, 5, 0), DateTimeIntervalType.Years, "yyyy"},
                {date(2020, Calendar.MARCH, 5, 0), date(2020, Calendar.APRIL, 9, 0), DateTimeIntervalType.Days, "dd MMM"},
                {date(2020, Calendar.MARCH, 5, 6), date(2020, Calendar.MARCH, 5, 20), DateTimeIntervalType.Hours, "HH:mm"},
        };
        for (Object[] span : spans) {
            Date first = (Date) span[0];
            Date last = (Date) span[1];
            // The same series and axis are reused, and swapping the data source before a new
            // layout makes the axis choose its unit again.
            series.setDataSource(List.of(new ChartDataPoint(first, 1), new ChartDataPoint(last, 2)));
            ChartTestSupport.layout(chart, 500, 350);

            assertEquals(span[2], xAxis.mDateTimeIntervalType);
            // Without padding the range is the data's.
            assertEquals(first.getTime(), xAxis.mActualRange.getStart(), 0);
            assertEquals(last.getTime(), xAxis.mActualRange.getEnd(), 0);
            // The second label's text is checked against its own position formatted with the
            // expected pattern, so the test does not depend on where labels fall.
            ChartAxis.ChartAxisLabel label = xAxis.getVisibleLabels().get(1);
            assertEquals(new SimpleDateFormat((String) span[3]).format(new Date((long) label.getPosition())),
                    label.getLabelContent());
        }
    }

    @Test
    public void categoryAxisLabelsEachCategoryOnOrBetweenTicks() {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        String[] names = {"Apple", "Banana", "Cherry", "Date", "Elder"};
        for (int i = 0; i < names.length; i++)
            data.add(new ChartDataPoint(names[i], 10 + i));
        CategoryAxis xAxis = new CategoryAxis();
        SfChart chart = ChartTestSupport.lineChart(xAxis, new NumericalAxis(), data);

        // By default each category sits on a tick at its index, 0 to 4, and the range spans
        // exactly those.
        assertArrayEquals(names, texts(xAxis));
        assertArrayEquals(new double[]{0, 1, 2, 3, 4}, positions(xAxis), 0);
        assertEquals(0, xAxis.mActualRange.getStart(), 0);
        assertEquals(4, xAxis.mActualRange.getEnd(), 0);
        assertEquals(List.of(0.0, 1.0, 2.0, 3.0, 4.0), xAxis.tickPositions);

        // Between-ticks placement widens the range by half a category at each end, to -0.5 and
        // 4.5, and moves the ticks to the midpoints, six for five categories, while the labels
        // stay on the categories.
        xAxis.setLabelPlacement(LabelPlacement.BetweenTicks);
        ChartTestSupport.layout(chart, 500, 350);

        assertArrayEquals(names, texts(xAxis));
        assertEquals(-0.5, xAxis.mActualRange.getStart(), 0);
        assertEquals(4.5, xAxis.mActualRange.getEnd(), 0);
        assertEquals(List.of(-0.5, 0.5, 1.5, 2.5, 3.5, 4.5), xAxis.tickPositions);
    }
}
