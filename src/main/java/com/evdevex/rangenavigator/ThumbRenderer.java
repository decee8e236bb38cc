/*
 * Draws the navigator's selection: overlays outside the chosen range, the two thumbs, and the
 * thumbs' date tooltips. Dates map linearly to x positions, with minimum at 0 and maximum at the
 * minor label renderer's available width. initializeSlider turns the navigator's view range into
 * thumb positions and rects. onDraw turns those positions back into dates, writes them into the
 * navigator's view range and may notify its range listener. The navigator draws the thumbs and
 * tooltips itself from coordinates passed in here, and a Handler timer hides on-demand tooltips.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.rangenavigator.enums.TooltipDisplayMode;

import java.util.Calendar;
import java.util.Date;

class ThumbRenderer extends View {

    /**
     * Lets the tooltips show without any capture; hideTooltip clears it again.
     */
    boolean canDrawTooltip;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the view, so hideTooltip runs on that thread.
     */
    Handler handler = new Handler();
    RectF mLeftThumb, mRightThumb;
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    LabelsRenderer mMinorLabelsRenderer;
    LabelsRenderer mMajorLabelsRenderer;
    /**
     * Clearing the flag alone would leave the tooltips on screen; invalidate forces a redraw that
     * draws them only if a thumb or the range is still captured.
     */
    Runnable hideTooltip = new Runnable() {
        @Override
        public void run() {
            canDrawTooltip = false;
            invalidate();
        }
    };
    GridLinesRenderer mGridLinesRenderer;
    /**
     * Pixel x positions of the thumb centres, kept as doubles; they stay NaN until
     * initializeSlider runs.
     */
    double mLeftThumbPosition = Double.NaN, mRightThumbPosition = Double.NaN;
    Path mLeftThumbStrokePath = new Path(), mRightThumbStrokePath = new Path();

    public ThumbRenderer(Context context) {
        super(context);
    }

    public ThumbRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Suppose minimum is 0 ms, maximum 1000 ms, available width 500 and range start 200 ms; the
     * left thumb then sits at 200 × 500 / 1000 = 100. The double cast makes the divisor, and so
     * the scale factor, floating-point. Each rect is centred horizontally on its position and
     * vertically on the content rectangle, sized by its thumb style.
     */
    void initializeSlider() {
        mLeftThumbPosition = (mDateTimeRangeNavigator.mViewRangeStart.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * (mMinorLabelsRenderer.mAvailableWidth / ((double) mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()));
        mRightThumbPosition = (mDateTimeRangeNavigator.mViewRangeEnd.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * (mMinorLabelsRenderer.mAvailableWidth / ((double) mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()));
        mLeftThumb = new RectF((float) mLeftThumbPosition - mDateTimeRangeNavigator.mLeftThumbStyle.mWidth / 2.0F, mDateTimeRangeNavigator.mContentClipRect.centerY() - mDateTimeRangeNavigator.mLeftThumbStyle.mHeight / 2.0F, (float) mLeftThumbPosition + mDateTimeRangeNavigator.mLeftThumbStyle.mWidth / 2.0F, mDateTimeRangeNavigator.mContentClipRect.centerY() + mDateTimeRangeNavigator.mLeftThumbStyle.mHeight / 2.0F);
        mRightThumb = new RectF((float) mRightThumbPosition - mDateTimeRangeNavigator.mRightThumbStyle.mWidth / 2.0F, mDateTimeRangeNavigator.mContentClipRect.centerY() - mDateTimeRangeNavigator.mRightThumbStyle.mHeight / 2.0F, (float) mRightThumbPosition + mDateTimeRangeNavigator.mRightThumbStyle.mWidth / 2.0F, mDateTimeRangeNavigator.mContentClipRect.centerY() + mDateTimeRangeNavigator.mRightThumbStyle.mHeight / 2.0F);
    }

    /**
     * Needs initializeSlider to have run first, since the thumb rects it builds are dereferenced
     * here and start out null.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shades the unselected parts of the content area in two pieces. The first runs from half
        // the left thumb width to the left thumb centre, the second from the right thumb centre to
        // the available width minus half the right thumb width.
        canvas.drawRect((mDateTimeRangeNavigator.mLeftThumbWidth) / 2.0F, mDateTimeRangeNavigator.mContentClipRect.top, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.bottom, mDateTimeRangeNavigator.mOverlayPaint);
        canvas.drawRect(mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, (float) mMinorLabelsRenderer.mAvailableWidth - mDateTimeRangeNavigator.mRightThumbWidth / 2.0F, mDateTimeRangeNavigator.mContentClipRect.bottom, mDateTimeRangeNavigator.mOverlayPaint);
        mDateTimeRangeNavigator.setLeftThumbBounds(mLeftThumb);
        mDateTimeRangeNavigator.setRightThumbBounds(mRightThumb);
        mDateTimeRangeNavigator.drawLeftThumb(canvas, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.height() + mDateTimeRangeNavigator.mContentClipRect.top);
        mDateTimeRangeNavigator.drawRightThumb(canvas, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.height() + mDateTimeRangeNavigator.mContentClipRect.top);
        // The view range is rebuilt from the thumb positions on every draw, so the positions
        // govern it. The round trip through getDate truncates to whole milliseconds.
        mDateTimeRangeNavigator.mViewRangeStart = getDate(mLeftThumbPosition);
        mDateTimeRangeNavigator.mViewRangeEnd = getDate(mRightThumbPosition);
        String leftTooltipText = mDateTimeRangeNavigator.mToolTipFormat.format(mDateTimeRangeNavigator.mViewRangeStart);
        String rightTooltipText = mDateTimeRangeNavigator.mToolTipFormat.format(mDateTimeRangeNavigator.mViewRangeEnd);
        // The listener fires on every draw except when deferred updates are on and a thumb or the
        // whole range is held. With deferral, the new range is reported only on a draw after the
        // capture flags clear.
        if (!(mDateTimeRangeNavigator.mIsDeferredUpdateEnabled && (mDateTimeRangeNavigator.mIsRangeCaptured || mDateTimeRangeNavigator.mIsLeftThumbCaptured || mDateTimeRangeNavigator.mIsRightThumbCaptured))) {
            mDateTimeRangeNavigator.raiseOnRangeChangedListener(mDateTimeRangeNavigator.mViewRangeStart, mDateTimeRangeNavigator.mViewRangeEnd);
        }
        // Each tooltip is anchored at its thumb centre on the content top. Tooltips show when
        // enabled and either the flag is set or a thumb or the range is captured.
        if (mDateTimeRangeNavigator.mEnableTooltip && (canDrawTooltip || mDateTimeRangeNavigator.mIsLeftThumbCaptured || mDateTimeRangeNavigator.mIsRightThumbCaptured || mDateTimeRangeNavigator.mIsRangeCaptured)) {
            mDateTimeRangeNavigator.drawLeftTooltip(canvas, leftTooltipText, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top);
            mDateTimeRangeNavigator.drawRightTooltip(canvas, rightTooltipText, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top);
            // In on-demand mode the tooltips show while a thumb or the range is held, and each
            // draw restarts a 500 ms timer whose redraw hides them once it is let go.
            if (mDateTimeRangeNavigator.mTooltipDisplayMode == TooltipDisplayMode.ON_DEMAND) {
                handler.removeCallbacks(hideTooltip);
                handler.postDelayed(hideTooltip, 500);
            }
        }
    }


    // Converts a pixel position on the scale back to a date between minimum and maximum.
    private Date getDate(double value) {
        Calendar calendar = Calendar.getInstance();
        // This inverts initializeSlider: with the same numbers, x = 100 gives 0 + 1000 × 100 / 500
        // = 200 ms. The long cast drops any fraction of a millisecond.
        calendar.setTimeInMillis((long) (mDateTimeRangeNavigator.mMinimum.getTime() + ((mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * value / mMinorLabelsRenderer.mAvailableWidth)));
        return calendar.getTime();
    }
}
