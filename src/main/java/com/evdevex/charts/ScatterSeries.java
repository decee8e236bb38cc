/*
 * Plots each X/Y pair as an elliptical marker. createSegments builds one ScatterSegment per data
 * point, linking it to this series before setData so the segment can widen the axis range, and
 * passes the marker size multiplied by the screen density. Changing the marker size clears
 * mSegmentsCreated and calls updateArea, because each segment keeps the size it was given at
 * creation. The label overrides move data marker labels above, below or beside the marker using
 * each segment's height, and getTooltipInfo picks a tooltip side near the series bounds and moves
 * the anchor to the marker's edge.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

public class ScatterSeries extends XyDataSeries {
    /**
     * Marker size before density scaling; defaults to 4 by 4.
     */
    private float mScatterHeight = 4, mScatterWidth = 4;

    @Override
    protected void createSegments() {
        double[] x = getXValues();
        double[] y = getYValues();

        // Loops to mDataCount, so both value arrays must hold at least that many entries.
        for (int i = 0; i < mDataCount; i++) {
            createScatterSegment(x[i], y[i], mScatterWidth * SfChart.DENSITY,
                    mScatterHeight * SfChart.DENSITY);
        }
    }

    public ScatterSeries() {
        mPaint.setAntiAlias(true);
        // Fill opacity of 0.6 is set at construction.
        mAlpha = 0.6f;
        getDataMarker().setUseSeriesPalette(false);
    }

    public void setStrokeColor(int strokeColor) {
        // An unchanged colour returns early and skips onColorChanged.
        if (this.strokeColor == strokeColor)
            return;
        this.strokeColor = strokeColor;
        onColorChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getScatterWidth() {
        return mScatterWidth;
    }

    public float getScatterHeight() {
        return mScatterHeight;
    }

    public void setScatterWidth(float value) {
        if (mScatterWidth == value)
            return;
        mScatterWidth = value;
        // Segments copied the old size in setData, so the flag is cleared before updateArea to
        // have them built again.
        mSegmentsCreated = false;
        updateArea();
    }

    public void setScatterHeight(float value) {
        if (mScatterHeight == value)
            return;
        mScatterHeight = value;
        mSegmentsCreated = false;
        updateArea();
    }

    private void createScatterSegment(double x, double y, float scatterWidth, float scatterHeight) {
        // The cast relies on createSegment returning a ScatterSegment, as the override below does.
        ScatterSegment segment = (ScatterSegment) createSegment();
        // Must come before setData, whose updateMinMax reads the segment's mSeries.
        segment.mSeries = this;
        segment.setData(x, y, scatterWidth, scatterHeight);
        mChartSegments.add(segment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new ScatterSegment();
    }

    @Override
    void drawInnerLabel(int index, Canvas canvas, String labelDisplayText,
                        float centerX, float centerY, float labelWidth, float labelHeight,
                        double labelValue, float offset) {
        // A connector height of zero or less counts as no connector.
        boolean hasNoConnector = getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0;
        // With no connector, the label is pulled up from the centre by half the marker height and
        // pushed down by half the label height plus the offset; any other connector height leaves
        // the label where it is.
        centerY = hasNoConnector ? centerY - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 + (labelHeight / 2) + offset : centerY;
        drawDataMarkerLabel(index, canvas, labelDisplayText, centerX, centerY);
    }

    @Override
    void drawOuterLabel(int index, Canvas canvas, String labelDisplayText,
                        float centerX, float centerY, float labelWidth, float labelHeight, double labelValue,
                        float offset) {
        boolean hasNoConnector = getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0;
        // With no connector the label sits above the marker. Example: centerY 100, marker height
        // 8, label height 10, offset 2 gives 100 - 4 - 5 - 2 = 89.
        centerY = hasNoConnector ? centerY - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 - (labelHeight / 2) - offset : centerY;
        drawDataMarkerLabel(index, canvas, labelDisplayText, centerX, centerY);
    }

    @Override
    void drawAutoLabel(int index, Canvas canvas, String labelDisplayText,
                       float centerX, float centerY, float labelWidth, float labelHeight, double labelValue,
                       float offset) {
        // When both axes have a zoom factor below 1 the label is placed as in drawOuterLabel;
        // otherwise it is kept inside the series clip rect.
        if (getXAxis().getZoomFactor() < 1 && getYAxis().getZoomFactor() < 1) {
            boolean hasNoConnector = getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0;
            centerY = hasNoConnector ? centerY - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 - (labelHeight / 2) - offset : centerY;
        } else {
            // Clamps the label horizontally. Example: clip width 300, label width 40, offset 5:
            // centerX 10 becomes 25 and centerX 290 becomes 275.
            centerX = (centerX - (labelWidth / 2) - offset <= 0) ? (labelWidth / 2) + offset :
                    (centerX + (labelWidth / 2) + offset >= mArea.mSeriesClipRect.width()) ?
                            mArea.mSeriesClipRect.width() - (labelWidth / 2) - offset : centerX;
            // A label that would cross the top edge is moved below the marker instead.
            if (centerY - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 - labelHeight - offset <= 0) {
                centerY = centerY + ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 + (labelHeight / 2) + offset;
            } else {
                // Near the bottom edge the label is placed above the marker measured from the clip
                // height; otherwise it goes above the marker only when there is no connector.
                centerY = (centerY + (labelHeight / 2) + offset >= mArea.mSeriesClipRect.height()) ?
                        mArea.mSeriesClipRect.height() - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 - (labelHeight / 2) - offset :
                        getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0 ?
                                centerY - ((ScatterSegment) mChartSegments.get(index)).mScatterHeight / 2 - (labelHeight / 2) - offset : centerY;
            }
        }

        drawDataMarkerLabel(index, canvas, labelDisplayText, centerX, centerY);
    }

    @Override
    float getConnectorLineStartPointX(int labelIndex, float labelX, float labelAngle,
                                      Size labelSize) {
        float segX = labelX;
        DataMarkerLabelPosition labelPosition = dataMarker.labelStyle.labelPosition;
        // Outer starts the connector on the marker's edge along the label angle; Inner starts it
        // half the label height closer to the centre.
        if (labelPosition == DataMarkerLabelPosition.Outer) {
            segX = (float) (labelX + Math.cos(labelAngle) * (((ScatterSegment) mChartSegments.get(labelIndex)).mScatterWidth / 2));
        } else if (labelPosition == DataMarkerLabelPosition.Inner) {
            double val = ((ScatterSegment) mChartSegments.get(labelIndex)).mScatterWidth / 2 - labelSize.mHeight / 2;
            segX = (float) (labelX + Math.cos(labelAngle) * val);
        }
        return segX;
    }

    @Override
    float getConnectorLineStartPointY(int labelIndex, float labelY, float labelAngle,
                                      Size labelSize) {
        float segY = labelY;
        DataMarkerLabelPosition labelPosition = dataMarker.labelStyle.labelPosition;
        if (labelPosition == DataMarkerLabelPosition.Outer) {
            // The sine term is subtracted because screen Y grows downward.
            segY = (float) (labelY - Math.sin(labelAngle) * (((ScatterSegment) mChartSegments.get(labelIndex)).mScatterHeight / 2));
        } else if (labelPosition == DataMarkerLabelPosition.Inner) {
            double val = ((ScatterSegment) mChartSegments.get(labelIndex)).mScatterWidth / 2 - labelSize.mHeight / 2;
            segY = (float) (labelY - Math.sin(labelAngle) * val);
        }
        return segY;
    }

    @Override
    TooltipInfo getTooltipInfo(float touchX, float touchY, ChartTooltipBehavior tooltipBehavior) {
        RectF seriesBounds = mArea.getSeriesBounds();
        // The base class finds the tooltip; this override adjusts it only when one was found with
        // numeric coordinates.
        TooltipInfo tooltipInfo = super.getTooltipInfo(touchX, touchY, tooltipBehavior);
        if (tooltipInfo != null && !Double.isNaN(tooltipInfo.mYPosition) && !Double.isNaN(tooltipInfo.mXPosition)) {
            float halfWidth = getScatterWidth() / 2;
            float halfHeight = getScatterHeight() / 2;
            float xPosition = tooltipInfo.mXPosition;
            float yPosition = tooltipInfo.mYPosition;
            // Edges are tested left, right, top, bottom, so a point in a corner takes the first
            // match; when none match, the position already in tooltipBehavior is kept.
            if (xPosition - halfWidth <= seriesBounds.left || xPosition <= seriesBounds.left) {
                tooltipBehavior.mActualPosition = ChartElementPosition.Right;
            } else if (xPosition + halfWidth >= seriesBounds.right || xPosition >= seriesBounds.right){
                tooltipBehavior.mActualPosition = ChartElementPosition.Left;
            } else if (yPosition - halfHeight <= seriesBounds.top || yPosition <= seriesBounds.top) {
                tooltipBehavior.mActualPosition = ChartElementPosition.Bottom;
            } else if (yPosition + halfHeight >= seriesBounds.bottom || yPosition >= seriesBounds.bottom) {
                tooltipBehavior.mActualPosition = ChartElementPosition.Top;
            }
            xPosition = tooltipInfo.mXPosition;
            yPosition = tooltipInfo.mYPosition;
            // Moves the anchor from the marker centre to its edge on the tooltip's side; any
            // position other than Left, Right or Top moves it down by half the marker height.
            if (tooltipBehavior.mActualPosition == ChartElementPosition.Left) {
                xPosition -= halfWidth;
            } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Right) {
                xPosition += halfWidth;
            } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Top) {
                yPosition -= halfHeight;
            } else {
                yPosition += halfHeight;
            }
            tooltipInfo.mXPosition = xPosition;
            tooltipInfo.mYPosition = yPosition;
            // The tooltip rectangle is computed from the adjusted anchor.
            calculateTooltipRect(tooltipInfo, tooltipBehavior);
            return tooltipInfo;
        }

        return null;
    }
}
