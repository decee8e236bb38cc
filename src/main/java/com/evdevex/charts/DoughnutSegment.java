/*
 * Builds and hit-tests one slice of a doughnut ring. updateSegmentPath sizes a square from the
 * series area, scales the slice's start and sweep by mAnimationValue, pushes the square outward
 * when the slice is exploded, and traces the outer arc forward and then the inner arc backward
 * into segmentPath. It also computes tooltip and label points from the slice's unanimated
 * mid-angle, and writes series.radius, which the series shares across its slices. onDraw rebuilds
 * the path on every draw, so hitTest works with the bounds and inner radius left by the last draw.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;

public class DoughnutSegment extends PieSegment {
    Path segmentPath;
    float innerRadius;

    public DoughnutSegment() {
        segmentPath = new Path();
        mActualBounds = new RectF(0, 0, 0, 0);
        mCurrentBounds= new RectF(mActualBounds);
    }

    @Override
    public void setData(float startAngle, float sweepAngle, float yValue) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;

        // Slightly shrinks the sweep when the start angle has no effect on the sum
        if (startAngle + sweepAngle == sweepAngle) {
            // A float sum equals sweepAngle when startAngle is 0 or negligible beside it; the sweep
            // is then cut by 0.0001 degree.
            mSweepAngle = (float) (sweepAngle - 0.0001);
        }
        this.yValue = yValue;
    }

    void updateSegmentPath() {
        segmentPath.reset();
        final float startAngle = mStartAngle;
        final float sweepAngle = mSweepAngle;
        // Degrees-to-radians factor (pi / 180) as a float.
        final float deg = 0.017453292f;
        int explodeIndex = series.mExplodeIndex;
        int index = series.mChartSegments.indexOf(this);
        boolean explodeAll = series.mExplodeAll;

        // The outer diameter is the shorter available side times the series coefficient, so a 400
        // x 300 area with coefficient 0.8 gives side 240 and mRadius 120.
        float side = Math.min(series.mArea.mAvailableSize.mWidth, series.mArea.mAvailableSize.mHeight)
                * series.mCircularCoefficient;
        mRadius = side / 2;
        // Equals center.x - side / 2, so with center.x 200 and side 240 the square spans 80 to
        // 320.
        float left = (series.center.x * 2 - side) / 2;
        float top = (series.center.y * 2 - side) / 2;
        final float right = side + left;
        final float bottom = side + top;
        mActualBounds.set(left, top, right, bottom);

        mCurrentBounds.set(mActualBounds.left, mActualBounds.top, mActualBounds.right,
                mActualBounds.bottom);
        centerX = mCurrentBounds.centerX();
        centerY = mCurrentBounds.centerY();

        // Moves each slice from the series start angle toward its own angles as the animation
        // runs: with series start 0, slice start 90, sweep 60 and progress 0.5, the slice is drawn
        // from 45 through 30 degrees.
        float currentStartAngle = ((startAngle - series.mStartAngle) * mAnimationValue) + series.mStartAngle;
        float currentSweep = sweepAngle * mAnimationValue;

        // To include gap Between the Segment
        if (explodeIndex == index || explodeAll) {
            // The second argument is the slice's mid-angle in radians, start + sweep / 2.
            // mCurrentBounds becomes a separate copy so the inner arc below can be rebuilt without
            // touching mActualBounds.
            series.explodeBounds(mActualBounds, (((2 * currentStartAngle * deg) +
                    (currentSweep * deg)) / 2));
            mCurrentBounds = new RectF(mActualBounds);
        }

        // Measured from the possibly exploded bounds, so coefficient 0.6 on a 240 square gives an
        // inner radius of 72.
        innerRadius = (((DoughnutSeries) series).mDoughnutCoefficient *
                (Math.min(mActualBounds.width(), mActualBounds.height())) / 2);
        double startRadians = currentStartAngle * 0.017453292519943295;
        double x = mCurrentBounds.centerX() + innerRadius *
                Math.cos(startRadians);
        double y = mCurrentBounds.centerY() + innerRadius *
                Math.sin(startRadians);
        segmentPath.moveTo((float) x, (float) y);
        // forceMoveTo is true, so the outer arc starts its own contour; the inner arc added later
        // with false is joined to the outer arc's end by a straight line.
        segmentPath.arcTo(mActualBounds, currentStartAngle, currentSweep, true);

        // To Add the inner ellipse
        mCurrentBounds.set(mCurrentBounds.centerX() - innerRadius, mCurrentBounds.centerY() -
                innerRadius, mCurrentBounds.centerX() + innerRadius, mCurrentBounds.centerY() +
                innerRadius);

        // A negative sweep runs the inner arc back from the slice end to its start, and close() in
        // onDraw links it to the outer arc's start.
        segmentPath.arcTo(mCurrentBounds, currentStartAngle + currentSweep, -currentSweep,
                false);

        // Uses the final, unanimated angles, so tooltips and labels sit at their end positions
        // during animation.
        centerAngle = (startAngle + (sweepAngle / 2)) * deg;

        series.radius = mRadius;
        float tooltipRadius = index != series.getExplodeIndex() && !explodeAll ? series.radius : series.radius +
                series.mExplodeRadius;

        RectF seriesBounds = series.mArea.getSeriesBounds();
        // Only the tooltip point is shifted by the series bounds' left and top; the label point
        // below is not.
        tooltipX = centerX + (tooltipRadius * (float) Math.cos(centerAngle)) + seriesBounds.left;
        tooltipY = centerY + (tooltipRadius * (float) Math.sin(centerAngle)) + seriesBounds.top;

        if (series.mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside) {
            // The radius lies midway across the ring: 240 / 4 + 72 / 2 = 96, the mean of 120 and
            // 72.
            series.radius = (side / 4) + (innerRadius / 2);
        }

        float labelRadius = index != series.getExplodeIndex() && !explodeAll ? series.radius : series.radius +
                series.mExplodeRadius;
        labelX = centerX + (labelRadius * (float) Math.cos(centerAngle));
        labelY = centerY + (labelRadius * (float) Math.sin(centerAngle));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A NaN y value draws nothing and leaves the path unchanged.
        if (!Double.isNaN(yValue)) {
            updateSegmentPath();
            segmentPath.close();
            canvas.drawPath(segmentPath, getFillPaint());
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                canvas.drawPath(segmentPath, getStrokePaint());
            }
        }
    }

    @Override
    protected int hitTest(float x, float y) {
        if (isPointInSegment(mRadius, x, y)) {
            // Returns the slice's position in the series list, or -1 on a miss.
            return series.getChartSegments().indexOf(this);
        }
        return -1;
    }

    boolean isPointInSegment(double radius, double x, double y) {
        double xd = x - mCurrentBounds.centerX();
        double yd = y - mCurrentBounds.centerY();
        // Converts the point's angle to 0..360 degrees; with y growing downward, a point straight
        // below the center reads 90.
        double angle = Math.toDegrees(Math.atan2(yd, xd));
        angle = angle < 0 ? 360 + angle : angle;
        double distancesq = xd * xd + yd * yd;
        // The slice ends at start plus sweep (below the start when the series runs backwards).
        double visibleAngle = mStartAngle + mSweepAngle;
        // For a series running forward from a positive start, a slice that crosses 360 is matched
        // by adding 360 to small angles: a slice from 300 to 390 matches a touch at 20 degrees as
        // 380.
        if (series.mStartAngle < series.mEndAngle) {
            if (series.mStartAngle > 0 && visibleAngle > 360 && angle < series.mStartAngle) {
                angle += 360;
            }
        }
        else if (mSweepAngle > 0 && visibleAngle  < 360 && angle > mStartAngle) {
            angle += 360;
        }
        // Compares squared distances, so the ring test needs no square root; the angle test runs
        // downward from mStartAngle when the series start angle is above its end angle.
        return ((distancesq >= (innerRadius * innerRadius)) && (distancesq <= (radius * radius))) &&
                (series.mStartAngle > series.mEndAngle ? mStartAngle > angle && angle > visibleAngle :
                        Math.abs(mStartAngle) < angle && angle < visibleAngle);

    }
}
