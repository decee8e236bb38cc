package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Base for accumulation series drawn as stacked triangular slices; subclasses supply marker
 * positions and inner/outer label drawing.
 */
public abstract class TriangularSeries extends AccumulationSeries {
    float mGapRatio;
    /**
     * Default distance an exploded segment is moved.
     */
    float mExplodeOffset = 26;
    /**
     * The connector line style's colour, taken at the start of each drawMarkerAndLabel.
     */
    int mConnectorLineColor = Color.WHITE;

    /**
     * Gets the gap ratio of Triangular series.
     *
     * @return A float value specifies the gap ratio of Triangular series.
     */
    public float getGapRatio() {
        return this.mGapRatio;
    }

    /**
     * Gets the explode offset of Triangular series.
     *
     * @return A float value specifies the offset of an exploded segment.
     */
    public float getExplodeOffset() {
        return this.mExplodeOffset;
    }

    /**
     *@param gapRatio -
     *            Float value specifies the gap ratio of Triangular series.
     *
     * Sets the gap ratio of Triangular series.
     *
     */
    public void setGapRatio(float gapRatio) {
        // Skips an equal value so unchanged input does not force segments to be rebuilt and the
        // area to update.
        if (this.mGapRatio == gapRatio) {
            return;
        }

        this.mGapRatio = gapRatio;
        // Segments must be rebuilt because their geometry depends on the gap ratio.
        this.mSegmentsCreated = false;
        this.updateArea();
    }

    /**
     * @param offset -
     *            Float value specifies the offset of an exploded segment.
     *
     * Sets the explode offset of Triangular series.
     */
    public void setExplodeOffset(float offset) {
        // Equal offsets are ignored, for the same reason as in setGapRatio.
        if (this.mExplodeOffset == offset) {
            return;
        }

        this.mExplodeOffset = offset;
        this.mSegmentsCreated = false;
        this.updateArea();
    }

    @Override
    void drawMarkerAndLabel(Canvas canvas) {
        double[] xValues = this.getXValues();
        double[] yValues = this.getYValues();
        int length = this.mDataCount;

        boolean showMarker = this.dataMarker.showMarker;
        boolean showLabel = this.dataMarker.showLabel;
        boolean isTransposed = this.isActualTransposed();

        float connectorRotationAngle = this.dataMarker.getConnectorLineStyle().connectorRotationAngle;
        float connectorHeight = this.dataMarker.getConnectorLineStyle().connectorHeight;

        final Paint dataMarkerFillPaint = this.dataMarker.markerFillPaint;
        final Paint dataMarkerStrokePaint = this.dataMarker.markerStrokePaint;

        float angle = (float)Math.toRadians(connectorRotationAngle);
        Paint paint = this.dataMarker.connectorLineStyle.getPaint();
        Size size;
        // Takes the style's stroke colour on every draw, so a colour set since the last one is
        // used; the loop paints point colours over it and puts it back at the end.
        this.mConnectorLineColor = this.dataMarker.connectorLineStyle.getStrokeColor();

        // Walks points from last to first, so earlier points' markers and labels are drawn over
        // later ones.
        for (int i = length - 1; i >= 0; i--) {
            double x = xValues[i];
            double y = yValues[i];

            // NaN values get no marker, connector or label.
            if (Double.isNaN(y)) {
                continue;
            }

            // Segments are indexed one to one with data points, so the point count must not exceed
            // the segment count.
            int seriesColor = this.mChartSegments.get(i).getColor();
            float xPos = this.getMarkerXPos(i, x);
            float yPos = this.getMarkerYPos(i, y);

            // Transposed charts swap the roles of the computed x and y marker positions.
            if (isTransposed) {
                xPos = this.getMarkerYPos(i, y);
                yPos = this.getMarkerXPos(i, x);
            }

            if (showMarker) {
                this.drawDataMarker(i, canvas, dataMarkerFillPaint, dataMarkerStrokePaint, xPos, yPos);
            }

            String text = this.getMarkerLabelContent(i);
            size = this.dataMarker.labelStyle.measureLabel(text);

            // A zero connector height skips the connector, and the label stays at the marker
            // position.
            if (connectorHeight > 0) {
                float connectorStartPointX;
                float connectorStartPointY;
                connectorStartPointX = this.getConnectorLineStartPointX(i, xPos, size);
                connectorStartPointY = this.getConnectorLineStartPointY(i, yPos, size);
                Path path = new Path();
                path.moveTo(connectorStartPointX, connectorStartPointY);

                float connectorEndPointX, connectorEndPointY;
                // The end point is the start plus connectorHeight along the rotation angle; screen
                // y grows downward, so the sine is subtracted. For example, 90 degrees and height
                // 20 moves the end 20 pixels straight up.
                connectorEndPointX = this.getConnectorLineEndPointX(i, connectorStartPointX, y, angle, connectorHeight);
                connectorEndPointY = this.getConnectorLineEndPointY(i, connectorStartPointY, y, angle, connectorHeight);
                // Only Auto placement clamps the connector end to the series clip rectangle, in
                // clip-local coordinates.
                if (this.dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto) {
                    if (connectorEndPointX < 0) {
                        connectorEndPointX = 0;
                    } else if (connectorEndPointX > this.mArea.mSeriesClipRect.width()) {
                        connectorEndPointX = this.mArea.mSeriesClipRect.width();
                    }
                    if (connectorEndPointY < 0) {
                        connectorEndPointY = 0;
                    } else if (connectorEndPointY > this.mArea.mSeriesClipRect.height()) {
                        connectorEndPointY = this.mArea.mSeriesClipRect.height();
                    }
                }

                // The label is then placed at the connector end, not at the marker.
                xPos = connectorEndPointX;
                yPos = connectorEndPointY;
                path.lineTo(connectorEndPointX, connectorEndPointY);
                // A selected point's colour always wins. Otherwise the series palette is used
                // unless the user changed the connector stroke colour.
                if (this.dataMarker.mUseSeriesPalette && !(this.dataMarker.connectorLineStyle.isStrokeColorChanged)) {
                    if (i == this.getSelectedDataPointIndex() && mDataPointSelectionEnabled && this.mSelectedDataPointColor != Integer.MAX_VALUE) {
                        paint.setColor(this.getSelectedDataPointColor());
                    } else {
                        paint.setColor(this.getSeriesColor(i));
                    }
                } else {
                    if (i == this.getSelectedDataPointIndex() && mDataPointSelectionEnabled && this.mSelectedDataPointColor != Integer.MAX_VALUE) {
                        paint.setColor(this.getSelectedDataPointColor());
                    } else {
                        paint.setColor(this.mConnectorLineColor);
                    }
                }

                if (this.dataMarker.connectorLineStyle.canDraw()) {
                    // Draws with the style's own paint, the same paint object that was just
                    // coloured.
                    canvas.drawPath(path, this.dataMarker.connectorLineStyle.getPaint());
                }
            }

            if (showLabel) {
                this.drawTriangularSeriesLabel(canvas, text, i, xPos, yPos, size, seriesColor);
            }
        }
        paint.setColor(this.mConnectorLineColor);
    }

    private void drawTriangularSeriesLabel(Canvas canvas, String text, int pointIndex, float xPos, float yPos, Size size, int seriesColor) {
        if (pointIndex == this.getSelectedDataPointIndex() && mDataPointSelectionEnabled && this.mSelectedDataPointColor != Integer.MAX_VALUE) {
            this.updateDataMarkerLabelBackground(this.getSelectedDataPointColor());
        } else {
            this.updateDataMarkerLabelBackground(seriesColor);
        }

        // Label padding applies only when there is no connector; with a connector the label sits
        // at its end without padding.
        float padding = this.dataMarker.getConnectorLineStyle().connectorHeight <= 0 ? this.dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        float labelOffsetX = this.dataMarker.labelStyle.getOffsetX();
        float labelOffsetY = this.dataMarker.labelStyle.getOffsetY();
        float markerXPos = xPos;
        float markerYPos = yPos;
        final DataMarkerLabelPosition labelPosition = this.dataMarker.labelStyle.labelPosition;
        switch (labelPosition) {
        case Auto:
            // With no gap between slices, Auto labels are pushed back inside the clip rectangle,
            // keeping half the label size plus padding from each edge.
            if (this.getGapRatio() == 0) {
                if ((markerXPos - size.mWidth / 2 - padding) <= 0) {
                    markerXPos = size.mWidth / 2 + padding;
                } else if ((markerXPos + size.mWidth / 2 + padding) >= this.mArea.mSeriesClipRect.width()) {
                    markerXPos = this.mArea.mSeriesClipRect.width() - size.mWidth / 2 - padding;
                }
                if ((markerYPos - size.mHeight / 2 - padding) <= 0) {
                    markerYPos = size.mHeight / 2 + padding;
                } else if ((markerYPos + size.mHeight / 2 + padding) >= this.mArea.mSeriesClipRect.height()) {
                    markerYPos = this.mArea.mSeriesClipRect.height() - size.mHeight / 2 - padding;
                }
            }
            this.drawDataMarkerLabel(pointIndex, canvas, text, markerXPos + labelOffsetX, markerYPos + labelOffsetY);
            break;
        case Inner:
            this.drawInnerLabel(pointIndex, canvas, text, markerXPos + labelOffsetX, markerYPos + labelOffsetY, size.mWidth, size.mHeight,
                padding);
            break;
        case Outer:
            this.drawOuterLabel(pointIndex, canvas, text, markerXPos + labelOffsetX, markerYPos + labelOffsetY, size.mWidth, size.mHeight,
                padding);
            break;
        case Center:
            this.drawDataMarkerLabel(pointIndex, canvas, text, markerXPos + labelOffsetX, markerYPos + labelOffsetY);
            break;
        default:
            break;
        }
    }

    /**
     * @param pointIndex
	 *            - Index of the data point.
     * @param connectorStartPointX
	 *            - Float value specifies the X start point of the connector line.
     * @param yValue
	 *            - Double value of the data point.
     * @param angle
	 *            - Float value specifies the connector rotation angle in radians.
     * @param connectorHeight
	 *            - Float value specifies the length of the connector line.
     *
     * This method computes and returns the X end point of the connector line.
     */
    float getConnectorLineEndPointX(int pointIndex, float connectorStartPointX, double yValue, float angle, float connectorHeight) {
        // yValue and pointIndex are unused here; subclasses may use them.
        return (float)(connectorStartPointX + Math.cos(angle) * connectorHeight);
    }

    /**
     * @param pointIndex
	 *            - Index of the data point.
     * @param connectorStartPointY
	 *            - Float value specifies the Y start point of the connector line.
     * @param yValue
	 *            - Double value of the data point.
     * @param angle
	 *            - Float value specifies the connector rotation angle in radians.
     * @param connectorHeight
	 *            - Float value specifies the length of the connector line.
     *
     * This method computes and returns the Y end point of the connector line.
     */
    float getConnectorLineEndPointY(int pointIndex, float connectorStartPointY, double yValue, float angle, float connectorHeight) {
        return (float)(connectorStartPointY - Math.sin(angle) * connectorHeight);
    }

    /**
     * No-op by default; subclasses provide inner placement.
     */
    void drawInnerLabel(int pointIndex, Canvas canvas, String text, float actualXPos, float actualYPos, float width, float height,
                        final float padding) {
    }

    void drawOuterLabel(int pointIndex, Canvas canvas, String text, float actualXPos, float actualYPos, float width, float height,
                        final float padding) {
    }

    /**
     * By default the connector starts at the marker position.
     */
    float getConnectorLineStartPointX(int pointIndex, float xPos, Size size) {
        return xPos;
    }

    float getConnectorLineStartPointY(int pointIndex, float yPos, Size size) {
        return yPos;
    }

    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        TooltipInfo tooltipInfo = super.getTooltipInfo(x, y, tooltipBehavior);
        // No tooltip hit; null is returned unchanged.
        if (tooltipInfo == null) {
            return tooltipInfo;
        }

        // The tooltip is anchored at the segment's precomputed tooltip point, not at the touch
        // position.
        tooltipInfo.mXPosition = ((TriangularSegment)(this.getChartSegments().get(tooltipInfo.mDataPointIndex))).tooltipX;
        tooltipInfo.mYPosition = ((TriangularSegment)(this.getChartSegments().get(tooltipInfo.mDataPointIndex))).tooltipY;

        this.calculateTooltipRect(tooltipInfo, tooltipBehavior);
        return tooltipInfo;
    }

    /**
     * Returns 0 by default; subclasses must override to place markers.
     */
    protected float getMarkerXPos(int pointIndex, double x) {
        return 0;
    }

    protected float getMarkerYPos(int pointIndex, double y) {
        return 0;
    }
}
