package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Provides access to the base axis that supports the Chart.
 */
@SuppressWarnings("unused")
public abstract class ChartAxis implements ChartStyle.OnValueChangedListener {
    final int[] mIntervalDivs = {10, 5, 2, 1};
    SfChart mSfChart;
    RectF mRenderedRect;
    float topOffset;
    ObservableArrayList<ChartAxisLabel> mVisibleLabels;

    /**
     * Contains the axis line style.
     */
    ChartLineStyle mLineStyle;
    Size mComputedDesiredSize;
    DoubleRange mVisibleRange;
    Orientation mOrientation;
    String mName;
    float leftOffset;
    float axisLineOffset;
    float mPlotOffset;
    float mActualPlotOffset;
    float mInsidePadding;
    boolean mIsInversed;
    /**
     * Contains the axis title style.
     */
    AxisTitleStyle mTitle;
    private boolean mShowMajorGridLines;
    boolean mOpposedPosition;
    Visibility mVisibility;
    RectF mArrangeRect;
    /**
     * Contains the axis label style.
     */
    ChartAxisLabelStyle mLabelStyle;
    /**
     * Contains the axis major grid line style.
     */
    ChartLineStyle mMajorGridLineStyle;
    float mZoomFactor;
    float mZoomPosition;
    Size mAvailableSize;
    ArrayList<ChartSeries> mRegisteredSeries;
    private ArrayList<ChartAxis> mAssociatedAxes;


    float labelExtent;
    DoubleRange mActualRange;
    double mActualInterval;
    boolean mAutoIntervalOnZoomingEnabled;
    boolean isScrolling;
    boolean mShowTrackballInfo;
    /**
     * Contains the trackball axis label style.
     */
    ChartTrackballAxisLabelStyle mTrackballLabelStyle;
    /**
     * Contains the axis major tick style.
     */
    ChartAxisTickStyle mMajorTickStyle;
    double mInterval;
    double mAutoScrollingDelta;
    /**
     * Specifies the action which is to be performed when the axis labels are intersected.
     */
    AxisLabelsIntersectAction mLabelsIntersectAction;
    /**
     * Specifies the drawing mode of edge labels in an axis.
     */
    EdgeLabelsDrawingMode mEdgeLabelsDrawingMode;
    /**
     * Whether small ticks are required.
     */
    boolean mSmallTickRequired;
    int sideBySideSeriesCount;
    /**
     * Contains strip lines object.
     */
    ObservableArrayList<ChartStripLine> mStripLines;
    /**
     * Contains the maximum number of labels to be displayed on an axis.
     */
    int mMaximumLabels;
    LayoutCalculator mAxisLabelsRenderer;
    LayoutCalculator mAxisElementRenderer;
    ChartCartesianAxisRenderer mAxisRenderer;
    /**
     * Maintains the tick positions of the axis labels.
     */
    ArrayList<Double> tickPositions;
    /**
     * Position of the major ticks.
     */
    AxisElementPosition tickPosition;
    float labelRotationAngle;
    OnActualRangeChangedListener onActualRangeChangedListener;
    OnLabelCreatedListener onLabelCreatedListener;
    boolean canScale;
    boolean isTransposeCheckPosted;
    /**
     * Gives a one-unit-wide range starting at value.
     */
    DoubleRange addDefaultRange(Double value) {
        return new DoubleRange(value, value + 1);
    }

    /**
     * Only single adds are passed to the label-created listener, with the index of the new label.
     */
    ObservableArrayList.OnCollectionChangedListener axisCollectionChanged = new ObservableArrayList
            .OnCollectionChangedListener() {
        @Override
        public void onAddObject(Object newObject) {
            if (onLabelCreatedListener != null)
                onLabelCreatedListener.onLabelCreated(mVisibleLabels.indexOf(newObject), (ChartAxisLabel)newObject);
        }

        @Override
        public void onAddAll(int startIndex) {

        }

        @Override
        public void onAddIndex(int index, Object newObject) {

        }

        @Override
        public void onClearList() {

        }

        @Override
        public void onRemoveIndex(int index, Object oldObject) {

        }

        @Override
        public void onRemoveObject(Object oldObject) {

        }

        @Override
        public void onSetObject(int index, Object newObject) {

        }
    };

    /**
     * Each added or replaced strip line is bound to this axis and its label style reports changes
     * here. Removals only redraw the strip lines, while clearing the list relayouts the axis.
     */
    ObservableArrayList.OnCollectionChangedListener stripLinesCollectionChanged = new ObservableArrayList
            .OnCollectionChangedListener() {
        @Override
        public void onAddIndex(int index, Object newObject) {
            ChartStripLine stripLine = (ChartStripLine) newObject;
            stripLine.mAxis = ChartAxis.this;
            stripLine.mLabelStyle.valueChangedListener = ChartAxis.this;
            stripLine.mLabelStyle.mAxis = ChartAxis.this;
            stripLine.invalidate();
        }

        @Override
        public void onAddObject(Object newObject) {
            ChartStripLine stripLine = (ChartStripLine) newObject;
            stripLine.mAxis = ChartAxis.this;
            stripLine.mLabelStyle.valueChangedListener = ChartAxis.this;
            stripLine.mLabelStyle.mAxis = ChartAxis.this;
            stripLine.invalidate();
        }

        @Override
        public void onRemoveIndex(int index, Object oldObject) {
            ChartAxis.this.mSfChart.mChartStripLinesRenderer.invalidate();
        }

        @Override
        public void onRemoveObject(Object oldObject) {
            ChartAxis.this.mSfChart.mChartStripLinesRenderer.invalidate();
        }

        @Override
        public void onClearList() {
            ChartAxis.this.layoutAxis();
        }

        @Override
        public void onSetObject(int index, Object newObject) {
            ChartStripLine stripLine = (ChartStripLine) newObject;
            stripLine.mAxis = ChartAxis.this;
            stripLine.mLabelStyle.valueChangedListener = ChartAxis.this;
            stripLine.mLabelStyle.mAxis = ChartAxis.this;
            stripLine.invalidate();
        }

        @Override
        public void onAddAll(int startIndex) {
            for (int i = startIndex; i < mStripLines.size(); i++)
                onAddObject(mStripLines.get(i));
        }
    };

    public ChartAxis() {
        init();
    }

    /**
     * Gets and sets the position of the major ticks.
     */
    public AxisElementPosition getTickPosition() {
        return tickPosition;
    }

    public void setTickPosition(AxisElementPosition tickPosition) {
        if (this.tickPosition == tickPosition) {
            return;
        }

        this.tickPosition = tickPosition;
        onValueChanged("ChartAxis.tickPosition", true);
    }

    /**
     * Allows to customize the visible range of the chart axis by listening to the {@link OnActualRangeChangedListener} event.
     */
    public void setOnActualRangeChangedListener(OnActualRangeChangedListener onActualRangeChangedListener) {
        this.onActualRangeChangedListener = onActualRangeChangedListener;
    }

    /**
     * Allows to customize the axis label by listening to the {@link OnLabelCreatedListener} event.
     */
    public void setOnLabelCreatedListener(OnLabelCreatedListener onLabelCreatedListener) {
        this.onLabelCreatedListener = onLabelCreatedListener;
    }

    /**
     * Gets and sets the labelRotationAngle of all the labels in the axis.
     */
    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        if (this.labelRotationAngle == labelRotationAngle) {
            return;
        }
        this.labelRotationAngle = labelRotationAngle;
        layoutAxis();
    }

    /**
     * Gets and sets the axis line offset in an axis.
     */
    public float getAxisLineOffset() {
        return axisLineOffset;
    }

    public void setAxisLineOffset(float axisLineOffset) {
        if (this.axisLineOffset == axisLineOffset) {
            return;
        }
        this.axisLineOffset = axisLineOffset;
        redrawAxis();
    }

    /**
     * Gets and sets the labelExtent of all the labels in the axis.
     */
    public float getLabelExtent() {
        return labelExtent;
    }

    public void setLabelExtent(float labelExtent) {
        if (this.labelExtent == labelExtent) {
            return;
        }
        this.labelExtent = labelExtent;
        layoutAxis();
    }

    /**
     * Gets or sets the interval for an axis.
     */

    public double getInterval() {
        return mInterval;
    }

    public void setInterval(double interval) {
        if (mInterval == interval) {
            return;
        }
        mInterval = interval;
        layoutAxis();
    }

    /**
     * Gets or sets the padding applied at both ends of the axis.
     */
    public float getPlotOffset() {
        return mPlotOffset;
    }

    /**
     * A NaN plot offset is stored as given but applied as 0.
     */
    public void setPlotOffset(float plotOffset) {
        if (mPlotOffset != plotOffset) {
            mPlotOffset = plotOffset;
            this.mActualPlotOffset = Float.isNaN(plotOffset) ? 0 : this.mPlotOffset;
            layoutAxis();
        }
    }

    /**
     * Gets or sets a value indicating whether the element should be visible.
     */
    public Visibility getVisibility() {
        return mVisibility;
    }

    public void setVisibility(Visibility value) {
        if (mVisibility != value) {
            mVisibility = value;
            layoutAxis();
        }
    }

    /**
     * Gets or sets a value indicating whether the values of an axis has to be inversed. (The default value is false.)
     */
    public boolean isInversed() {
        return mIsInversed;
    }

    public void setInversed(boolean value) {
        if (mIsInversed != value) {
            mIsInversed = value;
            layoutAxis();
        }
    }

    /**
     * Gets the orientation of the axis.
     */
    public Orientation getOrientation() {
        return mOrientation;
    }

    /**
     * Gets and sets maximum number of labels to be displayed on an axis. (The default value is 3.)
     */
    public int getMaximumLabels() {
        return mMaximumLabels;
    }

    public void setMaximumLabels(int value) {
        if (mMaximumLabels != value) {
            mMaximumLabels = value;
            layoutAxis();
        }
    }

    /**
     * Gets and sets whether the major grid lines are shown.
     */
    public boolean getShowMajorGridLines() {
        return mShowMajorGridLines;
    }

    public void setShowMajorGridLines(boolean value) {
        if (mShowMajorGridLines == value) {
            return;
        }
        mShowMajorGridLines = value;
        layoutAxis();
    }

    boolean canDrawMajorGridLines() {
        return mShowMajorGridLines && mMajorGridLineStyle.canDraw();
    }

    /**
     * Gets a value indicating whether the trackball information is to be shown.
     */
    public boolean getShowTrackballInfo() {
        return mShowTrackballInfo;
    }

    /**
     * No relayout is triggered here; the new value applies on the next trackball update.
     */
    public void setShowTrackballInfo(boolean value) {
        mShowTrackballInfo = value;
    }

    /**
     * Gets the axis line style.
     */
    public ChartLineStyle getLineStyle() {
        return mLineStyle;
    }

    /**
     * Gets the axis label style.
     */
    public ChartAxisLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    /**
     * Gets the axis major grid line style.
     */
    public ChartLineStyle getMajorGridLineStyle() {
        return mMajorGridLineStyle;
    }

    /**
     * Gets the axis major tick style.
     */
    public ChartAxisTickStyle getMajorTickStyle() {
        return mMajorTickStyle;
    }

    /**
     * Gets the axis title style.
     */
    public AxisTitleStyle getTitle() {
        // The title style is created lazily on first access.
        if (mTitle == null) {
            initTitle();
        }
        return mTitle;
    }

    /**
     * Gets or sets the action for axis labels intersect.
     */
    public AxisLabelsIntersectAction getLabelsIntersectAction() {
        return mLabelsIntersectAction;
    }

    public void setLabelsIntersectAction(AxisLabelsIntersectAction value) {
        if (mLabelsIntersectAction != value) {
            mLabelsIntersectAction = value;
            layoutAxis();
        }
    }

    /**
     * Represents whether to show the edge labels on the chart.
     */
    public EdgeLabelsDrawingMode getEdgeLabelsDrawingMode() {
        return mEdgeLabelsDrawingMode;
    }

    public void setEdgeLabelsDrawingMode(EdgeLabelsDrawingMode value) {
        if (mEdgeLabelsDrawingMode != value) {
            mEdgeLabelsDrawingMode = value;
            layoutAxis();
        }
    }

    /**
     * Gets the collection of the axis associated with the series.
     */
    public ArrayList<ChartAxis> getAssociatedAxes() {
        return mAssociatedAxes;
    }

    /**
     * Gets the labels currently displayed on the axis.
     */
    public ObservableArrayList<ChartAxisLabel> getVisibleLabels() {
        return mVisibleLabels;
    }

    /**
     * Gets the double range used to render the visible data points.
     */
    public DoubleRange getVisibleRange() {
        return mVisibleRange;
    }

    /**
     * Gets the trackball axis label style.
     */
    public ChartTrackballAxisLabelStyle getTrackballLabelStyle() {
        return mTrackballLabelStyle;
    }

    /**
     * Reference comparison: assigning the same RectF object again skips the relayout. The plot
     * offset is trimmed from both ends along the axis direction only, and the length is clamped at
     * 0. leftOffset and topOffset keep where the rendered area starts within the arranged rect.
     */
    void setArrangeRect(RectF value) {
        if (mArrangeRect != value) {
            mArrangeRect = value;
            float width;
            float height;
            float left;
            float top;
            if (this.mOrientation == Orientation.Horizontal) {
                width = this.mArrangeRect.width() - this.mActualPlotOffset * 2;
                width = Math.max(0, width);
                left = this.mArrangeRect.left + this.mActualPlotOffset;
                top = value.top;
                height = this.mArrangeRect.height();
            } else {
                left = this.mArrangeRect.left;
                top = this.mArrangeRect.top + this.mActualPlotOffset;
                width = this.mArrangeRect.width();
                height = this.mArrangeRect.height() - this.mActualPlotOffset * 2;
                height = Math.max(0, height);
            }

            mRenderedRect = new RectF(left, top, left + width, top + height);
            this.leftOffset = this.mRenderedRect.left - this.mArrangeRect.left;
            this.topOffset = this.mRenderedRect.top - this.mArrangeRect.top;

            if (this.mAxisRenderer != null)
                this.mAxisRenderer.layout(new Size(this.mArrangeRect.width(), this.mArrangeRect.height()));
        }
    }

    /**
     * Gets or sets a value indicating whether the interval must be calculated automatically when a zoom is applied. (The default value is true.)
     */
    public boolean isAutoIntervalOnZoomingEnabled() {
        return mAutoIntervalOnZoomingEnabled;
    }

    public void setAutoIntervalOnZoomingEnabled(boolean value) {
        if (mAutoIntervalOnZoomingEnabled == value) {
            return;
        }
        mAutoIntervalOnZoomingEnabled = value;
        layoutAxis();
    }

    /**
     * Gets or sets a value indicating the position of the zoom.
     */
    public float getZoomPosition() {
        return mZoomPosition;
    }

    public void setZoomPosition(float value) {
        if (mZoomPosition == value) {
            return;
        }

        mZoomPosition = value;
        layoutAxis();
    }

    /**
     * Returns or sets autoscrolling delta to axes.
     */

    public double getAutoScrollingDelta() {
        return mAutoScrollingDelta;
    }

    public void setAutoScrollingDelta(double autoScrollingDelta) {
        if (mAutoScrollingDelta == autoScrollingDelta) {
            return;
        }

        mAutoScrollingDelta = autoScrollingDelta;
        layoutAxis();
    }

    /**
     * Gets or sets a value indicating the factor of the zoom.
     */
    public float getZoomFactor() {
        return mZoomFactor;
    }

    public void setZoomFactor(float value) {
        if (mZoomFactor == value) {
            return;
        }

        mZoomFactor = value;
        layoutAxis();
    }

    /**
     * Gets or sets a value indicating whether the axis is opposite to its default position. (The default value is false.)
     */
    public boolean isOpposedPosition() {
        return mOpposedPosition;
    }

    public void setOpposedPosition(boolean value) {
        if (mOpposedPosition == value) {
            return;
        }

        mOpposedPosition = value;
        layoutAxis();
    }

    /**
     * Gets and sets the axis name.
     */
    public String getName() {
        return mName;
    }

    public void setName(String value) {
        // Reference comparison on the name: an equal but separate string still triggers a
        // relayout.
        if (mName == value) {
            return;
        }
        mName = value;
        layoutAxis();
    }

    /**
     * Defaults: automatic interval (NaN), no auto scrolling (NaN), 3 labels per 100 units, no zoom
     * (factor 1), labels hidden on overlap, and edge labels centered.
     */
    private final void init() {
        mVisibleLabels = new ObservableArrayList<ChartAxisLabel>();
        mVisibleLabels.setOnCollectionChangedListener(axisCollectionChanged);
        mAutoIntervalOnZoomingEnabled = true;
        mInterval = Double.NaN;
        mAutoScrollingDelta = Double.NaN;
        mMaximumLabels = 3;
        mShowMajorGridLines = true;
        mZoomFactor = 1;
        mVisibility = Visibility.Visible;
        canScale = true;
        this.mLabelsIntersectAction = AxisLabelsIntersectAction.Hide;
        this.mEdgeLabelsDrawingMode = EdgeLabelsDrawingMode.Center;

        tickPositions = new ArrayList<Double>();

        mLineStyle = new ChartLineStyle();
        this.mLineStyle.valueChangedListener = this;
        mLineStyle.setStrokeWidth(1f);
        mLineStyle.setStrokeColor(Color.rgb(184, 184, 184));

        mLabelStyle = new ChartAxisLabelStyle();
        this.mLabelStyle.valueChangedListener = this;
        this.mLabelStyle.setTextColor(Color.rgb(89, 89, 89));
        this.mLabelStyle.setTextSize(9f);
        mLabelStyle.marginTop = 1.5f;
        mLabelStyle.marginLeft = 1.5f;
        mLabelStyle.marginRight = 1.5f;
        mLabelStyle.marginBottom = 1.5f;
        mMajorGridLineStyle = new ChartLineStyle();
        mMajorGridLineStyle.valueChangedListener = this;
        mMajorGridLineStyle.setStrokeColor(Color.rgb(184, 184, 184));
        mMajorGridLineStyle.setStrokeWidth(0.5f);
        mMajorGridLineStyle.getPaint().setAntiAlias(true);

        mMajorTickStyle = new ChartAxisTickStyle();
        this.mMajorTickStyle.valueChangedListener = this;

        mTrackballLabelStyle = new ChartTrackballAxisLabelStyle();
        this.mTrackballLabelStyle.mAxis = this;

        mRegisteredSeries = new ArrayList<ChartSeries>();
        mAssociatedAxes = new ArrayList<ChartAxis>();
    }

    private void initTitle() {
        mTitle = new AxisTitleStyle();
        this.mTitle.axis = this;
        this.mTitle.valueChangedListener = this;
        this.mTitle.setTextSize(12f);
        mTitle.marginTop = 7;
        mTitle.marginBottom = 7;
        mTitle.marginLeft = 7;
        mTitle.marginRight = 7;
    }

    /**
     * Renderers are created once and reused. The layout calculator list is cleared before
     * refilling so repeated measures don't add duplicate entries.
     */
    private void updateRenderers() {
        if (this.mAxisLabelsRenderer == null)
            this.mAxisLabelsRenderer = new CartesianAxisLabelsRenderer(this);
        if (this.mAxisElementRenderer == null)
            this.mAxisElementRenderer = new CartesianAxisElementRenderer(this);
        if (this.mAxisRenderer != null)
            this.mAxisRenderer.mLayoutCalculators.clear();
        else
            this.mAxisRenderer = new ChartCartesianAxisRenderer(this);

        this.mAxisRenderer.mLayoutCalculators.add(this.mAxisLabelsRenderer);
        this.mAxisRenderer.mLayoutCalculators.add(this.mAxisElementRenderer);
    }

    /**
     * Posted at most once until it runs, so many registrations in one pass trigger a single check.
     * The check throws when registered series disagree on transposition. It expects at least one
     * registered series when it runs.
     */
    void postTransposeCheck() {
        if (!isTransposeCheckPosted && this.mSfChart != null) {
            this.mSfChart.post(new Runnable() {
                @Override
                public void run() {
                    for (ChartSeries series : mRegisteredSeries) {
                        if (mRegisteredSeries.get(0).isActualTransposed() != series.isActualTransposed()) {
                            throw new IllegalStateException("The Axis of " + mRegisteredSeries.get(0).getClass() + " is not compatible with the Axis of " + series.getClass());
                        }
                    }
                    isTransposeCheckPosted = false;
                }
            });
            isTransposeCheckPosted = true;
        }
    }

    /**
     * Links the series' x and y axes to each other in both directions, without duplicates.
     */
    void addRegisteredSeries(ChartSeries series) {
        mRegisteredSeries.add(series);

        ChartAxis xAxis = ((CartesianSeries) series).getXAxis();
        ChartAxis yAxis = ((CartesianSeries) series).getYAxis();

        if (xAxis != null && yAxis != null) {
            if (!xAxis.mAssociatedAxes.contains(yAxis))
                xAxis.mAssociatedAxes.add(yAxis);
            if (!yAxis.mAssociatedAxes.contains(xAxis))
                yAxis.mAssociatedAxes.add(xAxis);
        }

        postTransposeCheck();

    }

    /**
     * An axis link is removed only when the other axis is no longer in the chart's axis list, so
     * axes still shared by other series keep their link.
     */
    void removeRegisteredSeries(ChartSeries series) {
        mRegisteredSeries.remove(series);

        ChartAxis xAxis = ((CartesianSeries) series).getActualXAxis();
        ChartAxis yAxis = ((CartesianSeries) series).getActualYAxis();

        if (this.mSfChart != null && xAxis != null && yAxis != null) {
            if (!this.mSfChart.mAxes.contains(yAxis))
                xAxis.mAssociatedAxes.remove(yAxis);
            if (!this.mSfChart.mAxes.contains(xAxis))
                yAxis.mAssociatedAxes.remove(xAxis);
        }
    }

    /**
     * While scrolling with a scrolling delta set, the actual range is kept and only the visible
     * window is recomputed.
     */
    private final void calculateRangeAndInterval(Size axisSize) {
        if (this.isScrolling && !Double.isNaN(mAutoScrollingDelta))
            calculateVisibleRange(axisSize);
        else {
            DoubleRange actualRange = calculateActualRange();

            // An empty or zero-width range is widened to start..start+1, or 0..1 when empty, so
            // later divisions by the delta and the log10 in the interval calculation stay finite.
            if (actualRange.isEmpty() || actualRange.getStart() == actualRange.getEnd())
                actualRange = addDefaultRange(actualRange.isEmpty() ? 0 : actualRange.getStart());

            // Axis length without the plot offset at both ends
            Size size = this.mOrientation == Orientation.Horizontal ? new Size(axisSize.getWidth() - this.mActualPlotOffset * 2,
                    axisSize.getHeight()) : new Size(axisSize.getWidth(), axisSize.getHeight() - this.mActualPlotOffset * 2);
            double interval = this.calculateActualInterval(actualRange, size);
            this.mActualInterval = interval;

            // The interval is computed on the unpadded range, and padding may then round the ends
            // out to interval multiples.
            mActualRange = applyRangePadding(actualRange, interval);

            if (!Double.isNaN(this.mAutoScrollingDelta) && this.mAutoScrollingDelta >= 0)
                updateAutoScrollingDelta(mActualRange, this.mAutoScrollingDelta);

            // A listener takes over the visible range, and calculateVisibleRange runs only when
            // the listener leaves the visible range empty.
            if (onActualRangeChangedListener != null) {
                applyCustomVisibleRange(size);
            } else
                calculateVisibleRange(size);
        }
    }

    /**
     * Shows only the last autoScrollingDelta units of the range and keeps the zoom fields
     * consistent with that. Example: actual 0..100 with delta 20 gives visible 80..100, factor 0.2
     * and position 0.8.
     */
    void updateAutoScrollingDelta(DoubleRange actualRange, double autoScrollingDelta) {
        this.mVisibleRange = new DoubleRange(actualRange.getEnd() - autoScrollingDelta, this.mActualRange.getEnd());
        this.mZoomFactor = (float) (this.mVisibleRange.getDelta() / this.mActualRange.getDelta());
        this.mZoomPosition = 1 - this.mZoomFactor;
    }

    void applyCustomVisibleRange(Size axisSize) {
        ActualRangeChangedEvent args = new ActualRangeChangedEvent(this);
        args.setActualMaximum(mActualRange.getEnd());
        args.setActualMinimum(mActualRange.getStart());
        this.onActualRangeChangedListener.onActualRangeChanged(args);
        // Reference comparison: the interval is recomputed only when the listener supplies a
        // different range object.
        if (args.getActualRange() != this.mActualRange) {
            this.mActualRange = args.getActualRange();
            mActualInterval = this.calculateActualInterval(this.mActualRange, axisSize);
        }
        if (args.getVisibleRange().isEmpty())
            calculateVisibleRange(axisSize);
        else {
            this.mVisibleRange = args.getVisibleRange();
            this.mVisibleInterval = this.mAutoIntervalOnZoomingEnabled ? this.calculateNiceInterval(this.mVisibleRange, axisSize) :
                    this.mActualInterval;
            // Recomputes the zoom position and factor from the custom window, so later zoom-driven
            // layout starts from the range the listener chose.
            this.mZoomPosition = (float) ((this.mVisibleRange.getStart() - this.mActualRange.getStart()) / this.mActualRange.getDelta());
            this.mZoomFactor = (float) ((this.mVisibleRange.getEnd() - this.mVisibleRange.getStart()) / this.mActualRange.getDelta());
        }
    }

    /**
     * The range is computed before the labels, because label generation reads mVisibleRange and
     * the intervals. A hidden axis still computes range and labels, drops its renderer, and
     * reserves zero thickness across the axis.
     */
    void computeDesiredSize(Size availableSize) {
        this.mAvailableSize = availableSize;
        this.calculateRangeAndInterval(availableSize);

        if (mVisibility == Visibility.Visible) {
            this.mInsidePadding = 0;
            updateRenderers();
            updateLabels();
            mComputedDesiredSize = mAxisRenderer.computeSize(availableSize);
        } else {
            updateLabels();
            this.mActualPlotOffset = Float.isNaN(mPlotOffset) ? 0 : mPlotOffset;
            this.mInsidePadding = 0;
            mAxisRenderer = null;
            mComputedDesiredSize = mOrientation == Orientation.Horizontal ? new Size(availableSize.getWidth(), 0) : new Size(0, availableSize.getHeight());
        }
    }

    /**
     * Layout is scheduled on the chart rather than run at once, and it does nothing until the axis
     * is attached to a chart.
     */
    final void layoutAxis() {
        if (mSfChart != null)
            mSfChart.scheduleUpdateArea();
    }

    /**
     * Repaints the axis and grid lines without measuring again, for changes that don't affect
     * size.
     */
    final void redrawAxis() {
        if (mSfChart != null) {
            mSfChart.mAxisRenderer.invalidate();
            mSfChart.mGridLinesRenderer.invalidate();
        }
    }

    /**
     * Labels are rebuilt only when the visible range has a positive width. Otherwise the previous
     * labels and tick positions stay in place. A mMaximumLabels of zero or less leaves the lists
     * empty.
     */
    private final void updateLabels() {
        if (mVisibleRange.getDelta() > 0) {
            mVisibleLabels.clear();
            tickPositions.clear();

            if (mMaximumLabels > 0) {
                generateVisibleLabels();
                // Reversal happens after generation, so inversed axes list labels from the far end
                // first.
                if (isInversed())
                    Collections.reverse(mVisibleLabels);
            }
        }
    }

    /**
     * Where the major ticks and grid lines go: the axis' own tick positions (category axes), or
     * else every visible label's.
     */
    ArrayList<Double> getMajorPositions() {
        ArrayList<Double> positions = new ArrayList<>(tickPositions);
        if (positions.isEmpty()) {
            for (ChartAxisLabel label : mVisibleLabels)
                positions.add(label.position);
        }
        return positions;
    }

    double mVisibleInterval;

    protected void generateVisibleLabels() {
        double interval = mVisibleInterval;
        // Snapping uses mActualInterval while stepping uses mVisibleInterval, so labels stay
        // aligned to the unzoomed interval grid. Example: start 23, actual interval 10 gives 20.
        // Java's % keeps the sign of the dividend, so a start of -23 snaps to -20, which lies
        // above the start.
        double startPosition = mVisibleRange.getStart() - mVisibleRange.getStart() % mActualInterval;
        double currentPosition = startPosition;
        // Candidates outside the visible range are stepped over but not added. The loop needs a
        // positive interval to end.
        while (currentPosition <= mVisibleRange.getEnd()) {
            if (mVisibleRange.inside(currentPosition))
                mVisibleLabels.add(new ChartAxisLabel(currentPosition, getLabelContent(currentPosition)));

            currentPosition += interval;
        }
    }

    /**
     * Values are formatted as dates only when the first registered series has date x values and
     * this axis is the one that shows x: vertical when transposed, horizontal otherwise. All other
     * values use DecimalFormat with at most 6 fraction digits. A null format is treated as an
     * empty pattern; for numbers that is "#,##0", which keeps the leading zero of 0.5.
     */
    protected Object getLabelContent(double value) {
        String labelFormat = mLabelStyle.getLabelFormat() == null ? "" : mLabelStyle.getLabelFormat();
        if (mRegisteredSeries != null && mRegisteredSeries.size() > 0 && mRegisteredSeries.get(0).mXAxisValueType == ChartValueType.Date &&
                ((this.mOrientation == Orientation.Vertical && this.mSfChart.mVisibleSeries != null && this.mSfChart.mVisibleSeries.size() > 0 && this.mSfChart.mVisibleSeries.get(0).isActualTransposed()) ||
                        (this.mOrientation == Orientation.Horizontal && this.mSfChart.mVisibleSeries != null && this.mSfChart.mVisibleSeries.size() > 0 && !this.mSfChart.mVisibleSeries.get(0).isActualTransposed())))
            return new SimpleDateFormat(labelFormat).format(value);
        else {
            DecimalFormat format = new DecimalFormat(labelFormat.isEmpty() ? "#,##0" : labelFormat);
            format.setMaximumFractionDigits(6);
            return format.format(value);
        }
    }

    /**
     * The desired interval count grows with the axis length in density-independent units and with
     * mMaximumLabels. Horizontal axes are weighted by 0.54. Example: 540 px at density 1.5 with 3
     * labels is 1.5/1.5*540*0.54*3/100, about 8.7. A vertical axis of the same length gives 16.2.
     * The result is never below 1.
     */
    protected double getActualDesiredIntervalsCount(Size availableSize) {
        double length = this.mOrientation == Orientation.Horizontal ? availableSize.getWidth() : availableSize.getHeight();
        double screenDensity = SfChart.DENSITY;
        double value = 1.5 / screenDensity * length * ((mOrientation == Orientation.Horizontal ? 0.54 : 1) * this.mMaximumLabels);
        return Math.max(value / 100d, 1d);
    }

    /**
     * Picks the largest interval from orderOfMagnitude times 10, 5, 2 or 1 that still leaves no
     * more than desiredIntervals intervals in the range. Example: delta 100 and desiredIntervals 3 give rawInterval 33.3 and
     * magnitude 10. 100 gives 1 interval and 50 gives 2, both within 3. 20 gives 5, which is more
     * than 3, so the result is 50.
     */
    protected double calculateNiceInterval(DoubleRange range, Size availableSize) {
        double delta = range.getDelta();
        double desiredIntervals = getActualDesiredIntervalsCount(availableSize);
        double rawInterval = delta / desiredIntervals;
        // floor(log10) of rawInterval gives the power of ten at or below it. For example, 33.3 gives 10.
        double orderOfMagnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));

        double nice = rawInterval;
        for (double div : mIntervalDivs) {
            double n = orderOfMagnitude * div;
            // Returns the last candidate that still fits. If the very first candidate already
            // gives too many intervals, rawInterval is returned unchanged.
            if (desiredIntervals < delta / n)
                return nice;

            nice = n;
        }

        return nice;
    }

    /**
     * For polar charts the range is widened outward to whole multiples of the interval. Example:
     * 3..47 with interval 10 gives 0..50. Other series types keep the range as is.
     */
    protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
        if (this.mSfChart.getSeries().size() > 0 && this.mSfChart.mSeries.get(0) instanceof PolarSeries)
            range = new DoubleRange(Math.floor(range.getStart() / interval) * interval, Math.ceil(range.getEnd() / interval) * interval);
        return range;
    }

    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        return 1;
    }

    /**
     * Without zoom (factor 1 or more), the visible range and interval are the actual ones. A
     * factor below 1 cuts a window of that fraction, starting at mZoomPosition as a fraction of
     * the actual range, and with auto interval on zooming the interval is worked out for it.
     */
    protected void calculateVisibleRange(Size availableSize) {
        mVisibleRange = mActualRange;
        mVisibleInterval = mActualInterval;
        if (mZoomFactor < 1) {
            double zoomStart = mActualRange.getStart() + mZoomPosition * mActualRange.getDelta();
            double zoomEnd = zoomStart + mZoomFactor * mActualRange.getDelta();
            // Shifts the window back inside the actual range without changing its width. Example:
            // actual 0..100, factor 0.3, position 0.8 gives 80..110, which is shifted to 70..100.
            if (zoomStart < mActualRange.getStart()) {
                zoomEnd += (mActualRange.getStart() - zoomStart);
                zoomStart = mActualRange.getStart();
            }
            if (zoomEnd > mActualRange.getEnd()) {
                zoomStart -= (zoomEnd - mActualRange.getEnd());
                zoomEnd = mActualRange.getEnd();
            }

            mVisibleRange = new DoubleRange(zoomStart, zoomEnd);
            if (mAutoIntervalOnZoomingEnabled)
                mVisibleInterval = calculateActualInterval(mVisibleRange, availableSize);
        }
    }

    protected DoubleRange calculateActualRange() {
        DoubleRange actualRange = DoubleRange.getEmpty();
        Iterator<ChartSeries> iterator = this.mSfChart.mVisibleSeries.iterator();

        while (iterator.hasNext()) {
            ChartSeries series = iterator.next();
            if ((((AxisBase) series).getActualXAxis() == this))
                actualRange.union(((AxisBase) series).getXRange());
            else if ((((AxisBase) series).getActualYAxis() == this))
                actualRange.union(((AxisBase) series).getYRange());
        }

        return actualRange;
    }

    public double coefficientToValue(double coefficient) {
        if (mIsInversed)
            coefficient = 1 - coefficient;

        return mVisibleRange.getStart() + coefficient * mVisibleRange.getDelta();
    }

    /*
     * Relayouts the axis when relayout is true; otherwise only redraws it.
     */
    @Override
    public void onValueChanged(String propertyName, boolean relayout) {
        if (relayout) {
            layoutAxis();
        } else {
            redrawAxis();
        }
    }

    /**
     * Maps the visible start to 0 and the end to 1, or the reverse when inversed. Values outside
     * the range give coefficients outside 0..1.
     */
    public float valueToCoefficient(double value) {
        double coefficient = (value - mVisibleRange.getStart()) / mVisibleRange.getDelta();

        if (mIsInversed)
            coefficient = 1 - coefficient;

        return (float) coefficient;
    }

    /**
     * Vertical axes grow upward, so the coefficient is flipped against screen y, which grows
     * downward.
     */
    public float valueToPoint(double value) {
        float coefficient = this.valueToCoefficient(value);
        float point;

        if (this.mOrientation == Orientation.Horizontal) {
            point = (mRenderedRect.width() * coefficient) + leftOffset;
        } else {
            point = (mRenderedRect.height() * (1 - coefficient)) + topOffset;
        }

        return point;
    }

    public float pointToValue(PointF pointF) {
        return pointToValue(pointF.x, pointF.y);
    }

    /**
     * The inverse of valueToPoint, including the vertical flip. It returns NaN while the axis is
     * not attached to a chart.
     */
    float pointToValue(float x, float y) {
        double value;
        if (mSfChart != null) {
            if (this.mOrientation == Orientation.Horizontal) {
                value = coefficientToValue((x - leftOffset) / mRenderedRect.width());
            } else {
                value = coefficientToValue(1.0 - (y - topOffset) / mRenderedRect.height());
            }
        } else {
            value = Float.NaN;
        }
        return (float) value;
    }

    double valueToPolarAngle(double value) {
        return valueToPolarCoefficient(value) * 360d;
    }

    /**
     * Scales the sweep to (n-1)/n of the circle, so the last label doesn't land on the first.
     * Example: 4 labels, range 0..3, value 3 gives 0.75, which is 270 degrees. Without labels,
     * delta+1 stands in for the count.
     */
    public float valueToPolarCoefficient(double value) {
        double minimum = mVisibleRange.getStart();
        double delta = mVisibleRange.getDelta();
        delta = 1.0 - (1.0 / (mVisibleLabels.size() > 0 ? mVisibleLabels.size() : delta + 1));
        return (float) ((value - minimum) / mVisibleRange.getDelta() * delta);
    }

    /**
     * Subtracting 90 degrees puts angle 0 at the top of the circle. Inversion mirrors the
     * direction of the sweep.
     */
    PointF polarAngleToPoint(float radius, float angle) {
        PointF point = new PointF();

        float directedAngle = this.mIsInversed ? -angle : angle;
        point.x = (float) (mSfChart.polarAxisCenter.x + radius * Math.cos((directedAngle - 90) * Math.PI / 180d));
        point.y = (float) (mSfChart.polarAxisCenter.y + radius * Math.sin((directedAngle - 90) * Math.PI / 180d));
        return point;
    }

    private void setStyle(int key) {

    }

    /**
     * ChartAxisLabel for chart axis.
     */
    public class ChartAxisLabel {

        Object labelContent;
        double position;
        boolean isVisible = true;

        ChartAxisLabel(double labelPosition, Object labelContent) {
            this.position = labelPosition;
            this.labelContent = labelContent;
        }

        /**
         * Gets or sets a value indicating whether the element should be visible.
         */
        public boolean isVisible() {
            return isVisible;
        }

        public void setIsVisible(boolean visible) {
            isVisible = visible;
        }

        /**
         * Gets or sets the text or object to be displayed in the labels
         */
        public Object getLabelContent() {
            return labelContent;
        }

        public void setLabelContent(Object labelContent) {
            this.labelContent = labelContent;
        }

        /**
         * Gets or sets the position of the label where it has to be placed.
         */
        public double getPosition() {
            return position;
        }

        public void setPosition(double value) {
            position = value;
        }

    }

    public interface OnActualRangeChangedListener {
        void onActualRangeChanged(ActualRangeChangedEvent event);
    }

    public interface OnLabelCreatedListener {
        void onLabelCreated(int position, ChartAxisLabel labelInfo);
    }

}
