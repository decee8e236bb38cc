package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.PointF;

import com.evdevex.charts.enums.ChartLabelAlignment;
import com.evdevex.charts.enums.Orientation;

/**
 * The look of the label the trackball shows on an axis: a box with a small pointer toward the
 * trackball's position, placed centred on it or to one side by the label alignment.
 */
public class ChartTrackballAxisLabelStyle extends ChartLabelStyle {
    ChartAxis mAxis;
    ChartLabelAlignment mLabelAlignment = ChartLabelAlignment.Center;
    /**
     * The size of the label measured last; the trackball measures the label before it places it.
     */
    private Size mLabelSize = new Size(0, 0);

    public ChartTrackballAxisLabelStyle() {
        // The axis labels' text size and height, so the box fits in the axis beside the plot.
        setTextSize(9);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        setStrokeColor(Color.BLACK);
        setStrokeWidth(1);
        marginLeft = 3;
        marginTop = 1.5f;
        marginRight = 3;
        marginBottom = 1.5f;
    }

    public ChartLabelAlignment getLabelAlignment() {
        return mLabelAlignment;
    }

    /**
     * Center puts the label box centred on the trackball's position; Near puts it before the
     * position (left of it on a horizontal axis, above it on a vertical one), Far after it.
     */
    public void setLabelAlignment(ChartLabelAlignment alignment) {
        mLabelAlignment = alignment;
        // false: alignment only moves the box, so a redraw is enough.
        onValueChanged("ChartTrackballAxisLabelStyle.labelAlignment", false);
    }

    @Override
    Size measureLabel(String text) {
        // The size is kept for updateLabelAlignment. Measure before aligning, or the shift uses
        // the previous label's size, or zero.
        mLabelSize = super.measureLabel(text);
        return mLabelSize;
    }

    /**
     * The centre of the label box for a label positioned at (x, y), moved by half the last measured
     * label size along the axis to the side the alignment asks for.
     */
    PointF updateLabelAlignment(float x, float y) {
        float shift = 0;
        // With no axis set, the label is shifted as on a horizontal axis.
        boolean isHorizontal = mAxis == null || mAxis.mOrientation != Orientation.Vertical;
        // For example, a label 40 wide on a horizontal axis with Near gets its centre at x - 20,
        // so its right edge sits at x. Far puts its left edge at x.
        if (mLabelAlignment == ChartLabelAlignment.Near)
            shift = -(isHorizontal ? mLabelSize.mWidth : mLabelSize.mHeight) / 2;
        else if (mLabelAlignment == ChartLabelAlignment.Far)
            shift = (isHorizontal ? mLabelSize.mWidth : mLabelSize.mHeight) / 2;
        return isHorizontal ? new PointF(x + shift, y) : new PointF(x, y + shift);
    }
}
