package com.evdevex.charts;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * The view that shows a tooltip over the chart.
 */
public class TooltipView extends FrameLayout {
    ChartTooltipBehavior mTooltipBehavior;
    ChartSeries mSeries;
    String mLabel;
    ChartDataPoint mChartDataPoint;
    float mXPosition;
    float mYPosition;
    RectF mLabelRect = new RectF();
    float mCornerRadius;

    public TooltipView(Context context) {
        super(context);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    RectF getLabelRect() {
        return mLabelRect;
    }

    float getCornerRadius() {
        return mCornerRadius;
    }
}
