/*
 * Checks how ChartColorModel picks colours: a new model gives transparent, a preset palette gives
 * colours by index and wraps past its end, and a custom list is used once the Custom palette is
 * chosen. It also checks that a palette change on a series already laid out recolours its
 * segments, and that each change to an observable custom list raises exactly one value-changed
 * notification.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.evdevex.charts.enums.ChartColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartColorModelTest {

    @Test
    public void palettesGiveColoursByIndexAndWrap() {
        ChartColorModel model = new ChartColorModel();
        // With no palette chosen yet, index 0 yields transparent.
        assertEquals(Color.TRANSPARENT, model.getColor(0));

        model.setColorPalette(ChartColorPalette.Metro);
        assertEquals(0xFFFEBE17, model.getColor(0));
        // Index 13 wraps round to the same colour as index 3, so the Metro palette repeats with a
        // period that divides 10.
        assertEquals(model.getColor(3), model.getColor(13));

        ObservableArrayList<Integer> colors = new ObservableArrayList<>();
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        // The custom list is read only while the Custom palette is selected, so the palette is
        // switched before the colours are handed over.
        model.setColorPalette(ChartColorPalette.Custom);
        model.setCustomColors(colors);
        assertEquals(Color.GREEN, model.getColor(1));
        // Index 2 of a two-colour list wraps back to index 0, giving red.
        assertEquals(Color.RED, model.getColor(2));
    }

    @Test
    public void aPaletteSetOnADrawnSeriesRecoloursIt() {
        ColumnSeries series = new ColumnSeries();
        series.setDataSource(ChartTestSupport.points(20, 45));
        ChartTestSupport.categoryChart(series);

        // The palette changes after the chart is laid out, so the new colours must reach segments
        // that already exist.
        series.getColorModel().setColorPalette(ChartColorPalette.TomotoSpectrum);

        // The segment at index 1 now stores the colour the new palette gives, with no further
        // layout pass.
        assertEquals(0xFFB4B565, series.getChartSegments().get(1).mColor);
    }

    @Test
    public void eachChangeOfAnObservableCustomListRaisesValueChangedOnce() {
        ChartColorModel model = new ChartColorModel();
        ObservableArrayList<Integer> colors = new ObservableArrayList<>();
        model.setCustomColors(colors);
        List<String> names = new ArrayList<>();
        // The listener records the name sent with each notification, and it is attached after
        // setCustomColors so that assigning the list is not counted.
        model.setValueChangedListener(names::add);

        colors.add(Color.BLUE);
        colors.remove(Integer.valueOf(Color.BLUE));

        // One add and one remove give exactly two notifications, both named Collection, and the
        // list ends empty.
        assertEquals(List.of("Collection", "Collection"), names);
        assertEquals(0, colors.size());
    }
}
