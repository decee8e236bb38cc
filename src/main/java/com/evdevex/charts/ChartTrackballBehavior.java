/*
 * Tracks a touch on a Cartesian chart and, while active, draws a line through the nearest x
 * position, a label on each axis that asks for one, markers on the series points found there and
 * value labels for them. A long press or show() activates it, touch moves and layout changes
 * recompute it, and touch-up clears the shared state and requests a redraw. Each recomputation in
 * updateTrackballPosition clears both point lists, gathers ChartPointInfo entries through
 * generateAllPoints and addChartPointInfo, and filters them in validateBehaviorForAllSeries
 * depending on the display mode. It then lays out the labels either as separate floating boxes
 * (updateFloatAllPointLabels with its collision and bound checks) or as one grouped box
 * (updateGroupedAllPointLabels, updateRangeSeriesRect). onDraw reads the same fields (mXPos,
 * mYPos, mXValue, both lists, mGroupingBackground), so a layout pass must finish before a draw can
 * show anything current.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartLabelAlignment;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.TrackballLabelDisplayMode;
import com.evdevex.charts.enums.Visibility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link ChartTrackballBehavior} class provides options to show the trackball lines and labels at touch points.
 * The trackball elements can be used for both single and multiple series,
 * in order to interpolate points at the same x-position in display units.
 * The trackball lines are used to connect the series points to its x and y-axis,
 * labels are used to show the series point information clearly.
 */
public class ChartTrackballBehavior extends ChartBehavior {
    /**
     * property to control the visibility of trackball line.
     */
    private boolean mShowLine = true;
    /**
     * property to control the visibility of trackball label
     */
    private boolean mShowLabel = true;

    /**
     * Last accepted touch in view pixels, chart padding included; padding is subtracted wherever
     * it is compared with the series bounds. onLayoutUpdated replays this touch after a layout
     * change.
     */
    private float touchXPos;
    private float touchYPos;

    /**
     * Shared pixel position in the coordinate space of getSeriesBounds. It is overwritten for
     * every point while points are gathered, and afterwards onDraw uses it as the place of the
     * trackball line and the axis labels.
     */
    private float mXPos;
    private float mYPos;
    /**
     * mXValue is the x data value of the last point processed, and generateAxisLabel formats it
     * for the axis labels; mYValue holds the y value of the point being processed.
     */
    private double mXValue;
    private double mYValue;
    /**
     * Set by show and cleared by hide and onTouchUp; touch moves, layout updates and onDraw do
     * nothing while it is false.
     */
    private boolean mIsActive;

    /**
     * property to control the trackball mode of display.
     */
    private TrackballLabelDisplayMode mLabelDisplayMode = TrackballLabelDisplayMode.FloatAllPoints;
    /**
     * constant to increase trackball label connector length.
     */
    private float mConnectorHeight = 6;
    /**
     * Markerstyle to enable marker change at trackball label position
     */
    private ChartTrackballMarkerStyle mMarkerStyle;
    /**
     * Linestyle to enable the trackball line style.
     */
    private ChartLineStyle mLineStyle;
    /**
     * list of points for label calculation
     */
    private ArrayList<ChartPointInfo> mTrackballInfo;
    /**
     * list of points for range series group label calculation
     */
    private ArrayList<ChartPointInfo> mRangePointInfo;
    /**
     * rectangle to maintain group label background for series.
     */
    private RectF mGroupingBackground;

    /**
     * Template label style. addChartPointInfo gives each point its own ChartTrackballLabelStyle
     * built from this one, so the per-point color changes made in onDraw act on that point's
     * style.
     */
    private ChartTrackballLabelStyle mLabelStyle;
    /**
     * Set in generateAllPoints when a point comes from a series that is not in side-by-side
     * placement; validateBehaviorForAllSeries reads it to decide whether to run the
     * nearest-position filter.
     */
    private boolean isAnyContinuesSeries;
    /**
     * Bottom of the floating label placed last. updateFloatAllPointLabels resets it to 0 and
     * stacks colliding labels below it, and checkBottomCollision can move it to the bottom of the
     * grouping box.
     */
    private float mLastYPosition;

    /**
     * Default constructor to create an instance of ChartTrackballBehavior.
     */
    public ChartTrackballBehavior() {
        // Scales the 6-unit connector length by screen density into pixels; every label offset
        // below uses this scaled value.
        mConnectorHeight *= SfChart.DENSITY;
        mMarkerStyle = new ChartTrackballMarkerStyle();
        mLineStyle = new ChartLineStyle();
        mLineStyle.setStrokeColor(Color.BLACK);
        mLineStyle.setStrokeWidth(1f);
        mTrackballInfo = new ArrayList<ChartPointInfo>();
        mRangePointInfo = new ArrayList<ChartPointInfo>();
        mGroupingBackground = new RectF();
        // Default label style in an instance initializer. The two flags are cleared after the
        // color setters so the defaults count as not set by the user: onDraw and drawGroupedLabels
        // recolor the background and text with each point's series color only while these flags
        // are false.
        mLabelStyle = new ChartTrackballLabelStyle() {
            {
                setTextSize(13);
                setStrokeColor(Color.BLACK);
                setTextColor(Color.WHITE);
                setBackgroundColor(Color.BLACK);
                isTextColorUpdated = false;
                isBackgroundColorUpdated = false;
                setStrokeWidth(0.3f);
                setMarginBottom(3.5f);
                setMarginLeft(3.5f);
                setMarginRight(3.5f);
                setMarginTop(3.5f);
            }
        };
        // DecimalFormat pattern with at most two fraction digits; for example 3.14159 formats as
        // "3.14" and 2.0 as "2".
        mLabelStyle.setLabelFormat("#.##");
    }

    /**
     * Returns the live template style. Edits reach the labels built in later passes, because
     * addChartPointInfo creates each point's style from it.
     */
    public ChartTrackballLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    /**
     * Returns the live style whose paint drawLine uses for every trackball line.
     */
    public ChartLineStyle getLineStyle() {
        return mLineStyle;
    }

    /**
     * gets the markerstyle to change the trackball label position style
     *
     * @return ChartTrackballMarkerStyle
     */
    public ChartTrackballMarkerStyle getMarkerStyle() {
        return mMarkerStyle;
    }

    /**
     * gets the boolean value to display the trackball line.
     *
     * @return boolean
     */
    public boolean getShowLine() {
        return mShowLine;
    }

    /**
     * sets the boolean value to display the trackball line.
     *
     * @param showLine set true to display the Trackball line
     */
    public void setShowLine(boolean showLine) {
        // The setter requests no redraw; the new value shows at the next onDraw. The same holds
        // for the other two setters below.
        if (this.mShowLine == showLine) return;
        this.mShowLine = showLine;
    }

    /**
     * gets the boolean value to display the trackball label.
     */
    public boolean getShowLabel() {
        return mShowLabel;
    }

    /**
     * sets the boolean value to display the trackball label.
     *
     * @param showLabel set true to display the Trackball label
     */
    public void setShowLabel(boolean showLabel) {
        if (this.mShowLabel == showLabel) return;
        this.mShowLabel = showLabel;
    }

    /**
     * gets the labeldisplaymode to display the trackball label.
     *
     * @return TrackballLabelDisplayMode
     */
    public TrackballLabelDisplayMode getLabelDisplayMode() {
        return mLabelDisplayMode;
    }

    /**
     * sets the labeldisplaymode to display the trackball label.
     *
     * @param labelDisplayMode labelDisplayMode used to display the Trackball label
     *                         in {@link TrackballLabelDisplayMode}
     */
    public void setLabelDisplayMode(TrackballLabelDisplayMode labelDisplayMode) {
        if (this.mLabelDisplayMode == labelDisplayMode) return;
        mLabelDisplayMode = labelDisplayMode;
    }

    @Override
    protected void onLongPress(float xPos, float yPos) {
        // A long press starts the trackball only when isDoubleTapActivated is false and areaType
        // is 0; updateTrackballPosition repeats the areaType check for every later update.
        if (!(isDoubleTapActivated) && sfChart.areaType == 0) {
            show(xPos, yPos);
        }
    }

    @Override
    protected void onTouchMove(float xPos, float yPos) {
        // Moves are followed only after activation, so a plain drag does nothing.
        if (mIsActive)
            updateTrackballPosition(xPos, yPos);
    }

    @Override
    protected void onLayoutUpdated() {
        // Point pixels change with the layout, so the stored touch is replayed to rebuild
        // positions and labels.
        if (mIsActive)
            updateTrackballPosition(touchXPos, touchYPos);
    }

    @Override
    protected void onTouchUp(float xPos, float yPos) {
        // Resets the shared position, value and touch fields and empties the grouping box, so the
        // next activation starts from zero and no old grouped label remains. The redraw then runs
        // onDraw with mIsActive false, which draws nothing.
        super.onTouchUp(xPos, yPos);
        mIsActive = false;
        mXValue = 0;
        mYValue = 0;
        mXPos = 0;
        mYPos = 0;
        mGroupingBackground.set(0, 0, 0, 0);
        touchXPos = 0;
        touchYPos = 0;
        behaviorRenderer.invalidate();
    }

    /**
     * The listener receives the gathered list before any label layout. In the non-grouped modes
     * the range-series box is placed first, because updateFloatAllPointLabels tests collisions
     * against mGroupingBackground and subtracts the range entries' height. Grouped mode needs at
     * least one entry, since updateGroupedAllPointLabels reads the first one.
     */
    protected void onLabelsGenerated(List<ChartPointInfo> PointsInfo) {
        sfChart.raiseOnLabelsGeneratedListener(PointsInfo);
        if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints) {
            if (mRangePointInfo.size() > 0)
                updateRangeSeriesRect();

            updateFloatAllPointLabels(PointsInfo);
        } else {
            if (PointsInfo.size() > 0)
                updateGroupedAllPointLabels();
        }
    }

    /**
     * Call this method to show Trackball Tooltip at desired pixel location.
     *
     * @param touchXPos
     * @param touchYPos
     */
    public void show(float touchXPos, float touchYPos) {
        // Activates first so that later moves are followed; if the touch is outside the bounds,
        // updateTrackballPosition calls hide and deactivates again.
        mIsActive = true;
        this.touchXPos = touchXPos;
        this.touchYPos = touchYPos;
        updateTrackballPosition(touchXPos, touchYPos);
    }

    /**
     * Call this method to hide Trackball Tooltip
     */
    public void hide() {
        // Only deactivates and redraws; the lists and positions stay until the next update or
        // touch-up, and onDraw ignores them while inactive.
        mIsActive = false;
        invalidate();
    }

    /**
     * method to update the trackball position after touch interactions.
     *
     * @param xPos
     * @param yPos
     */
    protected void updateTrackballPosition(float xPos, float yPos) {
        // No chart attached means there is nothing to measure against, so the call does nothing.
        if (sfChart == null) {
            return;
        }
        RectF clipRect = sfChart.getSeriesBounds();
        if (sfChart.areaType != 0) {
            return;
        }
        // A touch outside the series bound hides the trackball, while one exactly on the edge
        // still counts as inside. intersects only tests: the bound is the chart's own rectangle,
        // inside the chart's padding.
        float x = xPos - sfChart.getPaddingLeft(), y = yPos - sfChart.getPaddingTop();
        if (!clipRect.contains(x, y)
                && !(clipRect.intersects(x - 1,
                y - 1,
                x + 1, 1 + y))) {
            hide();
            return;
        }

        // Stored only after the bound check passes, so a touch outside the bounds leaves the last
        // accepted touch in place for onLayoutUpdated.
        touchXPos = xPos;
        touchYPos = yPos;

        // Both lists and the shared fields are reset on each pass because addChartPointInfo only
        // appends; without this, points from the previous touch would stay on screen.
        mTrackballInfo.clear();
        mRangePointInfo.clear();

        mXValue = 0;
        mYValue = 0;
        mXPos = 0;
        mYPos = 0;

        // Order matters: gather and filter the points, then notify and lay out the labels, then
        // redraw.
        generateAllPoints();
        onLabelsGenerated(mTrackballInfo);
        invalidate();
    }

    /**
     * method to return the formatted string
     *
     * @param value
     * @return string
     */
    private String getFormattedValue(double value) {
        // A new DecimalFormat is built from the style's pattern on each call; with a null pattern
        // the plain Java form is used, so 2.5 gives "2.5".
        if (mLabelStyle.labelFormat != null)
            return new DecimalFormat(mLabelStyle.labelFormat).format(value);
        else
            return String.valueOf(value);
    }

    /**
     * method to generate all the points.
     */
    private void generateAllPoints() {
        // Stays 0 until the first series handled seeds it; if no point is ever found it is never
        // read, because the validation below needs a non-empty list.
        float nearestXPos = 0;
        RectF clipRect = sfChart.getSeriesBounds();
        ArrayList<ChartAxis> visitedXAxes = new ArrayList<ChartAxis>();
        int index = 0;
        // Becomes true when any point comes from a side-by-side series while the chart places such
        // series side by side; this makes the slot validation run in the modes other than
        // NearestPoint and GroupAllPoints.
        boolean isSbsSeries = false;
        // Points are gathered once per distinct x axis, and all series registered on that axis are
        // searched together. visitedXAxes stops a shared axis from adding the same
        // points twice.
        for (ChartSeries series : sfChart.mVisibleSeries) {
            // Every visible series is cast to CartesianSeries; one without an actual x axis is
            // skipped.
            ChartAxis xaxis = ((CartesianSeries) series).getActualXAxis();
            if (xaxis == null)
                continue;
            if (!visitedXAxes.contains(xaxis)) {
                visitedXAxes.add(xaxis);
                for (ChartSeries chartSeries : xaxis.mRegisteredSeries) {
                    // Hidden series (Gone) add no points and do not count toward index.
                    if (chartSeries.mVisibility == Visibility.Gone) {
                        continue;
                    }
                    // An empty series that is not side-by-side is skipped.
                    if (chartSeries.mDataCount <= 0
                            && !chartSeries.isSideBySide()) {
                        continue;
                    }
                    CartesianSeries cartesianSeries = (CartesianSeries) chartSeries;
                    // An empty side-by-side series passes the check above but adds nothing here
                    // and does not advance index.
                    if (chartSeries.mDataCount > 0) {
                        // The touch is passed without padding, in the same space as the series
                        // bounds. The result can hold several points, and null means none are
                        // near.
                        List<ChartDataPoint> nearbyPoints = ((CartesianSeries) chartSeries)
                                .findNearestChartPoints(this.touchXPos - sfChart.getPaddingLeft(),
                                        this.touchYPos - sfChart.getPaddingTop());

                        if (nearbyPoints == null)
                            continue;

                        for (ChartDataPoint nearpoint : nearbyPoints) {
                            int dataPointIndex = nearpoint.index;
                            // mXValue and mXPos are overwritten per point, so after the loops they
                            // hold the values of the last point processed (unless GroupAllPoints
                            // moved mXPos).
                            this.mXValue = chartSeries.getXValues()[nearpoint.index];
                            this.mXPos = sfChart.valueToPoint(cartesianSeries.getXAxis(), this.mXValue);

                            // A NaN pixel position (float widened to double) drops the point.
                            if (Double.isNaN(this.mXPos))
                                continue;

                            // nearestXPos is seeded from the first series handled. It then
                            // moves to any x position that lies closer to the touch than the
                            // current value, so it ends as the x pixel that the label and group
                            // validation compare against.
                            if (index == 0)
                                nearestXPos = mXPos;

                            // On a transposed series the x axis runs vertically, so the touch's y
                            // is what gets compared with x pixels.
                            float touchPosition = series.isActualTransposed() ? touchYPos - sfChart.getPaddingTop()
                                    : touchXPos - sfChart.getPaddingLeft();
                            // Example: nearestXPos 100, touch at 130 and this point at 140 give 30
                            // > 10, so nearestXPos becomes 140. The comparison uses the unshifted
                            // category position, because the side-by-side shift below comes after
                            // it.
                            float distance = Math.abs(nearestXPos - touchPosition);
                            if (distance > Math.abs(this.mXPos - touchPosition))
                                nearestXPos = this.mXPos;

                            if (chartSeries.isSideBySide() && sfChart.isSideBySideSeriesPlacement()) {
                                isSbsSeries = true;
                            } else {
                                isAnyContinuesSeries = true;
                            }

                            // Moves a side-by-side point to the centre of its own slot: x + mStart
                            // + (mEnd - mStart) / 2. With x = 2, mStart = -0.4 and mEnd = -0.1
                            // this is 2 - 0.4 + 0.15 = 1.75 before conversion to pixels.
                            if (chartSeries.isSideBySide()) {
                                this.mXPos = sfChart.valueToPoint(
                                        ((CartesianSeries) chartSeries).getXAxis(), mXValue + ((CartesianSeries) chartSeries).sbsInfo.mStart
                                                + (((CartesianSeries) chartSeries).sbsInfo.mEnd - ((CartesianSeries) chartSeries).sbsInfo.mStart) / 2.0);
                            }

                            // Range series skip the single-y path and add one entry per value
                            // through updateDataPointInfo: four for financial series and two for
                            // range columns. Other range series add nothing here.
                            if (chartSeries.isRangeSeries()) {
                                if (chartSeries instanceof FinancialSeriesBase)
                                    updateFinancialSeriesPoint(((CartesianSeries) chartSeries), nearpoint.index);
                                else if (chartSeries instanceof RangeColumnSeries)
                                    updateRangeColumnSeriesPoint(((CartesianSeries) chartSeries), nearpoint.index);
                            } else {
                                // A point with a null y value adds nothing.
                                if (nearpoint.yValue != null) {
                                    this.mYValue = nearpoint.yValue.doubleValue();
                                    // The label is formatted from the raw y value before a stacked
                                    // series replaces it with the stack top. A stacked segment
                                    // therefore shows its own value while its marker sits at the
                                    // top of the stack.
                                    String label = getFormattedValue(mYValue);
                                    if (chartSeries instanceof StackingSeriesBase) {
                                        if (Double.isNaN(mYValue)) continue;
                                        mYValue = ((StackingSeriesBase) chartSeries).topValues[dataPointIndex];
                                    }
                                    // A NaN y value, raw or stacked, drops the point.
                                    if (Double.isNaN(mYValue))
                                        continue;

                                    // On a transposed series the y axis is horizontal, so the
                                    // computed y pixel is really the x coordinate; the swap below
                                    // puts both into screen order before the bound check.
                                    mYPos = sfChart.valueToPoint(((CartesianSeries) chartSeries).getYAxis(), mYValue);
                                    if (series.isActualTransposed()) {
                                        float swap = mYPos;
                                        mYPos = mXPos;
                                        mXPos = swap;
                                    }
                                    // Only points inside the bounds, or touching their edge within
                                    // one pixel, get an entry; the others also skip the
                                    // GroupAllPoints repositioning below.
                                    if (clipRect.contains(mXPos, mYPos) ||
                                            clipRect.intersects(mXPos - 1, mYPos - 1, mXPos + 1, mYPos + 1)) {
                                        addChartPointInfo(((CartesianSeries) chartSeries), this.mXPos, this.mYPos, dataPointIndex, label);
                                    } else
                                        continue;

                                    // In GroupAllPoints every label shares one line, so the line
                                    // is placed at the nearest x (nearestXPos) whenever that
                                    // lies inside the left bound.
                                    if (this.mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints) {
                                        if (nearestXPos >= clipRect.left) {
                                            if (series.isActualTransposed())
                                                this.mYPos = nearestXPos;
                                            else
                                                this.mXPos = nearestXPos;
                                        }
                                    }
                                }
                            }
                        }
                        // index counts series handled, not points; only index 0 seeds
                        // nearestXPos.
                        index = index + 1;
                    }
                }
            }
        }

        // Sorted by ChartPointInfo's own ordering. validateBehaviorForAllSeries compares
        // neighbouring entries in this order, and the layout methods stack labels in it.
        if (mTrackballInfo.size() > 0) {
            Collections.sort(mTrackballInfo);
            // NearestPoint is always filtered. Other modes are filtered only when side-by-side
            // points exist, and never in GroupAllPoints.
            if (mLabelDisplayMode == TrackballLabelDisplayMode.NearestPoint) {
                validateBehaviorForAllSeries(nearestXPos);
            } else if (isSbsSeries) {
                if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints)
                    validateBehaviorForAllSeries(nearestXPos);
            }
        }
    }

    /**
     * method to validate trackball label after touch interaction.
     *
     * @param nearestXPos
     */
    private void validateBehaviorForAllSeries(float nearestXPos) {
        // Iterates over a shallow copy so that removals from mTrackballInfo cannot disturb the
        // loop; the copy also keeps the original order for the neighbour lookups below.
        List<ChartPointInfo> tempChartPointInfo = (List<ChartPointInfo>) mTrackballInfo.clone();
        for (ChartPointInfo point : tempChartPointInfo) {
            ChartAxis primaryAxis = point.mSeries.getActualXAxis();
            // Recomputes the point's unshifted x pixel, which matches how nearestXPos was found in
            // generateAllPoints.
            this.mXValue = point.mSeries.getXValues()[point.mDataPointIndex];
            this.mXPos = sfChart.valueToPoint(primaryAxis, this.mXValue);
            // For side-by-side placement, keeps only the series whose slot lies under the touch
            // along the x direction.
            if (point.mSeries.isSideBySide() && sfChart.isSideBySideSeriesPlacement() && mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints) {
                boolean isInversed = point.mSeries.getActualXAxis().isInversed();
                // Slot edges: data x plus the slot's start and end offsets, then converted to
                // pixels. With x = 2, mStart = -0.4 and mEnd = -0.1 the slot spans 1.6 to 1.9 in
                // data units.
                double start = this.mXValue + point.mSeries.sbsInfo.mStart;
                double end = this.mXValue + point.mSeries.sbsInfo.mEnd;
                start = sfChart.valueToPoint(primaryAxis, start);
                end = sfChart.valueToPoint(primaryAxis, end);
                // The outermost slots on the axis also accept touches beyond their outer edge,
                // handled below.
                boolean isFirst = point.mSeries.sideBySideIndex == 0;
                boolean isLast =
                        point.mSeries.sideBySideIndex == primaryAxis.sideBySideSeriesCount - 1;

                double mouseXPosition;
                if (point.mSeries.isActualTransposed()) {
                    mouseXPosition = this.touchYPos - sfChart.getPaddingTop();
                } else {
                    mouseXPosition = this.touchXPos - sfChart.getPaddingLeft();
                }

                // On an inversed horizontal axis or a non-inversed transposed one, data order and
                // pixel order run opposite ways. The swap puts start and end, and first and last,
                // into pixel order for the comparisons below.
                if ((isInversed && !point.mSeries.isActualTransposed()) ||
                        (!isInversed && point.mSeries.isActualTransposed())) {
                    boolean swap = isLast;
                    isLast = isFirst;
                    isFirst = swap;
                    double swapRange = start;
                    start = end;
                    end = swapRange;
                }

                // A point whose category is not the nearest one is dropped.
                if (this.mXPos != nearestXPos) {
                    mTrackballInfo.remove(point);
                } else {
                    // Touch before the centre on the first slot: kept when the touch is before the
                    // slot or inside it. Example: slot 80 to 110, centre 120, touch at 70 keeps it
                    // because 70 < 80.
                    if (mouseXPosition < nearestXPos && isFirst) {
                        if (!(mouseXPosition < start)
                                && !(mouseXPosition < end && mouseXPosition >= start)) {
                            mTrackballInfo.remove(point);
                        }

                    } else if (mouseXPosition > nearestXPos && isLast) {
                        // Touch after the centre on the last slot: kept when the touch is beyond
                        // the slot or inside it.
                        if (!(mouseXPosition > end && mouseXPosition > start)
                                && !(mouseXPosition < end && mouseXPosition >= start)) {
                            mTrackballInfo.remove(point);
                        }
                    } else {
                        // Every other case: kept only when start <= touch < end.
                        if (!(mouseXPosition < end && mouseXPosition >= start))
                            mTrackballInfo.remove(point);
                    }
                }
            }

            // Stacked side-by-side series: along y, keeps the entries whose stacked segment lies
            // under the touch. The segment runs from its top pixel (mYPosition, or mXPosition when
            // transposed) to the pixel of its bottom value.
            if (point.mSeries instanceof StackingSeriesBase && point.mSeries.isSideBySide()) {
                boolean isInversed = point.mSeries.getActualYAxis().isInversed();
                double mouseYPosition;
                if (point.mSeries.isActualTransposed()) {
                    mouseYPosition = this.touchXPos - sfChart.getPaddingLeft();
                } else {
                    mouseYPosition = touchYPos - sfChart.getPaddingTop();
                }

                double stackYValue = ((StackingSeriesBase) point.mSeries).bottomValues[point.mDataPointIndex];

                // A NaN stack bottom skips the rest of the checks for this entry, including the
                // mode filter below, so the entry stays.
                if (Double.isNaN(stackYValue)) {
                    continue;
                }

                float stackYPos = sfChart.valueToPoint(point.mSeries.getActualYAxis(), stackYValue);
                double yPos = point.mSeries.isActualTransposed() ? point.mXPosition : point.mYPosition;
                // With y growing downward, isFirst means the touch is between the segment top and
                // bottom, and isLast means the touch is anywhere above the bottom. Example: top
                // 50, bottom 120 and touch at 80 make both true; a touch at 30 makes only isLast
                // true.
                boolean isFirst = mouseYPosition < stackYPos && mouseYPosition >= yPos;
                boolean isLast = mouseYPosition < stackYPos;

                // The first entry in the list needs only isLast; every other entry needs the touch
                // inside its own segment (isFirst).
                boolean isNotStartPointIndex = mTrackballInfo.size() > 0 &&
                        mTrackballInfo.indexOf(point) != 0;

                // With an inversed axis or a transposed series the pixel direction flips, so both
                // tests use > and <=, and the looser test moves to the last entry of the list.
                // When both conditions hold, the two flips cancel and the normal tests are kept.
                if (isInversed || point.mSeries.isActualTransposed()) {
                    if (isInversed && point.mSeries.isActualTransposed()) {
                        isFirst = mouseYPosition < stackYPos && mouseYPosition >= yPos;
                        isLast = mouseYPosition < stackYPos;
                    } else {
                        isFirst = mouseYPosition > stackYPos && mouseYPosition <= yPos;
                        isLast = mouseYPosition > stackYPos;
                    }
                    isNotStartPointIndex = mTrackballInfo.size() - 1 >= 1 &&
                            mTrackballInfo.get(mTrackballInfo.size() - 1) != point;
                }

                if (isNotStartPointIndex) {
                    if (!isFirst) {
                        mTrackballInfo.remove(point);
                    }

                } else {
                    if (!isLast) {
                        mTrackballInfo.remove(point);
                    }

                }

            }

            // The nearest-position filter for every mode but FloatAllPoints. It keeps only entries
            // at nearestXPos, then keeps the entry whose y lies closest to the touch, by comparing
            // the touch with the midpoints between an entry and its neighbours in the original
            // order.
            if (mLabelDisplayMode != TrackballLabelDisplayMode.FloatAllPoints &&
                    (isAnyContinuesSeries ||
                            (!(point.mSeries.isActualTransposed())
                                    && !sfChart.isSideBySideSeriesPlacement()))) {
                if (nearestXPos != this.mXPos) {
                    this.mTrackballInfo.remove(point);
                }
                // Example: this entry at y 100 and the next at 160 give the midpoint 160 - (160 -
                // 100) / 2 = 130; a touch at 140 is past it and removes this entry. A touch at
                // 120, with a previous entry at 40, is checked against 100 - (100 - 40) / 2 = 70
                // and is kept.
                int pointIndex = tempChartPointInfo.indexOf(point);
                float touchY = touchYPos - sfChart.getPaddingTop();
                if (pointIndex < tempChartPointInfo.size() - 1) {
                    float nextPointPos = tempChartPointInfo.get(pointIndex + 1).mYPosition;
                    // Entries at the same y as their neighbour, and a first entry that lies below
                    // the touch, are kept unchanged.
                    if (nextPointPos == point.mYPosition || point.mYPosition > touchY && pointIndex == 0)
                        continue;
                    if (touchY >= nextPointPos - (nextPointPos - point.mYPosition) / 2) {
                        this.mTrackballInfo.remove(point);
                    } else if (pointIndex != 0) {
                        pointIndex = pointIndex - 1;
                        ChartPointInfo prevPoint = tempChartPointInfo.get(pointIndex);
                        if (touchY < point.mYPosition - (point.mYPosition - prevPoint.mYPosition) / 2)
                            this.mTrackballInfo.remove(point);
                    }
                } else if (pointIndex != 0 && pointIndex == tempChartPointInfo.size() - 1) {
                    pointIndex = pointIndex - 1;
                    ChartPointInfo prevPoint = tempChartPointInfo.get(pointIndex);
                    if (touchY < prevPoint.mYPosition)
                        this.mTrackballInfo.remove(point);
                    if (touchY < point.mYPosition - (point.mYPosition - prevPoint.mYPosition) / 2)
                        this.mTrackballInfo.remove(point);
                }
            }
            // A transposed series draws the line horizontally at mYPos, so it is placed at the
            // nearest x pixel.
            if (point.mSeries.isActualTransposed()) {
                this.mYPos = nearestXPos;
            }

        }

    }

    /**
     * method to add chartPointInfo to trackball label.
     *
     * @param cartesianSeries
     * @param x
     * @param y
     * @param dataPointIndex
     * @param label
     */
    private void addChartPointInfo(CartesianSeries cartesianSeries, float x, float y, int dataPointIndex, String label) {
        // The data source is read as a List, and the element at dataPointIndex is cast to
        // ChartDataPoint below.
        List dataSource = (List) cartesianSeries.getDataSource();
        ChartPointInfo chartPointInfo = new ChartPointInfo();
        chartPointInfo.mSeries = cartesianSeries;
        // The marker keeps the exact point position. For bubble and scatter series, mXPosition and
        // mYPosition below are pushed to the marker's edge so the label arrow does not cover the
        // symbol.
        chartPointInfo.mMarkerXPos = x;
        chartPointInfo.mMarkerYPos = y;
        RectF clipRect = sfChart.getSeriesBounds();

        // For bubbles, nothing is added when the shared mYPos is NaN.
        if (cartesianSeries instanceof BubbleSeries) {
            if (Double.isNaN(mYPos))
                return;

            // At the left bound the label goes to the right, and x moves right by the larger of
            // half the marker width and the bubble radius; a 12-pixel marker and radius 10 give x
            // += 10. The right bound mirrors this.
            if (x <= clipRect.left) {
                chartPointInfo.mAlignment = RectAlignment.Right;
                x += (mMarkerStyle.getMarkerWidthWithDensity() / 2)
                        > ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerWidthWithDensity() / 2
                        : ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius();
            } else if (x >= clipRect.right) {
                chartPointInfo.mAlignment = RectAlignment.Left;
                x -= (mMarkerStyle.getMarkerWidthWithDensity() / 2)
                        > ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerWidthWithDensity() / 2
                        : ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius();
            } else {
                // Inside the bounds the label goes above the bubble. If that crosses the top, y
                // moves back down by the full diameter (or the marker height) so the label sits
                // below it. Example: y 15, top 10, radius 10 gives 15 - 10 = 5 < 10, then 5 + 20 =
                // 25.
                y -= (mMarkerStyle.getMarkerHeightWithDensity() / 2)
                        > ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerHeightWithDensity() / 2
                        : ((BubbleSegment) cartesianSeries.getChartSegments()
                        .get(dataPointIndex)).getRadius();
                if (y < clipRect.top) {
                    y += (mMarkerStyle.getMarkerHeightWithDensity() / 2)
                            > ((BubbleSegment) cartesianSeries.getChartSegments()
                            .get(dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerHeightWithDensity()
                            : ((BubbleSegment) cartesianSeries.getChartSegments()
                            .get(dataPointIndex)).getRadius() * 2f;
                }
            }
        } else if (cartesianSeries instanceof ScatterSeries) {
            if (Double.isNaN(mYPos))
                return;

            // Scatter points use the same scheme, with half of the larger of marker size and
            // scatter size.
            if (x <= clipRect.left) {
                chartPointInfo.mAlignment = RectAlignment.Right;
                x += (mMarkerStyle.getMarkerWidthWithDensity() > ((ScatterSeries) cartesianSeries)
                        .getScatterWidth() ? mMarkerStyle.getMarkerWidthWithDensity()
                        : ((ScatterSeries) cartesianSeries).getScatterWidth()) / 2f;
            } else if (x >= clipRect.right) {
                chartPointInfo.mAlignment = RectAlignment.Left;
                x -= (mMarkerStyle.getMarkerWidthWithDensity() > ((ScatterSeries) cartesianSeries)
                        .getScatterWidth() ? mMarkerStyle.getMarkerWidthWithDensity()
                        : ((ScatterSeries) cartesianSeries).getScatterWidth()) / 2f;
            } else {
                y -= (mMarkerStyle.getMarkerHeightWithDensity() > ((ScatterSeries) cartesianSeries)
                        .getScatterHeight() ? mMarkerStyle.getMarkerHeightWithDensity()
                        : ((ScatterSeries) cartesianSeries).getScatterHeight()) / 2f;
                // Example: y 12, scatter height 16, marker 10: 12 - 8 = 4 is above a top of 10, so
                // y becomes 4 + 16 = 20.
                if (y < clipRect.top) {
                    y += (mMarkerStyle.getMarkerHeightWithDensity() > ((ScatterSeries) cartesianSeries)
                            .getScatterHeight() ? mMarkerStyle.getMarkerHeightWithDensity()
                            : ((ScatterSeries) cartesianSeries).getScatterHeight());
                }
            }
        }

        chartPointInfo.mXPosition = x;
        chartPointInfo.mYPosition = y;
        // Color comes from the segment at the point's index, or from the last segment when there
        // are fewer segments than the index needs.
        if (cartesianSeries.getChartSegments().size() > dataPointIndex)
            chartPointInfo.mColor = cartesianSeries.getChartSegments()
                    .get(dataPointIndex).mColor;
        else
            chartPointInfo.mColor = cartesianSeries.getChartSegments()
                    .get(cartesianSeries.getChartSegments().size() - 1).mColor;
        chartPointInfo.mChartDataPoint = (ChartDataPoint) dataSource.get(dataPointIndex);
        chartPointInfo.mDataPointIndex = dataPointIndex;
        chartPointInfo.mLabel = label;
        // Each entry gets its own style built from the template, so recoloring one entry's paints
        // in onDraw does not repaint the others through it.
        chartPointInfo.mLabelStyle = new ChartTrackballLabelStyle(mLabelStyle);
        Size labelSize = chartPointInfo.mLabelStyle.measureLabel(label);
        float marginleft = chartPointInfo.mLabelStyle.marginLeft;
        float marginRight = chartPointInfo.mLabelStyle.marginRight;
        float marginTop = chartPointInfo.mLabelStyle.marginTop;
        float marginBottom = chartPointInfo.mLabelStyle.marginBottom;
        // First label box, centred on the label position and padded by the margins. A 30 by 14
        // label at (100, 50) with all margins 4 gives left 81, top 39, right 119, bottom 61. The
        // layout methods later replace it.
        chartPointInfo.mLabelRect = new RectF(chartPointInfo.mXPosition - labelSize.mWidth / 2 - marginleft,
                chartPointInfo.mYPosition - labelSize.mHeight / 2 - marginTop,
                chartPointInfo.mXPosition + labelSize.mWidth / 2 + marginRight,
                chartPointInfo.mYPosition + labelSize.mHeight / 2 + marginBottom);

        // Range points are kept in both lists. mRangePointInfo drives the grouped range label,
        // while mTrackballInfo still drives the markers.
        if (chartPointInfo.mSeries.isRangeSeries())
            mRangePointInfo.add(chartPointInfo);

        mTrackballInfo.add(chartPointInfo);
    }

    /**
     * method to generate labels for each axis.
     *
     * @param canvas
     * @param xPos
     * @param yPos
     */
    private void generateAxisLabel(Canvas canvas, float xPos, float yPos) {
        // Draws one label per axis with mShowTrackballInfo, each showing the shared mXValue, at
        // the line's position along that axis.
        RectF clipRect = sfChart.getSeriesBounds();
        String label;
        for (ChartAxis axis : sfChart.mAxes) {
            if (axis.mShowTrackballInfo) {
                // The axis's own pattern wins; otherwise the axis supplies its label text, cast to
                // String.
                if (axis.mTrackballLabelStyle.labelFormat != null) {
                    label = new DecimalFormat(axis.mTrackballLabelStyle.labelFormat).format(this.mXValue);
                } else
                    label = (String) axis.getLabelContent(this.mXValue);
                Size labelSize = axis.mTrackballLabelStyle.measureLabel(label);
                // Horizontal axes: the label sits at the line's x. Its y is built from the axis's
                // rendered rectangle, the height of the axis elements and half the label height,
                // measured above clipRect.top for opposed axes and below it otherwise.
                if (axis.mOrientation == Orientation.Horizontal) {
                    if (axis.isOpposedPosition()) {
                        drawAxisLabel(canvas, axis,
                                label, xPos,
                                clipRect.top - axis.mRenderedRect.top
                                        - axis.mAxisElementRenderer.getDesiredSize().mHeight - labelSize.mHeight / 2);

                    } else {
                        drawAxisLabel(canvas, axis,
                                label, xPos, axis.mRenderedRect.top
                                        + axis.mAxisElementRenderer.getDesiredSize().mHeight + labelSize.mHeight / 2 + clipRect.top);

                    }

                } else {
                    // Vertical axes: the label sits at the line's y, with x taken from the axis's
                    // rendered edge, moved past the axis elements and half the label width.
                    if (axis.isOpposedPosition()) {
                        drawAxisLabel(canvas, axis, label,
                                axis.mRenderedRect.left + axis.mAxisElementRenderer.getDesiredSize().mWidth + labelSize.mWidth / 2,
                                yPos);
                    } else {
                        drawAxisLabel(canvas, axis, label,
                                axis.mRenderedRect.right - axis.mAxisElementRenderer.getDesiredSize().mWidth - labelSize.mWidth / 2,
                                yPos);
                    }

                }
            }

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While inactive nothing is drawn, even though the lists can still hold points.
        if (mIsActive) {
            RectF clipRect = sfChart.getSeriesBounds();
            boolean isLineInBounds;
            // The line is drawn only while the shared position lies within the bound along the
            // primary axis; on a vertical one that position is in mYPos, where the line is drawn.
            if (sfChart.getPrimaryAxis().mOrientation == Orientation.Horizontal)
                isLineInBounds = clipRect.left <= mXPos && mXPos <= clipRect.right;
            else
                isLineInBounds = clipRect.top <= mYPos && mYPos <= clipRect.bottom;

            if (isLineInBounds) {
                if (mShowLine) {
                    // The line spans the whole bound across the primary axis: top to bottom for a
                    // horizontal primary axis, left to right otherwise.
                    if (sfChart.getPrimaryAxis() != null &&
                            sfChart.getPrimaryAxis().mOrientation == Orientation.Horizontal) {
                        drawLine(canvas, mXPos, mXPos, clipRect.top, clipRect.bottom);
                    } else {
                        drawLine(canvas, clipRect.left, clipRect.right, mYPos, mYPos);
                    }
                }
                // Axis labels are drawn even when mShowLine is false, as long as the line position
                // is in bounds.
                generateAxisLabel(canvas, mXPos, mYPos);

                if (mTrackballInfo.size() > 0) {
                    for (ChartPointInfo point : mTrackballInfo) {
                        if (point.isVisible()) {
                            // Markers of non-range points are drawn wherever the point is; markers
                            // of range points only inside the bounds. When the marker color equals
                            // Integer.MAX_VALUE, the shared fill paint is set to each point's
                            // color before its marker is drawn.
                            if (mMarkerStyle.mShowMarker && (clipRect.contains(point.mMarkerXPos, point.mMarkerYPos)
                                    || !point.mSeries.isRangeSeries())) {
                                if (mMarkerStyle.mColor == Integer.MAX_VALUE)
                                    mMarkerStyle.getFillPaint().setColor(point.mColor);
                                drawMarker(canvas, point.mMarkerXPos, point.mMarkerYPos);
                            }
                            // Single labels are drawn only for non-range points and never in
                            // GroupAllPoints; range values appear in the grouped box instead.
                            if (mShowLabel && mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints &&
                                    !point.mSeries.isRangeSeries()) {
                                if (!point.mLabelStyle.isBackgroundColorUpdated)
                                    point.mLabelStyle.getBackgroundPaint().setColor(point.mColor);
                                drawLabel(canvas, point, point.mLabelRect);
                            }
                        }
                    }

                    // The range box is drawn only when it lies entirely inside the bounds.
                    if (mRangePointInfo.size() > 0 && clipRect.contains(mGroupingBackground)
                            && mShowLabel) {
                        drawGroupedLabels(canvas, mRangePointInfo, mGroupingBackground);
                    }

                    // GroupAllPoints draws every entry as rows of one box at mGroupingBackground.
                    if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints && mShowLabel)
                        drawGroupedLabels(canvas, mTrackballInfo, mGroupingBackground);

                }
            }
        }


    }

    /**
     * method to draw trackball marker at point.
     *
     * @param canvas
     * @param x
     * @param y
     */
    protected void drawMarker(Canvas canvas, float x, float y) {
        mMarkerStyle.drawMarker(canvas, x, y);
    }

    /**
     * method used to draw a straight line.
     *
     * @param canvas
     * @param startX
     * @param endX
     * @param startY
     * @param endY
     */
    protected void drawLine(Canvas canvas, float startX, float endX, float startY, float endY) {
        // A new Path is built on each call and stroked with the line style's paint.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, mLineStyle.getPaint());
    }

    /**
     * method to draw a trackball label for axis.
     *
     * @param canvas
     * @param axis
     * @param label
     * @param labelX
     * @param labelY
     */
    protected void drawAxisLabel(Canvas canvas, ChartAxis axis, String label, float labelX, float labelY) {
        // The box is centred on the point returned by updateLabelAlignment. A small triangle joins
        // the box to the tip (labelX, labelY), which is moved 5 pixels beyond the box edge facing
        // the chart.
        RectF clipRect = sfChart.getSeriesBounds();
        PointF labelCenter = axis.mTrackballLabelStyle.updateLabelAlignment(labelX, labelY);
        PointF endPoint;
        PointF startPoint;
        Size labelSize = axis.mTrackballLabelStyle.measureLabel(label);
        RectF rect = new RectF(labelCenter.x - labelSize.mWidth / 2, labelCenter.y - labelSize.mHeight / 2,
                labelCenter.x + labelSize.mWidth / 2, labelCenter.y + labelSize.mHeight / 2);
        float renderpoint;
        if (axis.mOrientation == Orientation.Horizontal) {
            if (axis.isOpposedPosition()) {
                // Horizontal axis: labelY first moves half the label height toward the box edge
                // facing the chart, and renderpoint keeps that base line. Center alignment gives a
                // 4-pixel base and Near or Far a 5-pixel one. Example: non-opposed, labelY 300 and
                // height 20 put the base at 290 and the tip at 285.
                labelY += labelSize.mHeight / 2;
            } else {
                labelY -= labelSize.mHeight / 2;
            }
            renderpoint = labelY;
            if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Center) {
                startPoint = new PointF(labelX - 2, labelY);
                endPoint = new PointF(labelX + 2, labelY);
            } else if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Near) {
                startPoint = new PointF(labelX - 5, labelY);
                endPoint = new PointF(labelX, labelY);
            } else {
                startPoint = new PointF(labelX, labelY);
                endPoint = new PointF(labelX + 5, labelY);
            }
            if (axis.mOpposedPosition) {
                labelY += 5;
            } else {
                labelY -= 5;
            }

            // In Shift mode a box crossing the bounds is moved fully inside, and the triangle base
            // moves to the side of the tip that faces inward. Example: left 5, width 40 and a
            // bound left of 10 give a box from 10 to 50.
            if (axis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift) {
                if (rect.left < clipRect.left) {
                    rect.set(clipRect.left, rect.top, clipRect.left + rect.width(), rect.bottom);
                    startPoint = new PointF(labelX, renderpoint);
                    endPoint = new PointF(labelX + 5, renderpoint);
                } else if (rect.right > clipRect.right) {
                    rect.set(clipRect.right - rect.width(), rect.top, clipRect.right, rect.bottom);
                    startPoint = new PointF(labelX - 5, renderpoint);
                    endPoint = new PointF(labelX, renderpoint);
                }
            }

        } else {
            // Vertical axis: the same steps along x; labelX moves half the label width and then 5
            // more pixels for the tip.
            if (axis.isOpposedPosition()) {
                labelX -= labelSize.mWidth / 2;
            } else {
                labelX += labelSize.mWidth / 2;
            }
            renderpoint = labelX;
            if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Center) {
                startPoint = new PointF(renderpoint, labelY - 2);
                endPoint = new PointF(renderpoint, labelY + 2);
            } else if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Near) {
                startPoint = new PointF(renderpoint, labelY);
                endPoint = new PointF(renderpoint, labelY - 5);
            } else {
                startPoint = new PointF(renderpoint, labelY + 5);
                endPoint = new PointF(renderpoint, labelY);
            }
            if (axis.mOpposedPosition) {
                labelX -= 5;
            } else {
                labelX += 5;
            }
            if (axis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift) {
                if (rect.top < clipRect.top) {
                    rect.set(rect.left, clipRect.top, rect.right, rect.height() + clipRect.top);
                    startPoint = new PointF(renderpoint, labelY + 5);
                    endPoint = new PointF(renderpoint, labelY);
                } else if (rect.bottom > clipRect.bottom) {
                    rect.set(rect.left, clipRect.bottom - rect.height(), rect.right, clipRect.bottom);
                    startPoint = new PointF(renderpoint, labelY);
                    endPoint = new PointF(renderpoint, labelY - 5);
                }
            }
        }

        // The triangle and the rectangle are stroked and then filled as one path, and the text is
        // centred in the possibly shifted box.
        Path path = new Path();
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(labelX, labelY);
        path.lineTo(endPoint.x, endPoint.y);
        path.lineTo(startPoint.x, startPoint.y);
        path.addRect(rect, Path.Direction.CW);
        path.close();
        canvas.drawPath(path, axis.mTrackballLabelStyle.getStrokePaint());
        canvas.drawPath(path, axis.mTrackballLabelStyle.getBackgroundPaint());
        axis.mTrackballLabelStyle.drawLabel(canvas, label, rect.centerX(), rect.centerY());
    }

    /**
     * method to draw the trackball label for series.
     *
     * @param canvas
     * @param chartPointInfo
     * @param labelRect
     */
    protected void drawLabel(Canvas canvas, ChartPointInfo chartPointInfo, RectF labelRect) {
        // labelOffset is half the width of the arrow base, 3 dp on each side of the centre line.
        float labelOffset = 3 * SfChart.DENSITY;
        boolean isBubble = false;
        boolean isScatter = false;
        if (chartPointInfo.mSeries instanceof BubbleSeries) {
            isBubble = true;
        } else if (chartPointInfo.mSeries instanceof ScatterSeries) {
            isScatter = true;
        }
        PointF startPoint;
        PointF endPoint;
        // The marker half-size is added on the label's side so the arrow tip clears the marker.
        // Bubble and scatter positions already include this offset from addChartPointInfo. The
        // offsets are for this drawing only: the stored position and rectangle are put back after
        // it, so that every drawing puts the label in the same place.
        float xPosition = chartPointInfo.mXPosition, yPosition = chartPointInfo.mYPosition;
        RectF storedLabelRect = new RectF(chartPointInfo.mLabelRect);
        // Left alignment puts the box left of the point with the arrow on its right edge. When
        // markers are shown (bubble and scatter excepted), box and tip move half a marker width
        // further left.
        if (chartPointInfo.mAlignment == RectAlignment.Left) {
            if (mMarkerStyle.mShowMarker && !(isBubble) && !(isScatter)) {
                chartPointInfo.mXPosition -= mMarkerStyle.getMarkerWidthWithDensity() / 2;
                chartPointInfo.mLabelRect.set(chartPointInfo.mLabelRect.left - mMarkerStyle.getMarkerWidthWithDensity() / 2,
                        chartPointInfo.mLabelRect.top,
                        chartPointInfo.mLabelRect.right - mMarkerStyle.getMarkerWidthWithDensity() / 2,
                        chartPointInfo.mLabelRect.bottom);
            }
            startPoint = new PointF(chartPointInfo.mLabelRect.right, chartPointInfo.mLabelRect.centerY() - labelOffset);
            endPoint = new PointF(chartPointInfo.mLabelRect.right, chartPointInfo.mLabelRect.centerY() + labelOffset);
            // The arrow tip stops 2 dp short of the point, on the box's side.
            chartPointInfo.mXPosition -= 2 * SfChart.DENSITY;
        } else if (chartPointInfo.mAlignment == RectAlignment.Right) {
            if (mMarkerStyle.mShowMarker && !(isBubble) && !(isScatter)) {
                chartPointInfo.mXPosition += mMarkerStyle.getMarkerWidthWithDensity() / 2;
                chartPointInfo.mLabelRect.set(chartPointInfo.mLabelRect.left + mMarkerStyle.getMarkerWidthWithDensity() / 2,
                        chartPointInfo.mLabelRect.top,
                        chartPointInfo.mLabelRect.right + mMarkerStyle.getMarkerWidthWithDensity() / 2,
                        chartPointInfo.mLabelRect.bottom);
            }
            startPoint = new PointF(chartPointInfo.mLabelRect.left, chartPointInfo.mLabelRect.centerY() - labelOffset);
            endPoint = new PointF(chartPointInfo.mLabelRect.left, chartPointInfo.mLabelRect.centerY() + labelOffset);
            chartPointInfo.mXPosition += 2 * SfChart.DENSITY;
        } else if (chartPointInfo.mAlignment == RectAlignment.Top) {
            if (mMarkerStyle.mShowMarker && !(isBubble) && !(isScatter)) {
                chartPointInfo.mYPosition -= mMarkerStyle.getMarkerHeightWithDensity() / 2;
                chartPointInfo.mLabelRect.set(chartPointInfo.mLabelRect.left,
                        chartPointInfo.mLabelRect.top - mMarkerStyle.getMarkerHeightWithDensity() / 2,
                        chartPointInfo.mLabelRect.right,
                        chartPointInfo.mLabelRect.bottom - mMarkerStyle.getMarkerHeightWithDensity() / 2);
            }
            startPoint = new PointF(chartPointInfo.mLabelRect.centerX() - labelOffset, chartPointInfo.mLabelRect.bottom);
            endPoint = new PointF(chartPointInfo.mLabelRect.centerX() + labelOffset, chartPointInfo.mLabelRect.bottom);
            chartPointInfo.mYPosition -= 2 * SfChart.DENSITY;
        } else {
            if (mMarkerStyle.mShowMarker && !(isBubble) && !(isScatter)) {
                chartPointInfo.mYPosition += mMarkerStyle.getMarkerHeightWithDensity() / 2;
                chartPointInfo.mLabelRect.set(chartPointInfo.mLabelRect.left,
                        chartPointInfo.mLabelRect.top + mMarkerStyle.getMarkerHeightWithDensity() / 2,
                        chartPointInfo.mLabelRect.right,
                        chartPointInfo.mLabelRect.bottom + mMarkerStyle.getMarkerHeightWithDensity() / 2);
            }
            startPoint = new PointF(chartPointInfo.mLabelRect.centerX() - labelOffset, chartPointInfo.mLabelRect.top);
            endPoint = new PointF(chartPointInfo.mLabelRect.centerX() + labelOffset, chartPointInfo.mLabelRect.top);
            chartPointInfo.mYPosition += 2 * SfChart.DENSITY;
        }

        Path path = new Path();
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(chartPointInfo.mXPosition, chartPointInfo.mYPosition);
        path.lineTo(endPoint.x, endPoint.y);
        path.lineTo(startPoint.x, startPoint.y);
        path.addRoundRect(chartPointInfo.mLabelRect, 2 * SfChart.DENSITY, 2 * SfChart.DENSITY, Path.Direction.CW);
        path.close();
        canvas.drawPath(path, chartPointInfo.mLabelStyle.getStrokePaint());
        canvas.drawPath(path, chartPointInfo.mLabelStyle.getBackgroundPaint());
        // In onDraw, labelRect is the same object as mLabelRect, so the text is centred in the box
        // after its marker shift.
        chartPointInfo.mLabelStyle.drawLabel(canvas, chartPointInfo.mLabel, labelRect.centerX(), labelRect.centerY());
        // Restores the stored position and box, so repeated draws of one layout do not move the
        // label further.
        chartPointInfo.mXPosition = xPosition;
        chartPointInfo.mYPosition = yPosition;
        chartPointInfo.mLabelRect.set(storedLabelRect);
    }

    /**
     * method to draw grouped labels.
     *
     * @param canvas
     * @param pointInfo
     * @param labelRect
     */
    protected void drawGroupedLabels(Canvas canvas, List<ChartPointInfo> pointInfo, RectF labelRect) {
        // Vertical anchor of the arrow: the box centre when the box lies below the first point or
        // the series is transposed, otherwise the bottom of the bounds. A first point above the
        // bounds switches this to the box centre when it is above mYPos, otherwise the top of the
        // bounds.
        float labelOffset = 3 * SfChart.DENSITY;
        PointF startPoint;
        PointF arrowTip;
        PointF endPoint;
        RectF clipRect = sfChart.getSeriesBounds();
        ChartPointInfo firstPoint = pointInfo.get(0);
        float yPos = (labelRect.centerY() > firstPoint.mYPosition || firstPoint.mSeries.isActualTransposed()) ?
                labelRect.centerY() : clipRect.bottom;
        if (firstPoint.mYPosition < clipRect.top) {
            yPos = (labelRect.centerY() < mYPos) ?
                    labelRect.centerY() : clipRect.top;
        }

        // Range-series box: its background takes the first entry's color unless the user set one,
        // and the first entry's alignment picks the edge that carries the arrow.
        if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints) {
            if (!(firstPoint.mLabelStyle.isBackgroundColorUpdated))
                firstPoint.mLabelStyle.getBackgroundPaint().setColor(firstPoint.mColor);

            if (firstPoint.mAlignment == RectAlignment.Top) {
                startPoint = new PointF(labelRect.centerX() - labelOffset, labelRect.bottom);
                endPoint = new PointF(labelRect.centerX() + labelOffset, labelRect.bottom);
                arrowTip = new PointF(labelRect.centerX(), labelRect.bottom + mConnectorHeight);
                arrowTip.y -= 2 * SfChart.DENSITY;
            } else if (firstPoint.mAlignment == RectAlignment.Bottom) {
                startPoint = new PointF(labelRect.centerX() - labelOffset, labelRect.top);
                endPoint = new PointF(labelRect.centerX() + labelOffset, labelRect.top);
                arrowTip = new PointF(labelRect.centerX(), labelRect.top - mConnectorHeight);
                arrowTip.y += 2 * SfChart.DENSITY;
            } else if (firstPoint.mAlignment == RectAlignment.Right) {
                startPoint = new PointF(labelRect.left, yPos - labelOffset);
                endPoint = new PointF(labelRect.left, yPos + labelOffset);
                arrowTip = new PointF(labelRect.left - mConnectorHeight, yPos);
                arrowTip.x += 2 * SfChart.DENSITY;
                // The arrow base is kept within the bounds vertically so it never reaches past the
                // top or bottom.
                if (startPoint.y < clipRect.top)
                    startPoint.y = clipRect.top;
                if (endPoint.y > clipRect.bottom)
                    endPoint.y = clipRect.bottom;
            } else {
                startPoint = new PointF(labelRect.right, yPos - labelOffset);
                endPoint = new PointF(labelRect.right, yPos + labelOffset);
                arrowTip = new PointF(labelRect.right + mConnectorHeight, yPos);
                if (startPoint.y < clipRect.top)
                    startPoint.y = clipRect.top;
                if (endPoint.y > clipRect.bottom)
                    endPoint.y = clipRect.bottom;
                arrowTip.x -= 2 * SfChart.DENSITY;
            }
        } else {
            // GroupAllPoints: a transposed chart gets the arrow on the box's left edge at mYPos;
            // otherwise it goes on the bottom edge at mXPos and points down the line, with its
            // base kept within the bounds horizontally.
            if (firstPoint.mSeries.isActualTransposed()) {
                startPoint = new PointF(labelRect.left, mYPos - labelOffset);
                endPoint = new PointF(labelRect.left, mYPos + labelOffset);
                arrowTip = new PointF(labelRect.left - mConnectorHeight, mYPos);
                if (startPoint.y < clipRect.top)
                    startPoint.y = clipRect.top;
                if (endPoint.y > clipRect.bottom)
                    endPoint.y = clipRect.bottom;
            } else {
                startPoint = new PointF(mXPos - labelOffset, labelRect.bottom);
                endPoint = new PointF(mXPos + labelOffset, labelRect.bottom);
                arrowTip = new PointF(mXPos, labelRect.bottom + mConnectorHeight);
                if (startPoint.x < clipRect.left)
                    startPoint.x = clipRect.left;
                if (endPoint.x > clipRect.right)
                    endPoint.x = clipRect.right;
            }
        }
        Path path = new Path();
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(arrowTip.x, arrowTip.y);
        path.lineTo(endPoint.x, endPoint.y);
        path.lineTo(startPoint.x, startPoint.y);
        path.addRoundRect(labelRect, 2 * SfChart.DENSITY, 2 * SfChart.DENSITY, Path.Direction.CW);
        path.close();
        // Rows advance by the first entry's box height. Each baseline is the row bottom minus half
        // a row, plus the top margin and 1 dp. Example: box top 10, row 20, margin 4 and density 1
        // put the first row at 25 and the second at 45.
        float top = labelRect.top;
        canvas.drawPath(path, firstPoint.mLabelStyle.getStrokePaint());
        canvas.drawPath(path, firstPoint.mLabelStyle.getBackgroundPaint());
        for (ChartPointInfo point : pointInfo) {
            if (mShowLabel && point.isVisible()) {
                // In GroupAllPoints each row's text takes its series color unless the user set a
                // text color.
                if (!point.mLabelStyle.isTextColorUpdated
                        && mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints)
                    point.mLabelStyle.getTextPaint().setColor(point.mColor);
                top = top + firstPoint.mLabelRect.height();
                // getTextBounds fills the style's rect with this label's text bounds.
                point.mLabelStyle.getTextPaint().getTextBounds(point.mLabel, 0,
                        point.mLabel.length(), point.mLabelStyle.rect);
                canvas.drawText(point.mLabel, labelRect.left + point.mLabelStyle.marginLeft + SfChart.DENSITY,
                        top - (firstPoint.mLabelRect.height() / 2) + point.mLabelStyle.marginTop + SfChart.DENSITY,
                        point.mLabelStyle.getTextPaint());
            }
        }
    }

    /**
     * method to update the position of floating labels for all series.
     *
     * @param pointInfo
     */
    private void updateFloatAllPointLabels(List<ChartPointInfo> pointInfo) {
        // Entries are placed in list order, and three values carry from one to the next:
        // mLastYPosition and lastXPosition (bottom and left of the previous box) and totalHeight
        // (summed height of the placed boxes). Each box goes right of or above its point, is moved
        // inside the bounds, stacked below the previous box on a collision, and lifted to leave
        // room for the boxes still to come.
        float lastXPosition = 0;
        mLastYPosition = 0;
        float totalHeight = 0;
        for (ChartPointInfo chartPointInfo : pointInfo) {
            if (!chartPointInfo.mSeries.isRangeSeries()) {
                RectF clipRect = sfChart.getSeriesBounds();
                Size labelSize = chartPointInfo.mLabelStyle.measureLabel(chartPointInfo.mLabel);

                // Only an entry from an individual-segment, non-transposed series that is already
                // aligned Top gets a box above its point. Every other entry gets a box to the
                // right. With the point at (100, 50), a 30 by 14 label and a 6-pixel connector,
                // Right gives 106, 43, 136, 57 and Top gives 85, 30, 115, 44.
                if (chartPointInfo.mSeries.isIndividualSegment() && !chartPointInfo.mSeries.isActualTransposed() ?
                        chartPointInfo.mAlignment == RectAlignment.Top : false) {
                    chartPointInfo.mAlignment = RectAlignment.Top;
                    chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition - labelSize.mWidth / 2,
                            chartPointInfo.mYPosition - labelSize.mHeight - mConnectorHeight,
                            chartPointInfo.mXPosition + labelSize.mWidth / 2,
                            chartPointInfo.mYPosition - mConnectorHeight);
                } else {
                    chartPointInfo.mAlignment = RectAlignment.Right;
                    chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                            chartPointInfo.mYPosition - labelSize.mHeight / 2,
                            chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                            chartPointInfo.mYPosition + labelSize.mHeight / 2);
                }

                // A box outside the bounds is moved to the other side of its point by
                // calculateBounds.
                if (!clipRect.contains(chartPointInfo.mLabelRect)) {
                    calculateBounds(chartPointInfo);
                }

                // On a collision, each alignment is resolved in its own way. Top becomes Right,
                // centred on the point when that keeps it below the previous box, otherwise
                // starting at mLastYPosition.
                if (checkBottomCollision(chartPointInfo)) {
                    if (chartPointInfo.mAlignment == RectAlignment.Top) {
                        chartPointInfo.mAlignment = RectAlignment.Right;
                        if (chartPointInfo.mYPosition - labelSize.mHeight / 2 > mLastYPosition)
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                                    chartPointInfo.mYPosition - labelSize.mHeight / 2,
                                    chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                                    chartPointInfo.mYPosition + labelSize.mHeight / 2);
                        else
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                                    mLastYPosition,
                                    chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                                    mLastYPosition + labelSize.mHeight);
                    } else if (chartPointInfo.mAlignment == RectAlignment.Right) {
                        // Right: a transposed series stacks at the previous box's left and bottom;
                        // the first entry sits with its box bottom at the point; others are
                        // centred or pushed down. Example: previous bottom 60, point y 62 and
                        // height 14 give 55, which is not > 60, so the box spans 60 to 74.
                        if (chartPointInfo.mSeries.isActualTransposed()) {
                            chartPointInfo.mLabelRect.set(lastXPosition, mLastYPosition,
                                    lastXPosition + labelSize.mWidth,
                                    mLastYPosition + labelSize.mHeight);
                        } else if (pointInfo.indexOf(chartPointInfo) == 0) {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                                    chartPointInfo.mYPosition - labelSize.mHeight,
                                    chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                                    chartPointInfo.mYPosition);
                        } else if (chartPointInfo.mYPosition - labelSize.mHeight / 2 > mLastYPosition) {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                                    chartPointInfo.mYPosition - labelSize.mHeight / 2,
                                    chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                                    chartPointInfo.mYPosition + labelSize.mHeight / 2);
                        } else {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition + mConnectorHeight,
                                    mLastYPosition,
                                    chartPointInfo.mXPosition + labelSize.mWidth + mConnectorHeight,
                                    mLastYPosition + labelSize.mHeight);
                        }
                    } else if (chartPointInfo.mAlignment == RectAlignment.Bottom) {
                        // Bottom becomes Top with the box left of the point; the alignment check
                        // at the end of the loop then turns it into Left.
                        chartPointInfo.mAlignment = RectAlignment.Top;
                        if (chartPointInfo.mYPosition - labelSize.mHeight / 2 > mLastYPosition) {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition - labelSize.mWidth - mConnectorHeight,
                                    chartPointInfo.mYPosition - labelSize.mHeight / 2,
                                    chartPointInfo.mXPosition - mConnectorHeight,
                                    chartPointInfo.mYPosition + labelSize.mHeight / 2);
                        } else {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition - labelSize.mWidth - mConnectorHeight,
                                    mLastYPosition,
                                    chartPointInfo.mXPosition - mConnectorHeight,
                                    mLastYPosition + labelSize.mHeight);
                        }
                    } else {
                        // Left, and any other value, becomes Left with the box left of the point,
                        // centred or pushed below the previous box.
                        chartPointInfo.mAlignment = RectAlignment.Left;
                        if (chartPointInfo.mYPosition - labelSize.mHeight / 2 > mLastYPosition) {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition - labelSize.mWidth - mConnectorHeight,
                                    chartPointInfo.mYPosition - labelSize.mHeight / 2,
                                    chartPointInfo.mXPosition - mConnectorHeight,
                                    chartPointInfo.mYPosition + labelSize.mHeight / 2);
                        } else {
                            chartPointInfo.mLabelRect.set(chartPointInfo.mXPosition - labelSize.mWidth - mConnectorHeight,
                                    mLastYPosition,
                                    chartPointInfo.mXPosition - mConnectorHeight,
                                    mLastYPosition + labelSize.mHeight);
                        }
                    }
                }

                // A second bound check, because the collision moves can push the box out again.
                if (!clipRect.contains(chartPointInfo.mLabelRect)) {
                    calculateBounds(chartPointInfo);
                }

                // Height still needed: all visible entries, minus the range entries, minus the
                // boxes already placed, so the current box is included. If the box top plus that
                // height reaches the bottom, the box bottom moves to bottom minus that height.
                // Example: bottom 400, three 20-pixel boxes and the first at top 350: 350 + 60 >=
                // 400 sets it to 320 to 340.
                Size groupSize = getTotalLabelSize(mTrackballInfo);
                groupSize.mHeight -= getTotalLabelSize(mRangePointInfo).mHeight;
                groupSize.mHeight -= totalHeight;
                if (chartPointInfo.mLabelRect.top + groupSize.mHeight >= clipRect.bottom)
                    chartPointInfo.mLabelRect.set(chartPointInfo.mLabelRect.left,
                            clipRect.bottom - groupSize.mHeight - chartPointInfo.mLabelRect.height(),
                            chartPointInfo.mLabelRect.right,
                            clipRect.bottom - groupSize.mHeight);

                // These carry values feed the stacking and height checks of the next entry.
                totalHeight = totalHeight + chartPointInfo.mLabelRect.height();
                mLastYPosition = chartPointInfo.mLabelRect.bottom;

                lastXPosition = chartPointInfo.mLabelRect.left;
                // A Top or Bottom box that ended fully to one side of its point is relabelled Left
                // or Right, so drawLabel puts the arrow on the edge facing the point.
                if ((chartPointInfo.mAlignment == RectAlignment.Bottom
                        || chartPointInfo.mAlignment == RectAlignment.Top)) {
                    if (chartPointInfo.mXPosition > chartPointInfo.mLabelRect.right) {
                        chartPointInfo.mAlignment = RectAlignment.Left;
                    }
                    if (chartPointInfo.mXPosition < lastXPosition) {
                        chartPointInfo.mAlignment = RectAlignment.Right;
                    }
                }
            }

        }
    }

    /**
     * method to update group label for grouped series
     */
    private void updateGroupedAllPointLabels() {
        // One box, as wide as the widest label and as tall as all visible rows. A transposed chart
        // puts it at the right bound, centred on mYPos; otherwise it is centred on mXPos at the
        // top of the bounds. It is then clamped inside the bounds; for example mXPos 20, width 60
        // and left 10 give 10 to 70.
        RectF clipRect = sfChart.getSeriesBounds();
        Size labelSize = getTotalLabelSize(mTrackballInfo);
        ChartPointInfo firstPoint = mTrackballInfo.get(0);
        if (firstPoint.mSeries.isActualTransposed()) {
            firstPoint.mAlignment = RectAlignment.Right;
            mGroupingBackground.set(clipRect.right - labelSize.mWidth, mYPos - labelSize.mHeight / 2, clipRect.right,
                    mYPos + labelSize.mHeight / 2);
        } else {
            mGroupingBackground.set(mXPos - labelSize.mWidth / 2, clipRect.top, mXPos + labelSize.mWidth / 2,
                    clipRect.top + labelSize.mHeight);
        }

        if (mGroupingBackground.right > clipRect.right)
            mGroupingBackground.set(clipRect.right - labelSize.mWidth, mGroupingBackground.top, clipRect.right, mGroupingBackground.bottom);
        if (mGroupingBackground.left < clipRect.left)
            mGroupingBackground.set(clipRect.left, mGroupingBackground.top, clipRect.left + labelSize.mWidth, mGroupingBackground.bottom);
        if (mGroupingBackground.top < clipRect.top)
            mGroupingBackground.set(mGroupingBackground.left, clipRect.top, mGroupingBackground.right, clipRect.top + labelSize.mHeight);
        if (mGroupingBackground.bottom > clipRect.bottom)
            mGroupingBackground.set(mGroupingBackground.left, clipRect.bottom - labelSize.mHeight, mGroupingBackground.right, clipRect.bottom);
    }


    /**
     * method to check whether two chartPointInfo intersects each other.
     *
     * @param info
     * @return
     */
    private boolean checkBottomCollision(ChartPointInfo info) {

        // True when info's box overlaps the box of an earlier entry, covers another series' point,
        // or lies fully inside the grouping box; the last case also moves mLastYPosition to the
        // grouping box's bottom. Range entries and entries without a box are skipped.
        for (ChartPointInfo item : mTrackballInfo) {
            if ((item.mSeries).isRangeSeries() || item.mLabelRect == null)
                continue;

            // Only earlier entries are tested for overlap. RectF.intersect shrinks info's box to
            // the overlap when it returns true, and the caller then rebuilds the box in every
            // branch.
            if (mTrackballInfo.indexOf(item) < mTrackballInfo.indexOf(info)) {
                if (info.mLabelRect.intersect(item.mLabelRect))
                    return true;
            }
            if (item.mSeries != info.mSeries && info.mLabelRect.contains(item.mXPosition, item.mYPosition))
                return true;

            if (mGroupingBackground.contains(info.mLabelRect)) {
                mLastYPosition = mGroupingBackground.bottom;
                return true;
            }

        }
        return false;
    }

    /**
     * method to update chartPointInfo whether it cross chart boundary and change the chart point info alignment.
     *
     * @param item
     */
    private void calculateBounds(ChartPointInfo item) {
        // Transposed series: an overflowing box is moved two connector lengths past its opposite
        // edge, and the alignment changes to face the point. The checks run in order, each on the
        // result of the previous one.
        RectF clipRect = sfChart.getSeriesBounds();
        if (item.mSeries.isActualTransposed()) {
            if (item.mLabelRect.top < clipRect.top) {
                item.mAlignment = RectAlignment.Bottom;
                item.mLabelRect.set(item.mLabelRect.left, item.mLabelRect.bottom + mConnectorHeight * 2, item.mLabelRect.right,
                        item.mLabelRect.bottom + mConnectorHeight * 2 + item.mLabelRect.height());
            }
            if (item.mLabelRect.bottom > clipRect.bottom) {
                item.mAlignment = RectAlignment.Top;
                item.mLabelRect.set(item.mLabelRect.left, item.mLabelRect.top - mConnectorHeight * 2 - item.mLabelRect.height(),
                        item.mLabelRect.right, item.mLabelRect.top - mConnectorHeight * 2);
            }
            if (item.mLabelRect.right > clipRect.right) {
                item.mLabelRect.set(item.mLabelRect.left - mConnectorHeight * 2 - item.mLabelRect.width(), item.mLabelRect.top,
                        item.mLabelRect.left - mConnectorHeight * 2, item.mLabelRect.bottom);
                if (item.mXPosition > item.mLabelRect.right) {
                    item.mAlignment = RectAlignment.Left;
                }
            }
            if (item.mLabelRect.left < clipRect.left) {
                item.mAlignment = RectAlignment.Right;
                item.mLabelRect.set(item.mLabelRect.right + mConnectorHeight * 2, item.mLabelRect.top,
                        item.mLabelRect.right + mConnectorHeight * 2 + item.mLabelRect.width(), item.mLabelRect.bottom);
            }
        } else {
            // Non-transposed series: the box is rebuilt one connector length from the point on the
            // far side, and its alignment flips only when it faced the crossed edge. Example:
            // point x 380, width 40, connector 6 and right bound 400 turn 386 to 426 into 334 to
            // 374, and Right becomes Left.
            if (item.mLabelRect.top < sfChart.getSeriesBounds().top) {
                item.mAlignment = item.mAlignment == RectAlignment.Top ? RectAlignment.Bottom : item.mAlignment;
                item.mLabelRect.set(item.mLabelRect.left, item.mYPosition + mConnectorHeight, item.mLabelRect.right,
                        item.mYPosition + mConnectorHeight + item.mLabelRect.height());
            }
            if (item.mLabelRect.bottom > sfChart.getSeriesBounds().bottom) {
                item.mAlignment = item.mAlignment == RectAlignment.Bottom ? RectAlignment.Top : item.mAlignment;
                item.mLabelRect.set(item.mLabelRect.left, item.mYPosition - mConnectorHeight - item.mLabelRect.height(),
                        item.mLabelRect.right, item.mYPosition - mConnectorHeight);
            }
            if (item.mLabelRect.right > sfChart.getSeriesBounds().right) {
                item.mAlignment = item.mAlignment == RectAlignment.Right ? RectAlignment.Left : item.mAlignment;
                item.mLabelRect.set(item.mXPosition - mConnectorHeight - item.mLabelRect.width(), item.mLabelRect.top, item.mXPosition
                        - mConnectorHeight, item.mLabelRect.bottom);
            }
            if (item.mLabelRect.left < sfChart.getSeriesBounds().left) {
                item.mAlignment = item.mAlignment == RectAlignment.Left ? RectAlignment.Right : item.mAlignment;
                item.mLabelRect.set(item.mXPosition + mConnectorHeight, item.mLabelRect.top, item.mXPosition + mConnectorHeight + item.mLabelRect.width(),
                        item.mLabelRect.bottom);
            }
        }
    }

    /**
     * method to get the total label size of trackball points.
     *
     * @param points
     * @return Size
     */
    private Size getTotalLabelSize(List<ChartPointInfo> points) {
        // Width is the widest measured label; height is the sum of the stored box heights, margins
        // included, of the visible entries. An empty list gives 0 by 0.
        float maxWidth = 0;
        float totalHeight = 0;
        for (ChartPointInfo point : points) {
            if (point.isVisible()) {
                Size size = point.mLabelStyle.measureLabel(point.mLabel);
                totalHeight = totalHeight + point.mLabelRect.height();
                if (maxWidth < size.mWidth)
                    maxWidth = size.mWidth;
            }
        }
        return new Size(maxWidth, totalHeight);
    }

    /**
     * method to update all the four labels for Financial series
     *
     * @param cartesianSeries
     * @param dataPointIndex
     */
    private void updateFinancialSeriesPoint(CartesianSeries cartesianSeries, int dataPointIndex) {
        // Adds up to four entries at the same x, in the order High, Low, Open, Close, which is
        // also their row order in the grouped box. Each value outside the bounds is left out.
        ChartDataManager chartDataManager = cartesianSeries.mChartDataManager;
        double high = chartDataManager.highValues[dataPointIndex];
        double low = chartDataManager.lowValues[dataPointIndex];
        double open = chartDataManager.openValues[dataPointIndex];
        double close = chartDataManager.closeValues[dataPointIndex];
        float highYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), high);
        float lowYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), low);
        float openYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), open);
        float closeYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), close);
        this.mXValue = cartesianSeries.getXValues()[dataPointIndex];
        float xPos = sfChart.valueToPoint(cartesianSeries.getXAxis(), cartesianSeries.getXValues()[dataPointIndex]);
        mYPos = lowYPos;

        String label = "High : " + getFormattedValue(high);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, high, xPos, highYPos);

        label = "Low : " + getFormattedValue(low);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, low, xPos, lowYPos);

        label = "Open : " + getFormattedValue(open);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, open, xPos, openYPos);

        label = "Close : " + getFormattedValue(close);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, close, xPos, closeYPos);
    }

    /**
     * method to update all the separate labels for all points of Financial series
     *
     * @param cartesianSeries
     * @param dataPointIndex
     * @param label
     * @param value
     * @param markerXPos
     * @param markerYPos
     */
    private void updateDataPointInfo(CartesianSeries cartesianSeries, int dataPointIndex, String label, double value, float markerXPos, float markerYPos) {
        // On transposed series the value axis is horizontal, so the two coordinates are swapped
        // before the bound check.
        if (cartesianSeries.isActualTransposed()) {
            float swap = markerXPos;
            markerXPos = markerYPos;
            markerYPos = swap;
        }
        RectF clipRect = sfChart.getSeriesBounds();
        // Values outside the bound get no entry, so a candle can show fewer than four rows; one
        // exactly on the bound's edge, such as a low at the axis minimum, is inside.
        if (!clipRect.contains(markerXPos, markerYPos)
                && !clipRect.intersects(markerXPos - 1, markerYPos - 1, markerXPos + 1, markerYPos + 1))
            return;
        // The shared fields now hold this value's position, so after a financial point they
        // describe the last value kept.
        this.mYValue = (value);
        this.mXPos = markerXPos;
        this.mYPos = markerYPos;
        this.addChartPointInfo(cartesianSeries, markerXPos, markerYPos, dataPointIndex, label);
    }

    /**
     * method to update group labels for range column series
     *
     * @param cartesianSeries
     * @param dataPointIndex
     */
    private void updateRangeColumnSeriesPoint(CartesianSeries cartesianSeries, int dataPointIndex) {
        // Same as the financial case, with two entries: High, then Low.
        ChartDataManager chartDataManager = cartesianSeries.mChartDataManager;
        double high = chartDataManager.highValues[dataPointIndex];
        double low = chartDataManager.lowValues[dataPointIndex];
        float highYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), high);
        float lowYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), low);
        this.mXValue = cartesianSeries.getXValues()[dataPointIndex];
        float xPos = sfChart.valueToPoint(cartesianSeries.getXAxis(), cartesianSeries.getXValues()[dataPointIndex]);
        mYPos = lowYPos;

        String label = "High : " + getFormattedValue(high);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, high, xPos, highYPos);

        label = "Low : " + getFormattedValue(low);
        updateDataPointInfo(cartesianSeries, dataPointIndex, label, low, xPos, lowYPos);
    }

    /**
     * method to update the rect and bounds of grouped labels.
     */
    private void updateRangeSeriesRect() {
        // Places the range box from the first range entry, sized to all range entries: to the
        // right of the point and vertically centred when transposed, otherwise above the point and
        // horizontally centred. The segment's rectangle, offset from segment coordinates by the
        // bounds' left and top, then goes to calculateRangeSeriesEdge.
        RectF clipRect = sfChart.getSeriesBounds();
        ChartPointInfo pointInfo = mRangePointInfo.get(0);
        Size labelSize = getTotalLabelSize(mRangePointInfo);

        if (pointInfo.mSeries.isActualTransposed()) {
            pointInfo.mAlignment = RectAlignment.Right;
            mGroupingBackground.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - labelSize.mHeight / 2,
                    pointInfo.mXPosition + labelSize.mWidth + mConnectorHeight, pointInfo.mYPosition + labelSize.mHeight / 2);
        } else {
            mGroupingBackground.set(pointInfo.mXPosition - labelSize.mWidth / 2, pointInfo.mYPosition - labelSize.mHeight - mConnectorHeight,
                    pointInfo.mXPosition + labelSize.mWidth / 2, pointInfo.mYPosition - mConnectorHeight);
        }

        if (pointInfo.mSeries instanceof FinancialSeriesBase) {
            HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment)
                    pointInfo.mSeries.getChartSegments().get(pointInfo.mDataPointIndex);

            // Candles use their body, from the open point to the close point. Other financial
            // segments use a zero-width line from open to close at the centre x, or, when
            // transposed, a zero-height line from low to high at the entry's y.
            if (pointInfo.mSeries instanceof CandleSeries) {
                RectF rect;
                if (pointInfo.mSeries.isActualTransposed()) {
                    rect = new RectF(clipRect.left + segment.openPointX, clipRect.top + segment.closePointY,
                            clipRect.left + segment.closePointX, clipRect.top + segment.openPointY);
                } else {
                    rect = new RectF(clipRect.left + segment.openPointX, clipRect.top + segment.openPointY,
                            clipRect.left + segment.closePointX, clipRect.top + segment.closePointY);
                }
                calculateRangeSeriesEdge(rect, pointInfo);
            } else {
                if (pointInfo.mSeries.isActualTransposed()) {
                    RectF rect = new RectF(clipRect.left + segment.centerLow, pointInfo.mYPosition,
                            clipRect.left + segment.centerHigh, pointInfo.mYPosition);
                    calculateRangeSeriesEdge(rect, pointInfo);
                } else {
                    RectF rect = new RectF(clipRect.left + segment.centerPointX, clipRect.top + segment.openPointY,
                            clipRect.left + segment.centerPointX, clipRect.top + segment.closePointY);
                    calculateRangeSeriesEdge(rect, pointInfo);
                }
            }
        } else if (pointInfo.mSeries instanceof RangeColumnSeries) {
            ColumnSegment segment = (ColumnSegment)
                    pointInfo.mSeries.getChartSegments().get(pointInfo.mDataPointIndex);
            RectF rect = new RectF(clipRect.left + segment.mLeft, clipRect.top + segment.mTop,
                    clipRect.left + segment.mRight, clipRect.top + segment.mBottom);
            calculateRangeSeriesEdge(rect, pointInfo);
        }
    }

    /**
     * method to change the grouped label position depending upon its chart bounds.
     *
     * @param rect
     * @param pointInfo
     */
    private void calculateRangeSeriesEdge(RectF rect, ChartPointInfo pointInfo) {
        // Three stages: move an overflowing box to another side of the segment, snap it a
        // connector length off the visible segment, then clamp it into the bounds for
        // non-transposed charts.
        RectF clipRect = sfChart.getSeriesBounds();
        if (pointInfo.mSeries.isActualTransposed()) {
            // Transposed: an overflow at the right, left or top puts the box below the segment; a
            // bottom overflow puts it above. Each check sees the box as the previous one left it.
            if (mGroupingBackground.right > clipRect.right) {
                pointInfo.mAlignment = RectAlignment.Bottom;
                mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight, rect.centerX() + mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight + mGroupingBackground.height());
            }
            if (mGroupingBackground.left < clipRect.left) {
                pointInfo.mAlignment = RectAlignment.Bottom;
                mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight, rect.centerX() + mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight + mGroupingBackground.height());
            }
            if (mGroupingBackground.top < clipRect.top) {
                pointInfo.mAlignment = RectAlignment.Bottom;
                mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight, rect.centerX() + mGroupingBackground.width() / 2,
                        rect.bottom + mConnectorHeight + mGroupingBackground.height());
            }
            if (mGroupingBackground.bottom > clipRect.bottom) {
                pointInfo.mAlignment = RectAlignment.Top;
                mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                        rect.top - mConnectorHeight - mGroupingBackground.height(),
                        rect.centerX() + mGroupingBackground.width() / 2, rect.top - mConnectorHeight);
            }
        } else {
            // Non-transposed: a top or bottom overflow moves the box right of mXPos, centred on
            // the segment's middle; a right overflow moves it left; a left overflow moves it right
            // again.
            if (mGroupingBackground.top < clipRect.top) {
                pointInfo.mAlignment = RectAlignment.Right;
                mGroupingBackground.set(this.mXPos + mConnectorHeight, rect.centerY() - mGroupingBackground.height() / 2,
                        this.mXPos + mGroupingBackground.width() + mConnectorHeight, rect.centerY() + mGroupingBackground.height() / 2);
            }
            if (mGroupingBackground.bottom > clipRect.bottom) {
                pointInfo.mAlignment = RectAlignment.Right;
                mGroupingBackground.set(this.mXPos + mConnectorHeight, rect.centerY() - mGroupingBackground.height() / 2,
                        this.mXPos + mGroupingBackground.width() + mConnectorHeight, rect.centerY() + mGroupingBackground.height() / 2);
            }
            if (mGroupingBackground.right > clipRect.right) {
                pointInfo.mAlignment = RectAlignment.Left;
                mGroupingBackground.set(this.mXPos - mGroupingBackground.width() - mConnectorHeight,
                        rect.centerY() - mGroupingBackground.height() / 2,
                        this.mXPos - mConnectorHeight, rect.centerY() + mGroupingBackground.height() / 2);
            }
            if (mGroupingBackground.left < clipRect.left) {
                pointInfo.mAlignment = RectAlignment.Right;
                mGroupingBackground.set(this.mXPos + mConnectorHeight, rect.centerY() - mGroupingBackground.height() / 2,
                        this.mXPos + mConnectorHeight + mGroupingBackground.width(),
                        rect.centerY() + mGroupingBackground.height() / 2);
            }
        }

        // While the segment is visible, the box is snapped to sit a connector length off the
        // visible part of the segment's edge on the chosen side, so it does not overlap the
        // candle or column.
        if (clipRect.contains(rect) || rect.intersect(clipRect)) {
            if (pointInfo.mSeries.isActualTransposed()) {
                if (pointInfo.mAlignment == RectAlignment.Top) {
                    mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                            rect.top - mConnectorHeight - mGroupingBackground.height(),
                            rect.centerX() + mGroupingBackground.width() / 2,
                            rect.top - mConnectorHeight);
                } else if (pointInfo.mAlignment == RectAlignment.Bottom) {
                    mGroupingBackground.set(rect.centerX() - mGroupingBackground.width() / 2,
                            rect.bottom + mConnectorHeight, rect.centerX() + mGroupingBackground.width() / 2,
                            rect.bottom + mConnectorHeight + mGroupingBackground.height());
                }
            } else {
                if (pointInfo.mAlignment == RectAlignment.Right) {
                    mGroupingBackground.set(rect.right + mConnectorHeight, mGroupingBackground.top,
                            rect.right + mConnectorHeight + mGroupingBackground.width(), mGroupingBackground.bottom);
                } else if (pointInfo.mAlignment == RectAlignment.Left) {
                    mGroupingBackground.set(rect.left - mConnectorHeight - mGroupingBackground.width(), mGroupingBackground.top,
                            rect.left - mConnectorHeight, mGroupingBackground.bottom);
                }
            }
        }

        // Final clamp with only one branch: vertical fits first, then horizontal ones with a
        // connector-length gap. Example: top 5, bound top 10 and height 40 give 10 to 50.
        if (!pointInfo.mSeries.isActualTransposed()) {
            if (mGroupingBackground.top < clipRect.top) {
                mGroupingBackground.set(mGroupingBackground.left, clipRect.top, mGroupingBackground.right, clipRect.top + mGroupingBackground.height());
            } else if (mGroupingBackground.bottom > clipRect.bottom) {
                mGroupingBackground.set(mGroupingBackground.left, clipRect.bottom - mGroupingBackground.height(), mGroupingBackground.right, clipRect.bottom);
            } else if (mGroupingBackground.right > clipRect.right) {
                pointInfo.mAlignment = RectAlignment.Left;
                mGroupingBackground.set(clipRect.right - mGroupingBackground.width() - mConnectorHeight, mGroupingBackground.top,
                        clipRect.right - mConnectorHeight, mGroupingBackground.bottom);
            } else if (mGroupingBackground.left < clipRect.left) {
                pointInfo.mAlignment = RectAlignment.Right;
                mGroupingBackground.set(clipRect.left + mConnectorHeight, mGroupingBackground.top,
                        clipRect.left + mGroupingBackground.width() + mConnectorHeight, mGroupingBackground.bottom);
            }
        }

    }

}
