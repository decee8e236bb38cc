/*
 * Hosts a chart: series and behaviours join and leave through observable lists whose listeners
 * wire each series' views, axes and chart link into place. Changes are not laid out at once; they
 * set a scheduled flag and request a layout, and onLayout then runs updateArea, which picks the
 * visible series, chooses between an axis layout and a full-size accumulation area, rebuilds stale
 * segments, places the axes and invalidates every drawing view. Drawing is split across views
 * stacked in the root layout: strip lines, grid lines, the series layout, the axes and the
 * behaviours, each painting over the ones before. A tap selects a data point, and every touch also
 * reaches each behaviour.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The chart view: it holds the series, the axes and the behaviours, lays out the plot area and
 * the axes around it, and stacks the views that draw them.
 */
public class SfChart extends FrameLayout {

    /**
     * The display density of the last chart made; sizes in density-independent units are scaled
     * by it.
     */
    static float DENSITY = 1;

    /**
     * Every series added, visible or not; its listener keeps the chart's views and axes in step
     * with the list.
     */
    ObservableArrayList<ChartSeries> mSeries;
    /**
     * Rebuilt by each updateArea from the series whose visibility is Visible, in list order;
     * selection, stacking and side-by-side slots use only these.
     */
    ArrayList<ChartSeries> mVisibleSeries = new ArrayList<>();
    /**
     * Filled by replaceAxis; the contains check there keeps a single entry when one axis takes
     * both roles.
     */
    ArrayList<ChartAxis> mAxes = new ArrayList<>();
    ChartAxis mPrimaryAxis;
    ChartAxis mSecondaryAxis;
    ObservableArrayList<ChartBehavior> mBehaviors;
    ChartColorModel mColorModel;

    /**
     * 0 for a chart of cartesian series, 1 for one of accumulation series (pie, funnel).
     */
    int areaType;
    /**
     * The plot area in content coordinates; null until the first updateArea with a positive size,
     * and until then drawing skips and the conversions return NaN.
     */
    RectF mSeriesClipRect;
    Size mAvailableSize;
    /**
     * Centre of the plot area, set on each updateArea.
     */
    PointF polarAxisCenter = new PointF();

    boolean mSideBySideSeriesPlacement = true;
    /**
     * Smallest positive gap between x values over all series; Double.MAX_VALUE while no series has
     * given a gap.
     */
    double mSideBySideMinWidth = Double.MAX_VALUE;
    /**
     * Slot of each side-by-side series, filled by calculateSbsPosition and set to null by
     * invalidateSegments.
     */
    HashMap<ChartSeries, Integer> sideBySideSeriesPosition;

    FrameLayout mRootLayout;
    FrameLayout mSeriesLayout;
    View mAxisRenderer;
    View mGridLinesRenderer;
    View mChartStripLinesRenderer;
    BehaviorRenderer mBehaviorRenderer;

    /**
     * Set by scheduleUpdateArea and cleared when updateArea starts; it makes onLayout lay out even
     * when the bounds did not change, and folds many requests into one pass.
     */
    private boolean mIsUpdateScheduled;
    /**
     * True while updateArea runs, so scheduleUpdateArea ignores requests raised from inside the
     * pass.
     */
    private boolean mIsUpdating;
    private final GestureDetector mSelectionDetector;

    /**
     * Each listener is optional; the raise methods below skip a null one.
     */
    OnTooltipCreatedListener mOnTooltipCreatedListener;
    OnTooltipDismissListener mOnTooltipDismissListener;
    OnTrackballLabelsGeneratedListener mOnTrackballLabelsGeneratedListener;
    OnSelectionChangedListener mOnSelectionChangedListener;

    public SfChart(Context context) {
        this(context, null);
    }

    public SfChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Static, so every chart in the process shares the density of the one made last.
        DENSITY = context.getResources().getDisplayMetrics().density;
        // A FrameLayout skips its own onDraw by default; this turns drawing on.
        setWillNotDraw(false);

        mColorModel = new ChartColorModel();
        mColorModel.setColorPalette(ChartColorPalette.Metro);
        // Any change in the colour model makes every series, visible or not, work its colours out
        // again; the changed name is not used.
        mColorModel.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            @Override
            public void valueChanged(String name) {
                for (ChartSeries series : mSeries)
                    series.onColorChanged();
            }
        });

        mRootLayout = new FrameLayout(context);
        // Lets the child views draw past their own bounds.
        mRootLayout.setClipChildren(false);
        addView(mRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mChartStripLinesRenderer = new PlotAreaRenderer(context, false);
        mGridLinesRenderer = new PlotAreaRenderer(context, true);
        mSeriesLayout = new FrameLayout(context);
        mAxisRenderer = new AxesRenderer(context);
        mBehaviorRenderer = new BehaviorRenderer(context, this);
        // The order of adding is the drawing order: strip lines at the back, then grid lines,
        // series, axes, and behaviours on top.
        for (View view : Arrays.asList(mChartStripLinesRenderer, mGridLinesRenderer, mSeriesLayout, mAxisRenderer,
                mBehaviorRenderer))
            mRootLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSeries = new ObservableArrayList<>();
        mSeries.setOnCollectionChangedListener(new CollectionChangedListener(mSeries) {
            @Override
            void onAdded(Object item) {
                addSeries((ChartSeries) item);
            }

            @Override
            void onRemoved(Object item) {
                removeSeries((ChartSeries) item);
            }
        });
        mBehaviors = new ObservableArrayList<>();
        mBehaviors.setOnCollectionChangedListener(new CollectionChangedListener(mBehaviors) {
            @Override
            void onAdded(Object item) {
                // The chart is set on the behaviour before init runs, and its renderer is redrawn
                // after.
                ChartBehavior behavior = (ChartBehavior) item;
                behavior.sfChart = SfChart.this;
                behavior.init();
                mBehaviorRenderer.invalidate();
            }

            @Override
            void onRemoved(Object item) {
                ((ChartBehavior) item).sfChart = null;
                mBehaviorRenderer.invalidate();
            }
        });

        mSelectionDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap coordinates are in view pixels; subtracting the padding puts them in the
                // content coordinates mSeriesClipRect uses.
                selectDataPoint(e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
                return true;
            }
        });
    }

    /**
     * The series of the chart; adding one to this list adds it to the chart.
     */
    public ObservableArrayList<ChartSeries> getSeries() {
        return mSeries;
    }

    /**
     * The behaviours of the chart (tooltip, trackball); adding one to this list starts it.
     */
    public ObservableArrayList<ChartBehavior> getBehaviors() {
        return mBehaviors;
    }

    public ChartAxis getPrimaryAxis() {
        return mPrimaryAxis;
    }

    /**
     * The x axis of every series that names none.
     */
    public void setPrimaryAxis(ChartAxis axis) {
        // The old axis is kept so series bound to it move to the new one.
        ChartAxis oldAxis = mPrimaryAxis;
        mPrimaryAxis = axis;
        replaceAxis(oldAxis, axis, Orientation.Horizontal);
    }

    public ChartAxis getSecondaryAxis() {
        return mSecondaryAxis;
    }

    /**
     * The y axis of every series that names none.
     */
    public void setSecondaryAxis(ChartAxis axis) {
        ChartAxis oldAxis = mSecondaryAxis;
        mSecondaryAxis = axis;
        replaceAxis(oldAxis, axis, Orientation.Vertical);
    }

    /**
     * Puts the new axis in place of the old one, for the chart and for each series that used it
     * or had no axis of its own.
     */
    private void replaceAxis(ChartAxis oldAxis, ChartAxis newAxis, Orientation orientation) {
        if (oldAxis != null)
            mAxes.remove(oldAxis);
        if (newAxis != null) {
            newAxis.mSfChart = this;
            // An orientation already set on the axis wins over the one of its role.
            if (newAxis.mOrientation == null)
                newAxis.mOrientation = orientation;
            if (!mAxes.contains(newAxis))
                mAxes.add(newAxis);
        }
        // Passing the old axis moves series that used it to the new one; with a null new axis,
        // bindAxes changes nothing, so series keep the old axis.
        for (ChartSeries series : mSeries)
            bindAxes(series, oldAxis);
        scheduleUpdateArea();
    }

    /**
     * A cartesian series without axes of its own is registered on the chart's primary and
     * secondary axes.
     */
    private void bindAxes(ChartSeries series, ChartAxis replacedAxis) {
        // Accumulation series take no axes.
        if (!(series instanceof CartesianSeries))
            return;
        CartesianSeries cartesianSeries = (CartesianSeries) series;
        if (mPrimaryAxis != null && (cartesianSeries.getXAxis() == null || cartesianSeries.getXAxis() == replacedAxis))
            cartesianSeries.setXAxis(mPrimaryAxis);
        // Series take only a range axis as y axis; a secondary axis of any other kind is not
        // handed to them.
        if (mSecondaryAxis instanceof RangeAxisBase
                && (cartesianSeries.getYAxis() == null || cartesianSeries.getYAxis() == replacedAxis))
            cartesianSeries.setYAxis((RangeAxisBase) mSecondaryAxis);
    }

    public ChartColorModel getColorModel() {
        return mColorModel;
    }

    public boolean isSideBySideSeriesPlacement() {
        return mSideBySideSeriesPlacement;
    }

    public void setSideBySideSeriesPlacement(boolean value) {
        if (mSideBySideSeriesPlacement == value)
            return;
        mSideBySideSeriesPlacement = value;
        invalidateSegments();
    }

    /**
     * The plot area, in the coordinates of the chart's content (inside its padding).
     */
    public RectF getSeriesBounds() {
        // A fresh empty rectangle before the first layout, so callers need no null check.
        return mSeriesClipRect != null ? mSeriesClipRect : new RectF();
    }

    public void setOnTooltipCreatedListener(OnTooltipCreatedListener listener) {
        mOnTooltipCreatedListener = listener;
    }

    public void setOnTooltipDismissListener(OnTooltipDismissListener listener) {
        mOnTooltipDismissListener = listener;
    }

    public void setOnTrackballLabelsGeneratedListener(OnTrackballLabelsGeneratedListener listener) {
        mOnTrackballLabelsGeneratedListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    void raiseOnTooltipCreatedListener(TooltipView tooltipView) {
        if (mOnTooltipCreatedListener != null)
            mOnTooltipCreatedListener.onTooltipCreated(this, tooltipView);
    }

    void raiseOnTooltipDismissListener(TooltipView tooltipView) {
        if (mOnTooltipDismissListener != null)
            mOnTooltipDismissListener.onTooltipDismiss(this, tooltipView);
    }

    void raiseOnLabelsGeneratedListener(List<ChartPointInfo> pointsInfo) {
        if (mOnTrackballLabelsGeneratedListener != null)
            mOnTrackballLabelsGeneratedListener.onLabelsGenerated(this, pointsInfo);
    }

    private void addSeries(ChartSeries series) {
        // mArea is set before the renderer is fetched and before onAttachedToChart runs.
        series.mArea = this;
        Context context = getContext();
        View seriesView = series.getRenderer(context).getView();
        // A data-marker renderer the series already holds is reused.
        if (series.mDataMarkerRenderer == null)
            series.mDataMarkerRenderer = new DataMarkerRenderer(context, series);
        // Series views stack in the order the series were added, each series' markers just above
        // its segments.
        mSeriesLayout.addView(seriesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSeriesLayout.addView(series.mDataMarkerRenderer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // With null, only a series without axes of its own gets the chart's axes.
        bindAxes(series, null);
        series.onAttachedToChart();
        invalidateMinWidth();
        invalidateSegments();
    }

    private void removeSeries(ChartSeries series) {
        if (series.mSeriesRenderer != null)
            mSeriesLayout.removeView(series.mSeriesRenderer.getView());
        if (series.mDataMarkerRenderer != null)
            mSeriesLayout.removeView(series.mDataMarkerRenderer);
        // Unregistering lets layoutAxes drop an axis that is left with no series and is neither
        // primary nor secondary; the series keeps its axis fields.
        if (series instanceof CartesianSeries) {
            CartesianSeries cartesianSeries = (CartesianSeries) series;
            if (cartesianSeries.getXAxis() != null)
                cartesianSeries.getXAxis().removeRegisteredSeries(series);
            if (cartesianSeries.getYAxis() != null)
                cartesianSeries.getYAxis().removeRegisteredSeries(series);
        }
        series.mArea = null;
        invalidateMinWidth();
        invalidateSegments();
    }

    /**
     * A series came, went, was shown or hidden: every series makes its segments again, since
     * side-by-side slots, stacking places and the axes' ranges depend on the others.
     */
    void invalidateSegments() {
        // Slots are worked out again the next time they are asked for.
        sideBySideSeriesPosition = null;
        for (ChartSeries series : mSeries)
            series.mSegmentsCreated = false;
        scheduleUpdateArea();
    }

    /**
     * Asks for the plot area, the axes and the series to be laid out again on the next layout
     * pass.
     */
    void scheduleUpdateArea() {
        // Requests made while updateArea runs are dropped, and those made while a pass is pending
        // fold into it.
        if (mIsUpdating || mIsUpdateScheduled)
            return;
        mIsUpdateScheduled = true;
        // requestLayout leads to onLayout, where the work happens; invalidate redraws the chart
        // view itself.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size inside the padding; the plot area and every position below are in this padded
        // content space.
        float width = right - left - getPaddingLeft() - getPaddingRight();
        float height = bottom - top - getPaddingTop() - getPaddingBottom();
        // Lays out when the bounds changed, an update is pending or no plot area exists yet; at
        // zero width or height nothing runs, mSeriesClipRect stays null and the scheduled flag
        // stays set.
        if (width > 0 && height > 0 && (changed || mIsUpdateScheduled || mSeriesClipRect == null))
            updateArea(new Size(width, height));
        if (mSeriesClipRect != null) {
            // Runs after super.onLayout, so it overrides the full-size place the root layout gave
            // the series layout and sizes it exactly to the plot area, putting (0,0) of the series
            // views at its top-left.
            mSeriesLayout.measure(MeasureSpec.makeMeasureSpec((int) mSeriesClipRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) mSeriesClipRect.height(), MeasureSpec.EXACTLY));
            mSeriesLayout.layout((int) mSeriesClipRect.left, (int) mSeriesClipRect.top,
                    (int) mSeriesClipRect.left + (int) mSeriesClipRect.width(),
                    (int) mSeriesClipRect.top + (int) mSeriesClipRect.height());
        }
    }

    /**
     * Makes the segments that are out of date, measures and places the axes around the plot area,
     * lays the series out in it and redraws everything.
     */
    private void updateArea(Size size) {
        mIsUpdating = true;
        // Clearing the flag first means a request made after this pass starts a new one, while
        // mIsUpdating blocks those made during it.
        mIsUpdateScheduled = false;
        try {
            mVisibleSeries.clear();
            for (ChartSeries series : mSeries) {
                if (series.mVisibility == com.evdevex.charts.enums.Visibility.Visible)
                    mVisibleSeries.add(series);
            }
            // The first visible series decides: a non-cartesian one there makes the chart an
            // accumulation area without axes, even if cartesian series follow; no visible series
            // gives 0.
            areaType = mVisibleSeries.size() > 0 && !(mVisibleSeries.get(0) instanceof CartesianSeries) ? 1 : 0;
            // This first layout sets mSeriesClipRect and mAvailableSize before segments are built;
            // the second, after, measures the axes with whatever segment creation set up.
            if (areaType == 0)
                layoutAxes(size);
            else {
                // An accumulation chart takes the whole content area as its plot area.
                mSeriesClipRect = new RectF(0, 0, size.mWidth, size.mHeight);
                mAvailableSize = size;
            }
            // Only visible series with stale segments rebuild; a hidden series keeps stale
            // segments until it is shown.
            for (ChartSeries series : mVisibleSeries) {
                if (!series.mSegmentsCreated)
                    series.internalCreateSegments();
            }
            if (areaType == 0)
                layoutAxes(size);
            polarAxisCenter.set(mSeriesClipRect.centerX(), mSeriesClipRect.centerY());
            for (ChartSeries series : mVisibleSeries) {
                // A data marker assigned after its series joined is wired to the marker renderer
                // here too.
                if (series.dataMarker != null && series.mDataMarkerRenderer != null)
                    series.dataMarker.view = series.mDataMarkerRenderer;
                series.invalidate();
            }
            for (ChartBehavior behavior : mBehaviors)
                behavior.onLayoutUpdated();
            mAxisRenderer.invalidate();
            mGridLinesRenderer.invalidate();
            mChartStripLinesRenderer.invalidate();
            mBehaviorRenderer.invalidate();
        } finally {
            // The finally clears the flag even when a step throws, so later requests are not
            // blocked for good.
            mIsUpdating = false;
        }
    }

    /**
     * Measures every axis twice, the second time at the length the first pass leaves for the plot
     * area, then places the axes on the four sides of the plot area, stacked outward in the order
     * they were added. Elements drawn inside the plot area overlap it by the axis' inside padding.
     */
    private void layoutAxes(Size size) {
        RectF clip = new RectF(0, 0, size.mWidth, size.mHeight);
        ArrayList<ChartAxis> axes = new ArrayList<>();
        for (ChartAxis axis : mAxes) {
            // Only axes with an orientation take space: the chart's primary and secondary axes,
            // and any other with registered series.
            if (axis.mOrientation != null && (axis == mPrimaryAxis || axis == mSecondaryAxis || axis.mRegisteredSeries.size() > 0))
                axes.add(axis);
        }
        // Pass 0 measures horizontal axes at the full width, pass 1 at the width the vertical axes
        // leave. E.g. at 400×300 with a 40-wide left axis and a 30-high bottom axis, both without
        // inside padding, pass 0 gives clip (40, 0, 400, 270), and pass 1 measures the bottom axis
        // at width 360 and the left one at height 270.
        for (int pass = 0; pass < 2; pass++) {
            float left = 0, top = 0, right = 0, bottom = 0;
            for (ChartAxis axis : axes) {
                axis.computeDesiredSize(axis.mOrientation == Orientation.Horizontal
                        ? new Size(clip.width(), size.mHeight) : new Size(size.mWidth, clip.height()));
                // The inside padding overlaps the plot area, so only the rest adds to the margin;
                // a 30-high axis with 5 inside takes 25.
                float thickness = (axis.mOrientation == Orientation.Horizontal
                        ? axis.mComputedDesiredSize.mHeight : axis.mComputedDesiredSize.mWidth) - axis.mInsidePadding;
                if (axis.mOrientation == Orientation.Horizontal) {
                    if (axis.mOpposedPosition)
                        top += thickness;
                    else
                        bottom += thickness;
                } else {
                    if (axis.mOpposedPosition)
                        right += thickness;
                    else
                        left += thickness;
                }
            }
            // Math.max keeps the rectangle from turning inside out when the axes need more than
            // the space; it collapses to zero width or height then.
            clip = new RectF(left, top, Math.max(left, size.mWidth - right), Math.max(top, size.mHeight - bottom));
        }
        // Edges move outward as each axis is placed, so the first axis on a side sits next to the
        // plot area and later ones farther out.
        float leftEdge = clip.left, topEdge = clip.top, rightEdge = clip.right, bottomEdge = clip.bottom;
        for (ChartAxis axis : axes) {
            float inside = axis.mInsidePadding;
            RectF rect;
            if (axis.mOrientation == Orientation.Horizontal) {
                float thickness = axis.mComputedDesiredSize.mHeight - inside;
                if (axis.mOpposedPosition) {
                    // An opposed horizontal axis spans its thickness above the edge and its inside
                    // padding below it; with topEdge 25, thickness 25 and inside 5 the rect runs
                    // from 0 to 30.
                    rect = new RectF(clip.left, topEdge - thickness, clip.right, topEdge + inside);
                    topEdge -= thickness;
                } else {
                    rect = new RectF(clip.left, bottomEdge - inside, clip.right, bottomEdge + thickness);
                    bottomEdge += thickness;
                }
            } else {
                float thickness = axis.mComputedDesiredSize.mWidth - inside;
                if (axis.mOpposedPosition) {
                    rect = new RectF(rightEdge - inside, clip.top, rightEdge + thickness, clip.bottom);
                    rightEdge += thickness;
                } else {
                    // A left axis reaches its thickness to the left of the edge and its inside
                    // padding into the plot area.
                    rect = new RectF(leftEdge - thickness, clip.top, leftEdge + inside, clip.bottom);
                    leftEdge -= thickness;
                }
            }
            axis.setArrangeRect(rect);
        }
        mSeriesClipRect = clip;
        mAvailableSize = new Size(clip.width(), clip.height());
    }

    /**
     * The pixel position of the value on the axis, in the coordinates of the chart's content; NaN
     * without an axis.
     */
    float valueToPoint(ChartAxis axis, double value) {
        // NaN until the axis has been rendered and the plot area laid out.
        if (axis == null || axis.mRenderedRect == null || mSeriesClipRect == null)
            return Float.NaN;
        // The axis measures within the plot area; adding the plot area's left or top gives content
        // coordinates, so axis point 100 with left 40 gives 140.
        return axis.valueToPoint(value) + (axis.mOrientation == Orientation.Horizontal
                ? mSeriesClipRect.left : mSeriesClipRect.top);
    }

    /**
     * The axis value at a position in the coordinates of the chart's content, the reverse of
     * valueToPoint; NaN without an axis.
     */
    double pointToValue(ChartAxis axis, float x, float y) {
        if (axis == null || axis.mRenderedRect == null || mSeriesClipRect == null)
            return Double.NaN;
        // Subtracts the plot area's top-left to get back to the axis' own coordinates.
        return axis.pointToValue(x - mSeriesClipRect.left, y - mSeriesClipRect.top);
    }

    /**
     * Gives each visible side-by-side series its slot among those on its x axis. Stacking series
     * of one type share a slot.
     */
    void calculateSbsPosition() {
        // Rebuilt from scratch on each call, from the visible series in their order.
        sideBySideSeriesPosition = new HashMap<>();
        HashMap<ChartAxis, ArrayList<Object>> slotsByAxis = new HashMap<>();
        for (ChartSeries series : mVisibleSeries) {
            if (!(series instanceof CartesianSeries) || !series.isSideBySide())
                continue;
            CartesianSeries cartesianSeries = (CartesianSeries) series;
            ChartAxis xAxis = cartesianSeries.getActualXAxis();
            ArrayList<Object> slots = slotsByAxis.get(xAxis);
            if (slots == null) {
                slots = new ArrayList<>();
                slotsByAxis.put(xAxis, slots);
            }
            // A stacking series keys its slot by its class, so two series of one stacking class
            // share a slot, and a plain side-by-side series after them takes the next.
            Object slot = series instanceof StackingSeriesBase ? series.getClass() : series;
            if (!slots.contains(slot))
                slots.add(slot);
            // The index is the slot's place on this x axis, in order of first appearance.
            cartesianSeries.sideBySideIndex = slots.indexOf(slot);
            sideBySideSeriesPosition.put(series, cartesianSeries.sideBySideIndex);
        }
        // Each axis in mAxes learns how many slots share it; 0 when none.
        for (ChartAxis axis : mAxes) {
            ArrayList<Object> slots = slotsByAxis.get(axis);
            axis.sideBySideSeriesCount = slots == null ? 0 : slots.size();
        }
    }

    /**
     * Narrows the side-by-side unit width to the smallest gap between the given x values; indexed
     * values are one apart.
     */
    void updateMinWidth(double[] xValues, int count, boolean isIndexed) {
        // E.g. x values 5, 1, 3, 3 sort to 1, 3, 3, 5 with gaps 2, 0, 2, giving 2, since zero gaps
        // from equal values are skipped. With fewer than two values, or all equal, minWidth stays
        // MAX_VALUE and the chart's width is left as it was.
        double minWidth = Double.MAX_VALUE;
        if (isIndexed || xValues == null) {
            minWidth = 1;
        } else {
            // The sort runs on a copy, leaving the series' array in its order; only the first
            // count values are read.
            double[] sorted = Arrays.copyOf(xValues, count);
            Arrays.sort(sorted);
            for (int i = 1; i < count; i++) {
                double gap = sorted[i] - sorted[i - 1];
                if (gap > 0 && gap < minWidth)
                    minWidth = gap;
            }
        }
        // This only narrows; invalidateMinWidth must reset it for the width to grow again.
        mSideBySideMinWidth = Math.min(mSideBySideMinWidth, minWidth);
    }

    /**
     * Works the side-by-side unit width out again from every series, after a data change.
     */
    void invalidateMinWidth() {
        mSideBySideMinWidth = Double.MAX_VALUE;
        for (ChartSeries series : mSeries) {
            if (series instanceof CartesianSeries)
                ((CartesianSeries) series).updateMinWidth();
        }
    }

    /**
     * Stacks the stacking series of one type on the same axes: each point's bottom is the sum of
     * the values below it at the same x, and its top adds its own value.
     */
    void updateStackingValues() {
        // Totals are kept per group of class, x axis and y axis, then per x value; series earlier
        // in the visible list sit lower.
        HashMap<List<Object>, HashMap<Double, Double>> totals = new HashMap<>();
        for (ChartSeries series : mVisibleSeries) {
            if (!(series instanceof StackingSeriesBase))
                continue;
            StackingSeriesBase stackingSeries = (StackingSeriesBase) series;
            List<Object> group = Arrays.asList(series.getClass(), stackingSeries.getActualXAxis(),
                    stackingSeries.getActualYAxis());
            HashMap<Double, Double> groupTotals = totals.get(group);
            if (groupTotals == null) {
                groupTotals = new HashMap<>();
                totals.put(group, groupTotals);
            }
            int count = series.mDataCount;
            double[] xValues = series.getXValues();
            double[] yValues = series.getYValues();
            // When indexed, or without x values, a point's index is its x.
            boolean indexed = stackingSeries.isIndexed() || xValues == null;
            stackingSeries.topValues = new double[count];
            stackingSeries.bottomValues = new double[count];
            for (int i = 0; i < count; i++) {
                // E.g. two series of one class with y values 2 and 3 at x 1: the first gets bottom
                // 0 and top 2, the second bottom 2 and top 5.
                double x = indexed ? i : xValues[i];
                Double below = groupTotals.get(x);
                double bottom = below == null ? 0 : below;
                // NaN counts as 0, leaving the total as it was; a negative value lowers the
                // running total for later series.
                double value = Double.isNaN(yValues[i]) ? 0 : yValues[i];
                stackingSeries.bottomValues[i] = bottom;
                stackingSeries.topValues[i] = bottom + value;
                groupTotals.put(x, bottom + value);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result is always true, so the chart receives the rest of each gesture; behaviours
        // are called on a copy of the list, so one may add or remove behaviours while handling the
        // event.
        super.onTouchEvent(event);
        mSelectionDetector.onTouchEvent(event);
        for (ChartBehavior behavior : new ArrayList<>(mBehaviors))
            behavior.onTouchEvent(event);
        return true;
    }

    /**
     * Selects the point under (x, y) in the topmost visible series that has selection enabled,
     * and tells the selection listener.
     */
    private void selectDataPoint(float x, float y) {
        // Taps outside the plot area select nothing.
        if (mSeriesClipRect == null || !mSeriesClipRect.contains(x, y))
            return;
        // The last visible series in the list is tried first, and the first hit ends the search.
        for (int i = mVisibleSeries.size() - 1; i >= 0; i--) {
            ChartSeries series = mVisibleSeries.get(i);
            if (!series.mDataPointSelectionEnabled)
                continue;
            int index = series.getDataPointIndex(x, y);
            if (index < 0)
                continue;
            // Read before the change, so the event carries both the old and the new index.
            int previousIndex = series.mSelectedDataPointIndex;
            series.setSelectedDataPointIndex(index);
            if (mOnSelectionChangedListener != null)
                mOnSelectionChangedListener.onSelectionChanged(this, new ChartSelectionEvent(series, index, previousIndex));
            // Only one series changes per tap; a tap that hits none leaves every selection as it
            // was.
            return;
        }
    }

    /**
     * Draws the grid lines or the strip lines of every axis, clipped to the plot area.
     */
    private class PlotAreaRenderer extends View {
        /**
         * True draws grid lines, false strip lines.
         */
        private final boolean mGridLines;

        PlotAreaRenderer(Context context, boolean gridLines) {
            super(context);
            mGridLines = gridLines;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Accumulation charts have neither grid nor strip lines.
            if (mSeriesClipRect == null || areaType != 0)
                return;
            canvas.save();
            canvas.clipRect(mSeriesClipRect);
            // Axis positions are relative to the plot area, so the canvas moves to its top-left.
            canvas.translate(mSeriesClipRect.left, mSeriesClipRect.top);
            for (ChartAxis axis : mAxes) {
                if (axis.mRenderedRect == null)
                    continue;
                if (mGridLines)
                    drawGridLines(canvas, axis);
                else if (axis.mStripLines != null) {
                    for (ChartStripLine stripLine : axis.mStripLines)
                        stripLine.onDraw(canvas);
                }
            }
            canvas.restore();
        }

        /**
         * Major grid lines at the axis' tick positions, or at its labels where it keeps none.
         */
        private void drawGridLines(Canvas canvas, ChartAxis axis) {
            // Lines for a horizontal axis run the plot area's height, those for a vertical one its
            // width.
            if (!axis.canDrawMajorGridLines())
                return;
            for (double position : axis.getMajorPositions()) {
                float point = axis.valueToPoint(position);
                if (axis.mOrientation == Orientation.Horizontal)
                    canvas.drawLine(point, 0, point, mSeriesClipRect.height(), axis.mMajorGridLineStyle.getPaint());
                else
                    canvas.drawLine(0, point, mSeriesClipRect.width(), point, axis.mMajorGridLineStyle.getPaint());
            }
        }
    }

    /**
     * Draws every visible axis in its place around the plot area.
     */
    private class AxesRenderer extends View {
        AxesRenderer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (areaType != 0)
                return;
            for (ChartAxis axis : mAxes) {
                // Hidden axes, and those not yet arranged or without a renderer, are skipped; the
                // rest draw with their arranged rectangle's top-left as origin.
                if (axis.mAxisRenderer == null || axis.mArrangeRect == null || axis.mVisibility != com.evdevex.charts.enums.Visibility.Visible)
                    continue;
                canvas.save();
                canvas.translate(axis.mArrangeRect.left, axis.mArrangeRect.top);
                axis.mAxisRenderer.onDraw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Sorts the changes of the series and behaviour lists into additions and removals; it keeps a
     * copy of the list to know what a replace or a clear took away.
     */
    private abstract static class CollectionChangedListener implements ObservableArrayList.OnCollectionChangedListener {
        private final List<?> mList;
        /**
         * Mirrors the observed list, so a removal or clear can report the items it took away.
         */
        private final ArrayList<Object> mItems = new ArrayList<>();

        CollectionChangedListener(List<?> list) {
            mList = list;
        }

        abstract void onAdded(Object item);

        abstract void onRemoved(Object item);

        @Override
        public void onAddObject(Object newObject) {
            mItems.add(newObject);
            onAdded(newObject);
        }

        @Override
        public void onAddIndex(int index, Object newObject) {
            mItems.add(index, newObject);
            onAdded(newObject);
        }

        /**
         * Items from startIndex to the end are new and each is added at its index; addAll of 2 to
         * a list of 3 gives startIndex 3, handling indexes 3 and 4.
         */
        @Override
        public void onAddAll(int startIndex) {
            for (int i = startIndex; i < mList.size(); i++)
                onAddIndex(i, mList.get(i));
        }

        @Override
        public void onRemoveIndex(int index, Object oldObject) {
            mItems.remove(index);
            onRemoved(oldObject);
        }

        @Override
        public void onSetObject(int index, Object newObject) {
            // set returns the replaced item from the mirror, which is reported removed before the
            // new one is reported added.
            onRemoved(mItems.set(index, newObject));
            onAdded(newObject);
        }

        @Override
        public void onClearList() {
            // The mirror still holds every cleared item, so each is reported before the mirror is
            // emptied.
            for (Object item : mItems)
                onRemoved(item);
            mItems.clear();
        }
    }

    public interface OnTooltipCreatedListener {
        void onTooltipCreated(SfChart chart, TooltipView tooltipView);
    }

    public interface OnTooltipDismissListener {
        void onTooltipDismiss(SfChart chart, TooltipView tooltipView);
    }

    public interface OnTrackballLabelsGeneratedListener {
        void onLabelsGenerated(SfChart chart, List<ChartPointInfo> pointsInfo);
    }

    /**
     * Receives the series, the new index and the index selected before, wrapped in the event.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(SfChart chart, ChartSelectionEvent event);
    }
}
