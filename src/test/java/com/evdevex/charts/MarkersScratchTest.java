package com.evdevex.charts;

import android.graphics.Bitmap;
import com.evdevex.charts.enums.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkersScratchTest {
    static void save(Bitmap b, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("/tmp/markers-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static ArrayList<ChartDataPoint> data(double... v) {
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        for (int i = 0; i < v.length; i++) d.add(new ChartDataPoint("P" + i, v[i]));
        return d;
    }

    @Test
    public void column() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        ColumnSeries s = new ColumnSeries();
        s.setDataSource(data(10, 40, -20, 50, 30));
        s.getDataMarker().setShowMarker(true);
        s.getDataMarker().setShowLabel(true);
        chart.getSeries().add(s);
        ColumnSeries s2 = new ColumnSeries();
        s2.setDataSource(data(15, 25, 35, 20, 45));
        s2.setDataMarkerPosition(DataMarkerPosition.Center);
        s2.getDataMarker().setShowMarker(true);
        s2.getDataMarker().setMarkerType(DataMarkerType.Diamond);
        s2.getDataMarker().setMarkerWidth(12);
        s2.getDataMarker().setMarkerHeight(12);
        s2.getDataMarker().setUseSeriesPalette(false);
        s2.getDataMarker().setMarkerColor(android.graphics.Color.RED);
        s2.getDataMarker().setShowLabel(true);
        s2.getDataMarker().setLabelContent(LabelContent.Percentage);
        chart.getSeries().add(s2);
        ChartTestSupport.layout(chart, 500, 350);
        save(ChartTestSupport.draw(chart), "column");
    }

    @Test
    public void shapes() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        DataMarkerType[] types = DataMarkerType.values();
        for (int t = 0; t < types.length; t++) {
            FastLineSeries s = new FastLineSeries();
            s.setDataSource(data(t + 1, t + 1, t + 1));
            s.getDataMarker().setShowMarker(true);
            s.getDataMarker().setMarkerType(types[t]);
            s.getDataMarker().setMarkerWidth(20);
            s.getDataMarker().setMarkerHeight(20);
            chart.getSeries().add(s);
        }
        ChartTestSupport.layout(chart, 300, 500);
        save(ChartTestSupport.draw(chart), "shapes");
    }

    static SfChart chartWith(XyDataSeries s) {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        s.getDataMarker().setShowMarker(true);
        s.getDataMarker().setShowLabel(true);
        chart.getSeries().add(s);
        return chart;
    }

    @Test
    public void positions() throws Exception {
        Bitmap col = Bitmap.createBitmap(900, 880, Bitmap.Config.ARGB_8888);
        Bitmap bar = Bitmap.createBitmap(900, 880, Bitmap.Config.ARGB_8888);
        Bitmap line = Bitmap.createBitmap(300, 880, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas cc = new android.graphics.Canvas(col), bc = new android.graphics.Canvas(bar), lc = new android.graphics.Canvas(line);
        android.graphics.Paint p = new android.graphics.Paint();
        int r = 0;
        for (DataMarkerLabelPosition lp : DataMarkerLabelPosition.values()) {
            int k = 0;
            for (DataMarkerPosition mp : DataMarkerPosition.values()) {
                ColumnSeries s = new ColumnSeries();
                s.setDataSource(data(10, 40, -20, 50, 30));
                s.setDataMarkerPosition(mp);
                SfChart c = chartWith(s);
                s.getDataMarker().getLabelStyle().setLabelPosition(lp);
                ChartTestSupport.layout(c, 296, 216);
                cc.drawBitmap(ChartTestSupport.draw(c), k * 300, r * 220, p);
                BarSeries b = new BarSeries();
                b.setDataSource(data(10, 40, -20, 50, 30));
                b.setDataMarkerPosition(mp);
                c = chartWith(b);
                b.getDataMarker().getLabelStyle().setLabelPosition(lp);
                ChartTestSupport.layout(c, 296, 216);
                bc.drawBitmap(ChartTestSupport.draw(c), k * 300, r * 220, p);
                k++;
            }
            FastLineSeries f = new FastLineSeries();
            f.setDataSource(data(10, 40, 20, 50, 30));
            SfChart c = chartWith(f);
            f.getDataMarker().getLabelStyle().setLabelPosition(lp);
            ChartTestSupport.layout(c, 296, 216);
            lc.drawBitmap(ChartTestSupport.draw(c), 0, r * 220, p);
            r++;
        }
        save(col, "grid-col");
        save(bar, "grid-bar");
        save(line, "grid-line");
    }

    @Test
    public void misc() throws Exception {
        Bitmap out = Bitmap.createBitmap(900, 440, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas oc = new android.graphics.Canvas(out);
        ColumnSeries s = new ColumnSeries();
        s.setDataSource(data(10, 40, -20, 50, 30));
        SfChart c = chartWith(s);
        s.getDataMarker().getConnectorLineStyle().setConnectorHeight(20);
        s.getDataMarker().getConnectorLineStyle().setStrokeWidth(2);
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 0, 0, null);
        FastLineSeries f = new FastLineSeries();
        f.setDataSource(data(10, 40, 20, 50, 30));
        c = chartWith(f);
        f.getDataMarker().getConnectorLineStyle().setConnectorHeight(25);
        f.getDataMarker().getConnectorLineStyle().setConnectorRotationAngle(45);
        f.getDataMarker().getLabelStyle().setAngle(45);
        f.getDataMarker().getLabelStyle().setTextColor(android.graphics.Color.BLUE);
        f.getDataMarker().getLabelStyle().setBackgroundColor(android.graphics.Color.YELLOW);
        f.getDataMarker().setMarkerStrokeWidth(2);
        f.getDataMarker().setMarkerStrokeColor(android.graphics.Color.BLACK);
        f.setOnDataMarkerLabelCreatedListener(new ChartSeries.OnDataMarkerLabelCreatedListener() {
            public void onLabelCreated(DataMarkerLabel label) { label.setLabel("#" + label.getIndex() + ":" + label.getLabel()); }
        });
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 300, 0, null);
        StackingColumnSeries a = new StackingColumnSeries(), b = new StackingColumnSeries();
        a.setDataSource(data(10, 20, 30)); b.setDataSource(data(15, 5, 10));
        c = chartWith(a); c.getSeries().add(b);
        b.getDataMarker().setShowMarker(true); b.getDataMarker().setShowLabel(true);
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 600, 0, null);
        // big markers
        ScatterSeries sc = new ScatterSeries();
        sc.setDataSource(data(1, 2, 3, 4, 5));
        c = chartWith(sc);
        sc.getDataMarker().setMarkerType(DataMarkerType.InvertedTriangle);
        sc.getDataMarker().setMarkerWidth(60); sc.getDataMarker().setMarkerHeight(60);
        sc.getDataMarker().setShowLabel(false);
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 0, 220, null);
        AreaSeries ar = new AreaSeries();
        ar.setDataSource(data(10, 40, 20, 50, 30));
        c = chartWith(ar);
        ar.getDataMarker().setLabelContent(LabelContent.Percentage);
        ar.getDataMarker().setMarkerType(DataMarkerType.HorizontalLine);
        ar.getDataMarker().setMarkerWidth(20);
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 300, 220, null);
        BarSeries br = new BarSeries();
        br.setDataSource(data(10, 40, -20, 50, 30));
        c = chartWith(br);
        br.getDataMarker().getConnectorLineStyle().setConnectorHeight(20);
        br.getDataMarker().setMarkerType(DataMarkerType.VerticalLine);
        br.getDataMarker().setMarkerHeight(20);
        ChartTestSupport.layout(c, 296, 216);
        oc.drawBitmap(ChartTestSupport.draw(c), 600, 220, null);
        save(out, "misc");
    }

    @Test
    public void financial() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        HiLoOpenCloseSeries s = new HiLoOpenCloseSeries();
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        d.add(new ChartDataPoint("A", 20, 40, 10, 30));
        d.add(new ChartDataPoint("B", 30, 50, 20, 40));
        d.add(new ChartDataPoint("C", 50, 60, 30, 35));
        s.setDataSource(d);
        s.getDataMarker().setShowMarker(true);
        s.getDataMarker().setShowLabel(true);
        s.getDataMarker().setLabelContent(LabelContent.Percentage);
        final java.util.List<String> texts = new ArrayList<>();
        s.setOnDataMarkerLabelCreatedListener(new ChartSeries.OnDataMarkerLabelCreatedListener() {
            public void onLabelCreated(DataMarkerLabel label) { texts.add(label.getIndex() + "=" + label.getLabel()); }
        });
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 400, 300);
        save(ChartTestSupport.draw(chart), "fin");
        System.out.println("FIN " + texts);
    }
}
