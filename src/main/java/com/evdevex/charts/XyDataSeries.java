/*
 * Draws per-point markers, connector lines and data labels for a series whose points each carry an
 * x value and a y value. drawMarkerAndLabel walks the points in index order. It turns each value
 * pair into screen coordinates through getMarkerXPos and getMarkerYPos, then calls the overridable
 * connector and label hooks with that position. When a connector is drawn, the label is anchored
 * at the connector's end rather than at the point. The connectorLineColor field is filled on the
 * first draw and kept for later ones.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

public abstract class XyDataSeries extends CartesianSeries {

    /**
     * Holds -1 until the first drawMarkerAndLabel call copies the connector style's stroke color
     * into it. After that the stored value is reused, so a later stroke color change is not seen
     * here unless the field goes back to -1. Since -1 is also the int value of opaque white, a
     * white stroke color is simply read again on each draw.
     */
    int connectorLineColor = -1;

    /**
     * Returns null when no data manager is attached. drawMarkerAndLabel indexes this array up to
     * mDataCount, so data must be attached before drawing.
     */
    double[] getYValues() {
        return mChartDataManager != null ? mChartDataManager.yValues : null;
    }

    @Override
    void drawMarkerAndLabel(Canvas canvas) {
        float x;
        float y;
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        double xValue;
        double yValue;
        boolean showMarker = dataMarker.showMarker;
        boolean showLabel = dataMarker.showLabel;
        float rotationAngle = dataMarker.getConnectorLineStyle().connectorRotationAngle;
        float connectorLineHeight = dataMarker.getConnectorLineStyle().connectorHeight;
        Paint markerFillPaint = dataMarker.markerFillPaint;
        Paint markerStrokePaint = dataMarker.markerStrokePaint;
        float radians = (float) Math.toRadians(rotationAngle);
        Paint connectorPaint = dataMarker.connectorLineStyle.getPaint();
        Size size;

        if (connectorLineColor == -1) {
            connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();
        }

        for (int i = 0; i < mDataCount; i++) {
            xValue = xValues[i];
            yValue = yValues[i];
            // Points with a NaN y value are skipped entirely: no marker, connector or label is
            // drawn for them.
            if (!Double.isNaN(yValue)) {
                x = getMarkerXPos(i, xValue);
                y = getMarkerYPos(i, yValue);
                // For a transposed chart the two screen coordinates are swapped, so the y value's
                // pixel becomes the horizontal position and the x value's pixel the vertical one.
                if (isActualTransposed()) {
                    x = getMarkerYPos(i, yValue);
                    y = getMarkerXPos(i, xValue);
                }
                if (showMarker) {
                    drawDataMarker(i, canvas, markerFillPaint, markerStrokePaint, x, y);
                }

                String labelText = getMarkerLabelContent(i);
                // The label is measured even when labels are hidden, because the size is also
                // passed to the connector start hooks.
                size = dataMarker.labelStyle.measureLabel(labelText);

                float startX, startY, endX, endY;

                // A connector height of zero or less skips the connector, and the label then stays
                // at the data point.
                if (connectorLineHeight > 0) {
                    Path linePath = new Path();
                    startX = getConnectorLineStartPointX(i, x, radians, size);
                    startY = getConnectorLineStartPointY(i, y, radians, size);
                    linePath.moveTo(startX, startY);
                    endX = getConnectorLineEndPointX(i, startX, yValue, radians, connectorLineHeight);
                    endY = getConnectorLineEndPointY(i, startY, yValue, radians, connectorLineHeight);

                    // Keep the connector end inside the series area for auto-positioned labels when not zoomed
                    if (dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto
                            && getXAxis().getZoomFactor() == 1
                            && getYAxis().getZoomFactor() == 1) {
                        // Clamping is in series-area pixels. With a clip width of 300, an end x of
                        // 320 becomes 300 and one of -5 becomes 0, so an auto label never starts
                        // outside the visible area.
                        if (endX < 0) {
                            endX = 0;
                        } else if (endX > mArea.mSeriesClipRect.width()) {
                            endX = mArea.mSeriesClipRect.width();
                        }
                        if (endY < 0) {
                            endY = 0;
                        } else if (endY > mArea.mSeriesClipRect.height()) {
                            endY = mArea.mSeriesClipRect.height();
                        }
                    }
                    // From here on the label is anchored at the connector's end instead of at the
                    // data point.
                    x = endX;
                    y = endY;

                    linePath.lineTo(endX, endY);
                    // The selected point gets the selection color when selection is on and that
                    // color is not Integer.MAX_VALUE. Otherwise the stored connectorLineColor is
                    // used if the series palette is off or the style's color was changed; in any
                    // other case the point's series color is used.
                    if ((!dataMarker.mUseSeriesPalette || dataMarker.connectorLineStyle.isStrokeColorChanged)) {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled
                                && mSelectedDataPointColor != Integer.MAX_VALUE) {
                            connectorPaint.setColor(getSelectedDataPointColor());
                        } else {
                            connectorPaint.setColor(connectorLineColor);
                        }
                    } else {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled
                                && mSelectedDataPointColor != Integer.MAX_VALUE) {
                            connectorPaint.setColor(getSelectedDataPointColor());
                        } else {
                            connectorPaint.setColor(getSeriesColor(i));
                        }
                    }
                    if (dataMarker.connectorLineStyle.canDraw()) {
                        canvas.drawPath(linePath, dataMarker.connectorLineStyle.getPaint());
                    }
                }
                if (showLabel) {
                    drawXYSeriesLabel(canvas, yValue, i, x, y, size);
                }
            }
        }
    }

    /**
     * Colors the label background by the same selection rule as the connector, then passes the
     * anchor, shifted by the style's offsets, to the routine for the label position. A position
     * other than the four listed draws nothing.
     */
    private void drawXYSeriesLabel(Canvas canvas, double yValue, int i, float x, float y, Size size) {
        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled
                && mSelectedDataPointColor != Integer.MAX_VALUE) {
            updateDataMarkerLabelBackground(getSelectedDataPointColor());
        } else {
            updateDataMarkerLabelBackground(getSeriesColor(i));
        }
        // Padding between the anchor and the label applies only when there is no connector.
        float padding = dataMarker.getConnectorLineStyle().connectorHeight <= 0 ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        float offsetX = dataMarker.labelStyle.getOffsetX();
        float offsetY = dataMarker.labelStyle.getOffsetY();
        switch (dataMarker.labelStyle.labelPosition) {
            case Auto:
                drawAutoLabel(i, canvas, getMarkerLabelContent(i), x + offsetX,
                        y + offsetY, size.mWidth, size.mHeight, yValue, padding);
                break;
            // Center passes neither the label size nor the padding.
            case Center:
                drawDataMarkerLabel(i, canvas, getMarkerLabelContent(i), x + offsetX,
                        y + offsetY);
                break;
            case Inner:
                drawInnerLabel(i, canvas, getMarkerLabelContent(i), x + offsetX,
                        y + offsetY, size.mWidth, size.mHeight, yValue, padding);
                break;
            case Outer:
                drawOuterLabel(i, canvas, getMarkerLabelContent(i), x + offsetX,
                        y + offsetY, size.mWidth, size.mHeight, yValue, padding);
                break;
        }
    }

    /**
     * Draws nothing here; a subclass can override this method and the inner and outer variants
     * below to place labels.
     */
    void drawAutoLabel(int index, Canvas canvas, String labelText, float x, float y, float labelWidth, float labelHeight, double yValue,
                       float padding) {

    }

    void drawInnerLabel(int index, Canvas canvas, String labelText, float x, float y, float labelWidth, float labelHeight, double yValue,
                        float padding) {

    }

    void drawOuterLabel(int index, Canvas canvas, String labelText, float x, float y, float labelWidth, float labelHeight, double yValue,
                        float padding) {
    }

    /**
     * Moves from the start point by the connector height along the rotation angle, subtracting for
     * y because canvas y grows downward. With height 10 and 90 degrees the end is 10 pixels
     * straight above the start; with 0 degrees it is 10 pixels to the right.
     */
    float getConnectorLineEndPointX(int i, float x, double yValue, float radians, float connectorLineHeight) {
        return (float) (x + connectorLineHeight * Math.cos(radians));
    }

    float getConnectorLineEndPointY(int i, float y, double yValue, float radians, float connectorLineHeight) {
        return (float) (y - connectorLineHeight * Math.sin(radians));
    }

    /**
     * The connector starts at the marker position itself; the angle and the label size are not
     * used here.
     */
    float getConnectorLineStartPointX(int i, float x, float radians, Size size) {
        return x;
    }

    float getConnectorLineStartPointY(int i, float y, float radians, Size size) {
        return y;
    }

    /**
     * Maps a data value to a pixel through the actual x axis; the index i is not used here.
     */
    protected float getMarkerXPos(int i, double xValue) {
        return getActualXAxis().valueToPoint(xValue);
    }

    protected float getMarkerYPos(int i, double yValue) {
        return getActualYAxis().valueToPoint(yValue);
    }

}
