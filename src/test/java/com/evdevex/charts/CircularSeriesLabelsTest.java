/*
 * Draws pie series with data-marker labels and checks where each label lands for the Inside,
 * Outside and OutsideExtended positions. It also checks that smart labels on a crowded pie still
 * finish drawing, that a connector colour set after the first draw is used, and how Line and
 * Bezier extended connectors pass the elbow point. LabelledPie records each label's centre by
 * overriding drawDataMarkerLabel, and the tests compare those centres with the slice's centre
 * angle and the series' centre and radius. Native graphics mode lets the tests read real pixels
 * back from the drawn bitmaps.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.ConnectorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularSeriesLabelsTest {
    /**
     * Five slices of unequal size, shared by every LabelledPie.
     */
    private static final double[] VALUES = {10, 20, 30, 40, 25};

    /** A pie that notes where each label is drawn. */
    private static final class LabelledPie extends PieSeries {
        /**
         * Label centres keyed by point index; a later draw overwrites an index's entry rather than
         * adding a second one, so repeated draws never grow the map past the point count.
         */
        final Map<Integer, PointF> labels = new HashMap<>();

        LabelledPie(CircularSeriesDataMarkerPosition position) {
            setDataSource(ChartTestSupport.points(VALUES));
            setDataMarkerPosition(position);
            getDataMarker().setShowLabel(true);
        }

        @Override
        void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
            labels.put(index, new PointF(x, y));
            // Calls through so the label is still painted and the bitmap matches what was
            // recorded.
            super.drawDataMarkerLabel(index, canvas, text, x, y);
        }
    }

    /**
     * The one-element array carries the drawn image back to the caller, while the return value
     * gives the chart for later redraws.
     */
    private static SfChart drawn(ChartSeries series, Bitmap[] bitmap) {
        SfChart chart = ChartTestSupport.newChart();
        chart.getSeries().add(series);
        ChartTestSupport.layout(chart, 500, 400);
        bitmap[0] = ChartTestSupport.draw(chart);
        return chart;
    }

    private static boolean onLeftHalf(PieSegment slice) {
        // Taking the angle modulo 2π lets angles past a full turn be sorted by side; angles
        // between about π/2 and 3π/2 (1.57 to 4.71 rad) face left.
        double angle = slice.centerAngle % (2 * Math.PI);
        return angle > 1.57 && angle < 4.71;
    }

    @Test
    public void labelsSitInsideOnTheConnectorOrInColumnsByPosition() {
        Bitmap[] bitmap = new Bitmap[1];
        LabelledPie inside = new LabelledPie(CircularSeriesDataMarkerPosition.Inside);
        drawn(inside, bitmap);
        LabelledPie outside = new LabelledPie(CircularSeriesDataMarkerPosition.Outside);
        outside.getDataMarker().getConnectorLineStyle().setConnectorHeight(20);
        // Each draw fills that pie's labels map; the shared bitmap is overwritten every time and
        // not inspected in this test.
        drawn(outside, bitmap);
        LabelledPie extended = new LabelledPie(CircularSeriesDataMarkerPosition.OutsideExtended);
        drawn(extended, bitmap);

        for (int i = 0; i < VALUES.length; i++) {
            PieSegment slice = (PieSegment) inside.getChartSegments().get(i);
            double cos = Math.cos(slice.centerAngle), sin = Math.sin(slice.centerAngle);
            // All three pies are drawn at 500 x 400 with no axes, so the inside pie's radius and
            // centre angles stand in for the others'.
            float r = inside.radius;
            // Inside: halfway out along the slice's middle.
            assertEquals(inside.center.x + r / 2 * cos, inside.labels.get(i).x, 0.01);
            assertEquals(inside.center.y + r / 2 * sin, inside.labels.get(i).y, 0.01);
            // Outside: the connector runs 20 out from the rim, the label goes on half of that
            // towards the side the slice faces.
            float side = onLeftHalf(slice) ? -10 : 10;
            assertEquals(outside.center.x + (r + 20) * cos + side, outside.labels.get(i).x, 0.01);
            assertEquals(outside.center.y + (r + 20) * sin, outside.labels.get(i).y, 0.01);
            // Outside extended: a column beyond the circle on the slice's side, at the height of
            // the connector's first leg, a tenth of the radius long.
            PointF label = extended.labels.get(i);
            assertTrue(onLeftHalf(slice) ? label.x < extended.center.x - r : label.x > extended.center.x + r);
            // For example, with r = 100 the extended label's y is center.y + 110·sin.
            assertEquals(extended.center.y + 1.1 * r * sin, label.y, 0.01);
        }
    }

    @Test
    public void smartLabelsThatCannotAllBePlacedApartStillGetDrawn() throws InterruptedException {
        // 300 equal slices with 40-size text on a 300 x 300 chart leave far too little room for
        // every label to find a free place.
        double[] values = new double[300];
        Arrays.fill(values, 1);
        for (CircularSeriesDataMarkerPosition position : new CircularSeriesDataMarkerPosition[]{
                CircularSeriesDataMarkerPosition.Inside, CircularSeriesDataMarkerPosition.Outside}) {
            LabelledPie pie = new LabelledPie(position);
            pie.setDataSource(ChartTestSupport.points(values));
            pie.getDataMarker().getLabelStyle().setTextSize(40);
            pie.setSmartLabelsEnabled(true);
            SfChart chart = ChartTestSupport.newChart();
            chart.getSeries().add(pie);
            ChartTestSupport.layout(chart, 300, 300);
            // Each label looks for a free place once round the circle at the most.
            Thread drawing = new Thread(() -> ChartTestSupport.draw(chart));
            drawing.setDaemon(true);
            drawing.start();
            // Drawing runs on a daemon thread with a 20 second join, so a placement search that
            // never ends fails the test instead of hanging it.
            drawing.join(20000);
            assertFalse(drawing.isAlive());
            // Each of the 300 labels still reaches drawDataMarkerLabel, even when some overlaps
            // remain.
            assertEquals(values.length, pie.labels.size());
        }
    }

    @Test
    public void aConnectorColourSetAfterTheFirstDrawIsUsed() {
        LabelledPie pie = new LabelledPie(CircularSeriesDataMarkerPosition.Outside);
        // With the series palette switched off, the connector takes its colour from its own line
        // style.
        pie.getDataMarker().setUseSeriesPalette(false);
        pie.getDataMarker().getConnectorLineStyle().setConnectorHeight(30);
        pie.getDataMarker().getConnectorLineStyle().setStrokeWidth(4);
        Bitmap[] bitmap = new Bitmap[1];
        SfChart chart = drawn(pie, bitmap);
        // The colour is set after the first draw, so the next draw has to read it afresh rather
        // than reuse an earlier paint.
        pie.getDataMarker().getConnectorLineStyle().setStrokeColor(Color.RED);
        assertTrue(count(ChartTestSupport.draw(chart), Color.RED) > 0);
    }

    /**
     * Counts pixels exactly equal to the colour; blended edge pixels do not match, so only fully
     * coloured stroke pixels are counted.
     */
    static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++)
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
        }
        return count;
    }

    @Test
    public void extendedConnectorsBendAtTheElbowOnlyWhenStraight() {
        Bitmap[] bitmap = new Bitmap[1];
        // Slice 3 is the one probed for both connector types.
        int slice = 3;
        for (ConnectorType type : new ConnectorType[]{ConnectorType.Line, ConnectorType.Bezier}) {
            LabelledPie pie = new LabelledPie(CircularSeriesDataMarkerPosition.OutsideExtended);
            pie.setConnectorType(type);
            SfChart chart = drawn(pie, bitmap);
            float angle = ((PieSegment) pie.getChartSegments().get(slice)).centerAngle;
            // The elbow lies 1.1 radii out along the slice's centre angle, at the same height as
            // the extended label.
            float elbowX = pie.center.x + 1.1f * pie.radius * (float) Math.cos(angle);
            float elbowY = pie.center.y + 1.1f * pie.radius * (float) Math.sin(angle);
            // Slice positions are relative to the plot, so the chart's padding is added to index
            // the bitmap.
            int pixel = bitmap[0].getPixel(chart.getPaddingLeft() + (int) elbowX, chart.getPaddingTop() + (int) elbowY);
            // The straight connector passes through the elbow; the curve only bends towards it.
            if (type == ConnectorType.Line)
                assertNotEquals(Color.TRANSPARENT, pixel);
            else
                assertEquals(Color.TRANSPARENT, pixel);
        }
    }
}
