package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One drawn piece of a series: a column, a slice, or the whole line of a line series. The series
 * gives it its colours and stroke; it lays itself out against the axes and draws itself.
 */
public abstract class ChartSegment {

    int mColor;
    int mStrokeColor;
    float mStrokeWidth;
    /**
     * 0 to 1 while the series animates in; 1 when it is drawn at its full values.
     */
    float mAnimationValue = 1;
    float mAlpha = 1;
    boolean isSelected;
    private final Paint mFillPaint;
    private final Paint mStrokePaint;

    protected ChartSegment() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * Computes the segment's pixel positions from its values and the series' axes.
     */
    public void onLayout() {
    }

    public abstract void onDraw(Canvas canvas);

    /**
     * Returns the index of the data point at (x, y), in series coordinates, or -1.
     */
    protected int hitTest(float x, float y) {
        // The base segment never reports a hit, so only segments that override this can be
        // touched.
        return -1;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    float getAlpha() {
        return mAlpha;
    }

    protected Paint getFillPaint() {
        // The colour is set on each call, so a segment recoloured since the last draw needs no
        // other step.
        mFillPaint.setColor(mColor);
        // At 1 the colour keeps its own alpha; otherwise the alpha is replaced, not scaled: 0.5
        // gives 127 whatever the colour's alpha.
        if (mAlpha != 1)
            mFillPaint.setAlpha((int) (mAlpha * 255));
        return mFillPaint;
    }

    protected Paint getStrokePaint() {
        // Only colour and width are reset per call; other settings a caller makes, such as a join,
        // stay on the paint.
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        return mStrokePaint;
    }

    /**
     * Whether (x, y) lies in the rectangle with the corners (x1, y1) and (x2, y2), in any order.
     */
    static boolean isRectContains(float x1, float y1, float x2, float y2, float x, float y) {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    /**
     * Whether (x, y) lies within the given reach of the point (centerX, centerY).
     */
    static boolean isRectContains(float centerX, float centerY, float x, float y, float reach) {
        // Example: centre (10, 10) with reach 3 tests the box from (7, 7) to (13, 13), edges
        // included.
        return isRectContains(centerX - reach, centerY - reach, centerX + reach, centerY + reach, x, y);
    }

    /**
     * Whether (x, y) lies within the given reach of the rectangle with the corners (x1, y1) and
     * (x2, y2): the box around a line from one to the other.
     */
    static boolean isRectContains(float x1, float y1, float x2, float y2, float x, float y, float reach) {
        return isRectContains(Math.min(x1, x2) - reach, Math.min(y1, y2) - reach, Math.max(x1, x2) + reach,
                Math.max(y1, y2) + reach, x, y);
    }
}
