package com.evdevex.rangenavigator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdevex.charts.FastLineSeries;
import com.evdevex.charts.ChartDataPoint;
import com.evdevex.charts.SfChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorScratchTest {
    static Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        return c.getTime();
    }

    static void layout(View v, int w, int h) {
        for (int i = 0; i < 2; i++) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFFFFFFFF);
        v.draw(c);
        return b;
    }

    @Test
    public void png() throws Exception {
        SfDateTimeRangeNavigator nav = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        nav.setMinimum(date(2020, 0, 1));
        nav.setMaximum(date(2022, 0, 1));
        nav.setViewRangeStart(date(2020, 4, 1));
        nav.setViewRangeEnd(date(2021, 3, 1));
        SfChart chart = (SfChart) nav.getContent();
        FastLineSeries s = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < 24; i++)
            data.add(new ChartDataPoint(date(2020 + i / 12, i % 12, 1), 20 + 10 * Math.sin(i / 3.0)));
        s.setDataSource(data);
        chart.getSeries().add(s);
        for (int w : new int[]{300, 600, 900}) {
            layout(nav, w, 200);
            Bitmap b = draw(nav);
            b = draw(nav);
            System.out.println("chart " + chart.getWidth() + "x" + chart.getHeight() + " content " + nav.contentLayout.getTop() + "-" + nav.contentLayout.getBottom() + " bounds " + chart.getSeriesBounds() + " segs " + s.getChartSegments().size() + " xaxis " + chart.getPrimaryAxis().getClass());
            System.out.println("W " + w + " major " + texts(nav.majorScaleLabelsRenderer) + " minor " + texts(nav.minorScaleLabelsRenderer) + " clip " + nav.mContentClipRect + " vr " + nav.getViewRangeStart() + " " + nav.getViewRangeEnd());
            try (FileOutputStream out = new FileOutputStream("/tmp/navigator-" + w + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void oneDayAfterTwoYears() {
        SfDateTimeRangeNavigator nav = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        nav.setMinimum(date(2020, 0, 1));
        nav.setMaximum(date(2022, 0, 1));
        layout(nav, 600, 200);
        draw(nav);
        System.out.println("A major " + texts(nav.majorScaleLabelsRenderer) + " minor " + texts(nav.minorScaleLabelsRenderer));
        SfDateTimeRangeNavigator nav2 = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        nav2.setMinimum(date(2020, 0, 1));
        nav2.setMaximum(date(2020, 0, 2));
        layout(nav2, 600, 200);
        System.out.println("B major " + texts(nav2.majorScaleLabelsRenderer) + " minor " + texts(nav2.minorScaleLabelsRenderer));
        draw(nav2);
        nav.setMaximum(date(2020, 0, 2));
        layout(nav, 600, 200);
        System.out.println("A2 major " + texts(nav.majorScaleLabelsRenderer) + " minor " + texts(nav.minorScaleLabelsRenderer));
    }

    @Test
    public void insideInActivity() {
        SfDateTimeRangeNavigator nav = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        nav.setMinimum(date(2020, 0, 1));
        nav.setMaximum(date(2022, 0, 1));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        activity.setContentView(nav, new android.view.ViewGroup.LayoutParams(600, 200));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("before top " + nav.contentLayout.getTop() + " h " + nav.getHeight());
        nav.getMajorScaleStyle().setPosition(com.evdevex.rangenavigator.enums.ScalePosition.INSIDE);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("after top " + nav.contentLayout.getTop() + " clip " + nav.mContentClipRect);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("later top " + nav.contentLayout.getTop() + " clip " + nav.mContentClipRect);
    }

    @Test
    public void insideAndDrag() throws Exception {
        SfDateTimeRangeNavigator nav = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        nav.setMinimum(date(2020, 0, 1));
        nav.setMaximum(date(2022, 0, 1));
        SfChart chart = (SfChart) nav.getContent();
        FastLineSeries s = new FastLineSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < 24; i++)
            data.add(new ChartDataPoint(date(2020 + i / 12, i % 12, 1), 20 + 10 * Math.sin(i / 3.0)));
        s.setDataSource(data);
        chart.getSeries().add(s);
        final Date[] got = new Date[2];
        nav.setOnRangeChangedListener(new SfDateTimeRangeNavigator.OnRangeChangedListener() {
            public void onRangeChanged(Date a, Date b) { got[0] = a; got[1] = b; }
        });
        layout(nav, 600, 200);
        draw(nav);
        float y = nav.mContentClipRect.centerY();
        nav.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 593, y, 0));
        nav.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 2, 400, y, 0));
        nav.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 400, y, 0));
        Bitmap b = draw(nav);
        System.out.println("range " + got[0] + " .. " + got[1]);
        try (FileOutputStream out = new FileOutputStream("/tmp/navigator-drag.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        nav.getMajorScaleStyle().setPosition(com.evdevex.rangenavigator.enums.ScalePosition.INSIDE);
        nav.getMinorScaleStyle().setPosition(com.evdevex.rangenavigator.enums.ScalePosition.INSIDE);
        nav.getMinorScaleStyle().setLabelAlignment(com.evdevex.rangenavigator.enums.LabelAlignment.LEFT);
        layout(nav, 600, 200);
        b = draw(nav);
        try (FileOutputStream out = new FileOutputStream("/tmp/navigator-inside.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String texts(LabelsRenderer r) {
        StringBuilder sb = new StringBuilder();
        for (RangeNavigatorLabel l : r.labelsLayout.getLabels())
            sb.append(l.getLabelContent()).append('@').append((int) l.getGridLinePosition()).append(' ');
        return sb.toString();
    }
}
