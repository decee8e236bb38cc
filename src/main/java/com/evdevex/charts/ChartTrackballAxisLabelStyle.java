package com.evdevex.charts;

import android.graphics.PointF;

import com.evdevex.charts.enums.ChartLabelAlignment;

/**
 * The look of the label the trackball shows on an axis.
 */
public class ChartTrackballAxisLabelStyle extends ChartLabelStyle {
    ChartAxis mAxis;
    ChartLabelAlignment mLabelAlignment = ChartLabelAlignment.Center;

    PointF updateLabelAlignment(float x, float y) {
        return new PointF(x, y);
    }
}
