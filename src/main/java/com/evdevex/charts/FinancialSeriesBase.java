/*
 * Builds and draws high-low-open-close financial series such as candles. createSegments turns each
 * data point into a segment that holds its side-by-side x span and its four values.
 * drawMarkerAndLabel then takes every complete point through four passes: high, low, open and
 * close. Each pass builds the label text, draws the marker and connector, moves the anchor, and
 * places the label by the label position setting. The bull and bear colors are stored here and
 * read back by the segments. getSeriesColor and getTooltipInfo read the same data manager arrays
 * that the segments were built from.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.LabelContent;

import java.text.DecimalFormat;
import java.util.List;

public abstract class FinancialSeriesBase extends CartesianSeries {

    int bullFillColor = 0xff90a74f; // Green bull color
    int bearFillColor = 0xffc15146; // Red bear color
    /**
     * Holds -1 until the first drawMarkerAndLabel call copies the connector style's stroke color
     * into it. It is the fallback color in updateConnectorLine.
     */
    int connectorLineColor = -1;

    /**
     * side by side spacing.
     */
    private double mSpacing = 0.2;

    /**
     * The space between two series is specified through spacing property. By
     * default it is set as 0.2
     *
     * @return spacing
     */
    public double getSpacing() {
        return mSpacing;
    }

    public void setSpacing(double value) {
        // The equality check skips a relayout when the value is unchanged. Clearing
        // mSegmentsCreated makes the segments be rebuilt with the new side-by-side range before
        // updateArea redraws.
        if (this.mSpacing != value) {
            mSpacing = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    @Override
    double getActualSpacing() {
        // Returns the stored spacing as it is, with no clamping.
        return mSpacing;
    }

    /**
     * Creates a segment for high,low,open,close series
     */
    @Override
    protected void createSegments() {
        // These arrays are indexed up to mDataCount without bounds or null checks, so the data
        // manager must already hold that many values of each kind.
        double[] xvalue = getXValues();
        double[] hivalue = getHighValues();
        double[] lowvalue = getLowValues();
        double[] openvalue = getOpenValues();
        double[] closevalue = getCloseValues();

        // The side-by-side range is relative to the data point's x. It is saved in sbsInfo and
        // reused for every point in the loop.
        sbsInfo = getSideBySideInfo();

        for (int i = 0; i < mDataCount; i++) {
            double x = xvalue[i];

            HiLoOpenCloseSegment chartSegment = (HiLoOpenCloseSegment) createSegment();
            chartSegment.chartSeries = this;
            mChartSegments.add(chartSegment);

            DoubleRange doubleRange = sbsInfo;
            // Example: x 3 with range -0.4 to 0.4 gives start 2.6, end 3.4 and center 3.0.
            double doubleStartX = x + doubleRange.mStart;
            double doubleEndX = x + doubleRange.mEnd;
            double doubleCenterX = doubleStartX
                    + ((doubleEndX - doubleStartX) / 2);
            // setData receives the values by position: start, center and end x, then high, low,
            // open and close. This order has to match what HiLoOpenCloseSegment expects.
            double[] values = {doubleStartX, doubleCenterX, doubleEndX,
                    hivalue[i], lowvalue[i], openvalue[i],
                    closevalue[i]};
            chartSegment.setData(values);
        }
    }

    @Override
    boolean isSideBySide() {
        // Returns true for every financial series, so it is laid out next to other series inside
        // each x slot.
        return true;
    }

    /**
     * Bear color is an optional value that customizes the color of bearish state (i.e. values where Open is not less than Close).
     * Default value: 0xffc15146
     *
     * @return int
     */

    public int getBearFillColor() {
        return bearFillColor;
    }

    /**
     * Bear color is an optional value that customizes the color of bearish state (i.e. values where Open is not less than Close).
     * Default value: 0xffc15146
     *
     * @param bearFillColor Integer
     */

    public void setBearFillColor(int bearFillColor) {
        if (this.bearFillColor == bearFillColor)
            return;
        this.bearFillColor = bearFillColor;
        updateColors();
    }

    /**
     * Bull color is an optional value that customizes the color of bullish state (i.e., values where Open is less than Close).
     * Default value: 0xff90a74f
     *
     * @return int
     */

    public int getBullFillColor() {
        return bullFillColor;
    }

    /**
     * Bull color is an optional value that customizes the color of bullish state (i.e., values where Open is less than Close).
     * Default value: 0xff90a74f
     *
     * @param bullFillColor Integer
     */

    public void setBullFillColor(int bullFillColor) {
        if (this.bullFillColor == bullFillColor)
            return;
        this.bullFillColor = bullFillColor;
        updateColors();
    }

    double[] getHighValues() {
        // Returns null when no data manager is attached. createSegments and the tooltip code index
        // these arrays without checking.
        return mChartDataManager != null ? mChartDataManager.highValues : null;
    }

    double[] getLowValues() {
        return mChartDataManager != null ? mChartDataManager.lowValues : null;
    }

    double[] getOpenValues() {
        return mChartDataManager != null ? mChartDataManager.openValues : null;
    }

    double[] getCloseValues() {
        return mChartDataManager != null ? mChartDataManager.closeValues : null;
    }

    /**
     * Draws the connector from (startX, startY) along the style's height and angle, and returns
     * its far end so the label can be placed there. The angle is in degrees and is measured
     * counter-clockwise, which is why sin is subtracted from y. For example, height 10 at 90
     * degrees ends 10 pixels above the start.
     */
    final PointF updateConnectorLine(int index, Canvas canvas, float startX, float startY) {
        float connectorHeight = dataMarker.getConnectorLineStyle().connectorHeight;
        // The style angle is in degrees and is turned into radians for Math.cos and Math.sin.
        float connectorAngle = (float) Math.toRadians(this.dataMarker.getConnectorLineStyle().connectorRotationAngle);
        Paint paint = dataMarker.connectorLineStyle.getPaint();
        Path connectorPath = new Path();
        // Move to the start point so the path begins at the data point.
        connectorPath.reset();
        connectorPath.moveTo(startX, startY);
        float x = (float) (startX + connectorHeight * Math.cos(connectorAngle));
        float y = (float) (startY - connectorHeight * Math.sin(connectorAngle));
        // The end point is clamped only for Auto positioning when neither axis is zoomed. This
        // keeps it inside the series clip rect. Example: with clip width 300, a computed x of 320
        // becomes 300 and a negative y becomes 0.
        if (dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto && getXAxis().getZoomFactor() == 1 && getYAxis().getZoomFactor() == 1) {
            if (x < 0)
                x = 0;
            else if (x > mArea.mSeriesClipRect.width())
                x = mArea.mSeriesClipRect.width();
            if (y < 0)
                y = 0;
            else if (y > mArea.mSeriesClipRect.height())
                y = mArea.mSeriesClipRect.height();
        }

        connectorPath.lineTo(x, y);

        // Color precedence: the series palette wins unless the connector stroke color was set
        // explicitly. Next, a selected point uses its segment color when selection is enabled and
        // a selection color is set. In every other case connectorLineColor is used.
        if (dataMarker.mUseSeriesPalette && !dataMarker.connectorLineStyle.isStrokeColorChanged)
            paint.setColor(mChartSegments.get(index).getColor());
        else if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE)
            paint.setColor(mChartSegments.get(index).getColor());
        else paint.setColor(connectorLineColor);

        // The end point is computed and returned even when canDraw is false, so the label is still
        // moved by the connector height.
        if (dataMarker.connectorLineStyle.canDraw())
            canvas.drawPath(connectorPath, paint);
        return new PointF(x, y);
    }

    @Override
    void drawMarkerAndLabel(Canvas canvas) {
        String label = null;
        Size size;
        HiLoOpenCloseSegment currentSeg;
        // This lazy copy runs only while the field still holds -1. After that, later changes to
        // the style's stroke color are not picked up here.
        if (connectorLineColor == -1)
            connectorLineColor = this.dataMarker.connectorLineStyle.getStrokeColor();
        // One PointF is reused for all four labels of every point. Each pass first resets it to
        // its anchor, and drawMarkerAndOffsetLabels then rewrites it in place.
        PointF labelPoint = new PointF();
        for (int i = 0; i < this.mDataCount; i++) {
            currentSeg = (HiLoOpenCloseSegment) this.mChartSegments.get(i);
            // A point with any NaN value gets no markers or labels at all.
            if (!Double.isNaN(currentSeg.high) && !Double.isNaN(currentSeg.low) && !Double.isNaN(currentSeg.open) && !Double.isNaN(currentSeg.close)) {
                label = getHighLabel(i);
                size = dataMarker.labelStyle.measureLabel(label);
                labelPoint.x = currentSeg.centerHigh;
                labelPoint.y = currentSeg.highPointY;
                // The anchor is only moved when a marker or a connector is shown. Without them the
                // label stays at the raw high point.
                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0)
                    drawMarkerAndOffsetLabels(i, canvas, labelPoint);

                if (this.dataMarker.showLabel) {
                    // The label background follows the segment's color. That color is chosen in
                    // getSeriesColor.
                    updateDataMarkerLabelBackground(this.mChartSegments.get(i).getColor());
                    drawHighValue(i, canvas, getHighLabel(i), labelPoint.x, labelPoint.y, size);
                }

                label = getLowLabel(i);
                size = dataMarker.labelStyle.measureLabel(label);
                labelPoint.x = currentSeg.centerLow;
                labelPoint.y = currentSeg.lowPointY;
                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0)
                    drawMarkerAndOffsetLabels(i, canvas, labelPoint);

                if (this.dataMarker.showLabel) {
                    updateDataMarkerLabelBackground(this.mChartSegments.get(i).getColor());
                    drawLowValue(i, canvas, getLowLabel(i), labelPoint.x, labelPoint.y, size);

                }

                label = getOpenLabel(i);
                size = dataMarker.labelStyle.measureLabel(label);
                // A CandleSeries puts its open and close labels at the segment's low and high
                // centers. When not transposed it changes only x, and when transposed it changes
                // only y. Other series use the segment's own open and close points.
                labelPoint.x = (this instanceof CandleSeries) && !isActualTransposed() ? currentSeg.centerLow : currentSeg.openPointX;
                labelPoint.y = (this instanceof CandleSeries) && isActualTransposed() ? currentSeg.lowPointY : currentSeg.openPointY;
                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0)
                    drawMarkerAndOffsetLabels(i, canvas, labelPoint);

                if (this.dataMarker.showLabel) {
                    updateDataMarkerLabelBackground(this.mChartSegments.get(i).getColor());
                    drawOpenValue(i, canvas, getOpenLabel(i), labelPoint.x, labelPoint.y, size);
                }

                label = getCloseLabel(i);
                size = dataMarker.labelStyle.measureLabel(label);
                labelPoint.x = (this instanceof CandleSeries) && !isActualTransposed() ? currentSeg.centerHigh : currentSeg.closePointX;
                labelPoint.y = (this instanceof CandleSeries) && isActualTransposed() ? currentSeg.highPointY : currentSeg.closePointY;
                if (dataMarker.showMarker || dataMarker.connectorLineStyle.connectorHeight > 0)
                    drawMarkerAndOffsetLabels(i, canvas, labelPoint);

                if (this.dataMarker.showLabel) {
                    updateDataMarkerLabelBackground(this.mChartSegments.get(i).getColor());
                    drawCloseValue(i, canvas, getCloseLabel(i), labelPoint.x, labelPoint.y, size);
                }
            }
        }
    }

    void drawOpenValue(int dataIndex, Canvas canvas, String valueString,
                       float xPosition, float yPosition, Size labelSize) {
        float y = yPosition;
        float x = xPosition;
        // Label padding applies only when there is no connector. When there is one, the connector
        // length already separates the label from the point.
        float padding = this.dataMarker.getConnectorLineStyle().connectorHeight <= 0 ? this.dataMarker.labelStyle
                .getLabelPaddingWithDensity()
                : 0;
        // When not transposed, Inner moves the open label right by half its width plus padding and
        // Outer moves it left. When transposed the label moves along y instead. drawCloseValue
        // uses the opposite directions, so the two labels face each other.
        if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (this.isActualTransposed()) {
                y = y - (labelSize.mHeight / 2) - padding;
            } else {
                x = x + (labelSize.mWidth / 2) + padding;
            }
        } else if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (this.isActualTransposed()) {
                y = y + (labelSize.mHeight / 2) + padding;
            } else {
                x = x - (labelSize.mWidth / 2) - padding;
            }
        } else if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // Auto clamps only when no axis is zoomed below 1. It keeps the label's center at
            // least half its size inside the clip rect. Example: clip width 300, label width 40
            // and x 290 give 280 minus padding.
            if (!(this.getXAxis().getZoomFactor() < 1 || this.getYAxis().getZoomFactor() < 1)) {
                if (x <= labelSize.mWidth / 2) {
                    x = labelSize.mWidth / 2;
                    x = x + padding;
                } else if (x >= mArea.mSeriesClipRect.width()
                        - labelSize.mWidth / 2) {
                    x = mArea.mSeriesClipRect.width() - labelSize.mWidth / 2;
                    x = x - padding;
                }

                if (y <= labelSize.mHeight / 2) {
                    y = labelSize.mHeight / 2;
                } else if (y >= mArea.mSeriesClipRect.height()
                        - labelSize.mHeight / 2) {
                    y = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2;
                }
            }
        }
        drawDataMarkerLabel(dataIndex, canvas, valueString, x, y);
    }

    void drawCloseValue(int dataIndex, Canvas canvas, String valueString,
                        float xPosition, float yPosition, Size labelSize) {
        float y = yPosition;
        float x = xPosition;
        // Uses the same padding rule as drawOpenValue: padding only when there is no connector.
        float padding = this.dataMarker.getConnectorLineStyle().connectorHeight <= 0 ? this.dataMarker.labelStyle
                .getLabelPaddingWithDensity()
                : 0;
        // Shifts are the mirror of drawOpenValue. When not transposed, Inner moves the close label
        // left and Outer moves it right.
        if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (this.isActualTransposed()) {
                y = y + (labelSize.mHeight / 2) + padding;
            } else {
                x = x - (labelSize.mWidth / 2) - padding;
            }
        } else if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (this.isActualTransposed()) {
                y = y - (labelSize.mHeight / 2) - padding;
            } else {
                x = x + (labelSize.mWidth / 2) + padding;
            }
        } else if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // Same Auto clamping as drawOpenValue. It is skipped when either axis is zoomed below
            // 1.
            if (!(this.getXAxis().getZoomFactor() < 1 || this.getYAxis().getZoomFactor() < 1)) {
                if (x <= labelSize.mWidth / 2) {
                    x = labelSize.mWidth / 2;
                    x = x + padding;
                } else if (x >= mArea.mSeriesClipRect.width()
                        - labelSize.mWidth / 2) {
                    x = mArea.mSeriesClipRect.width() - labelSize.mWidth / 2;
                    x = x - padding;
                }

                if (y <= labelSize.mHeight / 2) {
                    y = labelSize.mHeight / 2;
                } else if (y >= mArea.mSeriesClipRect.height()
                        - labelSize.mHeight / 2) {
                    y = mArea.mSeriesClipRect.height() - labelSize.mHeight / 2;
                }
            }
        }
        drawDataMarkerLabel(dataIndex, canvas, valueString, x, y);
    }

    /**
     * Writes the moved anchor back into labelPoint, which is the caller's object. The marker is
     * drawn at the original point before the connector moves the anchor.
     */
    private final void drawMarkerAndOffsetLabels(int index, Canvas canvas, PointF labelPoint) {
        float x = labelPoint.x;
        float y = labelPoint.y;
        if (dataMarker.showMarker)
            drawDataMarker(index, canvas, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, x, y);
        // The connector's far end becomes the new anchor, and the label style's x and y offsets
        // are then added on top.
        if (dataMarker.getConnectorLineStyle().connectorHeight > 0) {
            PointF pointF = updateConnectorLine(index, canvas, x, y);
            x = pointF.x;
            y = pointF.y;
        }
        labelPoint.x = x + dataMarker.labelStyle.getOffsetX();
        labelPoint.y = y + dataMarker.labelStyle.getOffsetY();
    }

    private final void drawHighValue(int index, Canvas canvas, String label, float x, float y, Size size) {
        // Padding is dropped when a connector is present, as in the other label placers.
        float padding = dataMarker.getConnectorLineStyle().connectorHeight <= 0.0f ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        float newX = x;
        float newY = y;
        // Inner puts the high label below the high point when not transposed (y grows downward)
        // and Outer puts it above. When transposed the label moves left or right instead.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                newX = x - size.mWidth / 2 - padding;
            else
                newY = y + size.mHeight / 2 + padding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                newX = x + size.mWidth / 2 + padding;
            else
                newY = y - size.mHeight / 2 - padding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // When no axis is zoomed below 1, Auto keeps the label center at least half its size
            // from each clip edge. On the y clamp it also adds padding.
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                if (x - size.mWidth / 2 <= 0)
                    newX = size.mWidth / 2f;
                else if (x >= mArea.mSeriesClipRect.width() - size.mWidth / 2)
                    newX = mArea.mSeriesClipRect.width() - size.mWidth / 2f;
                if (y <= size.mHeight / 2)
                    newY = size.mHeight / 2 + padding;
                else if (y >= mArea.mSeriesClipRect.height() - size.mHeight / 2)
                    newY = mArea.mSeriesClipRect.height() - size.mHeight / 2 - padding;
            }
        }
        drawDataMarkerLabel(index, canvas, label, newX, newY);
    }

    private final void drawLowValue(int index, Canvas canvas, String label, float x, float y, Size LabelSize) {
        float labelpadding = dataMarker.getConnectorLineStyle().connectorHeight <= 0.0f ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        float newX = x;
        float newY = y;
        // The directions are the mirror of drawHighValue. When not transposed, Inner puts the low
        // label above the low point and Outer puts it below.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (isActualTransposed())
                newX = x + LabelSize.mWidth / 2 + labelpadding;
            else
                newY = y - LabelSize.mHeight / 2 - labelpadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            if (isActualTransposed())
                newX = x - LabelSize.mWidth / 2 - labelpadding;
            else
                newY = y + LabelSize.mHeight / 2 + labelpadding;
        } else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
            // Auto keeps the low label inside the clip rect, but only when no axis is zoomed below
            // 1. Example: clip height 200, label height 20 and padding 4 bring any y at 186 or
            // more to 186.
            if (!(getXAxis().getZoomFactor() < 1) && !(getYAxis().getZoomFactor() < 1)) {
                if (x <= LabelSize.mWidth / 2)
                    newX = LabelSize.mWidth / 2f;
                else if (x >= mArea.mSeriesClipRect.width() - LabelSize.mWidth / 2)
                    newX = mArea.mSeriesClipRect.width() - LabelSize.mWidth / 2f;
                if (y <= LabelSize.mHeight / 2)
                    newY = LabelSize.mHeight / 2 + labelpadding;
                else if (y >= mArea.mSeriesClipRect.height() - LabelSize.mHeight / 2 - labelpadding)
                    newY = mArea.mSeriesClipRect.height() - LabelSize.mHeight / 2 - labelpadding;
            }
        }
        drawDataMarkerLabel(index, canvas, label, newX, newY);
    }

    /**
     * Returns null when no data manager is attached. Otherwise the text comes from the label
     * content setting, is then reformatted, and may be replaced by the listener.
     */
    private final String getHighLabel(int index) {
        String label = null;
        if (mChartDataManager == null)
            return label;
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.highValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage) {
            // Percentage is this high value's share of the total of all highs. Example: 25 out of
            // a total of 200 gives 12.5.
            label = String.valueOf((mChartDataManager.highValues[index] / mChartDataManager.getTotalHigh()) * 100);
        } else {
            label = "";
        }
        // The raw text is parsed back into a double so that DecimalFormat can apply the label
        // format pattern.
        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat df = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = df.format(Double.parseDouble(label));
        }

        // The listener gets the index and the text, and whatever it leaves in mLabel becomes the
        // final label.
        if (onDataMarkerLabelCreatedListener != null) {
            DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index, label);
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            label = dataMarkerLabel.mLabel;
        }
        return label;
    }

    private final String getLowLabel(int index) {
        String label = null;
        if (mChartDataManager == null)
            return label;
        // Works like getHighLabel but reads the low values and their total.
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.lowValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage) {
            label = String.valueOf((mChartDataManager.lowValues[index] / mChartDataManager.getTotalLow()) * 100);
        } else {
            label = "";
        }
        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat df = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = df.format(Double.parseDouble(label));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index, label);
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            label = dataMarkerLabel.mLabel;
        }
        return label;
    }

    private final String getOpenLabel(int index) {
        String label = null;
        if (mChartDataManager == null)
            return label;
        // Works like getHighLabel but reads the open values and their total.
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.openValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage) {
            label = String.valueOf((mChartDataManager.openValues[index] / mChartDataManager.getTotalOpen()) * 100);
        } else {
            label = "";
        }
        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat df = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = df.format(Double.parseDouble(label));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index, label);
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            label = dataMarkerLabel.mLabel;
        }
        return label;
    }

    private final String getCloseLabel(int index) {
        String label = null;
        if (mChartDataManager == null)
            return label;
        // Works like getHighLabel but reads the close values and their total.
        if (dataMarker.labelContent == LabelContent.YValue)
            label = String.valueOf(mChartDataManager.closeValues[index]);
        else if (dataMarker.labelContent == LabelContent.Percentage) {
            label = String.valueOf((mChartDataManager.closeValues[index] / mChartDataManager.getTotalClose()) * 100);
        } else {
            label = "";
        }
        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat df = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            label = df.format(Double.parseDouble(label));
        }

        if (onDataMarkerLabelCreatedListener != null) {
            DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index, label);
            onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
            label = dataMarkerLabel.mLabel;
        }

        return label;
    }

    @Override
    boolean isRangeSeries() {
        // Returns true, so the series is treated as a range series that has several y values per
        // point.
        return true;
    }

    private final void updateColors() {
        // Only segments of type HiLoOpenCloseSegment are told to reload the bull and bear colors.
        // Both views are then invalidated so the new colors are drawn.
        for (ChartSegment seg : mChartSegments) {
            if (seg instanceof HiLoOpenCloseSegment) {
                ((HiLoOpenCloseSegment) seg).updateBullFillBearFill();
            }
        }
        if (mSeriesRenderer != null)
            mSeriesRenderer.getView().invalidate();
        if (mDataMarkerRenderer != null)
            mDataMarkerRenderer.getView().invalidate();
    }

    @Override
    int getSeriesColor(int index) {
        // An index with no segment falls back to the base class color.
        if (getChartSegments().size() <= index || index < 0)
            return super.getSeriesColor(index);
        HiLoOpenCloseSegment seg = (HiLoOpenCloseSegment) getChartSegments().get(index);
        int color;
        // Integer.MAX_VALUE means no explicit series color is set. When one is set it overrides
        // bull and bear. Non-candle segments also take it as their stroke color.
        if (mColor != Integer.MAX_VALUE) {
            color = mColor;
            if (!(this instanceof CandleSeries))
                seg.mStrokeColor = mColor;
        } else {
            // Bull only when open is strictly less than close. Equal values use the bear color.
            // The chosen color is also written into the segment's fill and stroke.
            color = seg.open < seg.close ? bullFillColor : bearFillColor;
            seg.setColor(color);
            seg.mStrokeColor = color;
        }
        return color;
    }

    @Override
    TooltipInfo getTooltipInfo(float touchX, float touchY, ChartTooltipBehavior tooltipBehavior) {
        // Returns null for a touch outside the series bounds, for a touch with no matching point,
        // or when the point's x maps to NaN on the axis.
        if (!mArea.getSeriesBounds().contains(touchX, touchY))
            return null;
        int dataPointIndex = getTooltipIndex(touchX, touchY);
        if (dataPointIndex < 0)
            return null;
        // The data source is cast to a List and the item to ChartDataPoint, so the tooltip expects
        // data points of that type.
        Object actualDataPoint = ((List) getDataSource()).get(dataPointIndex);
        double xValue = getXValues()[dataPointIndex];
        if (Double.isNaN(mArea.valueToPoint(getXAxis(), xValue)))
            return null;
        double high = mChartDataManager.highValues[dataPointIndex];
        double low = mChartDataManager.lowValues[dataPointIndex];
        double open = mChartDataManager.openValues[dataPointIndex];
        double close = mChartDataManager.closeValues[dataPointIndex];
        // The tooltip is anchored at the high value above the point's x. When transposed, the x
        // and y positions are swapped.
        float fltHigh = mArea.valueToPoint(getYAxis(), high);
        float x = mArea.valueToPoint(getXAxis(), getXValues()[dataPointIndex]);
        String text = "High  : " + tooltipBehavior.getFormattedValue(high) + "\n Low   : " + tooltipBehavior.getFormattedValue(low) + " \n Open  : " + tooltipBehavior.getFormattedValue(open) + "\n Close : " + tooltipBehavior.getFormattedValue(close);
        TooltipInfo tooltip = new TooltipInfo();
        float tooltipX, tooltipY;

        if (isActualTransposed()) {
            tooltipX = fltHigh;
            tooltipY = x;
        } else {
            tooltipX = x;
            tooltipY = fltHigh;
        }

        tooltip.mSeries = this;
        tooltip.mXPosition = tooltipX;
        tooltip.mYPosition = tooltipY;
        tooltip.mDataPointIndex = dataPointIndex;
        tooltip.mLabel = text;
        tooltip.mChartDataPoint = (ChartDataPoint) actualDataPoint;
        // calculateTooltipRect fills in the tooltip's rectangle from the position and label
        // already stored in it.
        calculateTooltipRect(tooltip, tooltipBehavior);
        return tooltip;
    }
}
