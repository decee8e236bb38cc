package com.evdevex.charts;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularScratch2Test {
    void probe(PieSeries s, float start, float end) throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        s.setDataSource(CircularScratchTest.data());
        s.setStartAngle(start); s.setEndAngle(end);
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 500, 400);
        ChartTestSupport.draw(chart);
        StringBuilder sb = new StringBuilder(s.getClass().getSimpleName() + " " + start + "->" + end + " center " + s.center + " r " + s.radius + ":");
        for (ChartSegment c : s.getChartSegments()) {
            PieSegment p = (PieSegment) c;
            float mid = p.centerAngle;
            float r = p.mRadius * 0.8f;
            float x = p.mCurrentBounds.centerX() + r * (float) Math.cos(mid);
            float y = p.mCurrentBounds.centerY() + r * (float) Math.sin(mid);
            sb.append(" [" + p.getStartAngle() + "," + p.getEndAngle() + " hit=" + s.getDataPointIndex(x, y) + "]");
        }
        System.out.println(sb);
    }
    @Test public void run() throws Exception {
        probe(new PieSeries(), 0, 360);
        probe(new DoughnutSeries(), 0, 360);
        probe(new PieSeries(), 90, 450);
        probe(new DoughnutSeries(), 90, 450);
        probe(new PieSeries(), 360, 180);
        probe(new DoughnutSeries(), 360, 180);
        probe(new PieSeries(), 180, 360);
        probe(new DoughnutSeries(), 180, 360);
        probe(new DoughnutSeries(), 0, -360);
    }
    @Test public void funnelHit() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        FunnelSeries s = new FunnelSeries();
        s.setDataSource(CircularScratchTest.data());
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 500, 400);
        StringBuilder sb = new StringBuilder("funnel:");
        for (ChartSegment c : s.getChartSegments()) {
            FunnelSegment f = (FunnelSegment) c;
            sb.append(" [" + f.mTop + "," + f.mBottom + " hit=" + s.getDataPointIndex(f.mLabelX, f.mLabelY) + "]");
        }
        System.out.println(sb);
    }
}
