package com.evdevex.rangenavigator;

import android.graphics.Paint;

/**
 * The look of a range navigator thumb.
 */
public class ThumbStyle {
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    ThumbRenderer mThumbRenderer;
    float mWidth = 20;
    float mHeight = 20;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mStrokePaint = new Paint();
    private final Paint mLinePaint = new Paint();

    Paint getBackgroundPaint() { return mBackgroundPaint; }
    Paint getStrokePaint() { return mStrokePaint; }
    Paint getLinePaint() { return mLinePaint; }
}
