package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

    @Test
    public void lineGoesThroughThePointsPositions() {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        FastLineSeries series = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        double[] values = {10, 40, 20, 50, 30};
        for (int i = 0; i < values.length; i++)
            data.add(new ChartDataPoint("P" + i, values[i]));
        series.setDataSource(data);
        chart.getSeries().add(series);

        ChartTestSupport.layout(chart, 400, 300);
        Bitmap bitmap = ChartTestSupport.draw(chart);

        FastLineSegment segment = (FastLineSegment) series.getChartSegments().get(0);
        assertEquals(16, segment.mPoints.length);
        ChartAxis xAxis = series.getActualXAxis();
        RangeAxisBase yAxis = series.getActualYAxis();
        for (int i = 1; i < values.length; i++) {
            assertEquals(xAxis.valueToPoint(i), segment.mPoints[(i - 1) * 4 + 2], 0.01);
            assertEquals(yAxis.valueToPoint(values[i]), segment.mPoints[(i - 1) * 4 + 3], 0.01);
        }
        int x = (int) (chart.getSeriesBounds().left + segment.mPoints[2]);
        int y = (int) (chart.getSeriesBounds().top + segment.mPoints[3]);
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(x, y));
    }
}
