package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.Orientation;

/**
 * Measures and draws the line and the major ticks of a cartesian axis.
 */
class CartesianAxisElementRenderer extends LayoutCalculator {
    ChartAxis mAxis;

    CartesianAxisElementRenderer(ChartAxis axis) {
        mAxis = axis;
    }

    /**
     * The line's stroke plus the tick length across the axis; ticks that can't be drawn take no
     * room. Along the axis it takes the whole available length.
     */
    @Override
    void measure(Size availableSize) {
        float thickness = mAxis.mLineStyle.getStrokeWidth() + getTickLength();
        if (mAxis.mOrientation == Orientation.Horizontal)
            mDesiredSize = new Size(availableSize.mWidth, thickness);
        else
            mDesiredSize = new Size(thickness, availableSize.mHeight);
    }

    private float getTickLength() {
        ChartAxisTickStyle tickStyle = mAxis.mMajorTickStyle;
        // Tick sizes are in dp; ticks that can't be drawn give 0, which also makes onDraw skip
        // them.
        return tickStyle.canDraw() ? tickStyle.mTickSize * SfChart.DENSITY : 0;
    }

    /**
     * Outside ticks leave the line on the edge next to the plot area and point away from it;
     * inside ticks sit in the part that overlaps the plot area, so the line is on the outer edge
     * and the ticks point into the plot. The line is shortened by the axis line offset at both
     * ends.
     */
    @Override
    void onDraw(Canvas canvas, Size size) {
        ChartAxis axis = mAxis;
        boolean horizontal = axis.mOrientation == Orientation.Horizontal;
        float thickness = horizontal ? size.mHeight : size.mWidth;
        float length = horizontal ? size.mWidth : size.mHeight;
        float strokeWidth = axis.mLineStyle.getStrokeWidth();
        float tickLength = getTickLength();
        // Outward is down for a bottom axis, up for a top one, left for a left axis and right for
        // a right one; in local coordinates the plot area lies at 0 or at thickness.
        boolean outwardIsPositive = horizontal != axis.mOpposedPosition;
        boolean ticksInside = axis.tickPosition == AxisElementPosition.Inside;
        boolean lineAtZero = outwardIsPositive != ticksInside;
        // The line is centred half its width in from the edge, so its stroke stays inside the
        // measured thickness.
        float lineCenter = lineAtZero ? strokeWidth / 2 : thickness - strokeWidth / 2;
        // Ticks start just past the line's stroke and run tickLength away from it, either outward
        // or into the plot.
        float tickStart = lineAtZero ? strokeWidth : thickness - strokeWidth;
        float tickEnd = lineAtZero ? tickStart + tickLength : tickStart - tickLength;

        if (axis.mLineStyle.canDraw()) {
            // Example: length 300 with offset 10 draws the line from 10 to 290.
            float start = axis.axisLineOffset;
            float end = length - axis.axisLineOffset;
            Paint linePaint = axis.mLineStyle.getPaint();
            if (horizontal)
                canvas.drawLine(start, lineCenter, end, lineCenter, linePaint);
            else
                canvas.drawLine(lineCenter, start, lineCenter, end, linePaint);
        }

        if (tickLength <= 0)
            return;
        Paint tickPaint = axis.mMajorTickStyle.getPaint();
        for (double position : axis.getMajorPositions()) {
            float point = axis.valueToPoint(position);
            if (horizontal)
                canvas.drawLine(point, tickStart, point, tickEnd, tickPaint);
            else
                canvas.drawLine(tickStart, point, tickEnd, point, tickPaint);
        }
    }
}
