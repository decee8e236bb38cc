package com.evdevex.charts;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TooltipScratchTest {
    static void tap(SfChart chart, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        chart.dispatchTouchEvent(down);
        chart.dispatchTouchEvent(up);
    }

    static void png(SfChart chart, String name) throws Exception {
        ChartTestSupport.draw(chart);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ChartTestSupport.layout(chart, chart.getWidth(), chart.getHeight());
        Bitmap b = ChartTestSupport.draw(chart);
        try (FileOutputStream out = new FileOutputStream("/tmp/tooltip-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void column() throws Exception {
        SfChart chart = ChartTestSupport.newChart();
        chart.setPadding(10, 10, 10, 10);
        chart.setPrimaryAxis(new CategoryAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        ColumnSeries series = new ColumnSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        double[] values = {10, 40.456, 20, 50, 30};
        for (int i = 0; i < values.length; i++)
            data.add(new ChartDataPoint(i, values[i]));
        series.setDataSource(data);
        chart.getSeries().add(series);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        chart.getBehaviors().add(tooltip); tooltip.setAnimationType(com.evdevex.charts.enums.TooltipAnimation.None);
        final String[] seen = new String[1];
        chart.setOnTooltipCreatedListener((c, v) -> { seen[0] = v.getLabel(); System.out.println("created " + v.getLabel()); });
        chart.setOnTooltipDismissListener((c, v) -> System.out.println("dismiss " + v.getLabel()));
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);
        RectF b = chart.getSeriesBounds();
        ColumnSegment seg = (ColumnSegment) series.getChartSegments().get(1);
        System.out.println("bounds " + b + " seg " + seg.getLeft() + "," + seg.getTop() + "," + seg.getRight() + "," + seg.getBottom());
        float x = 10 + b.left + (seg.getLeft() + seg.getRight()) / 2;
        float y = 10 + b.top + (seg.getTop() + seg.getBottom()) / 2;
        tap(chart, x, y);
        System.out.println("seen " + seen[0] + " info " + (tooltip.mTooltipInfo == null ? null : tooltip.mTooltipInfo.mLabelRect + " pos " + tooltip.mTooltipInfo.mXPosition + "," + tooltip.mTooltipInfo.mYPosition) + " act " + tooltip.mActualPosition);
        ChartTestSupport.layout(chart, 400, 300);
        System.out.println("view " + (tooltip.mTooltipView == null ? null : tooltip.mTooltipView.getX() + "," + tooltip.mTooltipView.getY() + " " + tooltip.mTooltipView.getWidth() + "x" + tooltip.mTooltipView.getHeight()));
        png(chart, "column");
        // tap the tallest one (top edge)
        ColumnSegment seg3 = (ColumnSegment) series.getChartSegments().get(3);
        tap(chart, 10 + b.left + (seg3.getLeft() + seg3.getRight()) / 2, 10 + b.top + seg3.getBottom() - 5);
        System.out.println("seen " + seen[0] + " act " + tooltip.mActualPosition + " rect " + tooltip.mLabelRect);
        png(chart, "column-top");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        System.out.println("after duration view " + tooltip.mTooltipView);
    }

    @Test
    public void lineAndPie() throws Exception {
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
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        tooltip.setAnimationType(com.evdevex.charts.enums.TooltipAnimation.None);
        tooltip.setLabelFormat("0.0 'kg'");
        chart.getBehaviors().add(tooltip);
        chart.setOnTooltipCreatedListener((c, v) -> { System.out.println("created " + v.getLabel()); });
        ChartTestSupport.layout(chart, 400, 300);
        ChartTestSupport.draw(chart);
        RectF b = chart.getSeriesBounds();
        for (int i = 0; i < 5; i++) {
            float x = b.left + series.getActualXAxis().valueToPoint(i);
            float y = b.top + series.getActualYAxis().valueToPoint(values[i]);
            tap(chart, x, y);
            System.out.println("dbg " + x + "," + y + " b " + b + " idx " + series.getTooltipIndex(x, y) + " dpi " + series.getDataPointIndex(x - b.left, y - b.top) + " contains " + b.contains(x, y) + " anim " + series.mIsAnimationActive);
            System.out.println("line " + i + " act " + tooltip.mActualPosition + " rect " + tooltip.mLabelRect);
        }
        tooltip.setTooltipPosition(com.evdevex.charts.enums.ChartElementPosition.Right);
        for (int i = 0; i < 5; i++) {
            float x = b.left + series.getActualXAxis().valueToPoint(i);
            float y = b.top + series.getActualYAxis().valueToPoint(values[i]);
            tooltip.show(x, y, true);
            System.out.println("lineR " + i + " act " + tooltip.mActualPosition + " rect " + tooltip.mLabelRect);
        }
        png(chart, "line");
        tap(chart, b.left + 3, b.top + 3);
        System.out.println("miss " + tooltip.mTooltipView);

        SfChart pie = ChartTestSupport.newChart();
        PieSeries ps = new PieSeries();
        ps.setDataSource(data);
        pie.getSeries().add(ps);
        ChartTooltipBehavior pt = new ChartTooltipBehavior();
        pt.setAnimationType(com.evdevex.charts.enums.TooltipAnimation.None);
        pie.getBehaviors().add(pt);
        pie.setOnTooltipCreatedListener((c, v) -> { System.out.println("pie created " + v.getLabel()); v.setLabel("Slice " + v.getLabel()); });
        ChartTestSupport.layout(pie, 400, 300);
        ChartTestSupport.draw(pie);
        for (int i = 0; i < 5; i++) {
            PieSegment seg = (PieSegment) ps.getChartSegments().get(i);
            float mid = (seg.getStartAngle() + seg.getEndAngle() / 2) * (float) Math.PI / 180;
            float x = seg.centerX + (float) Math.cos(mid) * seg.mRadius / 2;
            float y = seg.centerY + (float) Math.sin(mid) * seg.mRadius / 2;
            tap(pie, x, y);
            System.out.println("pie " + i + " act " + pt.mActualPosition + " rect " + pt.mLabelRect + " tt " + seg.tooltipX + "," + seg.tooltipY);
        }
        png(pie, "pie");
    }
}
