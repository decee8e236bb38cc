/*
 * Shows a tooltip view over a chart for the data point that a visible series reports at a tap or
 * at a position passed to show, and controls its text, colors, placement, animation and lifetime.
 * A touch that goes down and up within a small distance calls show. Show asks the series for a hit
 * through generateTooltip, builds the view through getView, and picks a label rectangle and
 * pointer side through one of the edge-detection routines. It then lays the view out in the
 * chart's root layout through updateTooltip, and drawTooltip paints the bubble when the view
 * draws. The shared fields mTooltipView, mTooltipInfo, mLabelRect and mActualPosition carry state
 * between these steps, so mTooltipInfo must be found before any placement or layout runs. The
 * tooltip is removed by a timer after a tap, by a drag, a double tap or a layout update it did not
 * cause, or by a call to hide.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.DataMarkerPosition;
import com.evdevex.charts.enums.TooltipAnimation;
import com.evdevex.charts.utils.ChartShapeUtils;

import java.text.DecimalFormat;

/**
 * Shows a tooltip over the chart for the data point under the touch position.<br>
 *
 * The properties and methods defined in this class control the label,
 * appearance, position and animation of the tooltip.
 */
public class ChartTooltipBehavior extends ChartBehavior {

    /**
     * Set only when setStrokeColor actually changes the color; canDraw reads it together with the
     * background flag.
     */
    private boolean mIsStrokeColorUpdated;
    private float mOffsetX;
    private float mOffsetY;
    private String mLabelFormat;
    private float mTextSize;
    private Paint mTextPaint;
    private Paint mStrokePaint;
    private Paint mBackgroundPaint;
    /**
     * While false, drawTooltip derives the text color from the background on every draw; the
     * constructor clears it after its own default, so only a later setTextColor call counts.
     */
    private boolean mIsTextColorUpdated;
    /**
     * Set by a tap in onTouchUp and cleared when the tooltip is removed; while it is set,
     * generateAllPoints skips series whose tooltip is disabled.
     */
    private boolean mIsTooltipActivate;  
    /**
     * While false, drawTooltip paints the background with the color of the touched segment instead
     * of the paint's own color.
     */
    private boolean mIsBackgroundColorUpdated; 
 
    /**
     * Starts as 8 and is turned into pixels in the constructor; every placement routine leaves
     * this gap between the label rectangle and the anchor point for the pointer.
     */
    int mPointerLength = 8;
    /**
     * Side the pointer is actually drawn on. Show resets it to mTooltipPosition, and edge
     * detection may flip it, for example from Top to Bottom when the label would leave the top of
     * the series area.
     */
    ChartElementPosition mActualPosition = ChartElementPosition.Top;
    /**
     * Touch-down position, compared with the touch-up position in onTouchUp and passed to each
     * series' getTooltipInfo; show overwrites it with its own arguments.
     */
    float mTouchXPos;
    float mTouchYPos;
    /**
     * Tooltip view inside the chart's root layout, or null when none is shown; show, hide and the
     * deferred removal in animationEnd replace or clear it.
     */
    View mTooltipView;
    /**
     * Hit result for the current tooltip. Its anchor (mXPosition, mYPosition) and its mLabelRect
     * are rewritten in place by edge detection, offsetDataMarkerSize and drawTooltip.
     */
    TooltipInfo mTooltipInfo;
    ChartElementPosition mTooltipPosition;
    /**
     * Each edge-detection routine returns the tooltip info's own mLabelRect, so this field and
     * mTooltipInfo.mLabelRect refer to the same rectangle and move together.
     */
    RectF mLabelRect;
    /**
     * Stored in dp; measureLabel and edgeDetection multiply them by SfChart.DENSITY to get pixels.
     */
    float mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
    /**
     * Set by updateTooltip before it changes the layout and cleared when the tooltip is removed;
     * while it is set, onLayoutUpdated keeps the tooltip.
     */
    private boolean mIsInternalUpdate;
    private TooltipAnimation mAnimationType;
    /**
     * Scratch rectangle handed to ChartLabelStyle when text is measured and drawn.
     */
    Rect rect = new Rect();
    private DecimalFormat mDecimalFormat;
    /**
     * Runs the auto-hide task after a tap. It is kept apart from mAnimationHandler so that
     * removeCallbacks in onTouchUp cancels only a pending auto-hide and never a deferred removal.
     */
    private Handler mHandler = new Handler();
    private Handler mAnimationHandler = new Handler();
    /**
     * Seconds the tooltip stays after a tap; an infinite value schedules no auto-hide.
     */
    private double mDuration;
    /**
     * Auto-hide task posted from onTouchUp; it hides with the configured exit animation.
     */
    private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			hide(true);
		}
	};

    /**
     * Creates an instance of Tooltip with default properties.
     */
    public ChartTooltipBehavior() {
        super();

        mAnimationType = TooltipAnimation.Pop;
        mTooltipPosition = ChartElementPosition.Top;
        // Default of 2 seconds, which onTouchUp turns into a 2000 ms delay.
        mDuration = 2;

        mTextPaint = new Paint();
        mTextPaint.setStyle(Style.FILL);
        mTextPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        // Starting transparent means that setBackgroundColor(Color.BLACK) below is a real change
        // of color.
        mBackgroundPaint.setColor(Color.TRANSPARENT);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Style.STROKE);
        // Starting transparent means that setStrokeColor(Color.BLACK) below changes the color and
        // so sets mIsStrokeColorUpdated, which canDraw then reports as true.
        mStrokePaint.setColor(Color.TRANSPARENT);

        mDecimalFormat = new DecimalFormat();

        // Converts the default from dp to pixels once, for example 8 at density 2.0 becomes 16.
        mPointerLength = (int)(mPointerLength * SfChart.DENSITY);

        setTextSize(13);
        setStrokeColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        // Clearing both flags after the defaults marks those colors as defaults. drawTooltip then
        // uses the segment color for the background and a contrasting text color until a caller
        // sets either one.
        mIsTextColorUpdated = false;
        mIsBackgroundColorUpdated = false;
        setStrokeWidth(0.3f);
        setMarginBottom(5.5f);
        setMarginLeft(5.5f);
        setMarginRight(5.5f);
        setMarginTop(5.5f);
        // The default pattern shows at most two decimals, for example 3.14159 gives "3.14" and 2.0
        // gives "2".
        setLabelFormat("#.##");
    }

    /**
     * Gets the length of a pointer of the tooltip in pixels. The default value is <b>8</b>.
     *
     * @return Int
     */
    public int getPointerLength() {
        // Converts the stored pixels back to dp. Both directions truncate, so a round trip can
        // differ: at density 1.5, setting 3 stores 4 px and this returns 2.
        return (int)(mPointerLength / SfChart.DENSITY);
    }

    /**
     * Sets the length of a pointer of the tooltip in pixels. The default value is <b>8</b>.
     *
     * @param value To set
     */
    public void setPointerLength(int value) {
        // The stored value is in pixels: value times density, truncated.
        if (mPointerLength == (int)(value * SfChart.DENSITY))
            return;
        mPointerLength = (int)(value * SfChart.DENSITY);
    }
    
    /**
     * Gets the text Typeface of a tooltip.
     * @return The text Typeface assigned to the Tooltip.
     */
    public Typeface getTypeface() {
        return mTextPaint.getTypeface();
    }
    /**
     * Sets the text typeface for the tooltip. The default value is <b>null</b>.
     * @param value To set
     */
    public void setTypeface(Typeface value) {
        // Compared by identity, so passing the same Typeface instance again changes nothing.
        if (mTextPaint.getTypeface() == value)
            return;
        mTextPaint.setTypeface(value);
    }

    /**
     * Gets the left margin of the tooltip label.
     * @return The left margin assigned to the tooltip label in float.
     */
    public float getMarginLeft() {
        return mMarginLeft;
    }

    /**
     * Sets the left margin of the tooltip label. The default value is <b>5.5f.</b>
     * @param value To set
     */
    public void setMarginLeft(float value) {
        if (mMarginLeft == value)
            return;
        mMarginLeft = value;
    }

    /**
     * Gets the top margin of the tooltip label.
     * @return The top margin assigned to the tooltip label in float.
     */
    public float getMarginTop() {
        return mMarginTop;
    }

    /**
     * Sets the top margin of the tooltip label. The default value is <b>5.5f.</b>
     * @param value To set
     */
    public void setMarginTop(float value) {
        if (mMarginTop == value)
            return;
        mMarginTop = value;
    }

    /**
     * Gets the bottom margin of the tooltip label.
     * @return The bottom margin assigned to the tooltip label in float.
     */
    public float getMarginBottom() {
        return mMarginBottom;
    }

    /**
     * Sets the bottom margin of the tooltip label. The default value is <b>5.5f.</b>
     * @param value To set
     */
    public void setMarginBottom(float value) {
        if (mMarginBottom == value)
            return;
        mMarginBottom = value;
    }

    /**
     * Gets the right margin of the tooltip label.
     * @return The right margin assigned to the tooltip label in float.
     */
    public float getMarginRight() {
        return mMarginRight;
    }

    /**
     * Sets the right margin of the tooltip label. The default value is <b>5.5f.</b>
     * @param value To set
     */
    public void setMarginRight(float value) {
        if (mMarginRight == value)
            return;
        mMarginRight = value;
    }

    /**
     * Gets the text size for a tooltip.
     * @return The text size assigned to the tooltip in float.
     */
    public float getTextSize() {
        return mTextSize;
    }
    /**
     * Sets the text size for the tooltip. The default value is <b>13</b>.
     *
     * @param value To set
     */
    public void setTextSize(float value) {
        if (mTextSize == value)
            return;
        mTextSize = value;
        // Only the paint is scaled; getTextSize returns the dp value as given. For example, 13 at
        // density 2 paints at 26 px.
        mTextPaint.setTextSize(mTextSize * SfChart.DENSITY);
    }
    /**
     * Gets the text color assigned to the tooltip.
     * @return The color assigned to the tooltip.
     */
    public int getTextColor() {
        return mTextPaint.getColor();
    }
    /**
     * Sets the text color for the tooltip. The default value is <b>Color.WHITE.</b>
     *
     * @param value To set
     */
    public void setTextColor(int value) {
        // The flag is set even when the color is unchanged, so passing the current white still
        // stops drawTooltip from replacing it with a contrast color.
        mIsTextColorUpdated = true;
        if (mTextPaint.getColor() == value)
            return;
        mTextPaint.setColor(value);
    }

    /**
     * Gets the background color assigned to the tooltip.
     * @return The color assigned to the tooltip.
     */
    public int getBackgroundColor() {
        return mBackgroundPaint.getColor();
    }
    /**
     * Sets the background color for the tooltip. The default value is <b>Color.BLACK.</b>
     *
     * @param value To set
     */
    public void setBackgroundColor(int value) {
        // The flag is set before the equality test, so any call, even with the current color,
        // makes drawTooltip keep this color instead of the segment color.
        mIsBackgroundColorUpdated = true;
        if (mBackgroundPaint.getColor() == value)
            return;
        mBackgroundPaint.setColor(value);
    }

    /**
     * Gets the stroke color assigned to the tooltip.
     * @return The color assigned to the tooltip.
     */
    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    /**
     * Sets the stroke color for the tooltip. The default value is <b>black</b>
     *
     * @param value To set
     */
    public void setStrokeColor(int value) {
        // Unlike the text and background setters, this one sets its flag only when the color
        // actually changes.
        if (mStrokePaint.getColor() == value)
            return;
        mIsStrokeColorUpdated = true;
        mStrokePaint.setColor(value);
    }
    /**
     * Gets the stroke width for a tooltip.
     * @return The stroke width for the tooltip in float.
     */
    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth();
    }
    /**
     * Sets the stroke width for the tooltip.
     * @param value To set
     */
    public void setStrokeWidth(float value) {
        if (mStrokePaint.getStrokeWidth() == value)
            return;
        mStrokePaint.setStrokeWidth(value);
    }
    /**
     * Gets the format of the label value of the tooltip.
     * @return The value of format assigned to the tooltip in string.
     */
    public String getLabelFormat() {
        return mLabelFormat;
    }
    /**
     * Sets the format of the label value of the tooltip. The default value is <b>#.##</b>
     *
     * @param value To set
     */
    public void setLabelFormat(String value) {
        // Compared by reference, so an equal string from another instance is still stored;
        // getFormattedValue applies the pattern on each call.
        if (mLabelFormat == value)
            return;
        mLabelFormat = value;
    }
    /**
     * Gets the position of the tooltip.
     * @return The position assigned to the tooltip.
     */
    public ChartElementPosition getTooltipPosition() {
        return mTooltipPosition;
    }
    /**
     * Sets the position of the Tooltip. The default value is <b>Top.</b>
     *
     * @param value To set
     */
    public void setTooltipPosition(ChartElementPosition value) {
        if (mTooltipPosition == value)
            return;
        // Also resets the effective side, so the next placement starts from the requested
        // position.
        mActualPosition = mTooltipPosition = value;
    }
    /**
     * Gets the type of the tooltip animation.
     * @return The animation assigned to the tooltip.
     */
    public TooltipAnimation getAnimationType() {
        return mAnimationType;
    }

    /**
     * Sets a value which indicates the type of the tooltip animation. The default value is <b>Pop.</b>
     *
     * @param value To set
     */
    public void setAnimationType(TooltipAnimation value) {
        if (mAnimationType == value)
            return;
        mAnimationType = value;
    }
    /**
     * Gets the offsetX value.
     * @return The offsetX value assigned to the tooltip.
     */
    public float getOffsetX() {
        return mOffsetX;
    }
    /**
     * Sets the horizontal offset of the Tooltip.
     *
     * @param value To set
     */
    public void setOffsetX(float value) {
        mOffsetX = value;
        invalidate();
    }
    /**
     * Gets the offsetY value.
     * @return The offsetY value assigned to the tooltip.
     */
    public float getOffsetY() {
        return mOffsetY;
    }
    /**
     * Sets the vertical offset of the Tooltip.
     *
     * @param value To set
     */
    public void setOffsetY(float value) {
        mOffsetY = value;
        invalidate();
    }
    /**
     * Gets the value of the duration.
     * @return The duration assigned to the tooltip.
     */
    public double getDuration() {
        return mDuration;
    }
    /**
     * Sets the time in seconds the tooltip stays visible after a tap.
     *
     * @param value To set
     */
    public void setDuration(double value) {
        // Read only when onTouchUp posts the timer, so a change affects the next tap and not an
        // auto-hide already pending.
        mDuration = value;
    }
    Paint getTextPaint() {
        return mTextPaint;
    }

    Paint getStrokePaint() {
        return mStrokePaint;
    }

    Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }

    /**
     * True once a setter has changed the background or stroke color. Because the constructor's
     * stroke setup sets the stroke flag and no shown code clears it, this holds from construction
     * onward.
     */
    Boolean canDraw() {
        return mIsBackgroundColorUpdated || mIsStrokeColorUpdated;
    }

    /** @hide */
    @Override
    protected void onLayoutUpdated() {
        // Layout changes caused by updateTooltip itself are ignored through mIsInternalUpdate; any
        // other layout update removes the tooltip without animation.
        if (!mIsInternalUpdate)
            hide(false);
    }
    /** @hide */
    @Override
    protected void onTouchDown(float x, float y) {
        // Saved so that onTouchUp can tell a tap from a drag.
        mTouchXPos = x;
        mTouchYPos = y;
        super.onTouchDown(x, y);
    }
    /** @hide */
    @Override
    protected void onTouchMove(float x, float y) {
        // Any drag removes the tooltip at once, without the exit animation.
        hide(false);
        super.onTouchMove(x, y);
    }
    /** @hide */
    @Override
    protected void onTouchUp(float x, float y) {
        super.onTouchUp(x, y);
        // A touch counts as a tap when it moved at most 5 dp on each axis, which is 10 px at
        // density 2.
        if (Math.abs(mTouchXPos - x) <= (5 * SfChart.DENSITY)
                && Math.abs(mTouchYPos - y) <= (5 * SfChart.DENSITY)) {
        	// Set before show so that generateAllPoints honours each series' tooltip switch for
        	// taps.
        	mIsTooltipActivate = true;
            show(x, y, true);
            // Reset only after show, because show passes the touch position on to
            // generateAllPoints.
            mTouchXPos = 0f;
            mTouchYPos = 0f;
            // Auto-hide is scheduled only when show found a point and the duration is finite; a
            // duration of 2 posts the task after 2000 ms.
            if (mTooltipInfo != null && mDuration != java.lang.Double.POSITIVE_INFINITY && mDuration != java.lang.Double.NEGATIVE_INFINITY) {
            	// Cancels an auto-hide left from an earlier tap, so the new tooltip gets its full
            	// duration.
            	mHandler.removeCallbacks(mRunnable);
            	mHandler.postDelayed(mRunnable, (long)(mDuration*1000));
            }
        }
    }
    /** @hide */
    @Override
    protected void onDoubleTap(float x, float y) {
        // A double tap removes the tooltip at once before the base behavior handles the gesture.
        hide(false);
        super.onDoubleTap(x, y);
    }

    /**
     * Fires the created listener first, then picks a placement routine by series type. Financial
     * and range-column series place the label around the segment, and all others use
     * edgeDetection. It must run after mTooltipView is set, because each routine reads the label
     * from that view.
     */
    private void onTooltipGenerated(TooltipView tooltip) {
        sfChart.raiseOnTooltipCreatedListener(tooltip);
        if (mTooltipInfo != null) {        
            if (mTooltipInfo.mSeries instanceof FinancialSeriesBase) {
                mLabelRect = edgeDetectionForFinancialSeries(mTooltipInfo);
            } else if (mTooltipInfo.mSeries instanceof RangeColumnSeries) {
                mLabelRect = edgeDetectionForRangeSeries(mTooltipInfo);
            } else
                mLabelRect = edgeDetection(mTooltipInfo);
            // Shifts by half the marker size only when markers are shown and drawn outside the
            // point, so that the pointer clears the marker.
            if (!isDataMarkerInsideSeries(mTooltipInfo.mSeries) && mTooltipInfo.mSeries.getDataMarker().isShowMarker())           
                offsetDataMarkerSize();      
        }
    }

    Size measureLabel(String label) {
        // Margins are converted from dp to pixels here, so the size returned already includes
        // them.
        return ChartLabelStyle.measureLabel(label, rect, mTextPaint, mMarginLeft * SfChart.DENSITY, mMarginTop * SfChart.DENSITY, mMarginRight * SfChart.DENSITY, mMarginBottom * SfChart.DENSITY);
    }

    /**
     * Shows tooltip under given point.
     */
    public void show(float x, float y, boolean withAnimation) {
        // Restores the requested side, because an earlier edge detection may have flipped
        // mActualPosition.
        mActualPosition = mTooltipPosition;
        // Removes the old view first; leaving mTooltipView null makes generateTooltip build a
        // fresh view.
        if (mTooltipView != null)
            sfChart.mRootLayout.removeView(mTooltipView);
        mTooltipView = null;
        mTouchXPos = x;
        mTouchYPos = y;
        // Cleared so a miss leaves no stale hit. With no hit the method returns with no tooltip at
        // all, because the previous one was already removed.
        mTooltipInfo = null;
        generateTooltip(x, y);
        if (mTooltipInfo == null)
            return;
        
        // Runs only after the hit and the label rectangle exist, since updateTooltip sizes and
        // positions the view from them.
        updateTooltip(withAnimation);
    }

    /**
     * Hide tooltip.
     */
    public void hide(boolean withAnimation) {
        // Without a shown tooltip there is nothing to hide, and no dismiss event fires.
        if (mTooltipView == null)
            return;
        // The exit animation plays only when asked for and the type is not None, and animationEnd
        // then removes the view later. Otherwise removal and the state reset happen right away.
        if (withAnimation && mAnimationType != TooltipAnimation.None) {
            animationEnd(mTooltipView);
        } else {
            sfChart.mRootLayout.removeView(mTooltipView);
            // The dismiss listener fires only for TooltipView instances, so a view of another type
            // from getView gets no dismiss event.
            if(mTooltipView instanceof TooltipView)
                sfChart.raiseOnTooltipDismissListener((TooltipView)mTooltipView);         
            mTooltipView = null;
            mTooltipInfo = null;
            mIsInternalUpdate = false;
            mIsTooltipActivate = false;
        }
    }

    private void generateTooltip(final float x, final float y) {
        final SfChart sfChart = this.sfChart;
        if (sfChart == null)
            return;
        final RectF rect = sfChart.getSeriesBounds();
        // Series bounds are measured inside the chart's padding, so the touch is shifted by the
        // padding before the test. A touch outside the series area leaves mTooltipInfo null and
        // shows nothing.
        if (rect.contains(x - this.sfChart.getPaddingLeft(), y - this.sfChart.getPaddingTop())) {
            generateAllPoints();
            if (mTooltipInfo != null) {
                if (this.mTooltipView == null) {
                    TooltipView tooltip = new TooltipView(sfChart.getContext());
                    tooltip.mTooltipBehavior = this;
                    tooltip.mSeries = mTooltipInfo.mSeries;
                    tooltip.mLabel = mTooltipInfo.mLabel;
                    tooltip.mChartDataPoint = mTooltipInfo.mChartDataPoint;
                    tooltip.mXPosition = mTooltipInfo.mXPosition; 
                    tooltip.mYPosition = mTooltipInfo.mYPosition; 
                    // getView may return another view. Placement in onTooltipGenerated runs only
                    // when the result is still a TooltipView.
                    this.mTooltipView = getView(tooltip);
                }
                if (mTooltipView instanceof TooltipView)
                    onTooltipGenerated((TooltipView)this.mTooltipView);                 
            }
        }
    }

    /**
     * Reuses one DecimalFormat and applies the pattern on every call. A null pattern falls back to
     * Java's default text, for example 2.0 gives "2.0".
     */
    String getFormattedValue(double value) {
        if (mLabelFormat != null) {
            mDecimalFormat.applyPattern(mLabelFormat);
            return mDecimalFormat.format(value);
        }
        return String.valueOf(value);
    }

    private void generateAllPoints() {
        // Searches from the last visible series back to the first and stops at the first hit, so
        // the later series in the list wins where points overlap.
        for (int index = sfChart.mVisibleSeries.size() - 1; index >= 0; index--) {
            ChartSeries series = sfChart.mVisibleSeries.get(index);
            // A series that is still animating ends the whole search with no result, even if an
            // earlier series could have matched.
            if (series.mIsAnimationActive)
                return;
            if (mIsTooltipActivate && !series.isTooltipEnabled())
                continue;
            // Series without data are skipped; the first non-null result from getTooltipInfo ends
            // the loop.
            if (series.mDataCount > 0) {
                mTooltipInfo = series.getTooltipInfo(mTouchXPos, mTouchYPos, this);
                if (mTooltipInfo != null)
                    return;
            }
        }
    }
    
    /** @hide */
    protected void drawTooltip(Canvas canvas, TooltipView tooltip) {
    	// Reads the label rectangle from the tooltip view; the anchor and colors come from
    	// mTooltipInfo, so that field must still be set when the view draws.
    	RectF labelRect = tooltip.getLabelRect();
       
        RectF clippingRect = sfChart.getSeriesBounds();
        int backgroundColor = this.getBackgroundColor();
        // With no background color set by a caller, the color comes from the segment at the
        // point's index, or from the last segment when the index is past the end of the list.
        if (!mIsBackgroundColorUpdated) {
            if (mTooltipInfo.mSeries.getChartSegments().size() > mTooltipInfo.mDataPointIndex)
                backgroundColor = (mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex)).mColor;
            else
                backgroundColor = (mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mSeries.getChartSegments().size() - 1)).mColor;
            this.getBackgroundPaint().setColor(backgroundColor);
        }
        if (!mIsTextColorUpdated) {
            // The text color follows the chosen background unless a caller set it.
            int textColor = ChartColorModel.getContrastColor(backgroundColor);
            this.getTextPaint().setColor(textColor);
        }

        // Clamps the anchor into the series bounds, for example x 320 with a right edge at 300
        // becomes 300. The clamped value is written back into mTooltipInfo.
        mTooltipInfo.mXPosition = mTooltipInfo.mXPosition > clippingRect.right ? clippingRect.right : mTooltipInfo.mXPosition;
        mTooltipInfo.mXPosition = mTooltipInfo.mXPosition < clippingRect.left ? clippingRect.left : mTooltipInfo.mXPosition;
        mTooltipInfo.mYPosition = mTooltipInfo.mYPosition > clippingRect.bottom ? clippingRect.bottom : mTooltipInfo.mYPosition;
        mTooltipInfo.mYPosition = mTooltipInfo.mYPosition < clippingRect.top ? clippingRect.top : mTooltipInfo.mYPosition;

        // Turns the anchor into the view's own coordinates, for example anchor x 120 with view x
        // 100 and offset 0 gives 20. The offsets move only the drawn shape, not the view.
        final float left = mTooltipInfo.mXPosition - tooltip.getX() + mOffsetX;
        final float top = mTooltipInfo.mYPosition - tooltip.getY() + mOffsetY;
        
        // The corner radius comes from the view in dp and is scaled to pixels here. The shape's
        // pointer side is the effective mActualPosition, not the requested position.
        ChartShapeUtils.drawBackground(canvas, labelRect, left, top, getBackgroundPaint(), getStrokePaint(), mActualPosition, mPointerLength, 
        		(tooltip).getCornerRadius() * SfChart.DENSITY, 4 * SfChart.DENSITY, 4 * SfChart.DENSITY);
        // Centres the text in the label rectangle, using the same scratch rectangle and text paint
        // as measureLabel.
        ChartLabelStyle.drawLabel(canvas, tooltip.getLabel(), labelRect.centerX(), labelRect.centerY(), rect, this.mTextPaint, this.getMarginLeft(), this.getMarginTop(), this.getMarginRight(), this.getMarginBottom());
    }

    /**
     * Returns true when the data marker sits within the point, which means no shift is needed.
     * Pies with Inside markers, other accumulation series, column and bar series with Center or
     * Bottom markers, and bubble and scatter series all return true. Anything else returns false.
     */
    private boolean isDataMarkerInsideSeries(ChartSeries series) {
        if (series instanceof AccumulationSeries) {
            if (series instanceof PieSeries) {
                PieSeries pieSeries = (PieSeries)series;
                if (pieSeries.getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Inside)
                    return true;
                else
                    return false;
            } else
                return true;
        } else if (series instanceof BarSeries || series instanceof ColumnSeries) {
            if (series instanceof ColumnSeries) {
                ColumnSeries columnSeries = (ColumnSeries)series;
                if (columnSeries.getDataMarkerPosition() == DataMarkerPosition.Center || columnSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;
                else
                    return false;
            } else if (series instanceof BarSeries) {
                BarSeries barSeries = (BarSeries)series;
                if (barSeries.getDataMarkerPosition() == DataMarkerPosition.Center || barSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;
                else
                    return false;
            } else if (series instanceof StackingColumnSeries) {
                StackingColumnSeries stackingColumnSeries = (StackingColumnSeries)series;
                if (stackingColumnSeries.getDataMarkerPosition() == DataMarkerPosition.Center
                        || stackingColumnSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;
                else
                    return false;
            } else if (series instanceof StackingBarSeries) {
                StackingBarSeries stackingBarSeries = (StackingBarSeries)series;
                if (stackingBarSeries.getDataMarkerPosition() == DataMarkerPosition.Center
                        || stackingBarSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;
                else
                    return false;
            } else
                return false;
        } else if (series instanceof BubbleSeries || series instanceof ScatterSeries) {
            return true;
        } else
            return false;
    }

    /**
     * Moves the anchor and the label by half the marker size toward the effective side. For
     * example, Top with a 10 px high marker moves both up by 5. Bottom, and any side other than
     * Left, Right or Top, moves them down. mLabelRect moves with them because it is the same
     * rectangle.
     */
    private void offsetDataMarkerSize() {
        float markerWidth = mTooltipInfo.mSeries.getDataMarker().getMarkerWidth() / 2;
        float markerHeight = mTooltipInfo.mSeries.getDataMarker().getMarkerHeight() / 2;
        if (mActualPosition == ChartElementPosition.Left) {
            mTooltipInfo.mXPosition = mTooltipInfo.mXPosition - markerWidth;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left - markerWidth, mTooltipInfo.mLabelRect.top, mTooltipInfo.mLabelRect.right - markerWidth,
                    mTooltipInfo.mLabelRect.bottom);
        } else if (mActualPosition == ChartElementPosition.Right) {
            mTooltipInfo.mXPosition = mTooltipInfo.mXPosition + markerWidth;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left + markerWidth, mTooltipInfo.mLabelRect.top, mTooltipInfo.mLabelRect.right + markerWidth,
                    mTooltipInfo.mLabelRect.bottom);
        } else if (mActualPosition == ChartElementPosition.Top) {
            mTooltipInfo.mYPosition = mTooltipInfo.mYPosition - markerHeight;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, mTooltipInfo.mLabelRect.top - markerHeight, mTooltipInfo.mLabelRect.right,
                    mTooltipInfo.mLabelRect.bottom - markerHeight);
        } else {
            mTooltipInfo.mYPosition = mTooltipInfo.mYPosition + markerHeight;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, mTooltipInfo.mLabelRect.top + markerHeight, mTooltipInfo.mLabelRect.right,
                    mTooltipInfo.mLabelRect.bottom + markerHeight);
        }
    }

    private void updateTooltip(boolean withAnimation) {
        // Set before the layout changes, so onLayoutUpdated does not hide the tooltip that is
        // being placed.
        mIsInternalUpdate = true;
        int tooltipWidth = (int)mLabelRect.width();
        int tooltipHeight = (int)mLabelRect.height();
        // The view is the label rectangle plus the pointer along the pointer's axis. For example,
        // a 60×30 rectangle with side Top and pointer 16 gives a 60×46 view. Sizes are truncated
        // to int.
        tooltipWidth += mActualPosition == ChartElementPosition.Left || mActualPosition == ChartElementPosition.Right ? mPointerLength : 0;
        tooltipHeight += mActualPosition == ChartElementPosition.Top || mActualPosition == ChartElementPosition.Bottom ? mPointerLength : 0;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tooltipWidth, tooltipHeight);
        // The view's top-left is the label rectangle's corner, truncated to whole pixels.
        params.leftMargin = (int)mTooltipInfo.mLabelRect.left;
        params.topMargin = (int)mTooltipInfo.mLabelRect.top;
        mTooltipView.setLayoutParams(params);
        // Added only once; when the view is already a child, only its layout params change.
        if (sfChart.mRootLayout.indexOfChild(mTooltipView) == -1)
            sfChart.mRootLayout.addView(mTooltipView);
        // Keeps the tooltip above the chart's other children and asks it to redraw with the new
        // placement.
        mTooltipView.bringToFront();
        mTooltipView.invalidate();
        if (withAnimation)
            animationStart(mTooltipView);
    }

    private RectF edgeDetection(TooltipInfo tooltipInfo) {

        RectF bounds = sfChart.getSeriesBounds();
        TooltipView tooltip = (TooltipView)mTooltipView;
        // An empty label means the content comes from a child view added to the TooltipView
        // instead of drawn text.
        if (tooltip.getLabel().equals("")) {
            if (tooltip.getChildCount() > 0) {
                View child = tooltip.getChildAt(0);
                // UNSPECIFIED lets the child take its natural size. The margins are then added in
                // pixels, and the child is offset by the left and top margins inside the tooltip.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                Size contentSize = new Size(child.getMeasuredWidth() + (mMarginLeft + mMarginRight) * SfChart.DENSITY, child.getMeasuredHeight()
                        + (mMarginTop + mMarginBottom) * SfChart.DENSITY);
                child.setX(mMarginLeft * SfChart.DENSITY);
                child.setY(mMarginTop * SfChart.DENSITY);
                // The series builds the rectangle from this size, and the method then reads the
                // result from tooltipInfo.mLabelRect. An empty label with no child gets no
                // measurement, and the existing rectangle is used as it is.
                tooltipInfo.mSeries.generateTooltipRect(this, contentSize);
            }
        } else {
            Size labelBounds = measureLabel(tooltip.getLabel());
            tooltipInfo.mSeries.generateTooltipRect(this, labelBounds);
        }
        // Correction runs only when the label leaves the series bounds. Pie series go around the
        // circle, and all others are flipped side by side.
        if (!bounds.contains(tooltipInfo.mLabelRect)) {
            if(tooltipInfo.mSeries instanceof PieSeries) {
                edgeDetectionforCircularSeries(bounds);             	
            } else
                edgeDetectionforSeries(bounds);
        }

        return tooltipInfo.mLabelRect;
    }

    void edgeDetectionforSeries(RectF bounds) {
        float markerWidth = 0;
        float markerHeight = 0;
        // Marker extent is the full diameter for bubbles and the scatter size for scatter series,
        // and 0 for others. The label then sits one pointer length plus this extent away from the
        // anchor.
        if (mTooltipInfo.mSeries instanceof BubbleSeries) {
            markerWidth = ((BubbleSegment)mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex)).getRadius() * 2;
            markerHeight = markerWidth;
        } else if (mTooltipInfo.mSeries instanceof ScatterSeries) {
            ScatterSeries scatterSeries = (ScatterSeries)mTooltipInfo.mSeries;
            markerHeight = scatterSeries.getScatterHeight();
            markerWidth = scatterSeries.getScatterWidth();
        }
        // Top overflow flips Top to Bottom and puts the label below the anchor. For example,
        // bounds top 0, anchor y 12, pointer 16, marker 0 and height 30 give a label from 28 to
        // 58. The anchor moves down by the marker height.
        if (mTooltipInfo.mLabelRect.top < bounds.top) {
            mActualPosition = mActualPosition == ChartElementPosition.Top ? ChartElementPosition.Bottom : mActualPosition;
            float top = mActualPosition == ChartElementPosition.Bottom ? Math.max(bounds.top, mTooltipInfo.mYPosition) : Math.min(bounds.top, mTooltipInfo.mYPosition);
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, top + mPointerLength + markerHeight, mTooltipInfo.mLabelRect.right, top + mPointerLength
                    + mTooltipInfo.mLabelRect.height() + markerHeight);
            mTooltipInfo.mYPosition += markerHeight;
        }
        // Mirror case for the bottom edge: Bottom flips to Top and the label ends one pointer
        // length plus the marker height above the anchor.
        if (mTooltipInfo.mLabelRect.bottom > bounds.bottom) {
            mActualPosition = mActualPosition == ChartElementPosition.Bottom ? ChartElementPosition.Top : mActualPosition;
            float bottom = mActualPosition == ChartElementPosition.Top ? Math.min(bounds.bottom, mTooltipInfo.mYPosition) : Math.max(bounds.bottom, mTooltipInfo.mYPosition);
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, bottom - mPointerLength - mTooltipInfo.mLabelRect.height() - markerHeight, mTooltipInfo.mLabelRect.right, bottom
                    - mPointerLength - markerHeight);
            mTooltipInfo.mYPosition -= markerHeight;
        }
        // Right overflow flips Right to Left and ends the label one pointer length plus the marker
        // width left of the anchor.
        if (mTooltipInfo.mLabelRect.right > bounds.right) {
            mActualPosition = mActualPosition == ChartElementPosition.Right ? ChartElementPosition.Left : mActualPosition;
            float right = mActualPosition == ChartElementPosition.Left ? Math.min(bounds.right, mTooltipInfo.mXPosition) : Math.max(bounds.right, mTooltipInfo.mXPosition);
            mTooltipInfo.mLabelRect.set(right - mPointerLength - mTooltipInfo.mLabelRect.width() - markerWidth, mTooltipInfo.mLabelRect.top, right - mPointerLength - markerWidth, mTooltipInfo.mLabelRect.bottom);
            mTooltipInfo.mXPosition -= markerWidth;
        }

        // Mirror case for the left edge. The four checks run in order on the updated rectangle, so
        // a later edge can undo an earlier move.
        if (mTooltipInfo.mLabelRect.left < bounds.left) {
            mActualPosition = mActualPosition == ChartElementPosition.Left ? ChartElementPosition.Right : mActualPosition;
            float left = mActualPosition == ChartElementPosition.Right ? Math.max(bounds.left, mTooltipInfo.mXPosition) : Math.min(bounds.left, mTooltipInfo.mXPosition);
            mTooltipInfo.mLabelRect.set(left + mPointerLength + markerWidth, mTooltipInfo.mLabelRect.top, left + mPointerLength + mTooltipInfo.mLabelRect.width() + markerWidth, mTooltipInfo.mLabelRect.bottom);
            mTooltipInfo.mXPosition += markerWidth;
        }
    }

    void edgeDetectionforCircularSeries(RectF bounds) {
        PieSegment segment = (PieSegment)mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex);
        float angle = segment.getStartAngle();
        // Start angles in (45, 225] or (260, 290] use start plus end, and all others use the start
        // alone. For example, 90 and 180 give 270, while a start of 30 stays 30. The result is
        // wrapped to 0–360 and turned into radians.
        angle = (angle > 45 && angle <= 225) || (angle > 260 && angle <= 290) ? angle + segment.getEndAngle() : angle;
        angle = angle % 360;
        angle = angle * (float)Math.PI / 180;
        // Puts the anchor on the circle at that angle, shifted by the series-bounds origin into
        // chart coordinates. An angle of 270° gives cos 0 and sin −1, which is straight above the
        // centre by one radius.
        mTooltipInfo.mXPosition = ((PieSeries)mTooltipInfo.mSeries).center.x + ((float)Math.cos(angle) * ((PieSeries)mTooltipInfo.mSeries).radius) + bounds.left;
        mTooltipInfo.mYPosition = ((PieSeries)mTooltipInfo.mSeries).center.y + ((float)Math.sin(angle) * ((PieSeries)mTooltipInfo.mSeries).radius) + bounds.top;
        // Any overflow centres the label above the anchor with the pointer below it and forces
        // Top. Each later test checks the replaced rectangle, and all four use the same placement.
        if(mTooltipInfo.mLabelRect.top < bounds.top) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - (mTooltipInfo.mLabelRect.width() / 2), 
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength, mTooltipInfo.mXPosition + (mTooltipInfo.mLabelRect.width() / 2),
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
        if(mTooltipInfo.mLabelRect.bottom > bounds.bottom) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - (mTooltipInfo.mLabelRect.width() / 2), 
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength, mTooltipInfo.mXPosition + (mTooltipInfo.mLabelRect.width() / 2),
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
        if(mTooltipInfo.mLabelRect.right > bounds.right) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - (mTooltipInfo.mLabelRect.width() / 2), 
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength , mTooltipInfo.mXPosition + (mTooltipInfo.mLabelRect.width() / 2),
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
        if(mTooltipInfo.mLabelRect.left < bounds.left) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - (mTooltipInfo.mLabelRect.width() / 2), 
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength , mTooltipInfo.mXPosition + (mTooltipInfo.mLabelRect.width() / 2),
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
    }

    private RectF edgeDetectionForFinancialSeries(TooltipInfo info) {
        RectF bounds = sfChart.getSeriesBounds();
        // The default placement is Top, centred above the anchor. Transposed series switch to
        // Right, with the rectangle's top edge at the anchor's y.
        mActualPosition = ChartElementPosition.Top;
        Size labelBounds = measureLabel(((TooltipView)mTooltipView).getLabel());
        if (info.mSeries.isActualTransposed()) {
            mActualPosition = ChartElementPosition.Right;
            info.mLabelRect.set(info.mXPosition + mPointerLength, info.mYPosition, info.mXPosition + labelBounds.mWidth + mPointerLength, info.mYPosition
                    + labelBounds.mHeight);
        } else {
            info.mLabelRect.set(info.mXPosition - labelBounds.mWidth / 2, info.mYPosition - labelBounds.mHeight - mPointerLength, info.mXPosition + (labelBounds.mWidth / 2),
                    info.mYPosition - mPointerLength);
        }
        // The cast needs the segments of these series to be HiLoOpenCloseSegment, and the segment
        // is picked by the hit's data point index.
        HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment)info.mSeries.getChartSegments().get(info.mDataPointIndex);
        // Upright candles span high to low; other financial series span high to close. Segment
        // points get the series-bounds origin added to reach chart coordinates.
        if(info.mSeries instanceof CandleSeries){
            if (info.mSeries.isActualTransposed()) {
                // For transposed series the segment is a flat line at the anchor's y, running from
                // the low centre to the high centre.
                calculateRangeSeriesEdge(new RectF(segment.centerLow + bounds.left, info.mYPosition, segment.centerHigh
                        + bounds.left, info.mYPosition));
            } else {
                calculateRangeSeriesEdge(new RectF(segment.centerPointX + bounds.left, segment.highPointY + bounds.top, segment.centerPointX + bounds.left, segment.lowPointY + bounds.top));
            }
        }
        else if (info.mSeries.isActualTransposed()) {
            calculateRangeSeriesEdge(new RectF(segment.centerLow + bounds.left, info.mYPosition, segment.centerHigh
                    + bounds.left, info.mYPosition));
        } else {
            calculateRangeSeriesEdge(new RectF(segment.centerPointX + bounds.left, segment.highPointY + bounds.top, segment.centerPointX + bounds.left, segment.closePointY + bounds.top));
        }
        return info.mLabelRect;
    }

    private RectF edgeDetectionForRangeSeries(TooltipInfo info) {
        RectF bounds = sfChart.getSeriesBounds();
        mActualPosition = ChartElementPosition.Top;
        Size labelBounds = measureLabel(((TooltipView)mTooltipView).getLabel());
        if (info.mSeries.isActualTransposed()) {
            mActualPosition = ChartElementPosition.Right;
            // Unlike the financial routine, the transposed label here is centred vertically on the
            // anchor.
            info.mLabelRect.set(info.mXPosition + mPointerLength, info.mYPosition - labelBounds.mHeight / 2,  info.mXPosition + labelBounds.mWidth + mPointerLength, info.mYPosition +
                    labelBounds.mHeight / 2);
        } else {
            info.mLabelRect.set(info.mXPosition - labelBounds.mWidth / 2, info.mYPosition - labelBounds.mHeight - mPointerLength, info.mXPosition + (labelBounds.mWidth / 2),
                    info.mYPosition - mPointerLength);
        }
        ColumnSegment segment = (ColumnSegment)info.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex);
        // The segment rectangle is moved into chart coordinates by the series-bounds origin before
        // the shared correction runs.
        calculateRangeSeriesEdge(new RectF(segment.mLeft + bounds.left, segment.mTop + bounds.top, segment.mRight + bounds.left, segment.mBottom + bounds.top));
        return mTooltipInfo.mLabelRect;
    }
    
    /**
     * This moves an overflowing label beside the segment rectangle. segmentRect must be in chart
     * coordinates. extraGap is 10 px for OHLC series, which leaves room for their ticks.
     */
    private void calculateRangeSeriesEdge(RectF segmentRect) {
    	
        RectF bounds = sfChart.getSeriesBounds();
        float extraGap = mTooltipInfo.mSeries instanceof HiLoOpenCloseSeries ? 10 : 0;
        // For transposed series, overflow on the right, left or top puts the label centred below
        // the segment (Bottom), while overflow at the bottom puts it above (Top). The checks run
        // in order on the updated rectangle.
        if (mTooltipInfo.mSeries.isActualTransposed()) {
            if (mTooltipInfo.mLabelRect.right > bounds.right) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength, segmentRect.centerX()
                        + mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.left < bounds.left) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength, segmentRect.centerX()
                        + mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }

            if (mTooltipInfo.mLabelRect.top < bounds.top) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength, segmentRect.centerX()
                        + mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.bottom > bounds.bottom) {
                mActualPosition = ChartElementPosition.Top;
                mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.top -
                        mPointerLength - mTooltipInfo.mLabelRect.height(), segmentRect.centerX()
                        + mTooltipInfo.mLabelRect.width() / 2, segmentRect.top - mPointerLength);
            }
        } else {
            // For upright series, vertical overflow moves the label just past the series area's
            // right edge, side Right. With bounds right 300, pointer 16, extra gap 10 and width
            // 60, the label spans 326 to 386.
            if (mTooltipInfo.mLabelRect.top < bounds.top) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(bounds.right + mPointerLength + extraGap, bounds.top, bounds.right + mTooltipInfo.mLabelRect.width()
                        + mPointerLength + extraGap, bounds.top + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.bottom > bounds.bottom) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(bounds.right + mPointerLength + extraGap, bounds.bottom, bounds.right + mTooltipInfo.mLabelRect.width()
                        + mPointerLength + extraGap, bounds.bottom + mTooltipInfo.mLabelRect.height());
            }
            // Horizontal clamp. Continuing the example, 386 exceeds 300, so the label moves to 224
            // to 284.
            if (mTooltipInfo.mLabelRect.right > bounds.right) {
                mTooltipInfo.mLabelRect.set(bounds.right - mTooltipInfo.mLabelRect.width() - mPointerLength, mTooltipInfo.mLabelRect.top,
                        bounds.right - mPointerLength, mTooltipInfo.mLabelRect.bottom);
            }
            if (mTooltipInfo.mLabelRect.left < bounds.left) {
                mTooltipInfo.mLabelRect.set(bounds.left + mPointerLength, mTooltipInfo.mLabelRect.top, bounds.left
                        + mTooltipInfo.mLabelRect.width() + mPointerLength, mTooltipInfo.mLabelRect.bottom);
            }
        }
        // RectF.intersect clips segmentRect to the bounds when they overlap, so from here on
        // segmentRect is only the visible part. A segment fully outside skips this step.
        if (bounds.contains(segmentRect) || segmentRect.intersect(bounds)) {
            if (mTooltipInfo.mSeries.isActualTransposed()) {
                if (mActualPosition == ChartElementPosition.Top) {
                    mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.top
                            - mPointerLength - mTooltipInfo.mLabelRect.height(), segmentRect.centerX() + mTooltipInfo.mLabelRect.width() / 2,
                            segmentRect.top - mPointerLength);
                } else if (mActualPosition == ChartElementPosition.Bottom) {
                    mTooltipInfo.mLabelRect.set(segmentRect.centerX() - mTooltipInfo.mLabelRect.width() / 2, segmentRect.bottom
                                  + mPointerLength, segmentRect.centerX() + mTooltipInfo.mLabelRect.width() / 2,
                                  segmentRect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
                }
            } else {
                if (mActualPosition == ChartElementPosition.Right) {
                    // Places the label beside the visible segment. In the example, a segment right
                    // edge of 200 puts the label at 226 to 286.
                    mTooltipInfo.mLabelRect.set(segmentRect.right + mPointerLength + extraGap, mTooltipInfo.mLabelRect.top, segmentRect.right + mPointerLength
                            + mTooltipInfo.mLabelRect.width() + extraGap, mTooltipInfo.mLabelRect.bottom);
                } else if (mActualPosition == ChartElementPosition.Left) {
                    mTooltipInfo.mLabelRect.set(segmentRect.left - mPointerLength - mTooltipInfo.mLabelRect.width() - extraGap, mTooltipInfo.mLabelRect.top, segmentRect.left
                            - mPointerLength - extraGap, mTooltipInfo.mLabelRect.bottom);
                }
            }
        }
        // For upright series the label is finally pulled back inside vertically. A horizontal
        // overflow then flips the label to the other side of the segment.
        if (!mTooltipInfo.mSeries.isActualTransposed()) {
            if (mTooltipInfo.mLabelRect.top < bounds.top) {
                mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, bounds.top, mTooltipInfo.mLabelRect.right, bounds.top + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.bottom > bounds.bottom) {
                mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, bounds.bottom - mTooltipInfo.mLabelRect.height(), mTooltipInfo.mLabelRect.right,
                        bounds.bottom);
            }
            if (mTooltipInfo.mLabelRect.right > bounds.right) {
                mActualPosition = ChartElementPosition.Left;
                mTooltipInfo.mLabelRect.set(segmentRect.left - mTooltipInfo.mLabelRect.width() - mPointerLength - extraGap, mTooltipInfo.mLabelRect.top, segmentRect.left
                        - mPointerLength - extraGap, mTooltipInfo.mLabelRect.bottom);
            }
            if (mTooltipInfo.mLabelRect.left < bounds.left) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(segmentRect.right + mPointerLength + extraGap, mTooltipInfo.mLabelRect.top, segmentRect.right + mTooltipInfo.mLabelRect.width()
                        + mPointerLength + extraGap, mTooltipInfo.mLabelRect.bottom);
            }
        }
        // For side placements the pointer anchor moves to the segment edge, 2 * extraGap below its
        // top. That is 20 px for OHLC series and 0 otherwise.
        if (mActualPosition == ChartElementPosition.Right) {
            mTooltipInfo.mXPosition = segmentRect.right + extraGap;
            mTooltipInfo.mYPosition = segmentRect.top + 2 * extraGap;
        } else if (mActualPosition == ChartElementPosition.Left) {
            mTooltipInfo.mXPosition = segmentRect.left - extraGap;
            mTooltipInfo.mYPosition = segmentRect.top + 2 * extraGap;
        }
    }
    private void animationStart(View child) {
        // Starts an entry animation only when none is attached already; the None type starts
        // nothing.
        if (child.getAnimation() == null) {
            if (getAnimationType() == TooltipAnimation.Fade)
                child.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.fadein));
            else if (getAnimationType() == TooltipAnimation.Pop)
                child.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.scale_in));
        }
    }

    private void animationEnd(View child) {
        // Only Fade and Pop have exit animations, and hide calls this method only for those types.
        if (getAnimationType() == TooltipAnimation.Fade)
            child.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.fadeout));
        else if (getAnimationType() == TooltipAnimation.Pop)
            child.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.scale_out));
        if (child.getAnimation() != null) {
            // Removal is deferred until the exit animation has had time to play. A tooltip shown
            // in the meantime has already taken this one's place, as show does, and stays.
            mAnimationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTooltipView != child)
                        return;
                    // A second animated hide during the exit restarts the animation and posts
                    // another removal. Whichever removal runs later finds mTooltipView no longer
                    // equal to its child and returns.
                    sfChart.mRootLayout.removeView(mTooltipView);
                    if(mTooltipView instanceof TooltipView)
                        sfChart.raiseOnTooltipDismissListener((TooltipView)mTooltipView);
                    mTooltipView = null;
                    mTooltipInfo = null;
                    mIsInternalUpdate = false;
                    mIsTooltipActivate = false;
                }
            }, child.getAnimation().getDuration());
        }
    }

    /**
     * Gets the view that would be shown as a tooltip.
     * @param tooltip indicates the instance value of the tooltip label.
     * @return Custom view for tooltip.
     */
    protected View getView(TooltipView tooltip) {
        // Hook for a custom tooltip view. Returning the given TooltipView keeps the default
        // drawing, while edge detection and the dismiss listener apply only to TooltipView
        // results.
        return tooltip;
    }

}
