/*
 * Builds a five-point line chart on a category and a numerical axis, lays it out and draws it to a
 * bitmap without a window, and saves the bitmap as a PNG file.
 */
package com.evdevex.charts.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdevex.charts.CategoryAxis;
import com.evdevex.charts.ChartDataPoint;
import com.evdevex.charts.FastLineSeries;
import com.evdevex.charts.NumericalAxis;
import com.evdevex.charts.SfChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The example: a line chart over five categories, laid out at 640 x 400 in the Robolectric host and
 * written to target/line-chart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartExample {

    @Test
    public void drawLineChart() throws IOException {
        SfChart chart = new SfChart(RuntimeEnvironment.getApplication());
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());

        ArrayList<ChartDataPoint> data = new ArrayList<>();
        data.add(new ChartDataPoint("Mon", 42));
        data.add(new ChartDataPoint("Tue", 55));
        data.add(new ChartDataPoint("Wed", 38));
        data.add(new ChartDataPoint("Thu", 61));
        data.add(new ChartDataPoint("Fri", 50));
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(data);
        chart.getSeries().add(series);

        int width = 640, height = 400;
        // Measuring and laying out at an exact size gives the chart the bounds it draws into,
        // since no window does this here.
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is transparent, so it is filled white to give the PNG an opaque
        // background.
        bitmap.eraseColor(0xFFFFFFFF);
        chart.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist there,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/line-chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
