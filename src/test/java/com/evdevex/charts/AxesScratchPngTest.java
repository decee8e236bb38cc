package com.evdevex.charts;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evdevex.charts.enums.LabelPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxesScratchPngTest {
    static void save(SfChart chart, String name) throws Exception {
        ChartTestSupport.layout(chart, 500, 350);
        Bitmap b = ChartTestSupport.draw(chart);
        try (FileOutputStream out = new FileOutputStream("/tmp/axes-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap crop = Bitmap.createScaledBitmap(Bitmap.createBitmap(b, 0, 250, 200, 100), 800, 400, false);
        try (FileOutputStream out = new FileOutputStream("/tmp/axes-" + name + "-crop.png")) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (ChartAxis axis : chart.mAxes) {
            StringBuilder sb = new StringBuilder(name + " " + axis.getClass().getSimpleName() + " range " + axis.mActualRange.getStart() + ".." + axis.mActualRange.getEnd() + " int " + axis.mActualInterval + " rect " + axis.mArrangeRect + ":");
            for (ChartAxis.ChartAxisLabel l : axis.getVisibleLabels()) sb.append(" [").append(l.getLabelContent()).append(l.isVisible() ? "" : "(h)").append("]");
            System.out.println(sb);
        }
        System.out.println("clip " + chart.getSeriesBounds());
    }

    @Test
    public void numerical() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        NumericalAxis x = new NumericalAxis();
        x.getTitle().setText("X value");
        NumericalAxis y = new NumericalAxis();
        y.getTitle().setText("Y value");
        chart.setPrimaryAxis(x);
        chart.setSecondaryAxis(y);
        NumericalStripLine strip = new NumericalStripLine();
        strip.setStart(20);
        strip.setWidth(10);
        strip.setText("band");
        y.getStripLines().add(strip);
        FastLineSeries s = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        double[] v = {3, 47, 12, 33, 25, 41};
        for (int i = 0; i < v.length; i++) data.add(new ChartDataPoint(1.5 + i * 2.3, v[i]));
        s.setDataSource(data);
        chart.getSeries().add(s);
        save(chart, "numerical");
    }

    @Test
    public void category() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        CategoryAxis x = new CategoryAxis();
        x.setLabelPlacement(LabelPlacement.BetweenTicks);
        x.getTitle().setText("Fruit");
        NumericalAxis y = new NumericalAxis();
        y.getTitle().setText("Sales");
        chart.setPrimaryAxis(x);
        chart.setSecondaryAxis(y);
        NumericalStripLine strip = new NumericalStripLine();
        strip.setStart(0.5);
        strip.setWidth(1);
        strip.setRepeatEvery(2);
        strip.setFillColor(Color.rgb(255, 230, 200));
        x.getStripLines().add(strip);
        ColumnSeries s = new ColumnSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        String[] n = {"Apple", "Banana", "Cherry", "Date", "Elder"};
        double[] v = {30, 45, 12, 60, 25};
        for (int i = 0; i < v.length; i++) data.add(new ChartDataPoint(n[i], v[i]));
        s.setDataSource(data);
        chart.getSeries().add(s);
        save(chart, "category");
    }

    @Test
    public void dateTime() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        DateTimeAxis x = new DateTimeAxis();
        x.getTitle().setText("Month");
        NumericalAxis y = new NumericalAxis();
        y.getTitle().setText("Value");
        chart.setPrimaryAxis(x);
        chart.setSecondaryAxis(y);
        DateTimeStripLine strip = new DateTimeStripLine();
        strip.setStart(new GregorianCalendar(2020, Calendar.MARCH, 1).getTime());
        strip.setWidth(1);
        strip.setRepeatEvery(3);
        strip.setRepeatEveryType(com.evdevex.charts.enums.DateTimeIntervalType.Months);
        strip.setWidthType(com.evdevex.charts.enums.DateTimeIntervalType.Months);
        strip.setRepeatUntil(new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime());
        x.getStripLines().add(strip);
        FastLineSeries s = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < 18; i++)
            data.add(new ChartDataPoint(new GregorianCalendar(2020, Calendar.JANUARY + i, 10).getTime(), 20 + 15 * Math.sin(i)));
        s.setDataSource(data);
        chart.getSeries().add(s);
        save(chart, "datetime");
    }

    private static SfChart columns(ChartAxis x, NumericalAxis y, int n) {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(x);
        chart.setSecondaryAxis(y);
        ColumnSeries s = new ColumnSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < n; i++) data.add(new ChartDataPoint("Category number " + i, 10 + (i * 37) % 50));
        s.setDataSource(data);
        chart.getSeries().add(s);
        return chart;
    }

    @Test
    public void rotatedOpposed() throws Exception {
        CategoryAxis x = new CategoryAxis();
        x.setLabelRotationAngle(45);
        x.setOpposedPosition(true);
        x.getTitle().setText("Top axis");
        NumericalAxis y = new NumericalAxis();
        y.setInversed(true);
        y.setOpposedPosition(true);
        y.setShowMajorGridLines(false);
        y.getTitle().setText("Right axis");
        y.setEdgeLabelsDrawingMode(com.evdevex.charts.enums.EdgeLabelsDrawingMode.Shift);
        save(columns(x, y, 8), "rotated");
    }

    @Test
    public void multipleRows() throws Exception {
        CategoryAxis x = new CategoryAxis();
        x.setLabelsIntersectAction(com.evdevex.charts.enums.AxisLabelsIntersectAction.MultipleRows);
        x.setTickPosition(com.evdevex.charts.enums.AxisElementPosition.Inside);
        NumericalAxis y = new NumericalAxis();
        y.setEdgeLabelsDrawingMode(com.evdevex.charts.enums.EdgeLabelsDrawingMode.Hide);
        y.setVisibility(com.evdevex.charts.enums.Visibility.Gone);
        save(columns(x, y, 10), "rows");
    }

    @Test
    public void hide() throws Exception {
        CategoryAxis x = new CategoryAxis();
        NumericalAxis y = new NumericalAxis();
        y.setEdgeLabelsDrawingMode(com.evdevex.charts.enums.EdgeLabelsDrawingMode.Shift);
        y.setLabelRotationAngle(90);
        y.getTitle().setText("Rotated labels");
        save(columns(x, y, 10), "hide");
    }
}
