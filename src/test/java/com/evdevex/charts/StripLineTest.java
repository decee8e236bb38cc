package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.evdevex.charts.enums.DateTimeIntervalType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Strip lines fill bands across the plot area at their axis' values, once or repeated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StripLineTest {
    private static final int BAND = Color.rgb(255, 0, 0);

    /**
     * The colour just below the plot area's top edge at the axis value, clear of the series (and,
     * for category values, a quarter off the grid line at the category).
     */
    private static int colorAt(SfChart chart, Bitmap bitmap, ChartAxis xAxis, double value) {
        RectF plot = chart.getSeriesBounds();
        // valueToPoint is relative to the plot area, so the plot's left edge is added to reach
        // bitmap coordinates.
        return bitmap.getPixel(Math.round(plot.left + xAxis.valueToPoint(value)), (int) plot.top + 3);
    }

    @Test
    public void numericalStripLineRepeatsEveryStepUntilItsEnd() {
        SfChart chart = ChartTestSupport.newChart();
        CategoryAxis xAxis = new CategoryAxis();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(new NumericalAxis());
        // The 100 stretches the value axis so the columns of 10 stay low, leaving the top of the
        // plot free for reading the band.
        chart.getSeries().add(ChartTestSupport.withData(new ColumnSeries(), 10, 10, 10, 10, 10, 100));
        NumericalStripLine stripLine = new NumericalStripLine();
        // Start -0.5 and width 1 make the band span category 0 from edge to edge, -0.5 to 0.5.
        stripLine.setStart(-0.5);
        stripLine.setWidth(1);
        stripLine.setFillColor(BAND);
        xAxis.getStripLines().addAll(List.of(stripLine));

        ChartTestSupport.layout(chart, 500, 350);
        Bitmap bitmap = ChartTestSupport.draw(chart);
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, -0.25));
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, 0.4));
        // 0.6 lies past the band's end, and nothing repeats yet.
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, 0.6));
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, 2.25));

        // Every 2 categories, as long as a band starts at or before 2.5: bands at 0 and 2 only.
        stripLine.setRepeatEvery(2);
        stripLine.setRepeatUntil(2.5);
        bitmap = ChartTestSupport.draw(chart);
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, 0.25));
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, 1.25));
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, 2.25));
        // The next band would start at 3.5, past the end at 2.5.
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, 4.25));

        // Without an end it repeats to the end of the axis.
        stripLine.setRepeatUntil(Double.NaN);
        bitmap = ChartTestSupport.draw(chart);
        // 4.25 lies in the band from 3.5 to 4.5.
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, 4.25));

        // A list set on the axis with a strip line already in it is bound too.
        NumericalStripLine other = new NumericalStripLine();
        other.setStart(2.5);
        other.setWidth(1);
        other.setFillColor(BAND);
        ObservableArrayList<NumericalStripLine> list = new ObservableArrayList<>();
        list.add(other);
        // Only the new list's band, 2.5 to 3.5, covers 3.25, so a colour there shows the list is
        // bound.
        xAxis.setStripLines(list);
        assertEquals(BAND, colorAt(chart, ChartTestSupport.draw(chart), xAxis, 3.25));
    }

    @Test
    public void dateTimeStripLineRepeatsByCalendarUnits() {
        SfChart chart = ChartTestSupport.newChart();
        DateTimeAxis xAxis = new DateTimeAxis();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(new NumericalAxis());
        FastLineSeries series = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // A point on the 1st of each month of 2020.
        for (int month = 0; month < 12; month++)
            data.add(new ChartDataPoint(day(month, 1), 10));
        series.setDataSource(data);
        chart.getSeries().add(series);
        DateTimeStripLine stripLine = new DateTimeStripLine();
        stripLine.setStart(day(Calendar.MARCH, 1));
        stripLine.setWidth(1);
        stripLine.setWidthType(DateTimeIntervalType.Months);
        stripLine.setRepeatEvery(3);
        stripLine.setRepeatEveryType(DateTimeIntervalType.Months);
        // A fourth band would start on 1 December, after the end on 1 October.
        stripLine.setRepeatUntil(day(Calendar.OCTOBER, 1));
        stripLine.setFillColor(BAND);
        xAxis.getStripLines().addAll(List.of(stripLine));

        ChartTestSupport.layout(chart, 500, 350);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        // One-month bands from 1 March, 1 June and 1 September; none after October.
        int[] bandMonths = {Calendar.MARCH, Calendar.JUNE, Calendar.SEPTEMBER};
        for (int month : bandMonths) {
            // Date values go to the axis as milliseconds.
            assertEquals(BAND, colorAt(chart, bitmap, xAxis, day(month, 15).getTime()));
            assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, day(month + 1, 15).getTime()));
        }
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, day(Calendar.DECEMBER, 15).getTime()));

        // Monthly 10-day bands from 1 February 2008 start on the 1st of each month, from January
        // to December.
        stripLine.setStart(new GregorianCalendar(2008, Calendar.FEBRUARY, 1).getTime());
        stripLine.setWidth(10);
        stripLine.setWidthType(DateTimeIntervalType.Days);
        // The repeat unit is still months from above, so this repeats monthly.
        stripLine.setRepeatEvery(1);
        stripLine.setRepeatUntil(day(Calendar.DECEMBER, 31));
        bitmap = ChartTestSupport.draw(chart);
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, day(Calendar.JANUARY, 5).getTime()));
        assertEquals(BAND, colorAt(chart, bitmap, xAxis, day(Calendar.DECEMBER, 5).getTime()));
        // The December band covers 1 to 11 December, so the 14th is outside it.
        assertNotEquals(BAND, colorAt(chart, bitmap, xAxis, day(Calendar.DECEMBER, 14).getTime()));
    }

    private static Date day(int month, int dayOfMonth) {
        // Calendar months count from 0, as Calendar.MARCH does; every date falls in 2020.
        return new GregorianCalendar(2020, month, dayOfMonth).getTime();
    }
}
