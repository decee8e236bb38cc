/*
 * Lays out a date range selector as a FrameLayout whose inflated layout holds a content view (a
 * chart with hidden axes by default), a major and a minor label row, a grid line layer and a thumb
 * layer, all wired to each other and back to this view in init(). Setters store a value and call
 * scheduleUpdate(), which requests layout once until onMeasure() runs. onMeasure() orders the
 * bounds and the view range, and measure() clamps the range, picks the content clip rectangle from
 * the two scale positions and lets the thumb renderer set up the slider. Touch handling hit-tests
 * the two thumbs and the span between them, moves thumb centers by the per-event x delta, snaps to
 * a label interval on a tap, and posts a delayed range-changed callback while dragging. Thumb and
 * tooltip drawing helpers take a canvas and positions; the left tooltip's rectangle is kept so the
 * right one can be moved clear of it.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdevex.charts.DateTimeAxis;
import com.evdevex.charts.NumericalAxis;
import com.evdevex.charts.R;
import com.evdevex.charts.SfChart;
import com.evdevex.rangenavigator.enums.DateTimeIntervalType;
import com.evdevex.rangenavigator.enums.ScalePosition;
import com.evdevex.rangenavigator.enums.TooltipDisplayMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * Dates are kept as Date fields and turned into x positions by valueToPoint(); thumb positions
 * held by mThumbRenderer are x centers measured from the start of the root layout's padded area.
 */
public class SfDateTimeRangeNavigator extends FrameLayout {
    /**
     * The display density, taken from getResources().getDisplayMetrics().density in init().
     */
    static float DENSITY = -1;

    /**
     * This constant is used for checking whether the touch happens near to the
     * value. If the touch points lies between `n - d` to `n + d`, then it is considered
     * as the n th category of the touch.
     */
    final static float TOUCH_DELTA = 10;

    /**
     * The date at which the range navigator starts.
     *
     * When not set, it defaults to one day before the current time.
     */
     Date mMinimum;

    /**
     * The date at which the range navigator ends.
     *
     * When not set, it defaults to the current time.
     */
     Date mMaximum;

    /**
     * The date which is used to represent the start of ThumbRenderer thumb.
     */
    Date mViewRangeStart;

    /**
     * The date which is used to represent the end of ThumbRenderer.
     */
    Date mViewRangeEnd;

    /**
     * The Intervals for showing the labels to SfDateTimeRangeNavigator.
     */
    EnumSet<DateTimeIntervalType> mIntervals;

    /**
     * When enabled, the range changed listener is raised after a delay while the slider is dragged.
     *
     * The default value is true.
     */
    boolean mIsDeferredUpdateEnabled = true;

    /**
     * The property used to `ShowTooltip` of SfDateTimeRangeNavigator.
     *
     * The default value is true.
     */
    boolean mEnableTooltip = true;

    /**
     * The display mode of the tooltip of SfDateTimeRangeNavigator.
     *
     * The default value is `OnDemand`.
     */
    TooltipDisplayMode mTooltipDisplayMode = TooltipDisplayMode.ON_DEMAND;

    /**
     * The major scale of the SfDateTimeRangeNavigator at the top.
     */
    ScaleStyle mMajorScaleStyle;

    /**
     * The minor scale of the SfDateTimeRangeNavigator at the bottom.
     */
    ScaleStyle mMinorScaleStyle;

    /**
     * The left thumb of the SfDateTimeRangeNavigator.
     */
    ThumbStyle mLeftThumbStyle;

    /**
     * The right thumb of the SfDateTimeRangeNavigator.
     */
    ThumbStyle mRightThumbStyle;

    /**
     * The left tooltip style of SfDateTimeRangeNavigator.
     */
    TooltipStyle mLeftTooltipStyle;

    /**
     * The right tooltip style of SfDateTimeRangeNavigator.
     */
    TooltipStyle mRightTooltipStyle;

    /**
     * The left thumb width of SfDateTimeRangeNavigator.
     */
    float mLeftThumbWidth;

    /**
     * The right thumb width of SfDateTimeRangeNavigator.
     */
    float mRightThumbWidth;

    /**
     * A convenient drawing Rect to draw the SfDateTimeRangeNavigator content.
     */
    RectF mContentClipRect;

    /**
     * Fill paint whose color is the public overlay color; setOverlayColor changes this paint in
     * place and then schedules a layout.
     */
    Paint mOverlayPaint;

    /**
     * Holds the tooltip pattern, which getTooltipFormat reads back with toPattern(); it is built
     * in init() with the default locale.
     */
    SimpleDateFormat mToolTipFormat;

    /**
     * Container in the inflated layout that holds the single content view; measure() re-anchors it
     * between the label rows.
     */
    FrameLayout contentLayout;

    /**
     * Top (major) and bottom (minor) label rows; the minor row's mAvailableWidth and
     * mAvailableHeight also serve as the width and height for value positions, the clip rectangle
     * and thumb bounds.
     */
    LabelsRenderer majorScaleLabelsRenderer, minorScaleLabelsRenderer;

    /**
     * Inner layout whose horizontal padding is half of each thumb width, set in onMeasure; touch x
     * is shifted back by that padding.
     */
    RelativeLayout rootLayout;

    /**
     * Result of inflating with attachToRoot set to true, so it is this navigator itself; its left
     * padding is also subtracted from touch x.
     */
    View rangeNavigatorRootView;

    /**
     * Touch state in root layout content coordinates: mPrevX is the previous event's x, mDeltaX
     * the x movement since then, and the down positions mark where a press began for tap
     * detection.
     */
    private float mPrevX, mPositionX, mPositionY, mDeltaX, mDownXPosition, mDownYPosition;

    /**
     * leftRect and rightRect are the thumb hit areas given through setLeftThumbBounds and
     * setRightThumbBounds and read on every touch event; mLeftToolTip is the left tooltip's latest
     * rectangle.
     */
    private RectF leftRect, rightRect, mLeftToolTip;

    /**
     * True from the first scheduleUpdate() until onMeasure() finishes, so setter calls in between
     * request layout only once.
     */
    private boolean mIsScheduled = false;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view; it runs updateRangeNavigator.
     */
    Handler handler = new Handler();

    /**
     * Which drag is active: set on ACTION_DOWN, swapped between the thumbs when they meet, and all
     * cleared on ACTION_UP.
     */
    boolean mIsLeftThumbCaptured, mIsRightThumbCaptured, mIsRangeCaptured;

    /**
     * The single content view; getContent() creates a chart for it when none was set.
     */
    private View mRangeNavigatorContent;

    /**
     * Shared by both label renderers, both scale styles and the thumb renderer through fields
     * assigned in init().
     */
    private GridLinesRenderer mGridLinesRenderer;

    /**
     * One listener of each kind at most; each raise method checks for null before calling it.
     */
    private OnRangeChangedListener mOnRangeChangedListener;
    private OnMajorScaleLabelsCreateListener mOnMajorScaleLabelsCreateListener;
    private OnMinorScaleLabelsCreateListener mOnMinorScaleLabelsCreateListener;

    /**
     * Holds the thumb rectangles, their stroke paths and the center positions mLeftThumbPosition
     * and mRightThumbPosition that onTouchEvent updates.
     */
    private ThumbRenderer mThumbRenderer;

    /**
     * Reports the view range fields as they are when it runs, not as they were when it was posted.
     */
    Runnable updateRangeNavigator = new Runnable() {
        @Override
        public void run() {
            raiseOnRangeChangedListener(mViewRangeStart, mViewRangeEnd);
        }
    };

    /**
     * All three constructors run init(), so the child views and styles exist before any setter
     * reaches them.
     */
    public SfDateTimeRangeNavigator(Context context) {
        super(context);
        init();
    }

    public SfDateTimeRangeNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SfDateTimeRangeNavigator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Date getMinimum() {
        return mMinimum;
    }

    /**
     * Like the other bound setters it stores the value unchecked; ordering against mMaximum and
     * clamping happen later in onMeasure().
     */
    public void setMinimum(Date minimum) {
        this.mMinimum = minimum;
        scheduleUpdate();
    }

    public Date getMaximum() {
        return mMaximum;
    }

    public void setMaximum(Date maximum) {
        this.mMaximum = maximum;
        scheduleUpdate();
    }

    public Date getViewRangeStart() {
        return mViewRangeStart;
    }

    /**
     * A start outside the bounds is not rejected here: measure() raises one earlier than mMinimum
     * to mMinimum, and onMeasure swaps it with mViewRangeEnd when it is later.
     */
    public void setViewRangeStart(Date viewRangeStart) {
        this.mViewRangeStart = viewRangeStart;
        scheduleUpdate();
    }

    public Date getViewRangeEnd() {
        return mViewRangeEnd;
    }

    public void setViewRangeEnd(Date viewRangeEnd) {
        this.mViewRangeEnd = viewRangeEnd;
        scheduleUpdate();
    }

    public EnumSet<DateTimeIntervalType> getIntervals() {
        return mIntervals;
    }

    /**
     * The set is stored as given; the minor-area tap branch in onTouchEvent only applies while it
     * holds more than one interval.
     */
    public void setIntervals(EnumSet<DateTimeIntervalType> intervals) {
        this.mIntervals = intervals;
        scheduleUpdate();
    }

    /**
     * The event is invoked when the rangenavigator changed the selected range intentionally.
     */
    public void setOnRangeChangedListener(OnRangeChangedListener onSelectedRangeChangedListener) {
        // Replaces any earlier listener; passing null stops the callbacks, since
        // raiseOnRangeChangedListener checks for null.
        this.mOnRangeChangedListener = onSelectedRangeChangedListener;
    }

    public void setOnMajorScaleLabelsCreateListener(OnMajorScaleLabelsCreateListener onMajorScaleLabelsCreatedListener) {
        this.mOnMajorScaleLabelsCreateListener = onMajorScaleLabelsCreatedListener;
    }

    public void setOnMinorScaleLabelsCreateListener(OnMinorScaleLabelsCreateListener onMinorScaleLabelsCreateListener) {
        this.mOnMinorScaleLabelsCreateListener = onMinorScaleLabelsCreateListener;
    }

    /**
     * Getter of the SfDateTimeRangeNavigator content view in SfDateTimeRangeNavigator.
     *
     * The range navigator can have only one content view.
     */
    public View getContent() {
        // The first call with no content builds a chart whose date and number axes are hidden and
        // show no major grid lines, and installs it through setContent; later calls return the
        // stored view.
        if (mRangeNavigatorContent == null) {
            final SfChart chart = new SfChart(getContext());
            DateTimeAxis dateTimeAxis = new DateTimeAxis() {
                {
                    setVisibility(com.evdevex.charts.enums.Visibility.Gone);
                    this.setShowMajorGridLines(false);
                    // Unpadded, so the data's dates lie under the same dates of the scale.
                    setRangePadding(com.evdevex.charts.enums.DateTimeRangePadding.None);
                }
            };
            NumericalAxis numericalAxis = new NumericalAxis() {
                {
                    setVisibility(com.evdevex.charts.enums.Visibility.Gone);
                    this.setShowMajorGridLines(false);
                }
            };
            chart.setPrimaryAxis(dateTimeAxis);
            chart.setSecondaryAxis(numericalAxis);
            setContent(chart);
        }
        return mRangeNavigatorContent;
    }

    /**
     * Setter of the SfDateTimeRangeNavigator content view is in SfDateTimeRangeNavigator.
     *
     * The Range navigator can have only one content view.
     */
    public void setContent(View content) {
        // contains only looks at this navigator's direct children, not at contentLayout; a view
        // that is already a direct child keeps its place and is not added to contentLayout.
        boolean contains = false;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).equals(content)) {
                contains = true;
            }
        }
        //A chart created programmatically that needs some padding removed
        if (content instanceof SfChart) {
            content.setPadding(0, 0, 0, 0);
        }
        // The previous content leaves contentLayout first, so one content view remains; passing
        // the current content again removes it and adds it back.
        if (mRangeNavigatorContent != null) {
            contentLayout.removeView(mRangeNavigatorContent);
        }
        if (!contains) {
            contentLayout.addView(content);
        }
        mRangeNavigatorContent = content;
    }

    public int getOverlayColor() {
        return mOverlayPaint.getColor();
    }

    public void setOverlayColor(int overlayColor) {
        mOverlayPaint.setColor(overlayColor);
        scheduleUpdate();
    }

    public boolean getTooltipEnabled() {
        return mEnableTooltip;
    }

    public void setTooltipEnabled(boolean enableTooltip) {
        this.mEnableTooltip = enableTooltip;
        scheduleUpdate();
    }

    public TooltipDisplayMode getTooltipDisplayMode() {
        return mTooltipDisplayMode;
    }

    public void setTooltipDisplayMode(TooltipDisplayMode tooltipDisplayMode) {
        this.mTooltipDisplayMode = tooltipDisplayMode;
        scheduleUpdate();
    }

    public String getTooltipFormat() {
        return mToolTipFormat.toPattern();
    }

    /**
     * applyPattern throws IllegalArgumentException for an invalid pattern, in which case
     * scheduleUpdate is not reached.
     */
    public void setTooltipFormat(String tooltipFormat) {
        mToolTipFormat.applyPattern(tooltipFormat);
        scheduleUpdate();
    }

    public boolean isDeferredUpdateEnabled() {
        return mIsDeferredUpdateEnabled;
    }

    /**
     * Read on the next move event; a callback already posted is not removed and still runs.
     */
    public void setDeferredUpdateEnabled(boolean isDeferredUpdateEnabled) {
        this.mIsDeferredUpdateEnabled = isDeferredUpdateEnabled;
    }

    /**
     * MajorScaleStyle of SfDateTimeRangeNavigator.
     */
    public ScaleStyle getMajorScaleStyle() {
        return mMajorScaleStyle;
    }

    /**
     * MinorScaleStyle of SfDateTimeRangeNavigator.
     */
    public ScaleStyle getMinorScaleStyle() {
        return mMinorScaleStyle;
    }

    /**
     * LeftThumbStyle of SfDateTimeRangeNavigator.
     */
    public ThumbStyle getLeftThumbStyle() {
        return mLeftThumbStyle;
    }

    /**
     * RightThumbStyle of SfDateTimeRangeNavigator.
     */
    public ThumbStyle getRightThumbStyle() {
        return mRightThumbStyle;
    }

    /**
     * LeftTooltipStyle of SfDateTimeRangeNavigator.
     */
    public TooltipStyle getLeftTooltipStyle() {
        return mLeftTooltipStyle;
    }

    /**
     * RightTooltipStyle of SfDateTimeRangeNavigator.
     */
    public TooltipStyle getRightTooltipStyle() {
        return mRightTooltipStyle;
    }

    /**
     * Inflates the layout, finds the renderers, sets the overlay paint and tooltip format, wires
     * the renderers and styles to each other, and enables every interval type.
     */
    private void init() {
        DENSITY = getContext().getResources().getDisplayMetrics().density;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this view and the call
        // returns this view.
        rangeNavigatorRootView = inflater.inflate(R.layout.range_navigator_layout, this, true);
        rootLayout = rangeNavigatorRootView.findViewById(R.id.rootLayout);
        ((ViewGroup) rangeNavigatorRootView).setClipToPadding(false);
        ((ViewGroup) rangeNavigatorRootView).setClipChildren(false);

        contentLayout = rangeNavigatorRootView.findViewById(R.id.content);

        majorScaleLabelsRenderer = rangeNavigatorRootView.findViewById(R.id.top_labels);
        majorScaleLabelsRenderer.loadLayout(true);
        // bringToFront moves a view to the end of its parent's child list, so views brought
        // forward later draw above earlier ones: labels, then grid lines, then thumbs.
        majorScaleLabelsRenderer.bringToFront();

        minorScaleLabelsRenderer = rangeNavigatorRootView.findViewById(R.id.bottom_labels);
        minorScaleLabelsRenderer.loadLayout(false);
        minorScaleLabelsRenderer.bringToFront();

        mOverlayPaint = new Paint();
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setColor(0xA0F9F9FB);

        mToolTipFormat = new SimpleDateFormat("yyyy/MM/dd");

        mGridLinesRenderer = rangeNavigatorRootView.findViewById(R.id.gridLinesLayout);
        mGridLinesRenderer.bringToFront();

        mThumbRenderer = rangeNavigatorRootView.findViewById(R.id.thumbLayout);
        mThumbRenderer.bringToFront();

        // These cross references are assigned once here; the renderers reach this view and each
        // other through them.
        majorScaleLabelsRenderer.mDateTimeRangeNavigator = this;
        minorScaleLabelsRenderer.mDateTimeRangeNavigator = this;
        mThumbRenderer.mDateTimeRangeNavigator = this;
        mGridLinesRenderer.mDateTimeRangeNavigator = this;

        mGridLinesRenderer.mMajorScaleLabelsRenderer = majorScaleLabelsRenderer;
        mGridLinesRenderer.mMinorScaleLabelsRenderer = minorScaleLabelsRenderer;

        mThumbRenderer.mGridLinesRenderer = mGridLinesRenderer;

        majorScaleLabelsRenderer.mGridLinesRenderer = mGridLinesRenderer;
        minorScaleLabelsRenderer.mGridLinesRenderer = mGridLinesRenderer;

        mThumbRenderer.mMajorLabelsRenderer = majorScaleLabelsRenderer;
        mThumbRenderer.mMinorLabelsRenderer = minorScaleLabelsRenderer;

        majorScaleLabelsRenderer.mThumbRenderer = mThumbRenderer;
        minorScaleLabelsRenderer.mThumbRenderer = mThumbRenderer;

        mMajorScaleStyle = new ScaleStyle();
        mMajorScaleStyle.mDateTimeRangeNavigator = this;
        mMajorScaleStyle.mMajorScaleLabelsRenderer = majorScaleLabelsRenderer;
        mMajorScaleStyle.mGridLinesRenderer = mGridLinesRenderer;

        mMinorScaleStyle = new ScaleStyle();
        mMinorScaleStyle.mDateTimeRangeNavigator = this;
        mMinorScaleStyle.mMinorScaleLabelsRenderer = minorScaleLabelsRenderer;
        mMinorScaleStyle.mGridLinesRenderer = mGridLinesRenderer;

        mLeftThumbStyle = new ThumbStyle();
        mLeftThumbStyle.mDateTimeRangeNavigator = this;
        mLeftThumbStyle.mThumbRenderer = mThumbRenderer;

        mRightThumbStyle = new ThumbStyle();
        mRightThumbStyle.mDateTimeRangeNavigator = this;
        mRightThumbStyle.mThumbRenderer = mThumbRenderer;

        // The tooltip styles get only the thumb renderer, not this view.
        mLeftTooltipStyle = new TooltipStyle();
        mLeftTooltipStyle.mThumbRenderer = mThumbRenderer;

        mRightTooltipStyle = new TooltipStyle();
        mRightTooltipStyle.mThumbRenderer = mThumbRenderer;

        mIntervals = EnumSet.allOf(DateTimeIntervalType.class);
    }

    /**
     * Only the first call after a measure pass requests layout; onMeasure clears mIsScheduled at
     * its end. If no measure pass follows, later setters request nothing more.
     */
    void scheduleUpdate() {
        if (!mIsScheduled) {
            mIsScheduled = true;
            refreshLayout();
        }
    }

    /**
     * Does not check mIsScheduled, so calling it directly always requests layout on both label
     * rows, this view, the grid lines and the thumbs.
     */
    void refreshLayout() {
        majorScaleLabelsRenderer.requestLayout();
        minorScaleLabelsRenderer.requestLayout();
        this.requestLayout();
        mGridLinesRenderer.requestLayout();
        mThumbRenderer.requestLayout();
    }

    /**
     * Dereferences mMinimum and mMaximum, which onAttachedToWindow fills with defaults. A null or
     * too-early start becomes mMinimum and a null or too-late end becomes mMaximum; a start after
     * mMaximum or an end before mMinimum is kept as is.
     */
    private void measure() {
        if (mViewRangeStart == null || mViewRangeStart.getTime() < mMinimum.getTime()) {
            mViewRangeStart = mMinimum;
        }
        if (mViewRangeEnd == null || mViewRangeEnd.getTime() > mMaximum.getTime()) {
            mViewRangeEnd = mMaximum;
        }

        // Label heights and the available size are read from the renderers' fields as last
        // computed.
        float majorLabelActualHeight = majorScaleLabelsRenderer.maximumLabelHeight;
        float minorLabelActualHeight = minorScaleLabelsRenderer.maximumLabelHeight;

        float availableWidth = (float) minorScaleLabelsRenderer.mAvailableWidth;
        float availableHeight = (float) minorScaleLabelsRenderer.mAvailableHeight;

        // Scale position decides the content clip area. An INSIDE scale overlaps the content, so
        // the content is no longer placed below or above that label row. An OUTSIDE scale reserves
        // its label height at the top (major) or bottom (minor), and the content is placed beside
        // that row again.
        if (mMajorScaleStyle.getPosition() == ScalePosition.INSIDE && mMinorScaleStyle.getPosition() == ScalePosition.INSIDE) {
            mContentClipRect = new RectF(0, 0, availableWidth, availableHeight);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.OUTSIDE && mMinorScaleStyle.getPosition() == ScalePosition.OUTSIDE) {
            // Both rows are reserved: available height 200 with a major label height of 20 and a
            // minor label height of 30 gives a clip from y 20 to y 170.
            mContentClipRect = new RectF(0, majorLabelActualHeight, availableWidth, availableHeight - minorLabelActualHeight);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_labels);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.bottom_labels);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.INSIDE && mMinorScaleStyle.getPosition() == ScalePosition.OUTSIDE) {
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.bottom_labels);
            // Only the bottom row is reserved: height 200 and minor height 30 give a clip from y 0
            // to y 170.
            mContentClipRect = new RectF(0, 0, availableWidth, availableHeight - minorLabelActualHeight);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.OUTSIDE && mMinorScaleStyle.getPosition() == ScalePosition.INSIDE) {
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_labels);
            // Only the top row is reserved: a major height of 20 puts the clip top at 20 and its
            // bottom at the full height.
            mContentClipRect = new RectF(0, majorLabelActualHeight, availableWidth, availableHeight);
        }
        // Called last, once mContentClipRect and the clamped view range are in place.
        mThumbRenderer.initializeSlider();
    }

    /**
     * Order matters: padding first, then the bound and view range swaps, a measure pass, measure()
     * to clamp and pick the clip and rules, and a second pass so the content follows the new
     * rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int top = rangeNavigatorRootView.getPaddingTop();
        int bottom = rangeNavigatorRootView.getPaddingBottom();
        // Half of each thumb width becomes horizontal padding, so a thumb centered at x 0 or at
        // the full width still has room; a thumb 20 wide adds 10 on its side.
        int left = (int) mLeftThumbStyle.mWidth / 2;
        int right = (int) mRightThumbStyle.mWidth / 2;

        // Pad the root layout horizontally by half of each thumb's width.
        rootLayout.setPadding(left, top, right, bottom);

        // We swap the values if the mMinimum value is greater than mMaximum value.
        if (mMinimum.getTime() > mMaximum.getTime()) {
            // After the swap the later date is mMaximum, so valueToCoefficient maps mMinimum to 0
            // and mMaximum to 1.
            Date temp = mMaximum;
            mMaximum = mMinimum;
            mMinimum = temp;
        }

        // We swap the values if the `mViewRangeStart` value is greater than the `mViewRangeEnd` value.
        if (mViewRangeStart != null && mViewRangeEnd != null && mViewRangeStart.getTime() > mViewRangeEnd.getTime()) {
            // Only swapped when both ends are set; a null end is filled later by measure().
            Date temp = mViewRangeEnd;
            mViewRangeEnd = mViewRangeStart;
            mViewRangeStart = temp;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measure();
        // measure() drops the content's rules for an inside scale and restores them for an outside
        // one, so measure again to place the content by them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTooltipDisplayMode == TooltipDisplayMode.ALWAYS) {
            // In ALWAYS mode tooltips are switched on at every measure; this method does not
            // switch them off.
            mThumbRenderer.canDrawTooltip = true;
        }
        // Cleared last, so setter calls made during this pass do not request another layout.
        mIsScheduled = false;
    }

    /**
     * Passes the list itself, so a listener that edits it changes the list the caller holds.
     */
    void raiseOnMajorScaleLabelsCreateListener(ArrayList<RangeNavigatorLabel> labels) {
        if (mOnMajorScaleLabelsCreateListener != null) {
            mOnMajorScaleLabelsCreateListener.onMajorScaleLabelsGenerated(labels);
        }
    }

    void raiseOnMinorScaleLabelsCreateListener(ArrayList<RangeNavigatorLabel> labels) {
        if (mOnMinorScaleLabelsCreateListener != null) {
            mOnMinorScaleLabelsCreateListener.onMinorScaleLabelsGenerated(labels);
        }
    }

    void raiseOnRangeChangedListener(Date start, Date end) {
        if (mOnRangeChangedListener != null) {
            mOnRangeChangedListener.onRangeChanged(start, end);
        }
    }

    /**
     * Maps a time in milliseconds to its fraction of the span: with mMinimum 0 and mMaximum 1000,
     * a value of 250 gives 0.25; values outside the span give fractions below 0 or above 1.
     */
    private double valueToCoefficient(double value) {
        return (value - mMinimum.getTime()) / (mMaximum.getTime() - mMinimum.getTime());
    }

    /**
     * Scales the fraction by the minor row's available width: 0.25 of a width of 400 is x 100,
     * counted from the start of the padded area.
     */
    double valueToPoint(double value) {
        double pointCoefficient = valueToCoefficient(value);
        return pointCoefficient * (minorScaleLabelsRenderer.mAvailableWidth);
    }

    /**
     * Both tooltips share drawToolTip and differ in style and in thumbPosition, 0 for left and 1
     * for right. The left one has to be drawn first in a frame, because the right one reads
     * mLeftToolTip.
     */
    protected void drawLeftTooltip(Canvas canvas, String value, float positionX, float positionY) {
        drawToolTip(canvas, value, mLeftTooltipStyle, positionX, positionY, 0);
    }

    protected void drawRightTooltip(Canvas canvas, String value, float positionX, float positionY) {
        drawToolTip(canvas, value, mRightTooltipStyle, positionX, positionY, 1);
    }

    /**
     * Builds one path from a rounded rectangle with a 3.5 dp radius and a triangle through (x1,
     * y1), (x, y) and (x2, y2) that points to (x, y); the stroke is drawn first and the fill over
     * it, so only the outer half of the stroke shows.
     */
    private void drawTooltipBackground(Canvas canvas, RectF tooltipRect, Paint backgroundPaint, float x, float y, float x1, float y1, float x2, float y2, Paint strokePaint, Path.Direction direction) {
        Path tooltipPath = new Path();
        tooltipPath.reset();
        tooltipPath.addRoundRect(tooltipRect, 3.5f * DENSITY, 3.5f * DENSITY, direction);
        tooltipPath.moveTo(x1, y1);
        tooltipPath.lineTo(x, y);
        tooltipPath.lineTo(x2, y2);
        tooltipPath.lineTo(x1, y1);
        canvas.drawPath(tooltipPath, strokePaint);
        canvas.drawPath(tooltipPath, backgroundPaint);
    }

    /**
     * Measures the text, places the box left or right of positionX, moves the right box down when
     * it would overlap the left one, then draws background, pointer and text. The box is the text
     * width plus the left and right margins wide, and the text height plus the top and bottom
     * margins tall.
     */
    private void drawToolTip(Canvas canvas, String value, TooltipStyle
            tooltipStyle, float positionX, float positionY, int thumbPosition) {
        float marginLeft = tooltipStyle.getMarginLeft();
        float marginRight = tooltipStyle.getMarginRight();
        float marginBottom = tooltipStyle.getMarginBottom();
        float marginTop = tooltipStyle.getMarginTop();
        // true when the tooltip is placed to the left of the thumb
        boolean alignLeft = true;
        Rect textBounds = new Rect();
        tooltipStyle.getLabelTextPaint().getTextBounds(value, 0, value.length(), textBounds);

        final int textWidth = textBounds.width();
        final int textHeight = textBounds.height();
        float left;
        // Left tooltip goes left of the thumb when it fits before it, else to its right. Example:
        // positionX 100, text 40 wide, margins 5 and 5: 100 > 60, so left = 100 - 40 - 10 - 10 =
        // 40 and the box spans 40 to 90.
        if (thumbPosition == 0) {
            if (positionX > (textWidth + marginLeft + marginRight + TOUCH_DELTA)) {
                left = positionX - textWidth - (marginLeft + marginRight) - TOUCH_DELTA;
            } else {
                left = positionX + TOUCH_DELTA;
                alignLeft = false;
            }
        } else {
            // Right tooltip goes left of the thumb when a right-side box would come near the far
            // edge. Example: width 300 and text 40 wide give maxTextLeft 260; positionX 280
            // exceeds 260 - 10 - 10 = 240, so left = 280 - 40 - 10 - 10 = 220.
            double maxTextLeft = minorScaleLabelsRenderer.mAvailableWidth - textWidth;
            if (positionX > maxTextLeft - (marginLeft + marginRight) - TOUCH_DELTA) {
                left = positionX - textWidth - (marginLeft + marginRight) - TOUCH_DELTA;
            } else {
                left = positionX + TOUCH_DELTA;
                alignLeft = false;
            }
            // Move the right tooltip below the left one when they overlap.
            if (mLeftToolTip.right >= left && mLeftToolTip.bottom > positionY && mLeftToolTip.top < positionY + textHeight + marginTop + marginBottom) {
                // Five pixels below the left box's bottom; only this box's y changes, and
                // mLeftToolTip has to already hold this frame's left box.
                positionY = mLeftToolTip.bottom + 5;
            }
        }
        RectF tooltipRect = new RectF(left, positionY, left + textWidth + marginLeft + marginRight, positionY + textHeight + marginTop + marginBottom);

        if (thumbPosition == 0) {
            // Kept for the right tooltip's overlap test.
            mLeftToolTip = tooltipRect;
        }

        // The pointer sits at the top corner nearest the thumb, top right when the box is left of
        // it and top left otherwise, TOUCH_DELTA wide and tall.
        if (alignLeft) {
            drawTooltipBackground(canvas, tooltipRect, tooltipStyle.getLabelBackgroundPaint(), positionX, positionY, tooltipRect.right - TOUCH_DELTA, tooltipRect.top, tooltipRect.right, tooltipRect.top + TOUCH_DELTA, tooltipStyle.getLabelStrokePaint(), Path.Direction.CW);
        } else {
            drawTooltipBackground(canvas, tooltipRect, tooltipStyle.getLabelBackgroundPaint(), positionX, positionY, tooltipRect.left + TOUCH_DELTA, tooltipRect.top, tooltipRect.left, tooltipRect.top + TOUCH_DELTA, tooltipStyle.getLabelStrokePaint(), Path.Direction.CCW);
        }
        // The text starts after the left margin, with its baseline at the box bottom minus the
        // bottom margin.
        canvas.drawText(value, tooltipRect.left + marginLeft, tooltipRect.bottom - marginBottom, tooltipStyle.getLabelTextPaint());
    }

    protected void drawLeftThumb(Canvas canvas, float left, float top, float right, float bottom) {
        // Draws the thumb renderer's left rectangle and stroke path with the left thumb style.
        drawSlider(canvas, mThumbRenderer.mLeftThumb, mThumbRenderer.mLeftThumbStrokePath, mLeftThumbStyle);
    }

    protected void drawRightThumb(Canvas canvas, float left, float top, float right, float bottom) {
        drawSlider(canvas, mThumbRenderer.mRightThumb, mThumbRenderer.mRightThumbStrokePath, mRightThumbStyle);
    }

    /**
     * Stores the hit rectangle that onTouchEvent tests on ACTION_DOWN and in the thumb-meeting
     * check, so it has to be set before the first touch.
     */
    protected void setLeftThumbBounds(RectF bounds) {
        leftRect = bounds;
    }

    protected void setRightThumbBounds(RectF bounds) {
        rightRect = bounds;
    }

    /**
     * Draws a vertical line through the thumb's center from the top to the bottom of
     * mContentClipRect, then the rounded thumb filled, then outlined when the stroke width is
     * above 0, then two grip lines.
     */
    private void drawSlider(Canvas canvas, RectF sliderRect, Path thumbStrokePath, ThumbStyle thumbStyle) {
        thumbStrokePath.reset();
        thumbStrokePath.moveTo(sliderRect.centerX(), mContentClipRect.top);
        thumbStrokePath.lineTo(sliderRect.centerX(), mContentClipRect.bottom);
        canvas.drawPath(thumbStrokePath, thumbStyle.getLinePaint());
        canvas.drawRoundRect(sliderRect, 3.5f * DENSITY, 3.5f * DENSITY, thumbStyle.getBackgroundPaint());
        if (thumbStyle.getStrokePaint().getStrokeWidth() > 0) {
            canvas.drawRoundRect(sliderRect, 3.5f * DENSITY, 3.5f * DENSITY, thumbStyle.getStrokePaint());
        }

        // Two short grip lines drawn inside the thumb.
        float thumbStartWidth = (sliderRect.left + sliderRect.centerX()) * 0.5f;
        // Grips sit halfway between each side and the center: for left 0 and right 20 (center 10)
        // they are at x 5 and 15, running from 20% to 80% of the height.
        float thumbStartHeight = sliderRect.top + 0.2f * sliderRect.height();
        float thumbEndWidth = (sliderRect.right + sliderRect.centerX()) * 0.5f;
        float thumbEndHeight = sliderRect.bottom - 0.2f * sliderRect.height();
        canvas.drawLine(thumbStartWidth, thumbStartHeight, thumbStartWidth, thumbEndHeight, thumbStyle.getStrokePaint());
        canvas.drawLine(thumbEndWidth, thumbStartHeight, thumbEndWidth, thumbEndHeight, thumbStyle.getStrokePaint());
    }

    /**
     * Fills missing bounds before the first layout. A null maximum becomes the current time, and a
     * null minimum becomes one day before the current time even when a maximum was set; onMeasure
     * then swaps them if that minimum lies after the set maximum.
     */
    @Override
    protected void onAttachedToWindow() {
        if (mMinimum == null || mMaximum == null) {
            Calendar calendar = Calendar.getInstance();
            if (mMaximum == null) {
                mMaximum = calendar.getTime();
            }
            if (mMinimum == null) {
                // Taken after the maximum was read from the same Calendar, so with both null the
                // span is exactly one day.
                calendar.add(Calendar.DATE, -1);
                mMinimum = calendar.getTime();
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * Consumes every event. Down picks what to drag, move computes the x delta, and up handles
     * taps; after the switch the captured thumb or range moves by mDeltaX, thumb rectangles are
     * moved to the new centers and the label rows are redrawn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts to the root layout's content coordinates, so x matches thumb centers and label
        // grid lines; x is truncated to a whole number and y is left unshifted.
        mPositionX = (int) event.getX() - rootLayout.getPaddingLeft() - rangeNavigatorRootView.getPaddingLeft();
        mPositionY = (int) event.getY();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownXPosition = mPositionX;
                mDownYPosition = mPositionY;
                mIsLeftThumbCaptured = mIsRightThumbCaptured = mIsRangeCaptured = false;
                mPrevX = mPositionX;
                mDeltaX = 0;
                // Hit order is left thumb, then right thumb, then the span strictly between the
                // two centers within the content clip height; where the two thumb areas overlap,
                // the left thumb wins.
                if (leftRect.contains(mPositionX, mPositionY)) {
                    mIsLeftThumbCaptured = true;
                } else if (rightRect.contains(mPositionX, mPositionY)) {
                    mIsRightThumbCaptured = true;
                } else if (mPositionX > mThumbRenderer.mLeftThumb.centerX() && mPositionX < mThumbRenderer.mRightThumb.centerX() && mPositionY > mContentClipRect.top && mPositionY < mContentClipRect.bottom) {
                    mIsRangeCaptured = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mDeltaX is the movement since the previous event. It is applied after the
                // switch; a down event clears it, so a press does not move a thumb.
                mDeltaX = mPositionX - mPrevX;
                mPrevX = mPositionX;
                // The range callback is posted only while deferred updates are on; each move
                // cancels the pending post, so it runs 500 ms after the last move.
                if (mOnRangeChangedListener != null) {
                    if (mIsDeferredUpdateEnabled) {
                        handler.removeCallbacks(updateRangeNavigator);
                        handler.postDelayed(updateRangeNavigator, 500);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                ArrayList<RangeNavigatorLabel> majorLabels = majorScaleLabelsRenderer.labelsLayout.getLabels();
                ArrayList<RangeNavigatorLabel> minorLabels = minorScaleLabelsRenderer.labelsLayout.getLabels();

                // A tap is an up within TOUCH_DELTA of the down point on both axes with no thumb
                // captured. Minor labels are used when the tap lies below the content top with
                // minor grid lines shown, more than one interval and the minor scale visible, or
                // anywhere below the content bottom; otherwise the next branch uses major labels.
                if (mPositionX <= mDownXPosition + TOUCH_DELTA && mPositionX >= mDownXPosition - TOUCH_DELTA &&
                        event.getY() <= mDownYPosition + TOUCH_DELTA &&
                        event.getY() >= mDownYPosition - TOUCH_DELTA &&
                        ((event.getY() > mContentClipRect.top && mMinorScaleStyle.getShowGridLines() && mIntervals.size() > 1 && mMinorScaleStyle.mVisibility) ||
                                (event.getY() > mContentClipRect.bottom)) && !mIsLeftThumbCaptured && !mIsRightThumbCaptured) {
                    for (int i = 0; i < minorLabels.size(); i++) {
                        if (mPositionX > minorLabels.get(i).getGridLinePosition()) {
                            mThumbRenderer.mLeftThumbPosition = minorLabels.get(i).getGridLinePosition();
                            if (i == (minorLabels.size() - 1)) {
                                // For the final label the right thumb goes to the available width
                                // minus mRightThumbWidth.
                                mThumbRenderer.mRightThumbPosition = (float) minorScaleLabelsRenderer.mAvailableWidth - mRightThumbWidth;
                            } else {
                                mThumbRenderer.mRightThumbPosition = minorLabels.get(i + 1).getGridLinePosition();
                            }
                        }
                    }
                    // With no label left of the tap, both thumbs stay where they were.
                    mThumbRenderer.invalidate();
                } else if (mPositionX <= mDownXPosition + TOUCH_DELTA && mPositionX >= mDownXPosition - TOUCH_DELTA &&
                        (event.getY() <= mDownYPosition + TOUCH_DELTA &&
                                event.getY() >= mDownYPosition - TOUCH_DELTA) && !mIsLeftThumbCaptured && !mIsRightThumbCaptured) {
                    // Same selection as above, over the major labels; this branch also catches
                    // taps inside the content when the minor conditions are not met.
                    for (int i = 0; i < majorLabels.size(); i++) {
                        if (mPositionX > majorLabels.get(i).getGridLinePosition()) {
                            mThumbRenderer.mLeftThumbPosition = majorLabels.get(i).getGridLinePosition();
                            if (i == (majorLabels.size() - 1)) {
                                mThumbRenderer.mRightThumbPosition = (float) minorScaleLabelsRenderer.mAvailableWidth - mRightThumbWidth;
                            } else {
                                mThumbRenderer.mRightThumbPosition = majorLabels.get(i + 1).getGridLinePosition();
                            }
                        }
                    }
                    mThumbRenderer.invalidate();
                }
                // Captures end with the gesture; mDeltaX keeps its last move value, but with no
                // capture nothing below moves a thumb by it.
                mIsLeftThumbCaptured = mIsRightThumbCaptured = mIsRangeCaptured = false;
                break;
        }

        // When the two thumb centers come within TOUCH_DELTA of each other, a captured thumb is
        // swapped for the one on the side the drag goes to, so a drag can pull the thumbs apart
        // again instead of leaving both stuck at one point. With neither thumb captured, or no
        // movement, nothing changes.
        if ((leftRect.centerX() + TOUCH_DELTA) >= rightRect.centerX() || (rightRect.centerX() - TOUCH_DELTA) <= leftRect.centerX()) {
            // Example: centers at 100 and 105 with the left thumb dragged right by 3: the capture
            // passes to the right thumb, which then moves to 108.
            if (mIsLeftThumbCaptured && mDeltaX > 0) {
                mIsRightThumbCaptured = true;
                mIsLeftThumbCaptured = false;
            } else if (mIsRightThumbCaptured && mDeltaX < 0) {
                mIsLeftThumbCaptured = true;
                mIsRightThumbCaptured = false;
            }
        }

        // A move that would put the left center below 0, or at or past the right center, is
        // dropped rather than clamped. Example: center 5 and delta -10 give -5, so the thumb stays
        // at 5.
        if (mIsLeftThumbCaptured) {
            if (((mThumbRenderer.mLeftThumb.centerX() + mDeltaX) >= 0) && ((mThumbRenderer.mLeftThumb.centerX() + mDeltaX) < mThumbRenderer.mRightThumb.centerX())) {
                mThumbRenderer.mLeftThumbPosition = mThumbRenderer.mLeftThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }

        if (mIsRightThumbCaptured) {
            // Same rule on the right: the new center has to stay at or below the available width
            // and above the left center.
            if (((mThumbRenderer.mRightThumb.centerX() + mDeltaX) <= minorScaleLabelsRenderer.mAvailableWidth) && (mThumbRenderer.mLeftThumb.centerX() < (mThumbRenderer.mRightThumb.centerX() + mDeltaX))) {
                mThumbRenderer.mRightThumbPosition = mThumbRenderer.mRightThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }

        if (mIsRangeCaptured) {
            // The range moves only when both thumbs stay in bounds, and both move by the same
            // delta, so the gap between them is unchanged by a range drag.
            if (((mThumbRenderer.mLeftThumb.centerX() + mDeltaX) >= 0) && ((mThumbRenderer.mRightThumb.centerX() + mDeltaX) <= minorScaleLabelsRenderer.mAvailableWidth)) {
                mThumbRenderer.mLeftThumbPosition = mThumbRenderer.mLeftThumb.centerX() + mDeltaX;
                mThumbRenderer.mRightThumbPosition = mThumbRenderer.mRightThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }

        // Positions are centers, so each rectangle's left edge is placed at the center minus half
        // the thumb width, keeping its top; this runs on every event, down and up included.
        mThumbRenderer.mLeftThumb.offsetTo(((int) mThumbRenderer.mLeftThumbPosition - mLeftThumbStyle.mWidth / 2), mThumbRenderer.mLeftThumb.top);
        mThumbRenderer.mRightThumb.offsetTo(((int) mThumbRenderer.mRightThumbPosition) - mRightThumbStyle.mWidth / 2, mThumbRenderer.mRightThumb.top);

        majorScaleLabelsRenderer.invalidate();
        minorScaleLabelsRenderer.invalidate();
        // Keeps ancestors such as scrolling containers from taking the gesture while a drag is
        // active.
        if (mIsLeftThumbCaptured || mIsRightThumbCaptured || mIsRangeCaptured) {
            requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Returning true routes the touch stream to this view's onTouchEvent, so the content view and
     * the other children do not receive touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }


    /**
     * The event is invoked when the rangenavigator changed the selected range intentionally.
     */
    public interface OnRangeChangedListener {
        /**
         * Receives the view range fields as they are when updateRangeNavigator runs.
         */
        void onRangeChanged(Date start, Date end);
    }

    /**
     * The event is invoked when the
     * major scale labels render's request the labels every change in the
     * labels position
     */
    public interface OnMajorScaleLabelsCreateListener {
        /**
         * Receives the list passed to raiseOnMajorScaleLabelsCreateListener, not a copy.
         */
        void onMajorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels);
    }

    /**
     * The event is invoked when the
     * minor scale labels render's request the labels every change in the
     * labels position
     */
    public interface OnMinorScaleLabelsCreateListener {
        /**
         * Receives the list passed to raiseOnMinorScaleLabelsCreateListener, not a copy.
         */
        void onMinorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels);
    }

}
