package com.evdevex.charts;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularScratch2Test {
    @Test public void dbg() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        PieSeries s = new PieSeries();
        s.setDataSource(CircularScratchTest.data());
        s.getDataMarker().setShowLabel(true);
        s.setDataMarkerPosition(CircularSeriesDataMarkerPosition.OutsideExtended);
        chart.getSeries().add(s);
        ChartTestSupport.layout(chart, 500, 400);
        ChartTestSupport.draw(chart);
        ChartDataMarkerLabelStyle ls = s.getDataMarker().labelStyle;
        System.out.println("DBG bg=" + Integer.toHexString(ls.getBackgroundPaint().getColor()) + " upd=" + ls.isBackgroundColorUpdated + " seg0=" + Integer.toHexString(s.getChartSegments().get(0).getColor()) + " text=" + Integer.toHexString(ls.getTextPaint().getColor()));
    }
}
