package com.evdevex.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes charts, lays them out at a fixed size and draws them, as a program would.
 */
final class ChartTestSupport {
    private ChartTestSupport() {
    }

    static SfChart newChart() {
        return new SfChart(RuntimeEnvironment.getApplication());
    }

    /** Measures and lays the view out at the size; a second pass picks up what the first scheduled. */
    static void layout(View view, int width, int height) {
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
