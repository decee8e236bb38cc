package com.evdevex.rangenavigator;

import android.graphics.Paint;

/**
 * The look of a range navigator thumb's tooltip.
 */
public class TooltipStyle {
    ThumbRenderer mThumbRenderer;
    private final Paint mLabelTextPaint = new Paint();
    private final Paint mLabelBackgroundPaint = new Paint();
    private final Paint mLabelStrokePaint = new Paint();

    Paint getLabelTextPaint() { return mLabelTextPaint; }
    Paint getLabelBackgroundPaint() { return mLabelBackgroundPaint; }
    Paint getLabelStrokePaint() { return mLabelStrokePaint; }
    float getMarginLeft() { return 0; }
    float getMarginTop() { return 0; }
    float getMarginRight() { return 0; }
    float getMarginBottom() { return 0; }
}
