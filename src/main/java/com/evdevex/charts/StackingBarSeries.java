package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * Represents the StackingBarSeries. It is also called as stacked bar series. 
 * <br/><br/>
 * A <b>stacked bar chart</b> plots the value of multiple series stacked as a segmented bar, 
 * with the points that belong to individual series displayed back to back as a single bar. 
 * The <b>Stacking Bar Series</b> is best suited to draw the categorical data that are transposed 
 * by plotting the categories at y-axis and the drawn size of its individual values in accordance 
 * with each other.
 */
public class StackingBarSeries extends StackingSeriesBase {

    /**
     * The double value, which controls the spacing between each category.
     */
    private double mSpacing = 0.2;

    /**
     * The property to set the horizontal data marker position (e.g., Top, Bottom, Center).
     */
    DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

    /**
     * Get the property to set the horizontal data marker position (e.g., Top, Bottom, Center).
     *
     * @return DataMarkerPosition
     */
    public DataMarkerPosition getDataMarkerPosition() {
        return dataMarkerPosition;
    }

    /**
     * Set the property to set the horizontal data marker position (e.g., Top, Bottom, Center).
     *
     * @param value DataMarkerPosition
     */
    public void setDataMarkerPosition(DataMarkerPosition value) {
        // Re-setting the same position returns early, so the data marker is only invalidated on a
        // real change.
        if (dataMarkerPosition == value)
            return;
        dataMarkerPosition = value;
        // The marker is created lazily by getDataMarker, so it may still be null here; nothing
        // needs redrawing then.
        if (dataMarker != null) {
            dataMarker.invalidate();
        }
    }

    /**
     * Get the double value, which controls the spacing between each category.
     *
     * @return The spacing value.
     */
    public double getSpacing() {
        return mSpacing;
    }

    /**
     * Set the double value, which controls the spacing between each category.
     *
     * @param value The spacing value.
     */
    public void setSpacing(double value) {
        // Spacing changes the width of every bar, so segments are flagged for rebuild and the area
        // is relaid out.
        if (mSpacing != value) {
            mSpacing = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    @Override
    double getActualSpacing() {
        return mSpacing;
    }

    @Override
    boolean isActualTransposed() {
        // A stacking bar swaps the usual column orientation, so it reports the inverse of
        // mTransposed; setting transposed on this series draws it like a stacking column.
        return !mTransposed;
    }

    @Override
    boolean isSideBySide() {
        return true;
    }

    /**
     * Gets the data marker of this series, creating it when needed.
     */
    @Override
    public ChartDataMarker getDataMarker() {
        // The connector line rotation is forced to 0 only when this series creates the marker
        // itself, so horizontal bar labels get a straight connector by default.
        if (dataMarker == null) {
            dataMarker = new ChartDataMarker(this);
            dataMarker.getConnectorLineStyle().connectorRotationAngle = 0;

        }
        return super.getDataMarker();
    }

    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        // Called for its side effect of filling topValues and bottomValues; its return value is
        // not needed here.
        getYValues();
        int count = mDataCount;
        // sbsInfo gives the bar's offsets from the category x value, e.g. x = 3 with mStart = -0.4
        // and mEnd = 0.4 yields a bar from 2.6 to 3.4.
        sbsInfo = getSideBySideInfo();
        // One segment per data point, so segment index equals point index; the marker and tooltip
        // lookups by index depend on this order.
        for (int i = 0; i < count; i++) {
            double x = xValues[i];
            createBarSegment(
                    x + sbsInfo.mStart,
                    topValues[i],
                    x + sbsInfo.mEnd,
                    bottomValues[i]
            );
        }
    }

    /**
     * Creates bar segment.
     *
     * @param x1 The start x value.
     * @param y1 The top value.
     * @param x2 The end x value.
     * @param y2 The bottom value.
     */
    private void createBarSegment(double x1, double y1, double x2, double y2) {
        BarSegment segment = (BarSegment) createSegment();
        // The series reference is set before setData so the segment can reach its owner while
        // storing its data.
        segment.barSeries = this;
        segment.setData(new double[] { x1, y1, x2, y2 });
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new BarSegment();
    }

    @Override
    protected float getMarkerXPos(int index, double y) {
        // The marker is placed at the segment's center rather than the raw x value, so it follows
        // the side-by-side offset.
        BarSegment segment = (BarSegment) mChartSegments.get(index);
        return super.getMarkerXPos(index, segment.center);
    }

    @Override
    protected float getMarkerYPos(int index, double y) {
        // Bottom anchors the marker to the stack's lower value and Center to the midpoint of the
        // stacked range; Top falls back to the base behaviour.
        if (dataMarkerPosition == DataMarkerPosition.Bottom)
            return getActualYAxis().valueToPoint(bottomValues[index]);
        if (dataMarkerPosition == DataMarkerPosition.Center)
            return getActualYAxis().valueToPoint(
                    (topValues[index] + bottomValues[index])/2);
        return super.getMarkerYPos(index, y);
    }

    @Override
    void drawInnerLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
                        float labelWidth, float labelHeight, double value, float padding) {
       // Orientation decides which helper is used; the bar helper lays labels out horizontally and
       // the column helper vertically.
       if (isActualTransposed())
           ChartDataMarkerHelper.drawBarInnerPosition(this, pointIndex, canvas, label, xPos,
                   yPos, labelWidth, value, padding, getDataMarkerPosition());
       else
           ChartDataMarkerHelper.drawColumnInnerPosition(this, pointIndex, canvas, label, xPos,
                   yPos, labelWidth, value, padding, getDataMarkerPosition());
    }


    @Override
    void drawOuterLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
                        float labelWidth, float labelHeight, double value, float padding) {
        if (isActualTransposed())
            ChartDataMarkerHelper.drawBarOuterPosition(this, pointIndex, canvas, label, xPos,
                    yPos, labelWidth, value, padding, getDataMarkerPosition());
        else
            ChartDataMarkerHelper.drawColumnOuterPosition(this, pointIndex, canvas, label, xPos,
                    yPos, labelWidth, value, padding, getDataMarkerPosition());
    }

    @Override
    void drawAutoLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
                       float labelWidth, float labelHeight, double value, float padding) {
        // When drawn as columns, label placement is delegated to the column auto label routine so
        // both series share one rule per orientation.
        if (isActualTransposed())
            drawStackingBarAutoLabel(this, getDataMarkerPosition(), pointIndex, canvas, label, xPos,
                    yPos, labelWidth, labelHeight, value, padding);
        else
            StackingColumnSeries.drawStackingColumnAutoLabel(this, getDataMarkerPosition(), pointIndex, canvas,
                    label, xPos, yPos, labelWidth, labelHeight, value, padding);
    }

    /**
     * The method to draw the auto label for series drawn as stacking bars.
     *
     * @param stackingSeries
     *                  The series whose label is drawn.
     * @param dataMarkerPosition
     *                  The dataMarkerPosition value.
     * @param pointIndex
     *                  The position of the point or segment.
     * @param canvas
     *                  Draw the chart in the specified canvas.
     * @param label
     *                  The label content value.
     * @param xPos
     *                  The x position of the dataLabel in pixels.
     * @param yPos
     *                  The y position of the dataLabel in pixels.
     * @param labelWidth
     *                  The label width.
     * @param labelHeight
     *                  The label height.
     * @param value
     *                  The y value.
     * @param padding
     *                  The padding value.
     */
    static void drawStackingBarAutoLabel(CartesianSeries stackingSeries, DataMarkerPosition dataMarkerPosition,
                                         int pointIndex, Canvas canvas, String label, float xPos, float yPos,
                                         float labelWidth, float labelHeight, double value, float padding) {
        // A zoom factor below 1 means the chart is zoomed in; the label is then pushed just past
        // one end of the bar without clamping to the clip rect.
        if (stackingSeries.getXAxis().getZoomFactor() < 1 || stackingSeries.getYAxis().getZoomFactor() < 1){
            // With Bottom the side flips: a non-positive value goes left of the bar, otherwise
            // right; for other positions a positive value goes left.
            xPos = (dataMarkerPosition == DataMarkerPosition.Bottom ? (!(value > 0) ? xPos - labelWidth / 2 - padding :
                    xPos + labelWidth / 2 + padding) : (value > 0 ? xPos - labelWidth / 2 - padding :
                    xPos + labelWidth/2 + padding));
        }
        else {
            // Moves left by half the label width plus padding, e.g. xPos 100, width 40,
            // padding 5 gives 75.
            xPos -= labelWidth / 2;
            xPos -= padding;
            // A label that would start at or before the left edge is pinned half a label plus
            // padding in from the origin.
            if (xPos <= 0) {
                xPos = labelWidth / 2 + padding;
            }
            else {
                // Jumps to the right side of the bar; it falls back to the left side when it would
                // leave the clip rect or when the value's sign places it inside.
                xPos = xPos + labelWidth + 2 * padding;
                if (xPos >= stackingSeries.mArea.mSeriesClipRect.width() || (dataMarkerPosition == DataMarkerPosition.Bottom ? !(value > 0) : (value > 0)))
                    xPos = xPos - labelWidth - 2 * padding;
            }
            // Only half the height is needed to keep the label vertically within the clip rect.
            labelHeight /= 2;
            if (yPos - labelHeight - padding <= 0)
                yPos = labelHeight + padding;
            else if (yPos + labelHeight + padding >= stackingSeries.mArea.mSeriesClipRect.height())
                yPos = stackingSeries.mArea.mSeriesClipRect.height() - labelHeight - padding;
        }
        // The label argument is ignored; the text is always taken from getMarkerLabelContent for
        // the point.
        stackingSeries.drawDataMarkerLabel(pointIndex, canvas, stackingSeries.getMarkerLabelContent(pointIndex), xPos, yPos);
    }

    @Override
    float getConnectorLineEndPointX(int pointIndex, float xPos, double yValue, float radians, float connectorLineHeight) {
        // Only the transposed layout uses the sign-aware horizontal offset; otherwise the end
        // point is shifted by cos(angle) times the length.
        if (isActualTransposed())
            return getStackingBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), pointIndex, xPos, yValue
                ,radians, connectorLineHeight);
        else
            return (float) (xPos + Math.cos(radians) * connectorLineHeight);
    }

    /**
     * The method to get the connecter line end point of the x position for series drawn as
     * stacking bars.
     *
     * @param dataMarker
     *                  The data marker instance for the stackingseries.
     * @param dataMarkerPosition
     *                  The dataMarker position value.
     * @param pointIndex
     *                  The position of the point or segment.
     * @param xPos
     *                  The x position of the dataLabel in pixels.
     * @param yValue
     *                  The y value.
     * @param radians
     *                  The angle of the connector line in radians.
     * @param connectorLineHeight
     *                  The length of the connector line.
     */
    static float getStackingBarConnectorLineEndPointX(ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition,
                                                    int pointIndex, float xPos, double yValue, float radians, float connectorLineHeight) {
        // Bottom reverses the direction used by other positions, and Outer reverses Inner, so four
        // cases pick the side from the value's sign.
        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
                return (float) (yValue > 0 ? xPos - Math.cos(radians) * connectorLineHeight : xPos + Math.cos(radians) * connectorLineHeight);
            else
                return (float) (yValue > 0 ? xPos + Math.cos(radians) * connectorLineHeight :  xPos - Math.cos(radians) * connectorLineHeight);
        } else {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
                return (float) (yValue > 0 ? xPos + Math.cos(radians) * connectorLineHeight : xPos - Math.cos(radians) * connectorLineHeight);
            else
                return (float) (yValue > 0 ? xPos - Math.cos(radians) * connectorLineHeight : xPos + Math.cos(radians) * connectorLineHeight);
        }
    }

    @Override
    float getConnectorLineEndPointY(int pointIndex, float yPos, double yValue, float radians, float connectorLineHeight) {
        // In bar layout the y end point is always offset upward by sin(angle) times the length,
        // independent of the value's sign.
        if (isActualTransposed())
            return (float) (yPos - Math.sin(radians) * connectorLineHeight);
        else
            return StackingColumnSeries.getStackingColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), pointIndex, yPos, yValue
                    ,radians, connectorLineHeight);
    }

    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        // When the series is marked transposed it renders as columns, so the base tooltip is used
        // unchanged.
        if (isTransposed())
            return super.getTooltipInfo(x, y, tooltipBehavior);
        RectF seriesBounds = mArea.getSeriesBounds();
        TooltipInfo result = super.getTooltipInfo(x, y, tooltipBehavior);
        // A missing hit or a NaN position means no point is under the touch, so no tooltip is
        // shown.
        if (result == null || Double.isNaN(result.mYPosition) || Double.isNaN(result.mXPosition))
            return null;
        calculateTooltipRect(result, tooltipBehavior);
        // Segment bounds are relative to the series area, so they are shifted by its left and top
        // offset into screen coordinates.
        float left = ((BarSegment) getChartSegments().get(result.mDataPointIndex)).getLeft() + seriesBounds.left;
        float right = ((BarSegment) getChartSegments().get(result.mDataPointIndex)).getRight() + seriesBounds.left;
        float top = ((BarSegment) getChartSegments().get(result.mDataPointIndex)).getTop() + seriesBounds.top;
        float bottom = ((BarSegment) getChartSegments().get(result.mDataPointIndex)).getBottom() + seriesBounds.top;
        // The bar rectangle is clipped to the series bounds so the tooltip does not anchor to a
        // part of the bar scrolled out of view.
        if (left < seriesBounds.left)
            left = seriesBounds.left;
        if (right > seriesBounds.right)
            right = seriesBounds.right;
        if (top < seriesBounds.top)
            top = seriesBounds.top;
        if (bottom > seriesBounds.bottom)
            bottom = seriesBounds.bottom;
        float markerWidth = 0;
        float markerHeight = 0;
        // Marker size is only reserved when a marker is shown at the Top position, where it sits
        // next to the tooltip anchor.
        if (getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top) {
            markerWidth = getDataMarker().markerWidth;
            markerHeight = getDataMarker().markerHeight;
        }
        BarSeries.arrangeBarSeriesTooltip(tooltipBehavior, result,
                new RectF(left, top, right, bottom),
                seriesBounds, markerWidth, markerHeight);
        return result;
    }
}
