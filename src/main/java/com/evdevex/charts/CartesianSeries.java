/*
 * Handles series plotted against an X axis and a range Y axis: it keeps the series registered with
 * its axes, tracks data extents to build X and Y ranges, and maps values to screen points,
 * swapping axis roles when transposed. Axis assignment runs through validateXAxis and
 * validateYAxis, which move the series between the axes' registered-series lists and add or drop
 * axes in the chart area's axis list; attaching to a chart reruns them. internalCreateSegments
 * resets the extent sentinels and has the area compute side-by-side and stacking data before
 * segments are built, and updateRange turns the extents into ranges. Hit testing and tooltips
 * convert a touch coordinate to an axis value through the area and search the data.
 */
package com.evdevex.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.DateTimeRangePadding;
import com.evdevex.charts.enums.NumericalPadding;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.List;

public abstract class CartesianSeries extends ChartSeries implements AxisBase {

    /**
     * Data ranges produced by updateRange; both are null when the series has no data points.
     */
    DoubleRange mXRange;
    DoubleRange mYRange;
    /**
     * Explicitly assigned X axis; null means getActualXAxis falls back to the area's primary axis.
     */
    private ChartAxis mXAxis;
    private RangeAxisBase mYAxis;
    /**
     * Side-by-side slot as start and end offsets around an X value; getTooltipInfo centres the
     * tooltip in it.
     */
    DoubleRange sbsInfo;
    /**
     * Position of this series among side-by-side series, used by getSideBySideInfo to pick its
     * slice of the band.
     */
    int sideBySideIndex;
    boolean isSbsValueCalculated;
    /**
     * Sentinels for "no value seen yet"; internalCreateSegments resets them before segments are
     * built.
     */
    double xAxisMin = Double.MAX_VALUE;
    double xAxisMax = -Double.MAX_VALUE;
    double yAxisMin = Double.MAX_VALUE;
    double yAxisMax = -Double.MAX_VALUE;

    // Summary:
    //   Gets/sets a value indicating whether the series is transposed.
    //   Transpose the series along with its axes when this value is true.
    public boolean isTransposed() {
        return mTransposed;
    }

    /**
     * Only a real change triggers the axis reorientation and area update.
     */
    public void setTransposed(boolean value) {
        if (mTransposed != value) {
            mTransposed = value;
            onTransposedChanged();
        }
    }

    /**
     * Keeps the default connector angle in step with transposition unless it was changed
     * explicitly, then swaps axis orientations: the X axis becomes vertical and the Y axis
     * horizontal when transposed.
     */
    private void onTransposedChanged(){
        if (dataMarker != null && !dataMarker.getConnectorLineStyle().isConnectorAngleChanged)
            dataMarker.getConnectorLineStyle().connectorRotationAngle = this.isActualTransposed() ? 0 : 90;
        if(getActualXAxis() != null) {
            getActualXAxis().mOrientation = isActualTransposed() ? Orientation.Vertical : Orientation.Horizontal;
            getActualXAxis().postTransposeCheck();
        }
        if(getActualYAxis() != null)
            getActualYAxis().mOrientation = isActualTransposed() ? Orientation.Horizontal : Orientation.Vertical;
        updateArea();
    }

    // Summary:
    //   Transforms X value to visible x-point for the series.
    final float transformToVisibleX(double xValue, double yValue) {
        // When transposed the horizontal coordinate comes from the Y value on the Y axis, which is
        // why both values are passed.
        return isTransposed() ? getActualYAxis().valueToPoint(yValue) : getActualXAxis().valueToPoint(xValue);
    }

    // Summary:
    //   Transforms Y value to visible y-point for the series.
    final float transformToVisibleY(double xValue, double yValue) {
        return isTransposed() ? getActualXAxis().valueToPoint(xValue) : getActualYAxis().valueToPoint(yValue);
    }

    /**
     * A min width of Double.MAX_VALUE means none was computed, so the base is 1. Example: base 1,
     * actual spacing 0, three side-by-side series, index 1: spacing is 1, each slot 1/3 wide,
     * start 1/3 - 0.5 = -1/6, end 1/6. Without side-by-side placement every series shares the
     * centred band -0.5..0.5. With no resolved X axis the range is empty.
     */
    public DoubleRange getSideBySideInfo() {
        double baseValue, spacing, seriesStart, seriesEnd;
        baseValue = this.mArea.mSideBySideMinWidth == Double.MAX_VALUE ? 1 : this.mArea.mSideBySideMinWidth;
        spacing = baseValue - baseValue * getActualSpacing();

        if (!this.mArea.mSideBySideSeriesPlacement)
            return new DoubleRange(-spacing / 2, spacing / 2);
        else {
            if (getActualXAxis() == null)
                return DoubleRange.getEmpty();
            double combinedWidth = spacing / getActualXAxis().sideBySideSeriesCount;
            seriesStart = (sideBySideIndex * combinedWidth) - (spacing / 2);
            seriesEnd = seriesStart + combinedWidth;
            return new DoubleRange(seriesStart,seriesEnd);
        }
    }

    /**
     * Returning 0 here makes the side-by-side band span the whole base width.
     */
    double getActualSpacing() {
        return 0;
    }

    @Override
    protected void onAttachedToChart() {
        super.onAttachedToChart();
        // Axes set before the series was on a chart join the chart now.
        validateXAxis(mXAxis, mXAxis);
        validateYAxis(mYAxis, mYAxis);

        // Runs after the axes are validated, since isIndexed depends on the resolved X axis.
        updateMinWidth();
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // The area's minimum width derives from X values, so changed data makes it stale.
        if (mArea != null)
            mArea.invalidateMinWidth();
    }

    @Override
    void internalCreateSegments() {
        // Sentinels are reset so extents from earlier data don't survive a rebuild.
        xAxisMin = Double.MAX_VALUE;
        xAxisMax = -Double.MAX_VALUE;
        yAxisMin = Double.MAX_VALUE;
        yAxisMax = -Double.MAX_VALUE;
        // Side-by-side slots and stacked values must be ready before the base class builds
        // segments that read them.
        if (this.isSideBySide() || (this instanceof StackingSeriesBase))
            mArea.calculateSbsPosition();
        if (this instanceof StackingSeriesBase)
             mArea.updateStackingValues();
        super.internalCreateSegments();
    }

    public void setXAxis(ChartAxis value) {
        validateXAxis(mXAxis, value);
        // A new X axis can switch between indexed and value positions, so the minimum width is
        // recomputed.
        updateMinWidth();
    }

    public void setYAxis(RangeAxisBase value) {
        validateYAxis(mYAxis, value);
    }

    /**
     * When old and new are the same axis, as on attach, the series is unregistered and registered
     * again. Removing the series clears the area's cached side-by-side positions, since the set of
     * series on the axis changed.
     */
    private void validateXAxis(ChartAxis oldAxis, ChartAxis newAxis) {
        if (oldAxis != null) {
            if (oldAxis.mRegisteredSeries.contains(this)) {
                oldAxis.removeRegisteredSeries(this);
                if (mArea != null)
                    mArea.sideBySideSeriesPosition = null;
                // The old axis leaves the area only once no series uses it and it isn't the
                // primary or secondary axis.
                if (mArea != null && oldAxis.mRegisteredSeries.size() == 0 && mArea.mAxes.contains(oldAxis)
                        && mArea.mPrimaryAxis != oldAxis && mArea.mSecondaryAxis != oldAxis) {
                    mArea.mAxes.remove(oldAxis);
                }
            }
        }

        mXAxis = newAxis;
        if (newAxis != null) {
            if (mArea != null && !mArea.mAxes.contains(newAxis)
                    && newAxis != mArea.mPrimaryAxis && newAxis != mArea.mSecondaryAxis) {
                mArea.mAxes.add(newAxis);
            }
            // The axis receives the area even when it is null, so it follows the series' current
            // chart.
            newAxis.mSfChart = mArea;
            if (!newAxis.mRegisteredSeries.contains(this))
                newAxis.addRegisteredSeries(this);
            newAxis.mOrientation = isActualTransposed() ? Orientation.Vertical : Orientation.Horizontal;
        }
        updateArea();
    }

    /**
     * Same steps as validateXAxis, without clearing side-by-side positions and with the opposite
     * orientation.
     */
    private void validateYAxis(RangeAxisBase oldAxis, RangeAxisBase newAxis) {
        if (oldAxis != null) {
            if (oldAxis.mRegisteredSeries.contains(this)) {
                oldAxis.removeRegisteredSeries(this);
                if (mArea != null && oldAxis.mRegisteredSeries.size() == 0 && mArea.mAxes.contains(oldAxis)
                        && mArea.mPrimaryAxis != oldAxis && mArea.mSecondaryAxis != oldAxis) {
                    mArea.mAxes.remove(oldAxis);
                }
            }
        }

        mYAxis = newAxis;
        if (newAxis != null) {
            if (mArea != null && !mArea.mAxes.contains(newAxis)
                    && newAxis != mArea.mPrimaryAxis && newAxis != mArea.mSecondaryAxis) {
                mArea.mAxes.add(newAxis);
            }
            newAxis.mSfChart = mArea;
            if (!newAxis.mRegisteredSeries.contains(this))
                newAxis.addRegisteredSeries(this);
            newAxis.mOrientation = isActualTransposed() ? Orientation.Horizontal : Orientation.Vertical;
        }
        updateArea();
    }

    // Summary:
    //   Returns the X axis provided for the series.
    public ChartAxis getXAxis() {
        return mXAxis;
    }

    // Summary:
    //   Returns the Y axis provided for the series.
    public RangeAxisBase getYAxis() {
        return mYAxis;
    }

    // Summary:
    //   Returns the X axis of the series.
    public ChartAxis getActualXAxis() {
        ChartAxis actualAxis = mXAxis;
        // Null only when no axis was assigned and the series isn't in an area.
        if (actualAxis == null && mArea != null)
            actualAxis = mArea.mPrimaryAxis;
        return actualAxis;
    }

    // Summary:
    //   Returns the Y axis of the series.
    public RangeAxisBase getActualYAxis() {
        RangeAxisBase actualAxis = mYAxis;
        if (actualAxis == null && mArea != null)
            actualAxis = (RangeAxisBase)mArea.mSecondaryAxis;
        return actualAxis;
    }

    @Override
    void updateRange() {
        if (mDataCount <= 0) {
            mXRange = null;
            mYRange = null;
        } else {
            // Values that never replaced a sentinel, such as all NaN, give 0.
            if (xAxisMin == Double.MAX_VALUE)
                xAxisMin = 0;
            if (xAxisMax == -Double.MAX_VALUE)
                xAxisMax = 0;

            if (yAxisMin == Double.MAX_VALUE)
                yAxisMin = 0;
            if (yAxisMax == -Double.MAX_VALUE)
                yAxisMax = 0;

            mXRange = new DoubleRange(xAxisMin, xAxisMax);
            mYRange = new DoubleRange(yAxisMin, yAxisMax);

            // Side-by-side series widen the X range by half the spacing times the min width on
            // each side; with no range padding the ends are pulled in by half the min width
            // instead. Example: X 0..4, min width 1, spacing 0: the range stays 0..4, then becomes
            // 0.5..3.5.
            if (isSideBySide() && mChartDataManager != null) {
                double min = this.mArea.mSideBySideMinWidth == Double.MAX_VALUE ? 1 : this.mArea.mSideBySideMinWidth;
                double dataPointSpacing = (getActualSpacing() / 2) * min;
                double leftRange = mXRange.getStart() - dataPointSpacing;
                double rightRange = mXRange.getEnd() + dataPointSpacing;
                mXRange = new DoubleRange(leftRange, rightRange);

                if (((getActualXAxis() instanceof NumericalAxis) && ((NumericalAxis) getActualXAxis()).mRangePadding == NumericalPadding.None) ||
                        ((getActualXAxis() instanceof DateTimeAxis) && ((DateTimeAxis) getActualXAxis()).mRangePadding == DateTimeRangePadding.None)) {
                    if (mXRange != null) {
                        double start = mXRange.getStart();
                        double end = mXRange.getEnd();
                        start += min / 2.0;
                        end -= min / 2.0;
                        mXRange = new DoubleRange(start, end);
                    }
                }

            } else if (mChartSegments.size() == 0 && mDataCount == 1 && mChartDataManager != null) {

                double[] xValues = getXValues();
                double[] yValues;

                if(this instanceof FinancialSeriesBase)
                    yValues = mChartDataManager.highValues;
                else
                    yValues = mChartDataManager.yValues;

                if (xValues != null && xValues.length > 0) {
                    mXRange = new DoubleRange(xValues[0], xValues[0]);
                }

                if (yValues != null && yValues.length > 0) {
                    mYRange = new DoubleRange(yValues[0], yValues[0]);
                }
            }
        }
    }

    /**
     * On a category axis positions are data indices rather than X values.
     */
    boolean isIndexed() {
        return getActualXAxis() instanceof CategoryAxis;
    }

    /**
     * Writes the converted axis value back into point.x. Returns X and Y as NaN when there are no
     * data points.
     */
    public PointF findNearestChartPoint(PointF point) {
        ChartAxis xAxis = getActualXAxis();
        double[] xValues = mChartDataManager.xValues;
        double[] yValues;

        // In indexed mode the tapped X is rounded to an index; a tap outside the data finds no
        // point.
        if (xValues == null || isIndexed()) {
            if(mArea != null) {
                point.x = (float) mArea.pointToValue(xAxis, point.x, point.y);
                // Rounding picks the nearest category: a value of 2.4 selects index 2.
                int tappedIndex = Math.round(point.x);
                if (tappedIndex >= mDataCount || tappedIndex < 0)
                    return null;
                yValues = mChartDataManager.getActualYValues();
                return new PointF(tappedIndex, (float) yValues[tappedIndex]);
            }
            return null;
        }
        double nearestX = Double.NaN, nearestY = Double.NaN, nearestXValue;
        // The search starts with no candidate, and ties go to the later point because of <=.
        nearestXValue = Double.POSITIVE_INFINITY;
        yValues = mChartDataManager.getActualYValues();

        point.x = (float)mArea.pointToValue(xAxis, point.x, point.y);

        for (int i = 0; i < mDataCount; i++) {
            double xValue = xValues[i];
            // The first comparison against infinity always succeeds, so the first point with a
            // non-NaN X becomes the candidate. Example: X 1, 2, 3 and a tap at 2.4 give X 2.
            if (Math.abs(point.x - xValue) <= Math.abs(point.x - nearestXValue)) {
                nearestXValue = xValue;
                nearestX = xValue;
                nearestY = yValues[i];
            }
        }

        return new PointF((float) nearestX, (float) nearestY);
    }

    /**
     * Can return several points when they share the nearest X value, and sets each returned
     * point's index; the list is empty when an indexed tap falls outside the data.
     */
    public List<ChartDataPoint> findNearestChartPoints(float x, float y) {
        ChartAxis xAxis = getActualXAxis();
        double[] xValues = mChartDataManager.xValues;
        List<ChartDataPoint> dataPoints = new ArrayList<>();

        if (xValues == null || isIndexed()) {
            if(mArea != null) {
                double value = mArea.pointToValue(xAxis, x, y);
                int tappedIndex = (int)Math.round(value);
                if (tappedIndex < mDataCount && tappedIndex >= 0) {
                    ChartDataPoint point = ((List<ChartDataPoint>) getDataSource()).get(tappedIndex);
                    point.index = tappedIndex;
                    dataPoints.add(point);
                }
            }
            return dataPoints;
        }
        double nearestXValue, nearestOffset;
        nearestXValue = Double.POSITIVE_INFINITY;
        nearestOffset = 0.0;

        double xValue = mArea.pointToValue(xAxis, x, y);

        for (int i = 0; i < mDataCount; i++) {
            // A point with the same signed offset as the current nearest sits at the same X and is
            // appended. Example: X 1, 1, 3 and a tap at 1.2 return the first two points, while a
            // tie on the other side replaces them.
            if (nearestOffset == (xValue - xValues[i])) {
                ChartDataPoint dataPoint = ((List<ChartDataPoint>) getDataSource()).get(i);
                dataPoint.index = i;
                dataPoints.add(dataPoint);
            } else if (Math.abs(xValue - xValues[i]) <= Math.abs(xValue - nearestXValue)) {
                nearestXValue = xValues[i];
                nearestOffset = xValue - xValues[i];
                ChartDataPoint dataPoint = ((List<ChartDataPoint>) getDataSource()).get(i);
                dataPoint.index = i;
                dataPoints.clear();
                dataPoints.add(dataPoint);
            }
        }

        return dataPoints;
    }

    final void updateMinWidth() {
        // Runs only for an attached side-by-side series with more than one point, since a width
        // between points needs at least two.
        if (mChartDataManager != null && isSideBySide() && mArea != null && this.mDataCount > 1) {
            mArea.updateMinWidth(mChartDataManager.xValues, mDataCount, isIndexed());
        }
    }

    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior chartTooltipBehavior) {
        float seriesX, seriesY;

        double minValue = 0;
        double toolTipXValue;
        double[] xValues = getXValues();
        RectF seriesBounds = mArea.getSeriesBounds();
        // A negative index means the touch matched no point.
        int index = getTooltipIndex(x, y);

        if (index < 0)
            return null;

        ChartDataPoint dataPoint = ((List<ChartDataPoint>) getDataSource()).get(index);
        toolTipXValue = xValues[index];

        // The unsnapped position from the assigned X axis is checked for NaN before any
        // side-by-side adjustment.
        seriesX = mArea.valueToPoint(getXAxis(), toolTipXValue);
        if (Double.isNaN(seriesX))
            return null;

        if (isSideBySide()) {
            minValue = sbsInfo.getStart();
            double maxValue = sbsInfo.getEnd();

            toolTipXValue = xValues[index];
            // Moves X to the centre of the series' slot: X 2 with a slot of 0..0.5 gives 2.25, and
            // a centred slot of -0.25..0.25 keeps 2.
            toolTipXValue = (toolTipXValue + minValue) + ((maxValue - minValue) / 2);
            seriesX = mArea.valueToPoint(getXAxis(), toolTipXValue);
        }

        Number value = dataPoint.yValue;
        if (value == null)
            return null;
        double yValue = value.doubleValue();
        // The label uses the point's own Y value, while stacked series place the tooltip at the
        // stack top.
        String label = chartTooltipBehavior.getFormattedValue(yValue);

        if (this instanceof StackingSeriesBase) {
            if (Double.isNaN(yValue))
                return null;
            yValue = ((StackingSeriesBase) this).topValues[index];
        }
        if (Double.isNaN(yValue))
            return null;
        seriesY = mArea.valueToPoint(getYAxis(), yValue);

        // The clamp below expects seriesX to hold the vertical coordinate and seriesY the
        // horizontal one; this swap arranges that when not transposed, with minValue as the
        // temporary.
        if (!isActualTransposed()) {
            minValue = seriesX;
            seriesX = seriesY;
            seriesY = (float) minValue;
        }
        // Clamp the tooltip position to the series bounds.
        minValue = seriesBounds.top < seriesX ? seriesX : seriesBounds.top;
        minValue = seriesBounds.bottom > minValue ? minValue : seriesBounds.bottom;
        seriesX = seriesBounds.left < seriesY ? seriesY : seriesBounds.left;
        seriesX = seriesBounds.right > seriesX ? seriesX : seriesBounds.right;
        seriesY = (float) minValue;

        TooltipInfo tooltipInfo = new TooltipInfo();
        tooltipInfo.mSeries = this;
        tooltipInfo.mXPosition = seriesX;
        tooltipInfo.mYPosition = seriesY;
        tooltipInfo.mDataPointIndex = index;
        tooltipInfo.mLabel = label;
        tooltipInfo.mChartDataPoint = dataPoint;
        calculateTooltipRect(tooltipInfo, chartTooltipBehavior);

        return tooltipInfo;
    }

    void invalidate() {
        // Segments are laid out only when both axes resolve, since layout maps values through
        // them.
        if (getActualXAxis() != null && getActualYAxis() != null) {
            for (int i = 0; i < mChartSegments.size(); i++) {
                mChartSegments.get(i).onLayout();
            }
        }
        if (mArea.mSeriesClipRect != null) {
            RectF clipRect = mArea.mSeriesClipRect;
            // The clip rectangle is rebuilt at the origin with only the clip area's size.
            mSeriesRenderer.setClipBounds(new RectF(0, 0, clipRect.width(), clipRect.height()));
            if (dataMarker != null && mDataMarkerRenderer != null) {
                mDataMarkerRenderer.setClipBounds(new RectF(0, 0, clipRect.width(), clipRect.height()));
            }
        }
        mSeriesRenderer.getView().invalidate();
        if (dataMarker != null && mDataMarkerRenderer != null) {
            mDataMarkerRenderer.getView().invalidate();
        }
        startAnimation();
    }

    public DoubleRange getXRange() {
        return mXRange;
    }

    public DoubleRange getYRange() {
        return mYRange;
    }
}
