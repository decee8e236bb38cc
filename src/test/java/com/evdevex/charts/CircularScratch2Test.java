package com.evdevex.charts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularScratch2Test {
    @Test public void dbg() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(CircularScratchTest.data());
        s.setAnimationEnabled(true);
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 500, 400);
        System.out.println("DBG0 " + s.canAnimate() + " " + s.getChartSegments().get(0).mAnimationValue);
        for (int k = 0; k < 8; k++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ChartTestSupport.draw(chart);
            PieSegment p = (PieSegment) s.getChartSegments().get(4);
            System.out.println("DBG " + k + " " + s.canAnimate() + " " + p.mAnimationValue);
        }
    }
}
