package com.evdevex.charts;

import android.graphics.RectF;
import android.view.View;

/**
 * A view that draws a part of a series, clipped to the plot area.
 */
interface ChartRenderer {
    View getView();

    /**
     * The rectangle is in the view's own coordinates, starting at 0, 0.
     */
    void setClipBounds(RectF clipRect);
}
