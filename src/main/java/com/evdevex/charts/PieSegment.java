package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;

/**
 * One slice of a pie. The slice runs from mStartAngle to mStartAngle + mSweepAngle degrees,
 * clockwise from the positive x axis, as DoughnutSegment and the tooltip read it.
 */
public class PieSegment extends ChartSegment {
    CircularSeries series;
    float mStartAngle;
    float mSweepAngle;
    float yValue;
    float centerX;
    float centerY;
    /**
     * Middle direction of the slice, in radians; labels and tooltips sit along it.
     */
    float centerAngle;
    float labelX;
    float labelY;
    float mRadius;
    float tooltipX;
    float tooltipY;
    /**
     * The square around the whole pie, moved out along centerAngle when the slice is exploded.
     */
    RectF mActualBounds = new RectF();
    RectF mCurrentBounds = new RectF();
    private final Path mSlicePath = new Path();

    public void setData(float startAngle, float sweepAngle, float yValue) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
        this.yValue = yValue;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    /**
     * The sweep of the slice in degrees; negative when the series' end angle lies below its start.
     */
    public float getEndAngle() {
        return mSweepAngle;
    }

    @Override
    public void onLayout() {
        updateSegmentPath();
    }

    /**
     * Works out the slice's bounds, path, label and tooltip points from the series' center and
     * radius; DoughnutSegment replaces it with its ring sector.
     */
    void updateSegmentPath() {
        // This is π/180, so degrees times it gives radians.
        final float deg = 0.017453292f;
        int index = series.mChartSegments.indexOf(this);
        boolean exploded = index == series.getExplodeIndex() || series.mExplodeAll;

        float side = Math.min(series.mArea.mAvailableSize.mWidth, series.mArea.mAvailableSize.mHeight)
                * series.mCircularCoefficient;
        // Example: a 400 by 300 area with a coefficient of 0.8 gives a side of 240 and a radius of
        // 120.
        mRadius = side / 2;
        mActualBounds.set(series.center.x - mRadius, series.center.y - mRadius,
                series.center.x + mRadius, series.center.y + mRadius);
        centerX = mActualBounds.centerX();
        centerY = mActualBounds.centerY();

        // While animating, the slice turns in from the series' start angle as its sweep grows.
        float currentStartAngle = ((mStartAngle - series.mStartAngle) * mAnimationValue) + series.mStartAngle;
        float currentSweep = mSweepAngle * mAnimationValue;
        // Taken from the final angles, so labels and tooltips stay put while the slice animates;
        // the explode direction uses the animated middle instead.
        centerAngle = (mStartAngle + (mSweepAngle / 2)) * deg;

        if (exploded)
            series.explodeBounds(mActualBounds, (currentStartAngle + currentSweep / 2) * deg);
        // Copied after exploding, so hitTest measures from the moved center.
        mCurrentBounds.set(mActualBounds);

        mSlicePath.reset();
        // arcTo takes its sweep mod 360, so a slice that fills the circle is added as a whole oval.
        if (Math.abs(currentSweep) >= 360) {
            mSlicePath.addOval(mActualBounds, Path.Direction.CW);
        } else {
            // Starting at the center makes close() draw the two straight edges of the wedge.
            mSlicePath.moveTo(mActualBounds.centerX(), mActualBounds.centerY());
            mSlicePath.arcTo(mActualBounds, currentStartAngle, currentSweep, false);
            mSlicePath.close();
        }

        // Tooltips point at the rim; inside labels sit halfway out, the others on the rim.
        float explodeRadius = exploded ? series.mExplodeRadius : 0;
        float tooltipRadius = mRadius + explodeRadius;
        RectF seriesBounds = series.mArea.getSeriesBounds();
        // Tooltip points add the series bounds' left and top; label points stay in the series
        // area's own coordinates.
        tooltipX = centerX + (tooltipRadius * (float) Math.cos(centerAngle)) + seriesBounds.left;
        tooltipY = centerY + (tooltipRadius * (float) Math.sin(centerAngle)) + seriesBounds.top;

        float labelRadius = (series.mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside
                ? mRadius / 2 : mRadius) + explodeRadius;
        labelX = centerX + (labelRadius * (float) Math.cos(centerAngle));
        labelY = centerY + (labelRadius * (float) Math.sin(centerAngle));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A NaN value is neither laid out nor drawn.
        if (Float.isNaN(yValue))
            return;
        // The animation changes the angles at each frame, so the path is made again.
        updateSegmentPath();
        canvas.drawPath(mSlicePath, getFillPaint());
        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT)
            canvas.drawPath(mSlicePath, getStrokePaint());
    }

    /**
     * A point hits the slice when it lies within the radius of the slice's (exploded) center and
     * its direction falls within the slice's sweep.
     */
    @Override
    protected int hitTest(float x, float y) {
        double xd = x - mCurrentBounds.centerX();
        double yd = y - mCurrentBounds.centerY();
        if (xd * xd + yd * yd > mRadius * mRadius)
            return -1;
        // With y growing downward, atan2 gives angles clockwise from the positive x axis, in
        // -180..180, as arcTo uses them.
        double angle = Math.toDegrees(Math.atan2(yd, xd));
        // Uses the lower end, so a negative sweep is tested the same way as a positive one.
        double first = Math.min(mStartAngle, mStartAngle + mSweepAngle);
        // Java's % keeps the sign, so adding 360 brings the offset into 0..360. Example: an angle
        // of -80 with first at 270 gives 10.
        double offset = ((angle - first) % 360 + 360) % 360;
        return offset <= Math.abs(mSweepAngle) ? series.getChartSegments().indexOf(this) : -1;
    }
}
