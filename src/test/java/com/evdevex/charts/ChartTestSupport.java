package com.evdevex.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes charts, lays them out at a fixed size and draws them, as a program would.
 */
final class ChartTestSupport {
    /**
     * The class holds only static helpers and is never instantiated.
     */
    private ChartTestSupport() {
    }

    static SfChart newChart() {
        // Charts are built on Robolectric's application, so tests that use this need its runner.
        return new SfChart(RuntimeEnvironment.getApplication());
    }

    /** A chart with a category x axis and a numerical y axis holding the series, laid out at 400 x 300. */
    static SfChart categoryChart(ChartSeries... series) {
        SfChart chart = newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series)
            chart.getSeries().add(s);
        // Laid out here so that callers can read segments straight away.
        layout(chart, 400, 300);
        return chart;
    }

    /** A chart with the axes and a FastLineSeries of the data, laid out at 500 x 350. */
    static SfChart lineChart(ChartAxis xAxis, NumericalAxis yAxis, List<ChartDataPoint> data) {
        SfChart chart = newChart();
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(yAxis);
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(data);
        chart.getSeries().add(series);
        layout(chart, 500, 350);
        return chart;
    }

    /** The series, given points named P0, P1, ... with the values. */
    static <T extends ChartSeries> T withData(T series, double... values) {
        series.setDataSource(points(values));
        return series;
    }

    /** Points named P0, P1, ... with the values. */
    static ArrayList<ChartDataPoint> points(double... values) {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            data.add(new ChartDataPoint("P" + i, values[i]));
        return data;
    }

    /** The pixel position of the value on the series' y axis, in plot-area coordinates. */
    static float y(CartesianSeries series, double value) {
        return series.getActualYAxis().valueToPoint(value);
    }

    /** Measures and lays the view out at the size; a second pass picks up what the first scheduled. */
    static void layout(View view, int width, int height) {
        for (int pass = 0; pass < 2; pass++) {
            // EXACTLY specs fix the size whatever the chart asks for.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    static Bitmap draw(View view) {
        // The bitmap takes the laid-out size, so layout must come first; createBitmap throws on a
        // width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
