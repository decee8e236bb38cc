/*
 * Builds the paints and the margin used to draw a range navigator thumb's tooltip: white
 * anti-aliased text on a filled grey box with an outline of the same grey. Every size is
 * multiplied by SfDateTimeRangeNavigator.DENSITY once, in the constructor, so the getters hand out
 * pixels and a later density change is not picked up.
 */
package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The look of a range navigator thumb's tooltip: its text, its box's fill and outline, and the
 * margins between the text and the box, in pixels.
 */
public class TooltipStyle {
    ThumbRenderer mThumbRenderer;
    private final Paint mLabelTextPaint = new Paint();
    private final Paint mLabelBackgroundPaint = new Paint();
    private final Paint mLabelStrokePaint = new Paint();
    /**
     * One 5 dp value serves as all four margins, e.g. 10 px on each side at a density of 2.
     */
    private final float mMargin;

    public TooltipStyle() {
        float density = SfDateTimeRangeNavigator.DENSITY;
        mMargin = 5 * density;
        mLabelTextPaint.setAntiAlias(true);
        mLabelTextPaint.setColor(Color.WHITE);
        mLabelTextPaint.setTextSize(12 * density);
        mLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mLabelBackgroundPaint.setAntiAlias(true);
        mLabelBackgroundPaint.setColor(0xFF5A5A5A);
        mLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mLabelStrokePaint.setAntiAlias(true);
        mLabelStrokePaint.setColor(0xFF5A5A5A);
        mLabelStrokePaint.setStrokeWidth(1 * density);
    }

    Paint getLabelTextPaint() {
        return mLabelTextPaint;
    }

    Paint getLabelBackgroundPaint() {
        return mLabelBackgroundPaint;
    }

    Paint getLabelStrokePaint() {
        return mLabelStrokePaint;
    }

    float getMarginLeft() {
        return mMargin;
    }

    float getMarginTop() {
        return mMargin;
    }

    float getMarginRight() {
        return mMargin;
    }

    float getMarginBottom() {
        return mMargin;
    }
}
