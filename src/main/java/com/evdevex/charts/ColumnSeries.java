/*
 * Builds one ColumnSegment per data point. Each segment spans the point's side-by-side slot and
 * runs from the y value down to a baseline of 0. The y range is widened so that it starts at or
 * below 0. The rest of the class positions data marker labels and connector lines. These depend on
 * whether the series is transposed and on the DataMarkerPosition; transposed cases go to BarSeries
 * and ChartDataMarkerHelper bar routines. For transposed series, tooltips are placed against the
 * hovered segment's clipped pixel bounds.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

public class ColumnSeries extends XyDataSeries {

    /**
     * Spacing, from 0 to 1; Default is 0.2;
     */
    private double mSpacing = 0.2;

    /**
     * Selects where markers and labels sit relative to each column; getMarkerYPos and every label
     * routine below read it.
     */
    DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

    /**
     * Get or set the value for positioning the data marker in the column series.
     *
     * @return DataMarkerPosition
     *
     */
    public DataMarkerPosition getDataMarkerPosition () {
        return dataMarkerPosition;
    }

    /**
     * Get or set the value for positioning the data marker in the column series.
     *
     * @param value  DataMarkerPosition
     *
     */
    public void setDataMarkerPosition (DataMarkerPosition value) {
        // Returns early on an unchanged value, so no redraw is triggered. A change invalidates the
        // marker only when one is attached.
        if (dataMarkerPosition == value) return;
        dataMarkerPosition = value;
        if (dataMarker != null) {
            dataMarker.invalidate();
        }
    }


    public void setStrokeColor (int value) {
        // Skips onColorChanged when the color is unchanged.
        if (strokeColor == value) return;
        strokeColor = value;
        onColorChanged();
    }

    public int getStrokeColor () {
        return strokeColor;
    }

    /**
     * Gets or sets the width of a segment of a single category (each label tick).
     * Real width of column is actual column width multiply actual spacing.
     */
    public double getSpacing () {
        return mSpacing;
    }

    /**
     * Spacing, from 0 to 1 (0 - 0%, 1 - 100%)
     */
    public void setSpacing (double value) {
        if (mSpacing != value) {
            mSpacing = value;
            // Clearing the flag makes the segments be rebuilt with the new slot width before
            // updateArea relays out the series.
            mSegmentsCreated = false;
            updateArea();
        }
    }

    @Override
    double getActualSpacing () {
        return mSpacing;
    }

    @Override
    void updateRange () {
        super.updateRange();
        // Pulls the range start down to 0 when it is positive, so columns drawn from a 0 baseline
        // fit. For example, 3..10 becomes 0..10, while -2..10 and an all-negative -5..-1 keep
        // their start. The range object is replaced rather than edited.
        if (mYRange != null) {
            double start = mYRange.mStart;
            if (start > 0) {
                start = 0;
            }
            mYRange = new DoubleRange(start, mYRange.mEnd);
        }
    }

    /**
     * Creates a column segment and add it into segment collection.
     */
    @Override
    protected void createSegments () {
        double[] xVal = getXValues();
        double [] yVal = getYValues();
        // Loops run to mDataCount, so the y array must hold at least that many values.
        int count = mDataCount;
        // Gives the start and end offsets of this series' slot around each x. For example, offsets
        // of -0.4 and 0.4 put point 2 at 1.6..2.4.
        sbsInfo = getSideBySideInfo();
        // Indexed series, or series without x values, use the point index as x.
        if ((isIndexed() || xVal == null)) {
            double x;
            //  Indexed values
            for (int i = 0; i < count; i++) {
                x = i;
                createColumnSegment(x + sbsInfo.mStart, yVal[i],     x + sbsInfo.mEnd, 0);
            }
        }
        else {
            double x;
            for (int i = 0; i < count; i++) {
                x = xVal[i];
                createColumnSegment(x + sbsInfo.mStart, yVal[i],     x + sbsInfo.mEnd, 0);
            }
        }
    }

    private final void createColumnSegment (double x1, double y1, double x2, double y2) {

        // columnSeries must be assigned before setData, because setData updates this series' axis
        // bounds through that reference.
        ColumnSegment segment = (ColumnSegment) createSegment();
        segment.columnSeries = this;
        segment.setData (new double[]{x1, y1, x2, y2});
        // Segments are appended in data order, so list index equals data index; getMarkerXPos and
        // the tooltip code rely on this.
        mChartSegments.add(segment);
    }


    @Override
    protected ChartSegment createSegment () {
        return new ColumnSegment();
    }

    @Override
    protected float getMarkerYPos (int index, double value) {

        // Bottom anchors the marker at the 0 baseline, and Center at half the value, so a value of
        // 8 gives 4. Top and any other position use the inherited value position.
        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            return getActualYAxis().valueToPoint(0);
        } else if (dataMarkerPosition == DataMarkerPosition.Center) {
            return getActualYAxis().valueToPoint(value / 2);
        } else {
            return super.getMarkerYPos(index, value);
        }
    }


    @Override
    protected float getMarkerXPos (int index, double value) {
        // Uses the segment's center, not the raw x, so the marker follows the column's
        // side-by-side offset.
        ColumnSegment segment = (ColumnSegment) mChartSegments.get(index);
        return super.getMarkerXPos(index, segment.center);
    }


    static void drawColumnAutoLabel (CartesianSeries series, DataMarkerPosition position, int i, Canvas canvas, String label,
                                     float x, float y, float width, float height, double yVal, float dataMarkerCircleSize) {
        float xPosition, yPosition;

        // Top and Center place the label beyond the column's value end; Bottom, in the final else,
        // places it the opposite way.
        if (position == DataMarkerPosition.Top || position == DataMarkerPosition.Center) {
            if (yVal > 0) {
                // When either axis is zoomed in, the label is offset from the point without
                // clamping to the clip rectangle.
                if ((series.getXAxis().getZoomFactor() < 1) || (series.getYAxis().getZoomFactor() < 1)) {
                    yPosition = y - height / 2 - dataMarkerCircleSize;
                    xPosition = x;
                }
                else {
                    // Keeps the label within the clip width. With a width of 300, a label width of
                    // 40 and x = 290, the label is centred at 280.
                    float xPadding = width / 2;
                    if (x - xPadding <= 0) {
                        xPosition = xPadding;
                    }
                    else if (x + xPadding >= series.mArea.mSeriesClipRect.width()) {
                        xPosition = series.mArea.mSeriesClipRect.width() - xPadding;
                    }
                    else {
                        xPosition = x;
                    }
                    // If the label would cross the top edge, it moves down instead. It goes to
                    // half its height when a connector is drawn, otherwise half its height below
                    // y.
                    if (y - height - dataMarkerCircleSize <= 0) {
                        if (series.dataMarker.getConnectorLineStyle().getConnectorHeight() > 0) {
                            yPosition = height / 2;
                        }
                        else {
                            yPosition = y + (height / 2);
                        }
                        yPosition += dataMarkerCircleSize;
                    }
                    else {
                        float yPadding = height / 2;
                        // Near the bottom edge, the label is pinned half its height above that
                        // edge.
                        if (y + yPadding + dataMarkerCircleSize >= series.mArea.mSeriesClipRect.height()) {
                            yPosition = series.mArea.mSeriesClipRect.height() - yPadding;
                        }
                        else {
                            yPosition = y - yPadding - dataMarkerCircleSize;
                        }
                    }
                }

            }
            else {
                // For values of 0 or less the label goes below y, mirroring the positive case.
                if ((series.getXAxis().getZoomFactor() < 1) || (series.getYAxis().getZoomFactor() < 1)) {
                    yPosition = y + height / 2 + dataMarkerCircleSize;
                    xPosition = x;
                }
                else {
                    float xPadding = width / 2;
                    if (x - xPadding <= 0) {
                        xPosition = xPadding;
                    }
                    else if (x + xPadding >= series.mArea.mSeriesClipRect.width()) {
                        xPosition = series.mArea.mSeriesClipRect.width() - xPadding;
                    }
                    else {
                        xPosition = x;
                    }
                    float yPadding = height / 2;
                    // Near the top edge, the label is pinned at half its height.
                    if (y - yPadding <= 0) {
                        yPosition = yPadding;
                    }
                    else if (y + height + dataMarkerCircleSize >= series.mArea.mSeriesClipRect.height()) {
                        // Near the bottom edge, the label moves above y, or to the edge when a
                        // connector is drawn, and is lifted by the marker size.
                        if (series.dataMarker.getConnectorLineStyle().getConnectorHeight() > 0) {
                            yPosition = series.mArea.mSeriesClipRect.height() - (height / 2);
                        }
                        else {
                            yPosition = y - (height / 2);
                        }
                        yPosition -= dataMarkerCircleSize;
                    }

                    else {
                        yPosition = y + (height / 2);
                        yPosition += dataMarkerCircleSize;
                    }
                }
            }
        }
        else {
            // For Bottom, positive values put the label below y and other values put it above, the
            // reverse of Top.
            if ((series.getXAxis().getZoomFactor() < 1) || (series.getYAxis().getZoomFactor() < 1)) {
                if (yVal > 0) {
                    yPosition = y + height / 2 + dataMarkerCircleSize;
                }
                else {
                    yPosition = y - height / 2 - dataMarkerCircleSize;
                }
                xPosition = x;
            }
            else {
                float xPadding = width / 2;
                if (x - xPadding <= 0) {
                    xPosition = xPadding;
                }
                else if (x + xPadding >= series.mArea.mSeriesClipRect.width()) {
                    xPosition = series.mArea.mSeriesClipRect.width() - xPadding;
                }
                else {
                    xPosition = x;
                }
                float yPadding = height / 2;
                // The top-edge and bottom-edge clamps take priority over the value's sign.
                if (y - yPadding - dataMarkerCircleSize <= 0) {
                    yPosition = yPadding + dataMarkerCircleSize;
                }
                else if (y + yPadding + dataMarkerCircleSize >= series.mArea.mSeriesClipRect.height()) {
                    yPosition = series.mArea.mSeriesClipRect.height() - yPadding;
                    yPosition -= dataMarkerCircleSize;
                }
                else {
                    if (yVal > 0) {
                        yPosition = y + yPadding + dataMarkerCircleSize;
                    }
                    else {
                        yPosition = y - yPadding - dataMarkerCircleSize;
                    }
                }
            }
        }

        series.drawDataMarkerLabel (i, canvas, label, xPosition, yPosition);
    }


    @Override
    void drawAutoLabel (int index, Canvas canvas, String label, float x, float y, float width, float height, double yVal, float dataMarkerCircleSize) {
        // A transposed column series lays labels out as horizontal bars, so it reuses the
        // BarSeries placement.
        if (isActualTransposed()) {
            BarSeries.drawBarAutoLabel(this, getDataMarkerPosition(), index, canvas, label, x, y, width, height, yVal, dataMarkerCircleSize);
        }
        else {
            drawColumnAutoLabel(this, getDataMarkerPosition(), index, canvas, label, x, y, width, height, yVal, dataMarkerCircleSize);
        }
    }

    @Override
    void drawInnerLabel (int index, Canvas canvas, String label, float x, float y, float width, float height, double yVal, float dataMarkerCircleSize) {
        if (isActualTransposed()) {
            // Inner placement is given the label width for bars and the label height for columns,
            // along the axis the column grows.
            ChartDataMarkerHelper.drawBarInnerPosition(this, index, canvas, label, x, y, width, yVal, dataMarkerCircleSize, getDataMarkerPosition());
        }
        else {
            ChartDataMarkerHelper.drawColumnInnerPosition(this, index, canvas, label, x, y, height, yVal, dataMarkerCircleSize, getDataMarkerPosition());
        }
    }

    @Override
    void drawOuterLabel (int index, Canvas canvas, String label, float x, float y, float width, float height, double yVal, float dataMarkerCircleSize) {
        if (isActualTransposed()) {
            ChartDataMarkerHelper.drawBarOuterPosition(this, index, canvas, label, x, y, width, yVal, dataMarkerCircleSize, getDataMarkerPosition());
        }
        else {
            ChartDataMarkerHelper.drawColumnOuterPosition(this, index, canvas, label, x, y, height, yVal, dataMarkerCircleSize, getDataMarkerPosition());
        }
    }

    @Override
    float getConnectorLineEndPointX (int i, float x, double yVal, float rad, float length) {
        // Non-transposed columns move horizontally by cos(rad)·length. Transposed series take the
        // bar rule for x and a plain −sin(rad)·length for y.
        if (isActualTransposed()) {
            return BarSeries.getBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), i, x, yVal, rad, length);
        }
        else {
            return (float) (x + Math.cos(rad) * length);
        }
    }

    @Override
    float getConnectorLineEndPointY (int i, float y, double yVal, float rad, float length) {
        if (isActualTransposed()) {
            return (float) (y - Math.sin(rad) * length);
        }
        else {
            return getColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), i, y, yVal, rad, length);
        }
    }

    static float getColumnConnectorLineEndPointY (ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition, int i, float y, double yVal, float rad, float length) {
        // The sign of the vertical step depends on position, label placement and value sign.
        // Bottom with Inner matches Top or Center with Outer: for example, Top, Outer and yVal > 0
        // give y − sin(rad)·length, and a negative yVal flips it.
        if (dataMarkerPosition == DataMarkerPosition.Bottom) {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
                return (float) (yVal > 0 ? y - Math.sin(rad) * length : y + Math.sin(rad) * length);
            }
            else {
                return (float) (yVal > 0 ? y + Math.sin(rad) * length : y - Math.sin(rad) * length);
            }
        }
        else {
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
                return (float) (yVal > 0 ? y + Math.sin(rad) * length : y - Math.sin(rad) * length);
            }
            else {
                return (float) (yVal > 0 ? y - Math.sin(rad) * length : y + Math.sin(rad) * length);
            }
        }
    }

    /**
     * Creates and arrange tooltip info for the series under specified position
     *
     * @param x    x touch position;
     * @param y    y touch position;
     * @param view tooltip behavior view
     *
     * @return TooltipInfo tooltip info.
     */
    @Override
    TooltipInfo getTooltipInfo (float x, float y, ChartTooltipBehavior view) {
        // Only transposed series get the custom arrangement below.
        if (!isTransposed()) {
            return super.getTooltipInfo(x, y, view);
        }
        RectF clipRect = mArea.getSeriesBounds();
        TooltipInfo info = super.getTooltipInfo(x, y, view);
        // Without a valid point position there is nothing to anchor the tooltip to.
        if (info == null || (Double.isNaN(info.mYPosition)) || (Double.isNaN(info.mXPosition))) {
            return null;
        }

        calculateTooltipRect(info, view);
        // info.mDataPointIndex doubles as the segment index, since segments follow data order.
        ColumnSegment segment = (ColumnSegment) getChartSegments().get(info.mDataPointIndex);
        // Segment bounds are relative to the series area, so the clip origin is added before
        // clamping them to the clip rectangle.
        float left = segment.getLeft() + clipRect.left;
        float right = segment.getRight() + clipRect.left;
        float top = segment.getTop() + clipRect.top;
        float bottom = segment.getBottom() + clipRect.top;
        if (left < clipRect.left) {
            left = clipRect.left;
        }
        if (right > clipRect.right) {
            right = clipRect.right;
        }
        if (top < clipRect.top) {
            top = clipRect.top;
        }
        if (bottom > clipRect.bottom) {
            bottom = clipRect.bottom;
        }
        // A marker drawn at the Top position adds its size as padding, so the tooltip does not
        // cover it.
        float xPadding = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? this.getDataMarker().markerWidth : 0;
        float yPadding = getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top ? this.getDataMarker().markerHeight : 0;
        RectF rectF = new RectF(left, top, right, bottom);
        BarSeries.arrangeBarSeriesTooltip(view, info, rectF, clipRect, xPadding, yPadding);

        return info;
    }

    @Override
    boolean isSideBySide () {

        // Always true; every column series shares category slots with its siblings.
        return true;
    }
}
