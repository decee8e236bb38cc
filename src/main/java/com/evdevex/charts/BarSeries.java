/*
 * Builds one BarSegment per data point, spanning the point's x plus the side-by-side start and end
 * offsets and running from 0 to the y value. isActualTransposed returns the opposite of
 * mTransposed, so an untransposed bar series is laid out horizontally. The label, connector and
 * marker methods check that flag to pick either the bar logic here or the column logic in
 * ColumnSeries. updateRange stretches the Y range down to 0, and setSpacing marks the segments for
 * recreation. Tooltips clamp the touched bar's rectangle to the series bounds and flip to the
 * other side when the label would not fit.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * Represents a Bar series to be drawn on the chart.
 * <p>
 * <b>Note:</b> The positions of the 2-dimensional data points of Bar series is
 * reversed (XY values).
 * </p>
 * <p>
 * The spacing between each bar can be set using
 * {@link com.evdevex.charts.BarSeries#setSpacing(double) setSpacing()} and
 * read using {@link com.evdevex.charts.BarSeries#getSpacing() getSpacing()}.
 * </p>
 */
public class BarSeries extends XyDataSeries {

    /**
     * Bar spacing returned by getActualSpacing; a change made through setSpacing clears
     * mSegmentsCreated and calls updateArea.
     */
    private double mSpacing     = 0.2;

    /**
     * Read by getMarkerYPos, the label methods, the connector end-point math and the tooltip
     * marker offset.
     */
    DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

    /** {@inheritDoc} */
    public DataMarkerPosition getDataMarkerPosition() {
        return dataMarkerPosition;
    }

    /** {@inheritDoc} */
    public void setDataMarkerPosition(DataMarkerPosition dataMarkerPosition) {
        // An unchanged value returns before the marker is invalidated, so no needless redraw is
        // requested.
        if (this.dataMarkerPosition == dataMarkerPosition)
            return;

        this.dataMarkerPosition = dataMarkerPosition;
        // dataMarker stays null until getDataMarker creates it, so there may be nothing to
        // invalidate yet.
        if (dataMarker != null) {
            dataMarker.invalidate();
        }
    }

    /** {@inheritDoc} */
    public void setStrokeColor(int color) {
        // onColorChanged runs only when the color really differs.
        if (this.strokeColor == color) {
            return;
        }

        this.strokeColor = color;
        onColorChanged();
    }

    /** {@inheritDoc} */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * <p>
     * Gets the spacing between each bar in the bar series.
     * </p>
     * 
     * @return Returns the spacing.
     
     */
    public double getSpacing() {
        return mSpacing;
    }

    /**
     * <p>
     * Sets the space(width) between each bar in the bar series.
     * </p>
     * 
     * @param newSpacing
     *            The new space.
     
     */
    public void setSpacing(double newSpacing) {
        // Exact double comparison: setting the same value does nothing, while any other value
        // clears the segments flag and updates the area.
        if (mSpacing != newSpacing) {
            mSpacing = newSpacing;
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
        // Inverted on purpose for bars: mTransposed false gives true, so the bar branches below
        // are used; a transposed bar series falls back to the column helpers.
        return !mTransposed ;
    }

    @Override
    void updateRange() {
        // The base range is computed first and then replaced, not mutated, with a range whose
        // start is at most 0: 5..20 becomes 0..20, while -3..20 stays -3..20.
        super.updateRange();

        // Bar chart Y range start should be 0 or less than 0.
        if (mYRange != null) {
            double start = mYRange.mStart > 0 ? 0 : mYRange.mStart;
            mYRange = new DoubleRange(start, mYRange.mEnd);
        }
    }

       /**
     * Gets the data marker.
     * 
     * @return the data marker
     */
    @Override
    public ChartDataMarker getDataMarker() {
        // Created lazily with a connector rotation of 0; the angle is set only at creation, so a
        // later change by the caller is kept.
        if (dataMarker == null) {
            dataMarker = new ChartDataMarker(this);
            dataMarker.getConnectorLineStyle().connectorRotationAngle = 0;
        }
        return super.getDataMarker();
    }
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();

        int count = mDataCount;
        // Computed once per pass and stored in sbsInfo; every bar in both loops uses the same
        // start and end offsets.
        sbsInfo = getSideBySideInfo();

        // Indexed series, or series without x values, place bar i at position i. For example,
        // offsets -0.4..0.4 and i = 3 give a bar from 2.6 to 3.4. yValues must hold at least
        // mDataCount entries.
        if (!isIndexed() && xValues != null) {
            for (int i = 0; i < count; i++) {
                double x = xValues[i];
                double y = yValues[i];
                double start = x + sbsInfo.mStart;
                double end = x + sbsInfo.mEnd;
                createBarSegment(start, y, end, 0);
            }
        } else {
            for (int i = 0; i < count; i++) {
                double x = i;
                double y = yValues[i];
                double start = x + sbsInfo.mStart;
                double end = x + sbsInfo.mEnd;
                createBarSegment(start, y, end, 0);
            }
        }
    }

    /**
     * Data is {start, value, end, 0}, with 0 as the baseline. Segments are appended in point
     * order, so list index i matches data point i, which getMarkerXPos and getTooltipInfo rely on.
     */
    private final void createBarSegment(double x1, double y1, double x2, double y2) {
        BarSegment barSegment = (BarSegment) createSegment();
        barSegment.barSeries = this;
        barSegment.setData(new double[] { x1, y1, x2, y2 });
        mChartSegments.add(barSegment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new BarSegment();
    }

    @Override
    protected float getMarkerXPos(int index, double yValue) {
        // The segment is looked up by data index, and its center is passed in place of yValue, so
        // the marker X comes from the bar's center.
        BarSegment bs = (BarSegment) mChartSegments.get(index);
       return super.getMarkerXPos(index, bs.center);
    }

    /**
     * Bottom anchors the marker at the pixel for value 0, the bar's base. Center uses half the
     * value, so value 10 maps to the pixel for 5.
     */
    @Override
    protected float getMarkerYPos(int index, double yValue) {

        // Set YPos to connector line for bottom position.
        if (dataMarkerPosition == DataMarkerPosition.Bottom) return getActualYAxis().valueToPoint(0);

        // Set YPos to connector line for Center position.
        if (dataMarkerPosition == DataMarkerPosition.Center) return getActualYAxis().valueToPoint(yValue / 2);

        // Top, and any other position, uses the base calculation at the full value.
        return super.getMarkerYPos(index, yValue);
    }

    @Override
    void drawAutoLabel(int index, Canvas canvas, String label, float xPos, float yPos,float labelWidth,float labelHeight, double yValue, float spaceBetweenTextAndChart) {

        // A horizontal layout uses the bar placement below, and a transposed series uses the
        // column placement.
        if (isActualTransposed()) {
            drawBarAutoLabel(this, getDataMarkerPosition(), index, canvas, label, xPos, yPos, labelWidth, labelHeight, yValue, spaceBetweenTextAndChart);
        } else {
            ColumnSeries.drawColumnAutoLabel(this, getDataMarkerPosition(), index, canvas, label, xPos, yPos, labelWidth, labelHeight, yValue, spaceBetweenTextAndChart);
        }
    }

    /**
     * Shifts a label by half its size plus the gap so it sits next to the bar end, and then clamps
     * it into the series clip rect. yValue is the data value, and its sign picks the side the label
     * goes to. When either axis is zoomed (zoom factor below 1), the label is only shifted and is
     * not clamped, because the visible area no longer matches the full range.
     */
    static void drawBarAutoLabel(CartesianSeries cartesianSeries, DataMarkerPosition dataMarkerPosition, int index, Canvas canvas, String label, float x,
            float y, float labelWidth, float labelHeight, double yValue, float spaceBetweenTextAndChart) {
        // Top and Center put the label beyond the bar's end: to the right for positive values and
        // to the left otherwise.
        if (dataMarkerPosition == DataMarkerPosition.Top || dataMarkerPosition == DataMarkerPosition.Center) {
            if (yValue > 0) {
                if (cartesianSeries.getXAxis().getZoomFactor() < 1 || cartesianSeries.getYAxis().getZoomFactor() < 1) {
                    x += labelWidth / 2 + spaceBetweenTextAndChart;
                } else {
                    // A label at or past the left edge is pinned so that it starts one gap inside
                    // the edge.
                    if (x <= 0) {
                        x = spaceBetweenTextAndChart + labelWidth / 2;
                    } else if (x + labelWidth + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.width()) {
                        // Near the right edge with a connector, the label is pinned against the
                        // clip width. Without a connector it flips to the inside of the bar end.
                        // For example, with width 300, label 40, gap 5 and x 270: 270+40+5 ≥ 300,
                        // so x becomes 280 with a connector, or 270-20-5 = 245 without one.
                        x = cartesianSeries.dataMarker.getConnectorLineStyle().connectorHeight > 0 ? cartesianSeries.mArea.mSeriesClipRect.width() - (labelWidth / 2)
                                : x - (labelWidth / 2) - spaceBetweenTextAndChart;
                    } else {
                        x += labelWidth / 2 + spaceBetweenTextAndChart;
                    }
                    // Vertical clamp that keeps the label's half-height plus the gap inside the
                    // clip rect.
                    if (y <= 0) {
                        y = spaceBetweenTextAndChart + labelHeight / 2;
                    } else if (y + labelHeight / 2 + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.height()) {
                        y = cartesianSeries.mArea.mSeriesClipRect.height() - labelHeight / 2 - spaceBetweenTextAndChart;
                    }
                }
            } else {
                if (cartesianSeries.getXAxis().getZoomFactor() < 1 || cartesianSeries.getYAxis().getZoomFactor() < 1) {
                    x -= labelWidth / 2 + spaceBetweenTextAndChart;
                } else {
                    // For negative values near the left edge, a connector pins the label at the
                    // edge; otherwise the label flips to the right of x.
                    if (x - labelWidth - spaceBetweenTextAndChart <= 0) {
                        x = cartesianSeries.dataMarker.getConnectorLineStyle().connectorHeight > 0 ? (spaceBetweenTextAndChart + labelWidth / 2) : labelWidth / 2 + x
                                + spaceBetweenTextAndChart;
                    } else if (x + labelWidth / 2 + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.width()) {
                        x = cartesianSeries.mArea.mSeriesClipRect.width() - labelWidth / 2 - spaceBetweenTextAndChart;
                    } else {
                        x = x - labelWidth / 2 - spaceBetweenTextAndChart;
                    }
                    if (y - labelHeight <= 0) {
                        y = labelHeight / 2 + spaceBetweenTextAndChart;
                    } else if (y + labelHeight / 2 + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.height()) {
                        y = cartesianSeries.mArea.mSeriesClipRect.height() - labelHeight / 2 - spaceBetweenTextAndChart;
                    }
                }
            }
        } else {
            // Other positions, such as Bottom, shift in the reverse direction: positive values
            // move left and negative values move right.
            if (cartesianSeries.getXAxis().getZoomFactor() < 1 || cartesianSeries.getYAxis().getZoomFactor() < 1) {
                if (yValue > 0) {
                    x -= labelWidth / 2 + spaceBetweenTextAndChart;
                } else {
                    x += labelWidth / 2 + spaceBetweenTextAndChart;
                }
            } else {
                // The edge clamps are checked before the sign-based shift, so a label near either
                // edge is pinned whatever the value's sign.
                if (x - labelWidth / 2 - spaceBetweenTextAndChart <= 0) {
                    x = labelWidth / 2 + spaceBetweenTextAndChart;
                } else if (x + labelWidth / 2 + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.width()) {
                    x = cartesianSeries.mArea.mSeriesClipRect.width() - (labelWidth / 2 + spaceBetweenTextAndChart);
                } else if (yValue > 0) {
                    x = x - labelWidth / 2 - spaceBetweenTextAndChart;
                } else {
                    x = x + labelWidth / 2 + spaceBetweenTextAndChart;
                }
                if (y - labelHeight / 2 <= 0) {
                    y = labelHeight / 2 + spaceBetweenTextAndChart;
                } else if (y + labelHeight / 2 + spaceBetweenTextAndChart >= cartesianSeries.mArea.mSeriesClipRect.height()) {
                    y = cartesianSeries.mArea.mSeriesClipRect.height() - labelHeight / 2;
                }
            }
        }
        cartesianSeries.drawDataMarkerLabel(index, canvas, label, x, y);
    }

    @Override
    void drawInnerLabel(int index, Canvas canvas, String label, float xPosition, float yPosition, float labelWidth,
            float labelHeight, double yValue, float spaceBetweenTextAndChart) {

        if (isActualTransposed()) {
            ChartDataMarkerHelper.drawBarInnerPosition(this, index, canvas, label, xPosition, yPosition, labelWidth, yValue, spaceBetweenTextAndChart, getDataMarkerPosition());
        } else {
            ChartDataMarkerHelper.drawColumnInnerPosition(this, index, canvas, label, xPosition, yPosition, labelWidth, yValue, spaceBetweenTextAndChart, getDataMarkerPosition());
        }
    }

    @Override
    void drawOuterLabel(int index, Canvas canvas, String label, float xPosition, float yPosition, float labelWidth,
            float labelHeight, double yValue, float spaceBetweenTextAndChart) {

        if (isActualTransposed()) {
            ChartDataMarkerHelper.drawBarOuterPosition(this, index, canvas, label, xPosition, yPosition, labelWidth, yValue, spaceBetweenTextAndChart, getDataMarkerPosition());
        } else {
            ChartDataMarkerHelper.drawColumnOuterPosition(this, index, canvas, label, xPosition, yPosition, labelWidth, yValue, spaceBetweenTextAndChart, getDataMarkerPosition());
        }
    }

    @Override
    float getConnectorLineEndPointX(int index, float startPointX, double yValue, float radians, float connectorLineHeight) {
        // A horizontal layout uses the bar end-point rule. Otherwise the X offset is cos(angle)
        // times the length.
        if (isActualTransposed()) {
            return getBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), index, startPointX, yValue, radians, connectorLineHeight);
        }
        return (float) (startPointX + (Math.cos(radians) * connectorLineHeight));
    }

    static float getBarConnectorLineEndPointX(ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition, int index, float startPointX, double yValue,
            float radians, float connectorLineHeight) {
        // The direction depends on the marker position, the label position and the value's sign.
        // Bottom with Inner adds the offset for positive values, Bottom with Outer subtracts it,
        // and other positions swap these. For example, Top, Outer, start 100, angle 0 and length
        // 10 give 110 for a positive value and 90 for a negative one.
        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
                startPointX = (float) ((yValue < 0 ? (startPointX - (Math.cos(radians) * connectorLineHeight)) : (startPointX + (Math.cos(radians) * connectorLineHeight))));
            } else {
                startPointX = (float) ((yValue < 0 ? (startPointX + (Math.cos(radians) * connectorLineHeight)) : (startPointX - (Math.cos(radians) * connectorLineHeight))));
            }
        } else {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
                startPointX = (float) ((yValue < 0 ? (startPointX + (Math.cos(radians) * connectorLineHeight)) : (startPointX - (Math.cos(radians) * connectorLineHeight))));
            } else {
                startPointX = (float) ((yValue < 0 ? (startPointX - (Math.cos(radians) * connectorLineHeight)) : (startPointX + (Math.cos(radians) * connectorLineHeight))));
            }
        }
        return startPointX;
    }

    @Override
    float getConnectorLineEndPointY(int index, float startPointY, double yValue, float radians, float connectorLineHeight) {
        if (isActualTransposed()) {
            // In the horizontal layout the vertical offset is sin(angle) times the length.
            return (float) (startPointY - (Math.sin(radians) * connectorLineHeight));
        } else {
            // A transposed series uses the column rule from ColumnSeries.
            return ColumnSeries.getColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), index, startPointY, yValue, radians, connectorLineHeight);
        }
    }

    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {

        // This checks isTransposed, not isActualTransposed: a transposed series keeps the base
        // tooltip with no bar adjustment.
        if (isTransposed()) {
            return super.getTooltipInfo(x, y, tooltipBehavior);
        }

        RectF bounds = mArea.getSeriesBounds();
        TooltipInfo tooltipInfo = super.getTooltipInfo(x, y, tooltipBehavior);

        // Without a hit, or with a NaN position, no tooltip is shown.
        if (tooltipInfo == null || Double.isNaN(tooltipInfo.mYPosition) || Double.isNaN(tooltipInfo.mXPosition)) {
            return null;
        }
        // calculateTooltipRect runs first, because arrangeBarSeriesTooltip reads the sizes of
        // tooltipInfo.mLabelRect.
        calculateTooltipRect(tooltipInfo, tooltipBehavior);
        // This indexes the segments by data point index and relies on createSegments adding them
        // in point order.
        BarSegment segment = (BarSegment) this.getChartSegments().get(tooltipInfo.mDataPointIndex);

        // Segment coordinates are relative to the series area, so the bounds' left and top are
        // added to get coordinates in the same space as bounds.
        float left = segment.getLeft() + bounds.left;
        float right = segment.getRight() + bounds.left;
        float top = segment.getTop() + bounds.top;
        float bottom = segment.getBottom() + bounds.top;

        // Clamp the segment rectangle to the series bounds.
        left = left < bounds.left ? bounds.left : left;
        right = right > bounds.right ? bounds.right : right;
        top = top < bounds.top ? bounds.top : top;
        bottom = bottom > bounds.bottom ? bounds.bottom : bottom;

        // The marker size offsets the tooltip only when markers are shown at Top; otherwise both
        // sizes are 0.
        float width = this.getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? this.getDataMarker().markerWidth : 0;
        float height = this.getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? this.getDataMarker().markerHeight : 0;
        arrangeBarSeriesTooltip(tooltipBehavior, tooltipInfo, new RectF(left, top, right, bottom), bounds,width,height);

        return tooltipInfo;
    }

    /**
     * At most one flip per call, to the opposite side, when the label would cross the bounds or
     * the anchor already lies outside them. For example, with Left, segment.left 50, label width
     * 60 and bounds.left 20: 50-60 ≤ 20, so the side becomes Right. The new side is not rechecked.
     */
    static void arrangeBarSeriesTooltip( ChartTooltipBehavior tooltipBehavior,TooltipInfo tooltipInfo, RectF segment, RectF bounds, float width , float height) {
        if (tooltipBehavior.mActualPosition == ChartElementPosition.Left
                && ((segment.left - tooltipInfo.mLabelRect.width()) <= bounds.left || tooltipInfo.mXPosition <= bounds.left)) {
            tooltipBehavior.mActualPosition = ChartElementPosition.Right;
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Right
                && ((segment.right + tooltipInfo.mLabelRect.width()) >= bounds.right || tooltipInfo.mXPosition >= bounds.right)) {
            tooltipBehavior.mActualPosition = ChartElementPosition.Left;
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Top
                && ((segment.top - tooltipInfo.mLabelRect.height()) <= bounds.top || tooltipInfo.mYPosition <= bounds.top)) {
            tooltipBehavior.mActualPosition = ChartElementPosition.Bottom;
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Bottom
                && ((segment.bottom + tooltipInfo.mLabelRect.height()) >= bounds.bottom || tooltipInfo.mYPosition >= bounds.bottom)) {
            tooltipBehavior.mActualPosition = ChartElementPosition.Top;
        }

        // The marker offset applies only on the side the marker sits on: Left shifts right by half
        // the marker width for positive values, and Right shifts left for negative ones.
        boolean isNeg = tooltipInfo.mChartDataPoint.getY().doubleValue() < 0;
        if (tooltipBehavior.mActualPosition == ChartElementPosition.Left) {
            float value = isNeg ? 0 : width;
            tooltipInfo.mXPosition = segment.left + (value) / 2f;
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Right) {
            float value = !isNeg ? 0 : width;
            tooltipInfo.mXPosition = segment.right - (value) / 2f;
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Top) {
            // Top and Bottom move inward by half the marker height and center the tooltip
            // horizontally on the bar.
            tooltipInfo.mYPosition = segment.top + height / 2f;
            tooltipInfo.mXPosition = segment.left + segment.width() / 2;
        } else {
            tooltipInfo.mYPosition = segment.bottom - height / 2f;
            tooltipInfo.mXPosition = segment.left + segment.width() / 2;
        }
        // When the bar spans the whole visible width (or height, below), there is no edge to
        // attach to, so the requested position and the touch point are used instead.
        if ((bounds.left >= segment.left && bounds.right <= segment.right) && (tooltipBehavior.mActualPosition == ChartElementPosition.Left || tooltipBehavior.mActualPosition == ChartElementPosition.Right)) {
            tooltipBehavior.mActualPosition = tooltipBehavior.mTooltipPosition;
            tooltipInfo.mXPosition = tooltipBehavior.mTouchXPos;
            tooltipInfo.mYPosition = tooltipBehavior.mTouchYPos;

        }else if ((bounds.top >= segment.top && bounds.bottom <= segment.bottom) && (tooltipBehavior.mActualPosition == ChartElementPosition.Top || tooltipBehavior.mActualPosition == ChartElementPosition.Bottom)) {
            tooltipBehavior.mActualPosition = tooltipBehavior.mTooltipPosition;
            tooltipInfo.mXPosition = tooltipBehavior.mTouchXPos;
            tooltipInfo.mYPosition = tooltipBehavior.mTouchYPos;
        }
    }

    @Override
    boolean isSideBySide() {
        return true;
    }
}
