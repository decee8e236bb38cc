package com.evdevex.charts;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.evdevex.charts.enums.TrackballLabelDisplayMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackballScratchTest {

    static ArrayList<ChartDataPoint> data(double... values) {
        ArrayList<ChartDataPoint> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            list.add(new ChartDataPoint("P" + i, values[i]));
        return list;
    }

    void run(TrackballLabelDisplayMode mode, String name, float x, float y) throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        CategoryAxis xAxis = new CategoryAxis();
        xAxis.setShowTrackballInfo(true);
        chart.setPrimaryAxis(xAxis);
        NumericalAxis yAxis = new NumericalAxis();
        yAxis.setShowTrackballInfo(true);
        chart.setSecondaryAxis(yAxis);
        ColumnSeries column = new ColumnSeries();
        column.setDataSource(data(15, 25, 35, 20, 30));
        FastLineSeries line1 = new FastLineSeries();
        line1.setDataSource(data(10, 40, 20, 50, 30));
        FastLineSeries line2 = new FastLineSeries();
        line2.setDataSource(data(45, 20, 30, 10, 40));
        chart.getSeries().add(column);
        chart.getSeries().add(line1);
        chart.getSeries().add(line2);
        ChartTrackballBehavior trackball = new ChartTrackballBehavior();
        trackball.setLabelDisplayMode(mode);
        chart.getBehaviors().add(trackball);
        chart.setOnTrackballLabelsGeneratedListener(new SfChart.OnTrackballLabelsGeneratedListener() {
            @Override
            public void onLabelsGenerated(SfChart c, List<ChartPointInfo> infos) {
                for (ChartPointInfo info : infos)
                    System.out.println(name + " info " + info.getSeries().getClass().getSimpleName() + " idx " + info.getDataPointIndex()
                            + " y " + info.getChartDataPoint().getY() + " label " + info.getLabel() + " pos " + info.mXPosition + "," + info.mYPosition);
            }
        });
        ChartTestSupport.layout(chart, 400, 300);
        System.out.println(name + " bounds " + chart.getSeriesBounds());
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        System.out.println(name + " bounds after " + chart.getSeriesBounds());
        for (ChartPointInfo info : trackball_info(trackball))
            System.out.println(name + " rect " + info.getLabel() + " " + info.mLabelRect + " " + info.mAlignment);
        Bitmap bitmap = ChartTestSupport.draw(chart);
        try (FileOutputStream out = new FileOutputStream("/tmp/trackball-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static List<ChartPointInfo> trackball_info(ChartTrackballBehavior b) throws Exception {
        java.lang.reflect.Field f = ChartTrackballBehavior.class.getDeclaredField("mTrackballInfo");
        f.setAccessible(true);
        return (List<ChartPointInfo>) f.get(b);
    }

    @Test
    public void edge() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        FastLineSeries line1 = new FastLineSeries();
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        for (int i = 0; i < 5; i++) d.add(new ChartDataPoint(i * 10, new double[]{10, 40, 20, 50, 30}[i]));
        line1.setDataSource(d);
        chart.getSeries().add(line1);
        ChartTrackballBehavior trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        ChartTestSupport.layout(chart, 400, 300);
        System.out.println("edge bounds " + chart.getSeriesBounds() + " last x " + chart.valueToPoint(line1.getActualXAxis(), 40));
        trackball.show(395, 150);
        System.out.println("edge bounds after " + chart.getSeriesBounds());
        for (ChartPointInfo info : trackball_info(trackball))
            System.out.println("edge rect " + info.getLabel() + " " + info.mLabelRect + " " + info.mAlignment+ " " + info.mXPosition);
        Bitmap bitmap = ChartTestSupport.draw(chart);
        try (FileOutputStream out = new FileOutputStream("/tmp/trackball-edge.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        run(TrackballLabelDisplayMode.FloatAllPoints, "near1", 160, 150);
    }

    @Test
    public void pictures() throws Exception {
        run(TrackballLabelDisplayMode.FloatAllPoints, "float", 200, 150);
        run(TrackballLabelDisplayMode.NearestPoint, "nearest", 200, 150);
        run(TrackballLabelDisplayMode.GroupAllPoints, "group", 200, 150);
    }
}
