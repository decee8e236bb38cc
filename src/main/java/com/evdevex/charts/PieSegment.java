package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One slice of a pie.
 */
public class PieSegment extends ChartSegment {
    CircularSeries series;
    float mStartAngle;
    float mEndAngle;
    float yValue;
    float centerX;
    float centerY;
    float centerAngle;
    float labelX;
    float labelY;
    float mRadius;
    float tooltipX;
    float tooltipY;
    RectF mActualBounds = new RectF();
    RectF mCurrentBounds = new RectF();

    public void setData(float startAngle, float endAngle, float yValue) {
        mStartAngle = startAngle;
        mEndAngle = endAngle;
        this.yValue = yValue;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public float getEndAngle() {
        return mEndAngle;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
