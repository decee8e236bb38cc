/*
 * Wraps one anti-aliased stroke paint whose colour, width and path effect change only through
 * setters that report the change. Width is reported with true, colour and effect with false.
 */
package com.evdevex.charts;

import android.graphics.Paint;
import android.graphics.PathEffect;

/**
 * The stroke of a line: its colour, width and path effect.
 */
public class ChartLineStyle extends ChartStyle {

    private final Paint mPaint;
    boolean isStrokeColorChanged;

    public ChartLineStyle() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getStrokeColor() {
        return mPaint.getColor();
    }

    public void setStrokeColor(int color) {
        // The flag is set before the equality check, so even setting the current colour marks it
        // as chosen.
        isStrokeColorChanged = true;
        if (mPaint.getColor() == color)
            return;
        mPaint.setColor(color);
        onValueChanged("ChartLineStyle.strokeColor", false);
    }

    public float getStrokeWidth() {
        return mPaint.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        if (mPaint.getStrokeWidth() == width)
            return;
        mPaint.setStrokeWidth(width);
        onValueChanged("ChartLineStyle.strokeWidth", true);
    }

    public PathEffect getPathEffect() {
        return mPaint.getPathEffect();
    }

    public void setPathEffect(PathEffect pathEffect) {
        mPaint.setPathEffect(pathEffect);
        onValueChanged("ChartLineStyle.pathEffect", false);
    }

    /**
     * A line is drawn only with a width and a colour that shows.
     */
    boolean canDraw() {
        // Android draws a width of 0 as a hairline, so this check keeps such a line from counting
        // as drawable.
        return mPaint.getStrokeWidth() > 0 && mPaint.getAlpha() != 0;
    }
}
