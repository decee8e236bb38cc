/*
 * Animates a chart series from 0 to 1 through the public animationValue property, and calls the
 * series' updateAnimation on every frame. While the tween runs, the series' data-marker view is
 * hidden (TriangularSeries excepted) and any tooltip behaviors on the chart area are hidden when
 * it starts. At the end, the markers fade back in only if the value reached 1. The animator is
 * then dropped and the series' mIsAnimationActive flag is cleared, so a later animate() call
 * builds a fresh one.
 */
package com.evdevex.charts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class ChartAnimator {

    /**
     * Starts at 1, the tween's end value; it sits below 1 only while a tween runs or after one
     * stopped early.
     */
    float mAnimationValue = 1.0f;
    ChartSeries mSeries;
    ObjectAnimator mAnimator;
    ValueAnimator.AnimatorUpdateListener mListener;

    ChartAnimator(ChartSeries series) {
        mSeries = series;
        // One listener instance is shared by every animator this object creates.
        if (mListener == null) {
            mListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSeries.updateAnimation();
                }
            };
        }
    }

    void animate(int duration) {
        // A call made while an animator exists is ignored, and so is its duration.
        if (mAnimator == null) {
            // The property name "animationValue" must match getAnimationValue/setAnimationValue,
            // because ObjectAnimator finds the setter by that name; it looks up public methods
            // only, so they and the class are public.
            mAnimator = ObjectAnimator.ofFloat(this, "animationValue", 0.0f, 1.0f);
            mAnimator.setDuration(duration);
            // The marker view is hidden before start() as well as in onAnimationStart.
            if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)) {
                mSeries.mDataMarkerRenderer.getView().setVisibility(View.INVISIBLE);
                mSeries.mDataMarkerRenderer.getView().invalidate();
            }
            mAnimator.addUpdateListener(mListener);
            // A factor below 1.0 gives a slightly weaker ease-out than the standard deceleration
            // curve.
            mAnimator.setInterpolator(new DecelerateInterpolator(0.9f));
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (ChartBehavior behavior : mSeries.mArea.getBehaviors()) {
                        if (behavior instanceof ChartTooltipBehavior) {
                            ((ChartTooltipBehavior) behavior).hide(false);
                        }
                    }
                    if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)) {
                        mSeries.mDataMarkerRenderer.getView().setVisibility(View.INVISIBLE);
                        mSeries.mDataMarkerRenderer.getView().invalidate();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled animator still reaches onAnimationEnd, but its value is then
                    // below 1, so the markers stay hidden.
                    if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)
                            && mAnimationValue >= 1) {
                        animateDataMarker();
                    }
                    // Clearing the listeners and nulling the field lets the next animate() call
                    // pass its guard.
                    mAnimator.getListeners().clear();
                    mAnimator = null;
                    mSeries.mIsAnimationActive = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAnimator.start();
        }
    }

    public float getAnimationValue() {
        return mAnimationValue;
    }

    public void setAnimationValue(float value) {
        mAnimationValue = value;
    }

    void animateDataMarker() {
        mSeries.mDataMarkerRenderer.getView().setVisibility(View.VISIBLE);
        mSeries.mDataMarkerRenderer.getView().invalidate();
        mSeries.mDataMarkerRenderer.getView().startAnimation(AnimationUtils.loadAnimation(mSeries.mArea.getContext(), R.anim.fadein));
    }


}
