package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The look of a range navigator thumb: the grip's size in pixels, its fill, its outline (also
 * used for the two grip lines) and the line that runs from it across the content.
 */
public class ThumbStyle {
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    ThumbRenderer mThumbRenderer;
    float mWidth;
    float mHeight;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mStrokePaint = new Paint();
    private final Paint mLinePaint = new Paint();

    public ThumbStyle() {
        float density = SfDateTimeRangeNavigator.DENSITY;
        // Kept in pixels and fixed at construction: 14 by 28 dp, which is 28 by 56 px at density
        // 2.
        mWidth = 14 * density;
        mHeight = 28 * density;
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(0xFF7A7A7A);
        mStrokePaint.setStrokeWidth(1 * density);
        // The line is drawn as a path, so the paint must stroke.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xFF7A7A7A);
        mLinePaint.setStrokeWidth(1 * density);
    }

    /**
     * These getters return the paints themselves. Changes show the next time the thumb renderer
     * draws.
     */
    Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }

    Paint getStrokePaint() {
        return mStrokePaint;
    }

    Paint getLinePaint() {
        return mLinePaint;
    }
}
