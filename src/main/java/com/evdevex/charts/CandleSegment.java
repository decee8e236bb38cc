/*
 * Any NaN among the four values leaves the candle undrawn, with neither body nor wick. The body
 * comes from the open and close pixel points and the wick from the center high and low points.
 * While the series animates, all of it is scaled toward the body's centre. Then the wick, the fill
 * and the outline are painted. A touch hits the candle on the body or within the series stroke
 * width of the wick.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a HiLoOpenCloseSegment as a candle. Its open and close points are the body's corners
 * and its center high and low points the wick's ends.
 */
public class CandleSegment extends HiLoOpenCloseSegment {

    @Override
    public void onDraw(Canvas canvas) {
        if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close))
            return;
        // Open and close can come in either order for a rising or a falling candle, so min and max
        // give the real edges; for example, open y 80 and close y 40 give top 40 and bottom 80.
        float left = Math.min(openPointX, closePointX);
        float right = Math.max(openPointX, closePointX);
        float top = Math.min(openPointY, closePointY);
        float bottom = Math.max(openPointY, closePointY);
        float highX = centerHigh, lowX = centerLow, highY = highPointY, lowY = lowPointY;
        if (chartSeries.canAnimate()) {
            // The candle grows out of its middle.
            float centerX = (left + right) / 2, centerY = (top + bottom) / 2;
            // Each coordinate moves toward the centre by the animation value; at 0.5, a left of 10
            // with a centre of 20 becomes 15.
            left = centerX - (centerX - left) * mAnimationValue;
            right = centerX + (right - centerX) * mAnimationValue;
            top = centerY - (centerY - top) * mAnimationValue;
            bottom = centerY + (bottom - centerY) * mAnimationValue;
            highX = centerX + (highX - centerX) * mAnimationValue;
            lowX = centerX + (lowX - centerX) * mAnimationValue;
            highY = centerY + (highY - centerY) * mAnimationValue;
            lowY = centerY + (lowY - centerY) * mAnimationValue;
        }
        Paint strokePaint = getStrokePaint();
        // A nonzero series stroke colour replaces the segment's stroke colour, except on the
        // selected candle.
        if (chartSeries.strokeColor != 0 && !isSelected)
            strokePaint.setColor(chartSeries.strokeColor);
        if (mStrokeWidth > 0)
            canvas.drawLine(highX, highY, lowX, lowY, strokePaint);
        // The body is filled after the wick so that it covers the part of the wick inside it.
        canvas.drawRect(left, top, right, bottom, getFillPaint());
        if (mStrokeWidth > 0)
            canvas.drawRect(left, top, right, bottom, strokePaint);
    }

    @Override
    protected int hitTest(float x, float y) {
        // The wick's box is widened by the stroke width on every side so that a thin wick can
        // still be hit; a hit returns this segment's position in the series list.
        if (isRectContains(openPointX, openPointY, closePointX, closePointY, x, y)
                || isRectContains(centerHigh, highPointY, centerLow, lowPointY, x, y, chartSeries.getStrokeWidth()))
            return chartSeries.getChartSegments().indexOf(this);
        return -1;
    }
}
