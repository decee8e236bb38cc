package com.evdevex.charts;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base class for chart behaviors.
 */
public abstract class ChartBehavior {

    SfChart sfChart;
    BehaviorRenderer behaviorRenderer;
    private GestureDetector mDetector;
    boolean isDoubleTapActivated;

    /**
     * Returns the SfChart of ChartBehavior.
     *
     * @return SfChart
     */
    public SfChart getChart() {
        return sfChart;
    }

    protected void onDraw(Canvas canvas) {

    }

    protected void onLayoutUpdated() {

    }


    /**
     * Invoked when a scroll gesture happens on the chart.
     *
     * @param x - x position of the current touch point.
     * @param y - y position of the current touch point.
     * @param distanceX - scrolled distance along x since the last call.
     * @param distanceY - scrolled distance along y since the last call.
     */
    protected void onScroll(float x, float y, float distanceX, float distanceY) {

    }



    /**
     *  Function for touch down.
     *
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    protected void onTouchDown(float x, float y) {

    }

    /**
     * Function to moves touch.
     *
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    protected void onTouchMove(float x, float y) {

    }

    /**
     *  Up function to touch.
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    protected void onTouchUp(float x, float y) {
        // Clears the double-tap flag so a later ACTION_UP is treated as a plain touch up.
        isDoubleTapActivated = false;
    }

    /**
     * Function for double tap down.
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    void onDoubleTapDown(float x, float y) {
    }

    /**
     * Function for double tap.
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    protected void onDoubleTap(float x, float y){

    }


    /**
     * Function for long press.
     * @param x - Returns the track ball point x .
     * @param y - Returns the track ball point y .
     */
    protected void onLongPress(float x, float y) {

    }

    void onTouchEvent(MotionEvent e) {

        // The detector must see the event first, so a double tap sets isDoubleTapActivated before
        // ACTION_UP is checked below.
        mDetector.onTouchEvent(e);

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(e.getX(), e.getY());
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // The up event that ends a double tap is sent to onDoubleTap instead of onTouchUp, so
            // one gesture never fires both.
            if(isDoubleTapActivated) {
                isDoubleTapActivated = false;
                onDoubleTap(e.getX(), e.getY());
            } else {
                onTouchUp(e.getX(), e.getY());
            }

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            onTouchMove(e.getX(), e.getY());
        }
    }

    /**
     * Must run after sfChart is assigned, because the GestureDetector is built from sfChart's
     * context before the null check.
     */
    void init(){
        mDetector = new GestureDetector(sfChart.getContext(), new GestureListener());
        if(sfChart != null)
            behaviorRenderer = sfChart.mBehaviorRenderer;
    }
    public void invalidate(){
        if(behaviorRenderer != null)
            behaviorRenderer.invalidate();
    }


    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float
                distanceX, float distanceY) {
            ChartBehavior.this.onScroll(e2.getX(), e2.getY(), distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is required, otherwise GestureDetector does not report
            // the scroll, double-tap and long-press callbacks that follow.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            ChartBehavior.this.onDoubleTapDown(event.getX(), event.getY());
            isDoubleTapActivated = true;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            ChartBehavior.this.onLongPress(e.getX(), e.getY());
        }
    }
}
