/*
 * One bubble per data point. setData stores x, y and size and widens the owning series' axis
 * minimum and maximum. onLayout turns the point into pixels only when x lies in the visible X
 * range. onDraw paints a fill circle, plus a stroke when one is set, scaled by the animation
 * value. hitTest returns the segment's index when a touch falls within the radius plus the stroke
 * width.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;

public class BubbleSegment extends ChartSegment {

        public float getCenterX() {
            return mX1Pos;
        }

        public float getCenterY() {
            return mY1Pos;
        }

        public float getRadius() {
            return (float) mSize;
        }

        double mX1, mY1, mSize;
        BubbleSeries mSeries;
        private float   mX1Pos, mY1Pos;

        /**
         * Data is {x, y, size}. mSeries must be set before this call, because updateMinMax writes
         * to it.
         */
        public void setData(double[] data) {
            mX1 = data[0];
            mY1 = data[1];
            mSize = data[2];
            updateMinMax();
        }

        /**
         * Bounds are only ever widened here, never lowered, so a shrinking data set keeps the old
         * extremes unless the series resets them.
         */
        private void updateMinMax() {

            double currentXValue = mX1;
            double currentYValue = mY1;

            if (currentXValue < mSeries.xAxisMin) {
                mSeries.xAxisMin = currentXValue;
            }

            if (currentYValue < mSeries.yAxisMin) {
                mSeries.yAxisMin = currentYValue;
            }

            if (currentXValue > mSeries.xAxisMax) {
                mSeries.xAxisMax = currentXValue;
            }

            if (currentYValue > mSeries.yAxisMax) {
                mSeries.yAxisMax = currentYValue;
            }
        }

        @Override
        public void onLayout() {
            DoubleRange visibleXRange = mSeries.getActualXAxis().mVisibleRange;
            double start = visibleXRange.mStart;
            double end = visibleXRange.mEnd;
            // Bubbles outside the visible X range get a NaN x, which onDraw skips; mY1Pos keeps
            // its previous value.
            if (mX1 >= start && mX1 <= end) {
                mX1Pos = mSeries.transformToVisibleX(mX1, mY1);
                mY1Pos = mSeries.transformToVisibleY(mX1, mY1);
            } else {
                mX1Pos = Float.NaN;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // onLayout marks off-screen bubbles through mX1Pos, so that is the one checked.
            if (!Double.isNaN(mX1Pos)) {
                canvas.drawCircle(mX1Pos, mY1Pos, (float) mSize * mAnimationValue, getFillPaint());
                if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                    canvas.drawCircle(mX1Pos, mY1Pos, (float) mSize * mAnimationValue, getStrokePaint());
                }
            }
        }

        @Override
        protected int hitTest(float x, float y) {

            // A NaN position gives a NaN distance, the comparison fails, and -1 is returned.
            double x1diff = x - mX1Pos;
            double y1diff = y - mY1Pos;
            double distance = Math.sqrt(x1diff * x1diff + y1diff * y1diff);

            // For example, size 10, stroke 2 and a touch 11 px from the center: 11 ≤ 12, so it is
            // a hit.
            if (distance <= mSize + mStrokeWidth) {
                // The index is found by a linear search of the series' segment list.
                return mSeries.getChartSegments().indexOf(this);
            }
            return -1;
        }

    }
