package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.DataMarkerType;
import com.evdevex.charts.enums.LabelContent;
import com.evdevex.charts.enums.Visibility;
import com.evdevex.charts.utils.ChartShapeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Base of every series: its data, its segments and the views that draw them, its colours, data
 * markers, animation, tooltip and selection settings.
 */
public abstract class ChartSeries {

    /**
     * The chart that holds the series; null until the series is added to one.
     */
    SfChart mArea;
    ChartDataManager mChartDataManager;
    int mDataCount;
    ChartValueType mXAxisValueType = ChartValueType.None;
    ArrayList<ChartSegment> mChartSegments = new ArrayList<>();
    /**
     * False until segments are made from the current data; a data change clears it.
     */
    boolean mSegmentsCreated;
    Paint mPaint;
    ChartRenderer mSeriesRenderer;
    DataMarkerRenderer mDataMarkerRenderer;
    ChartDataMarker dataMarker;
    Visibility mVisibility = Visibility.Visible;
    boolean mTransposed;
    /**
     * Integer.MAX_VALUE means no colour was set, so the palette gives it.
     */
    int mColor = Integer.MAX_VALUE;
    /**
     * 0 means no stroke colour: segments get a transparent stroke, and candles keep their own.
     */
    int strokeColor;
    float mStrokeWidth = 2;
    float mAlpha = 1;
    ChartColorModel mColorModel = new ChartColorModel();
    boolean mTooltipEnabled = true;
    boolean mDataPointSelectionEnabled;
    /**
     * Integer.MAX_VALUE here too: a selected point keeps its palette colour until a selection
     * colour is set.
     */
    int mSelectedDataPointColor = Integer.MAX_VALUE;
    int mSelectedDataPointIndex = -1;
    OnDataMarkerLabelCreatedListener onDataMarkerLabelCreatedListener;
    boolean mAnimationEnabled;
    int mAnimationDuration = 1000;
    boolean mIsAnimationActive;
    /**
     * Set once the entry animation has started, so it never runs a second time.
     */
    private boolean mIsAnimated;
    ChartAnimator mAnimator;

    public ChartSeries() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // The paint starts at the default width so it agrees with mStrokeWidth.
        mPaint.setStrokeWidth(mStrokeWidth);
        mChartDataManager = new ChartDataManager(this);
        // A palette change on the series' own colour model recolours it, as the chart's does.
        mColorModel.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            @Override
            public void valueChanged(String name) {
                onColorChanged();
            }
        });
    }

    /**
     * Binds the series to its data: an Iterable of ChartDataPoint, or any DataPoint. An
     * ObservableArrayList keeps the series up to date with each later change.
     */
    public void setDataSource(Iterable dataSource) {
        mChartDataManager.setDataSource(dataSource);
    }

    public Iterable getDataSource() {
        return mChartDataManager.getDataSource();
    }

    public ArrayList<ChartSegment> getChartSegments() {
        return mChartSegments;
    }

    public Visibility getVisibility() {
        return mVisibility;
    }

    public void setVisibility(Visibility visibility) {
        if (mVisibility == visibility)
            return;
        mVisibility = visibility;
        // Outside a chart there is nothing to lay out again; the value is read once the series is
        // in one.
        if (mArea != null)
            mArea.invalidateSegments();
    }

    /**
     * The series colour; until one is set, the chart's palette gives it.
     */
    public int getColor() {
        // The colour of point 0, which is the first palette colour when the series has its own
        // palette.
        return getSeriesColor(0);
    }

    public void setColor(int color) {
        // Setting Integer.MAX_VALUE hands the colour back to the palettes.
        if (mColor == color)
            return;
        mColor = color;
        onColorChanged();
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        if (mStrokeWidth == strokeWidth)
            return;
        mStrokeWidth = strokeWidth;
        // Both the series' paint and, through onColorChanged, every segment take the new width.
        mPaint.setStrokeWidth(strokeWidth);
        onColorChanged();
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        if (mAlpha == alpha)
            return;
        mAlpha = alpha;
        onColorChanged();
    }

    /**
     * The series' own palette; when it is not None each point takes its colour from it.
     */
    public ChartColorModel getColorModel() {
        return mColorModel;
    }

    public boolean isTooltipEnabled() {
        return mTooltipEnabled;
    }

    public void setTooltipEnabled(boolean tooltipEnabled) {
        mTooltipEnabled = tooltipEnabled;
    }

    /**
     * An enabled animation runs once, the first time the series is drawn.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        mAnimationEnabled = animationEnabled;
    }

    public void setAnimationDuration(int duration) {
        // Read when the animation starts, not during a run.
        mAnimationDuration = duration;
    }

    public void setDataPointSelectionEnabled(boolean enabled) {
        if (mDataPointSelectionEnabled == enabled)
            return;
        mDataPointSelectionEnabled = enabled;
        // Turning selection on or off recolours the selected point.
        onColorChanged();
    }

    public int getSelectedDataPointColor() {
        return mSelectedDataPointColor;
    }

    public void setSelectedDataPointColor(int color) {
        if (mSelectedDataPointColor == color)
            return;
        mSelectedDataPointColor = color;
        onColorChanged();
    }

    public int getSelectedDataPointIndex() {
        return mSelectedDataPointIndex;
    }

    public void setSelectedDataPointIndex(int index) {
        if (mSelectedDataPointIndex == index)
            return;
        mSelectedDataPointIndex = index;
        // -1 selects no point; every segment is recoloured so the old and new selections both
        // show.
        onColorChanged();
    }

    public void setOnDataMarkerLabelCreatedListener(OnDataMarkerLabelCreatedListener listener) {
        onDataMarkerLabelCreatedListener = listener;
        // Labels read the listener each time their text is made, so without a marker nothing needs
        // refreshing.
        if (dataMarker != null)
            dataMarker.invalidate();
    }

    /**
     * The series' data marker, made on first use.
     */
    public ChartDataMarker getDataMarker() {
        if (dataMarker == null) {
            dataMarker = new ChartDataMarker(this);
            // A new marker changes what the chart lays out, so a chart holding the series updates.
            if (mArea != null)
                mArea.scheduleUpdateArea();
        }
        // Bar series make their marker before calling here, so the view is given to it here too.
        if (dataMarker.view == null && mDataMarkerRenderer != null)
            dataMarker.view = mDataMarkerRenderer.getView();
        return dataMarker;
    }

    /**
     * The points' x values; string x values (category names) have none, and an indexed series
     * places its points by index, so there the points' indexes stand in for them.
     */
    double[] getXValues() {
        double[] xValues = mChartDataManager != null ? mChartDataManager.xValues : null;
        // Example: three points with category x values give 0, 1, 2, in a new array on each call;
        // with no points a null stays null.
        if ((xValues == null || isIndexed()) && mDataCount > 0) {
            xValues = new double[mDataCount];
            for (int i = 0; i < mDataCount; i++)
                xValues[i] = i;
        }
        return xValues;
    }

    double[] getYValues() {
        return mChartDataManager != null ? mChartDataManager.getActualYValues() : null;
    }

    abstract void drawMarkerAndLabel(Canvas canvas);

    /**
     * The view that draws the segments; a series that needs its own layer type changes it here.
     */
    ChartRenderer getRenderer(Context context) {
        if (mSeriesRenderer == null)
            mSeriesRenderer = new SeriesRenderer(context, this);
        return mSeriesRenderer;
    }

    protected abstract void createSegments();

    protected abstract ChartSegment createSegment();

    /**
     * Whether the points sit at their indexes rather than at their x values.
     */
    boolean isIndexed() {
        return false;
    }

    /**
     * Whether each point has its own segment; a series drawn as one segment never shows a point as
     * selected.
     */
    boolean isIndividualSegment() {
        return true;
    }

    boolean isSideBySide() {
        return false;
    }

    boolean isActualTransposed() {
        return mTransposed;
    }

    boolean isRangeSeries() {
        return false;
    }

    protected void onAttachedToChart() {
        // A marker made before the series joined a chart gets its view now.
        if (mDataMarkerRenderer != null && dataMarker != null)
            dataMarker.view = mDataMarkerRenderer.getView();
    }

    /**
     * The data changed: the segments are made again on the next update of the chart; every
     * series' when a stacking series changed, since the series stacked on it rest on its values.
     */
    protected void onDataChanged() {
        if (this instanceof StackingSeriesBase && mArea != null)
            mArea.invalidateSegments();
        // Cleared so the next update makes the segments again from the new data.
        mSegmentsCreated = false;
        updateArea();
    }

    void updateArea() {
        if (mArea != null)
            mArea.scheduleUpdateArea();
    }

    /**
     * Makes the segments from the data, gives them the series' colours and updates the ranges.
     */
    void internalCreateSegments() {
        // Cleared first, so a series whose data went empty is left with no segments.
        mChartSegments.clear();
        if (mDataCount > 0)
            createSegments();
        // Set even when there are no points.
        mSegmentsCreated = true;
        // New segments have no colours until this runs.
        updateSegmentColors();
        updateRange();
    }

    void updateRange() {
    }

    /**
     * Lays the segments out again and redraws the series.
     */
    void invalidate() {
        // Layout comes before the redraw so the views draw the new positions.
        for (ChartSegment segment : mChartSegments)
            segment.onLayout();
        if (mArea != null && mArea.mSeriesClipRect != null) {
            // The renderers clip in their own coordinates, so the rect starts at 0, 0 with the
            // plot area's size.
            RectF clipRect = new RectF(0, 0, mArea.mSeriesClipRect.width(), mArea.mSeriesClipRect.height());
            if (mSeriesRenderer != null)
                mSeriesRenderer.setClipBounds(clipRect);
            if (mDataMarkerRenderer != null)
                mDataMarkerRenderer.setClipBounds(clipRect);
        }
        invalidateViews();
        // Last, so an animation starts on laid-out segments; after the first run it returns at
        // once.
        startAnimation();
    }

    private void invalidateViews() {
        if (mSeriesRenderer != null)
            mSeriesRenderer.getView().invalidate();
        if (mDataMarkerRenderer != null)
            mDataMarkerRenderer.getView().invalidate();
    }

    /**
     * A colour, stroke or selection changed: the segments take the new values and are redrawn.
     */
    void onColorChanged() {
        updateSegmentColors();
        invalidateViews();
    }

    /**
     * Whether the point at the index is the selected one, with selection enabled.
     */
    boolean isPointSelected(int index) {
        // With selection off no point counts as selected, whatever the index.
        return mDataPointSelectionEnabled && index == getSelectedDataPointIndex();
    }

    /**
     * The colour of the point at the index: the selection colour when the point is selected and
     * that colour is set, else the point's palette colour.
     */
    int getPointColor(int index, boolean selected) {
        return selected && mSelectedDataPointColor != Integer.MAX_VALUE ? mSelectedDataPointColor
                : getSeriesColor(index);
    }

    private void updateSegmentColors() {
        for (int i = 0; i < mChartSegments.size(); i++) {
            ChartSegment segment = mChartSegments.get(i);
            // A series drawn as one segment never marks it selected, so segment 0 keeps the series
            // colour even when point 0 is selected.
            segment.isSelected = isPointSelected(i) && isIndividualSegment();
            segment.mColor = getPointColor(i, segment.isSelected);
            segment.mStrokeWidth = getStrokeWidth();
            segment.mAlpha = mAlpha;
            // Financial segments work out their own stroke colours.
            if (!(this instanceof FinancialSeriesBase))
                segment.mStrokeColor = strokeColor;
        }
    }

    /**
     * The colour of the point at the index: the colour set on the series, else the series'
     * own palette by point, else the chart's palette by series.
     */
    int getSeriesColor(int index) {
        if (mColor != Integer.MAX_VALUE)
            return mColor;
        if (mColorModel.getColorPalette() != ChartColorPalette.None)
            return mColorModel.getColor(index);
        // A series the chart does not list yet gets -1 from indexOf and so takes the chart's first
        // colour.
        if (mArea != null)
            return mArea.getColorModel().getColor(Math.max(0, mArea.mSeries.indexOf(this)));
        // Outside a chart with no colour set, the series is transparent.
        return Color.TRANSPARENT;
    }

    /**
     * Starts the entry animation the first time an animated series is drawn.
     */
    void startAnimation() {
        // With no points nothing animates and mIsAnimated stays false, so the animation can still
        // run once data arrives.
        if (!mAnimationEnabled || mIsAnimated || mArea == null || mDataCount == 0)
            return;
        // Marked before the run starts, so a relayout during it doesn't start it again.
        mIsAnimated = true;
        mIsAnimationActive = true;
        if (mAnimator == null)
            mAnimator = new ChartAnimator(this);
        // Pushed to the segments at once, so the first frame shows the series at 0 rather than in
        // full.
        mAnimator.setAnimationValue(0);
        updateAnimation();
        mAnimator.animate(mAnimationDuration);
    }

    /**
     * Carries the animator's value into the segments and redraws.
     */
    void updateAnimation() {
        // The update listeners run before the animator sets its new value on ChartAnimator, so
        // the running animator's own value is the current one.
        float value = mAnimator == null ? 1 : mAnimator.mAnimator != null
                ? (Float) mAnimator.mAnimator.getAnimatedValue() : mAnimator.getAnimationValue();
        // Every segment gets the same value, so the whole series moves together.
        for (ChartSegment segment : mChartSegments)
            segment.mAnimationValue = value;
        if (mSeriesRenderer != null)
            mSeriesRenderer.getView().invalidate();
    }

    boolean canAnimate() {
        return mIsAnimationActive;
    }

    /**
     * While the series animates, clips the canvas to the part of the plot that it has grown over.
     */
    void animateSeriesClipRect(Canvas canvas) {
        if (!canAnimate() || mAnimator == null || mArea == null || mArea.mSeriesClipRect == null)
            return;
        // Example: value 0.25 on a plot 400 wide clips to x 0 to 100; transposed, to the bottom
        // quarter of the height.
        float value = mAnimator.getAnimationValue();
        RectF clip = mArea.mSeriesClipRect;
        if (isActualTransposed())
            canvas.clipRect(0, clip.height() * (1 - value), clip.width(), clip.height());
        else
            canvas.clipRect(0, 0, clip.width() * value, clip.height());
    }

    /**
     * The index of the data point under (x, y), in the coordinates of the chart's content (inside
     * its padding), or -1.
     */
    public int getDataPointIndex(float x, float y) {
        // Segments hit-test in plot area coordinates, so the plot area's origin comes off.
        RectF bounds = mArea.getSeriesBounds();
        // Walked from the last segment, so where hit areas overlap the later segment wins.
        for (int i = mChartSegments.size() - 1; i >= 0; i--) {
            // A segment returns its data point's index, not its own position, so a segment drawn
            // for the whole series can report any point.
            int index = mChartSegments.get(i).hitTest(x - bounds.left, y - bounds.top);
            if (index >= 0)
                return index;
        }
        return -1;
    }

    /**
     * The index of the data point under the touch (x, y), in the chart's coordinates, or -1.
     */
    int getTooltipIndex(float x, float y) {
        // The chart's padding comes off here, and the plot area's offset in getDataPointIndex.
        return getDataPointIndex(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
    }

    /**
     * The tooltip of the point under the touch (x, y), in the chart's coordinates, or null. A
     * pie slice anchors it on its rim; other shapes without their own placement anchor it at the
     * touch.
     */
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        int index = getTooltipIndex(x, y);
        double[] yValues = getYValues();
        // No tooltip for a miss, an index past the data, or a point whose y value is NaN.
        if (index < 0 || yValues == null || index >= mDataCount || Double.isNaN(yValues[index]))
            return null;
        TooltipInfo tooltipInfo = new TooltipInfo();
        tooltipInfo.mSeries = this;
        tooltipInfo.mDataPointIndex = index;
        // The data source must be a list of ChartDataPoint here, since the point is taken by
        // index.
        tooltipInfo.mChartDataPoint = (ChartDataPoint) ((java.util.List<?>) getDataSource()).get(index);
        tooltipInfo.mLabel = tooltipBehavior.getFormattedValue(yValues[index]);
        // A series drawn as one segment has fewer segments than points, so the index is checked.
        ChartSegment segment = index < mChartSegments.size() ? mChartSegments.get(index) : null;
        if (segment instanceof PieSegment) {
            tooltipInfo.mXPosition = ((PieSegment) segment).tooltipX;
            tooltipInfo.mYPosition = ((PieSegment) segment).tooltipY;
        } else {
            // The tooltip lives in the root layout, which sits inside the chart's padding.
            tooltipInfo.mXPosition = x - mArea.getPaddingLeft();
            tooltipInfo.mYPosition = y - mArea.getPaddingTop();
        }
        calculateTooltipRect(tooltipInfo, tooltipBehavior);
        return tooltipInfo;
    }

    /**
     * The index of the segment that draws the data point: its own segment, or the one segment of
     * a series drawn as a whole.
     */
    int getSegmentIndex(int dataPointIndex) {
        return isIndividualSegment() ? dataPointIndex : 0;
    }

    /**
     * Places the tooltip's box of the given size at the tooltip position, on the side the
     * behaviour asks for.
     */
    void generateTooltipRect(ChartTooltipBehavior tooltipBehavior, Size size) {
        placeTooltipRect(tooltipBehavior.mTooltipInfo, tooltipBehavior, size);
    }

    /**
     * Sizes the tooltip's label box to the label and places it on the side the behaviour asks
     * for, so callers can test it against the plot area before the view exists.
     */
    void calculateTooltipRect(TooltipInfo tooltipInfo, ChartTooltipBehavior tooltipBehavior) {
        placeTooltipRect(tooltipInfo, tooltipBehavior, tooltipBehavior.measureLabel(tooltipInfo.mLabel));
    }

    /**
     * A box of the size, one pointer length away from the tooltip position and centred on it
     * along the other direction: above it for Top, below for Bottom, left of it for Left, right
     * for Right.
     */
    private static void placeTooltipRect(TooltipInfo tooltipInfo, ChartTooltipBehavior tooltipBehavior, Size size) {
        // The box is made once and set in place on later calls.
        if (tooltipInfo.mLabelRect == null)
            tooltipInfo.mLabelRect = new RectF();
        float x = tooltipInfo.mXPosition;
        float y = tooltipInfo.mYPosition;
        float pointer = tooltipBehavior.mPointerLength;
        float width = size.mWidth;
        float height = size.mHeight;
        // Top, and any position not listed, put the box above the point.
        switch (tooltipBehavior.mActualPosition) {
            case Bottom:
                // Example: point (100, 50), pointer 8, box 40 by 20: Bottom gives the box from
                // (80, 58) to (120, 78).
                tooltipInfo.mLabelRect.set(x - width / 2, y + pointer, x + width / 2, y + pointer + height);
                break;
            case Left:
                tooltipInfo.mLabelRect.set(x - pointer - width, y - height / 2, x - pointer, y + height / 2);
                break;
            case Right:
                tooltipInfo.mLabelRect.set(x + pointer, y - height / 2, x + pointer + width, y + height / 2);
                break;
            default:
                tooltipInfo.mLabelRect.set(x - width / 2, y - pointer - height, x + width / 2, y - pointer);
                break;
        }
    }

    /**
     * The label text of the point: its y value or its share of the total in percent, in the label
     * style's format, as the label-created listener leaves it.
     */
    String getMarkerLabelContent(int index) {
        double[] yValues = getYValues();
        if (yValues == null || index < 0 || index >= mDataCount)
            return "";
        double value = yValues[index];
        // Example: 25 of a total 200 gives 12.5. With a total of 0 the result is infinite, or NaN
        // for a value of 0.
        if (dataMarker != null && dataMarker.labelContent == LabelContent.Percentage)
            value = value / mChartDataManager.getTotalY() * 100;
        // With no format, String.valueOf gives the plain double text, such as 12.5 or 1.0E7.
        String label = dataMarker != null && dataMarker.labelStyle.labelFormat != null
                ? new DecimalFormat(dataMarker.labelStyle.labelFormat).format(value) : String.valueOf(value);
        if (onDataMarkerLabelCreatedListener != null) {
            // The listener gets the index and the formatted text; whatever it leaves in the label
            // is used, and a null draws no label.
            DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index, label);
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            label = dataMarkerLabel.mLabel;
        }
        return label;
    }

    /**
     * Gives the label the colour of its point unless the user set a background, with a text
     * colour that stays readable on it.
     */
    void updateDataMarkerLabelBackground(int color) {
        ChartDataMarkerLabelStyle labelStyle = getDataMarker().labelStyle;
        // A user-set background survives; otherwise the label takes the point's colour.
        if (!labelStyle.isBackgroundColorUpdated)
            labelStyle.getBackgroundPaint().setColor(color);
        // The background is read back from the paint, so a user-set background also picks the text
        // colour.
        if (!labelStyle.isTextColorUpdated)
            labelStyle.getTextPaint().setColor(ChartColorModel.getContrastColor(labelStyle.getBackgroundPaint().getColor()));
    }

    /**
     * Draws the label of the point centred on (x, y): its background, stroke and text, turned by
     * the label style's angle.
     */
    void drawDataMarkerLabel(int index, Canvas canvas, String text, float x, float y) {
        if (text == null)
            return;
        ChartDataMarkerLabelStyle labelStyle = getDataMarker().labelStyle;
        Size textSize = ChartLabelStyle.measureLabel(text, labelStyle.rect, labelStyle.getTextPaint(),
                labelStyle.marginLeft * SfChart.DENSITY, labelStyle.marginTop * SfChart.DENSITY,
                labelStyle.marginRight * SfChart.DENSITY, labelStyle.marginBottom * SfChart.DENSITY);
        // Saved so the rotation applies to this label only.
        canvas.save();
        // The angle is in degrees, as Canvas.rotate takes it, and the box turns about its own
        // centre.
        if (labelStyle.mLabelAngle != 0)
            canvas.rotate(labelStyle.mLabelAngle, x, y);
        RectF rect = new RectF(x - textSize.mWidth / 2, y - textSize.mHeight / 2, x + textSize.mWidth / 2,
                y + textSize.mHeight / 2);
        canvas.drawRect(rect, labelStyle.getBackgroundPaint());
        // The background is always drawn, and a transparent paint shows nothing; a stroke of width
        // 0 is skipped.
        if (labelStyle.getStrokeWidth() > 0)
            canvas.drawRect(rect, labelStyle.getStrokePaint());
        // The text is centred with the same margins, so text and box share a centre.
        labelStyle.drawLabel(canvas, text, x, y);
        canvas.restore();
    }

    /**
     * Draws the data marker of the point centred on (x, y), in the data marker's shape and size;
     * the marker takes the point's colour unless the series palette is off.
     */
    void drawDataMarker(int index, Canvas canvas, Paint fillPaint, Paint strokePaint, float x, float y) {
        ChartDataMarker marker = getDataMarker();
        float width = marker.markerWidth * SfChart.DENSITY;
        float height = marker.markerHeight * SfChart.DENSITY;
        // The caller's fill paint is recoloured per point and keeps that colour afterwards.
        if (marker.mUseSeriesPalette)
            fillPaint.setColor(getPointColor(index, isPointSelected(index)));
        RectF rect = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        Path path = new Path();
        switch (marker.markerType) {
            case Cross:
                ChartShapeUtils.drawCross(path, x, y, width, height);
                break;
            case Diamond:
                ChartShapeUtils.drawDiamond(path, x, y, width, height);
                break;
            case Pentagon:
                ChartShapeUtils.drawPentagon(path, x, y, width, height);
                break;
            case Triangle:
                ChartShapeUtils.drawTriangle(path, x, y, width, height);
                break;
            case InvertedTriangle:
                ChartShapeUtils.drawInvertedTriangle(path, x, y, width, height);
                break;
            case Hexagon:
                ChartShapeUtils.drawHexagon(path, x, y, width, height);
                break;
            case Plus:
                ChartShapeUtils.drawPlus(path, x, y, width, height);
                break;
            case HorizontalLine:
                ChartShapeUtils.drawHorizontalLine(path, x, y, width, height);
                break;
            case VerticalLine:
                ChartShapeUtils.drawVerticalLine(path, x, y, width, height);
                break;
            default:
                // Any type not listed draws an oval filling the marker's box.
                path.addOval(rect, Path.Direction.CW);
                break;
        }
        if (marker.markerType == DataMarkerType.HorizontalLine || marker.markerType == DataMarkerType.VerticalLine) {
            // A line has no area to fill, so it is stroked in the fill colour.
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(strokePaint.getStrokeWidth());
            canvas.drawPath(path, fillPaint);
            // Put back to FILL, since the caller reuses this paint for the next marker.
            fillPaint.setStyle(Paint.Style.FILL);
            return;
        }
        canvas.drawPath(path, fillPaint);
        // A stroke of width 0 is skipped, as Android would draw it as a hairline.
        if (strokePaint.getStrokeWidth() > 0)
            canvas.drawPath(path, strokePaint);
    }

    /**
     * Lets a program change the text of each data marker label before it is drawn.
     */
    public interface OnDataMarkerLabelCreatedListener {
        void onLabelCreated(DataMarkerLabel label);
    }
}
