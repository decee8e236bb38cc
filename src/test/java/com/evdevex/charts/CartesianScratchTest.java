package com.evdevex.charts;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartesianScratchTest {
    static final String[] X = {"Jan", "Feb", "Mar", "Apr", "May", "Jun"};
    static final double[] Y1 = {20, 45, 30, 60, 35, 50};
    static final double[] Y2 = {15, 20, 25, 10, 30, 20};

    static ArrayList<ChartDataPoint> xy(double[] ys) {
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) d.add(new ChartDataPoint(X[i], ys[i]));
        return d;
    }

    static ArrayList<ChartDataPoint> xyNum(double[] ys) {
        ArrayList<ChartDataPoint> d = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) d.add(new ChartDataPoint((double) (i + 1), ys[i]));
        return d;
    }

    static java.util.List<Bitmap> sheet = new ArrayList<>();
    static void save(SfChart chart, String name) throws Exception {
        ChartTestSupport.layout(chart, 400, 260);
        Bitmap b = ChartTestSupport.draw(chart);
        Bitmap l = Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas lc = new android.graphics.Canvas(l);
        lc.drawColor(android.graphics.Color.WHITE);
        lc.drawBitmap(b, 0, 0, null);
        android.graphics.Paint tp = new android.graphics.Paint();
        tp.setTextSize(16); tp.setColor(android.graphics.Color.RED);
        lc.drawText(name, 150, 16, tp);
        sheet.add(l);
        try (FileOutputStream out = new FileOutputStream("/tmp/cartesian-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static SfChart chart(boolean category) {
        SfChart c = ChartTestSupport.newChart();
        c.setPrimaryAxis(category ? new CategoryAxis() : new NumericalAxis());
        c.setSecondaryAxis(new NumericalAxis());
        return c;
    }

    void run(String name, ChartSeries... series) throws Exception {
        run(name, true, series);
    }

    void run(String name, boolean category, ChartSeries... series) throws Exception {
        try {
            SfChart c = chart(category);
            for (ChartSeries s : series) c.getSeries().add(s);
            save(c, name);
            System.out.println("OK " + name);
        } catch (Throwable t) {
            System.out.println("FAIL " + name + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    <T extends ChartSeries> T with(T s, ArrayList<ChartDataPoint> d) {
        s.setDataSource(d);
        return s;
    }

    <T extends CartesianSeries> T tr(T s) { s.setTransposed(true); return s; }

    @Test
    public void dynStack() throws Exception {
        StackingColumnSeries a = with(new StackingColumnSeries(), xy(Y1));
        StackingColumnSeries b = with(new StackingColumnSeries(), xy(Y2));
        SfChart c = chart(true);
        c.getSeries().add(a);
        c.getSeries().add(b);
        ChartTestSupport.layout(c, 400, 260);
        ChartTestSupport.draw(c);
        a.setDataSource(xy(Y2));
        save(c, "dyn-stack");
        ColumnSegment sa = (ColumnSegment) a.getChartSegments().get(0);
        ColumnSegment sb = (ColumnSegment) b.getChartSegments().get(0);
        System.out.println("DYN a.top=" + sa.getTop() + " b.bottom=" + sb.getBottom());
        writeSheet();
    }

    @Test
    public void all() throws Exception {
        ArrayList<ChartDataPoint> ohlc = new ArrayList<>();
        double[][] v = {{30, 45, 25, 40}, {40, 50, 35, 38}, {38, 42, 20, 25}, {25, 55, 22, 50}, {50, 58, 45, 47}, {47, 60, 40, 58}};
        for (int i = 0; i < 6; i++) ohlc.add(new ChartDataPoint(X[i], v[i][0], v[i][1], v[i][2], v[i][3]));
        ArrayList<ChartDataPoint> range = new ArrayList<>();
        for (int i = 0; i < 6; i++) range.add(new ChartDataPoint(X[i], Y1[i], Y2[i]));
        run("tr-spline", tr(with(new SplineSeries(), xy(Y1))));
        run("tr-area", tr(with(new AreaSeries(), xy(Y1))));
        run("tr-splinearea", tr(with(new SplineAreaSeries(), xy(Y1))));
        run("tr-stackarea", tr(with(new StackingAreaSeries(), xy(Y1))), tr(with(new StackingAreaSeries(), xy(Y2))));
        run("tr-stackcol", tr(with(new StackingColumnSeries(), xy(Y1))), tr(with(new StackingColumnSeries(), xy(Y2))));
        run("tr-candle", tr(with(new CandleSeries(), ohlc)));
        run("tr-hilo", tr(with(new HiLoOpenCloseSeries(), ohlc)));
        run("tr-range", tr(with(new RangeColumnSeries(), range)));
        run("tr-stepline", tr(with(new StepLineSeries(), xy(Y1))));
        double[] withNaN = {20, 45, Double.NaN, 60, 35, 50};
        AreaSeries a = with(new AreaSeries(), xy(withNaN));
        a.setStrokeColor(android.graphics.Color.BLACK);
        a.setStrokeWidth(3);
        run("area-nan", a);
        SplineAreaSeries sa = with(new SplineAreaSeries(), xy(withNaN));
        sa.setStrokeColor(android.graphics.Color.BLACK);
        run("splinearea-nan", sa);
        CandleSeries cs = with(new CandleSeries(), ohlc);
        cs.setStrokeColor(android.graphics.Color.BLACK);
        run("candle-stroke", cs);
        run("candle+col", with(new ColumnSeries(), xy(Y1)), with(new CandleSeries(), ohlc));
        run("num-scatter", false, with(new ScatterSeries(), xyNum(Y1)));
        run("rc+col", with(new RangeColumnSeries(), range), with(new ColumnSeries(), xy(Y2)));
        // dynamic add
        try {
            SfChart c = chart(true);
            c.getSeries().add(with(new ColumnSeries(), xy(Y1)));
            ChartTestSupport.layout(c, 400, 260);
            c.getSeries().add(with(new ColumnSeries(), xy(Y2)));
            save(c, "dyn-columns");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        writeSheet();
    }

    static void writeSheet() throws Exception {
        int cols = 3;
        for (int page = 0; page * 9 < sheet.size(); page++) {
            Bitmap big = Bitmap.createBitmap(cols * 410, 3 * 270, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas c = new android.graphics.Canvas(big);
            c.drawColor(android.graphics.Color.DKGRAY);
            for (int i = page * 9; i < Math.min(sheet.size(), page * 9 + 9); i++) {
                int k = i - page * 9;
                c.drawBitmap(sheet.get(i), (k % cols) * 410, (k / cols) * 270, null);
            }
            try (FileOutputStream out = new FileOutputStream("/tmp/cartesian-sheet" + page + ".png")) {
                big.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        sheet.clear();
    }
}
