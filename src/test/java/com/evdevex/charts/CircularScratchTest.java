package com.evdevex.charts;

import android.graphics.Bitmap;
import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.ConnectorType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularScratchTest {
    static ArrayList<ChartDataPoint> data() {
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        d.add(new ChartDataPoint("A", 10));
        d.add(new ChartDataPoint("B", 20));
        d.add(new ChartDataPoint("C", 30));
        d.add(new ChartDataPoint("D", 40));
        d.add(new ChartDataPoint("E", 15));
        return d;
    }
    static void save(SfChart chart, String name) throws Exception {
        ChartTestSupport.layout(chart, 500, 400);
        Bitmap b = ChartTestSupport.draw(chart);
        try (FileOutputStream f = new FileOutputStream("/tmp/circular-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }
    @Test public void pie() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(data());
        s.setExplodeIndex(2);
        s.getDataMarker().showLabel = true;
        chart.getSeries().add(s);
        save(chart, "pie");
    }
    @Test public void halfPie() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(data());
        s.setStartAngle(180); s.setEndAngle(360);
        s.setExplodeAll(true);
        chart.getSeries().add(s);
        save(chart, "halfpie");
    }
    @Test public void doughnut() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        DoughnutSeries s = new DoughnutSeries();
        s.setDataSource(data());
        s.setDoughnutCoefficient(0.6f);
        s.setExplodeIndex(1);
        s.getDataMarker().showLabel = true;
        s.setDataMarkerPosition(CircularSeriesDataMarkerPosition.Outside);
        s.getDataMarker().connectorLineStyle.connectorHeight = 20;
        chart.getSeries().add(s);
        save(chart, "doughnut");
    }
    @Test public void outsideExtended() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(data());
        s.getDataMarker().showLabel = true;
        s.getDataMarker().showMarker = true;
        s.setConnectorType(ConnectorType.Bezier);
        s.setDataMarkerPosition(CircularSeriesDataMarkerPosition.OutsideExtended);
        chart.getSeries().add(s);
        save(chart, "outext");
    }
    @Test public void funnel() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        FunnelSeries s = new FunnelSeries();
        s.setDataSource(data());
        s.setGapRatio(0.1f);
        s.setExplodeIndex(1);
        s.getDataMarker().showLabel = true;
        chart.getSeries().add(s);
        save(chart, "funnel");
    }

    @Test public void animated() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(data());
        s.setAnimationEnabled(true);
        s.getDataMarker().setShowLabel(true);
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 500, 400);
        ChartTestSupport.draw(chart);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        save(chart, "anim-mid");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        save(chart, "anim-end");
    }
    @Test public void reversedDoughnut() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        DoughnutSeries s = new DoughnutSeries();
        s.setDataSource(data());
        s.setStartAngle(270); s.setEndAngle(90);
        s.getDataMarker().setShowLabel(true);
        s.getDataMarker().setShowMarker(true);
        s.setDataMarkerPosition(CircularSeriesDataMarkerPosition.OutsideExtended);
        chart.getSeries().add(s);
        save(chart, "revdough");
    }
}
