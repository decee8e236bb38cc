package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * The view that shows a tooltip over the chart. ChartTooltipBehavior creates it for the point
 * under a tap, places it in the chart's root layout at the top-left of the label box and draws
 * its box, pointer and label through drawTooltip. A custom view may be added as its child when
 * the label is set to "" in the tooltip-created listener; it is placed inside the margins.
 */
public class TooltipView extends FrameLayout {
    ChartTooltipBehavior mTooltipBehavior;
    ChartSeries mSeries;
    String mLabel;
    ChartDataPoint mChartDataPoint;
    float mXPosition;
    float mYPosition;
    /**
     * getLabelRect fills and returns this same object on every call.
     */
    RectF mLabelRect = new RectF();
    // In dp; drawTooltip scales it by the density.
    float mCornerRadius = 3;

    public TooltipView(Context context) {
        super(context);
        // A FrameLayout skips onDraw unless told otherwise, and this view draws its own box.
        setWillNotDraw(false);
    }

    /**
     * The text the tooltip shows: the point's value in the behaviour's label format, or what the
     * tooltip-created listener set.
     */
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * The series of the point the tooltip shows.
     */
    public ChartSeries getSeries() {
        return mSeries;
    }

    /**
     * The label box in this view's own coordinates. The behaviour keeps it in the root layout's
     * coordinates, where this view's origin is its top-left corner.
     */
    RectF getLabelRect() {
        // Subtracting this view's position gives the box in view coordinates. A box at left 120
        // with the view at x 100 gives left 20. With no behaviour or no box, the rect is emptied
        // so it does not keep an old value.
        RectF labelRect = mTooltipBehavior != null ? mTooltipBehavior.mLabelRect : null;
        if (labelRect == null)
            mLabelRect.setEmpty();
        else
            mLabelRect.set(labelRect.left - getX(), labelRect.top - getY(), labelRect.right - getX(),
                    labelRect.bottom - getY());
        return mLabelRect;
    }

    float getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The behaviour forgets its point once the tooltip is dismissed; nothing is left to draw.
        if (mTooltipBehavior != null && mTooltipBehavior.mTooltipInfo != null && mTooltipBehavior.canDraw())
            mTooltipBehavior.drawTooltip(canvas, this);
    }
}
