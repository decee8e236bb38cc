/*
 * Builds a funnel chart. createSegments turns the y values into stacked FunnelSegment instances,
 * each with a height proportional to its share of the total, and spreads the gap ratio between the
 * non-NaN points. The label and connector methods then read each segment's stored label point and
 * half height to place marker text.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

/// <summary>
/// Represents a Funnel series.
/// </summary>
public class FunnelSeries extends TriangularSeries {

    /**
     * Minimum segment width, multiplied by SfChart.DENSITY when passed to each FunnelSegment.
     */
    float mMinWidth = 30;


    /// <summary>
    /// Gets or sets the minimum width of FunnelSeries.
    /// </summary>
    public float getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(float value) {
        if (mMinWidth == value)
            return;
        mMinWidth = value;
        // The width only reaches segments through setData during creation, so the created flag is
        // cleared before updateArea.
        mSegmentsCreated = false;
        updateArea();
    }

    /// <summary>
    /// Initializes a new instance of the FunnelSeries class.
    /// </summary>
    public FunnelSeries() {
        // change the default antiAlias value.
        this.mPaint.setAntiAlias(true);

        this.mColorModel.setColorPalette(ChartColorPalette.Metro);
    }

    @Override
    protected void createSegments() {
        int count = mDataCount;
        double[] yValues = getYValues();
        float gap = this.mGapRatio;
        if (yValues != null) {
            Double total = mChartDataManager.getTotalY();
            calculateValueIsHeightSegment(total.floatValue(), gap, count, yValues);
            for (int i = 0; i < mChartSegments.size(); i++) {
                updateColor(mChartSegments.get(i));
            }
        }
    }

    private void calculateValueIsHeightSegment(float total, float gap, int count, double[] yValues) {
        float y = 0;
        // gap/(1-gap)+1 equals 1/(1-gap), so factor is (1-gap)/total. Example: values 10, 30 and
        // 60 with total 100 and gap 0.1 give factor 0.009 and heights 0.09, 0.27 and 0.54, which
        // sum to 0.9.
        float factor = (1) / (total * (gap / (1 - gap) + 1));
        int gapCount = count;
        for (int i = 0; i < count; i++) {
            if (Double.isNaN(yValues[i]))
                gapCount--;
        }
        // The result is the number of spaces between non-NaN points. The example has two, each
        // 0.05.
        gapCount -= 1;
        gap = gap / gapCount;
        // Walking backwards puts the last point at y = 0, and inserting at index 0 keeps the list
        // in data order. Example: 60 sits at 0, 30 at 0.59 and 10 at 0.91.
        for (int i = count - 1; i >= 0; i--) {
            float height;
            double value = yValues[i];
            if (Double.isNaN(value))
                value = 0;
            value = Math.abs(value);
            height = (float) value * factor;
            FunnelSegment segment = (FunnelSegment) createSegment();
            segment.mSeries = this;
            segment.setData(y, height, mExplodeOffset, mMinWidth * (SfChart.DENSITY));
            mChartSegments.add(0, segment);
            // A NaN point gets a zero-height segment at the current y but adds no height or gap.
            if (!Double.isNaN(yValues[i])) {
                y += (height + gap);
            }
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new FunnelSegment();
    }

    @Override
    protected float getMarkerXPos(int index, double x) {
        return ((FunnelSegment) mChartSegments.get(index)).mLabelX;
    }

    @Override
    protected float getMarkerYPos(int index, double y) {
        return ((FunnelSegment) mChartSegments.get(index)).mLabelY;
    }

    @Override
    void drawOuterLabel(int pointIndex, Canvas canvas, String valueString, float xOffset, float yOffset, float size, float textHeight, float textY) {
        // With no connector the label is moved up by half the segment height, so the outer label
        // sits above its segment.
        yOffset = getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0 ? yOffset - ((FunnelSegment) mChartSegments.get(pointIndex)).mHalfHeight + (textHeight / 2) + textY : yOffset - textHeight / 2;
        drawDataMarkerLabel(pointIndex, canvas, valueString, xOffset, yOffset);
    }

    @Override
    void drawInnerLabel(int pointIndex, Canvas canvas, String valueString, float xOffset, float yOffset, float size, float textHeight, float textY) {
        // Mirrors the outer label: with no connector the label is moved down by half the segment
        // height.
        yOffset = getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0 ? yOffset + ((FunnelSegment) mChartSegments.get(pointIndex)).mHalfHeight - (textHeight / 2) - textY : yOffset + textHeight / 2;
        drawDataMarkerLabel(pointIndex, canvas, valueString, xOffset, yOffset);
    }

    @Override
    float getConnectorLineStartPointY(int index, float y, Size labelSize) {
        float connectorLineStartY = y;
        // Inner labels start the connector half a segment lower and outer labels half a segment
        // higher; other positions keep y.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner)
            connectorLineStartY = y
                    + ((FunnelSegment) mChartSegments.get(index))
                    .mHalfHeight - (labelSize.mHeight / 2);
        else if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
            connectorLineStartY = y
                    - ((FunnelSegment) mChartSegments.get(index))
                    .mHalfHeight + (labelSize.mHeight / 2);
        return connectorLineStartY;
    }
}
