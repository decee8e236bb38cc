package com.evdevex.charts;

import android.graphics.Canvas;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Represents a series that shows the high, low, open and close values of each
 * data point.
 */
public class HiLoOpenCloseSeries extends FinancialSeriesBase {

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
        // Only a changed value rebuilds the segments and redraws.
        if (this.mSpacing != value) {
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
    protected ChartSegment createSegment() {
        return new HiLoOpenCloseSegment();
    }

    /**
     * Creates a segment for high,low,open,close series
     */
    @Override
    protected void createSegments() {
        double[] xvalue = getXValues();
        double[] hivalue = getHighValues();
        double[] lowvalue = getLowValues();
        double[] openvalue = getOpenValues();
        double[] closevalue = getCloseValues();

        // Side-by-side info gives each series its slot offset from x, so several financial series
        // at the same x do not overlap.
        sbsInfo = getSideBySideInfo();

        for (int i = 0; i < mDataCount; i++) {
            double x = xvalue[i];

            HiLoOpenCloseSegment chartSegment = (HiLoOpenCloseSegment) createSegment();
            chartSegment.chartSeries = this;
            mChartSegments.add(chartSegment);

            DoubleRange doubleRange = sbsInfo;
            double doubleStartX = x + doubleRange.mStart;
            double doubleEndX = x + doubleRange.mEnd;
            // The centre is the midpoint of the slot; e.g. start x-0.3, end x+0.1 gives centre
            // x-0.1.
            double doubleCenterX = doubleStartX
                    + ((doubleEndX - doubleStartX) / 2);
            // The order must match setData in the segment: start, centre, end, high, low, open,
            // close.
            double[] values = {doubleStartX, doubleCenterX, doubleEndX,
                    hivalue[i], lowvalue[i], openvalue[i],
                    closevalue[i]};
            chartSegment.setData(values);
        }
    }

    @Override
    void drawOpenValue(int dataIndex, Canvas canvas, String valueString,
                       float xPosition, float yPosition, Size labelSize) {
        float y = yPosition;
        float x = xPosition;
        // Padding is used only when no connector line is drawn; with a connector the label sits at
        // its end.
        float padding = this.dataMarker.getConnectorLineStyle().connectorHeight == 0 ? this.dataMarker.labelStyle
                .getLabelPaddingWithDensity()
                : 0;
        // The open tick points left (or down when transposed), so Inner moves the label toward the
        // centre line and Outer moves it away; close labels do the reverse.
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
            float labelPaddingWithDensity = padding;
            // While either axis is zoomed in, Auto labels are not clamped, since points may lie
            // outside the visible area.
            if (!(this.getXAxis().getZoomFactor() < 1 || this.getYAxis().getZoomFactor() < 1)) {
                // Clamps the label so it stays inside the series clip rectangle; e.g. width 40 at
                // x 5 is moved to 20 plus padding.
                if (x <= labelSize.mWidth / 2) {
                    x = labelSize.mWidth / 2;
                    x = x + labelPaddingWithDensity;
                } else if (x >= mArea.mSeriesClipRect.width()
                        - labelSize.mWidth / 2) {
                    x = mArea.mSeriesClipRect.width() - labelSize.mWidth / 2;
                    x = x - labelPaddingWithDensity;
                }

                // Vertical clamping adds no padding, unlike the horizontal one.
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

    @Override
    void drawCloseValue(int dataIndex, Canvas canvas, String valueString,
                        float xPosition, float yPosition, Size labelSize) {
        float y = yPosition;
        float x = xPosition;
        float padding = this.dataMarker.getConnectorLineStyle().connectorHeight == 0 ? this.dataMarker.labelStyle
                .getLabelPaddingWithDensity()
                : 0;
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
            float labelPaddingWithDensity = padding;
            if (!(this.getXAxis().getZoomFactor() < 1 || this.getYAxis().getZoomFactor() < 1)) {
                if (x <= labelSize.mWidth / 2) {
                    x = labelSize.mWidth / 2;
                    x = x + labelPaddingWithDensity;
                } else if (x >= mArea.mSeriesClipRect.width()
                        - labelSize.mWidth / 2) {
                    x = mArea.mSeriesClipRect.width() - labelSize.mWidth / 2;
                    x = x - labelPaddingWithDensity;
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

    @Override
    boolean isSideBySide() {
        // Always true, so these series share each x position in side-by-side slots.
        return true;
    }
}
