package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Defines the appearance properties for the data marker label.
 */
public class ChartDataMarkerLabelStyle extends ChartLabelStyle {

    /**
     * The padding is in density-independent units and is scaled by SfChart.DENSITY when read
     * through getLabelPaddingWithDensity.
     */
    float labelPadding = 3;
    DataMarkerLabelPosition labelPosition=DataMarkerLabelPosition.Auto;
    float offsetX,offsetY;
    float mLabelAngle;


    /**
     * Position of the data marker text label.
     */
    public DataMarkerLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(DataMarkerLabelPosition labelPosition) {
        if (this.labelPosition == labelPosition) {
            return;
        }

        this.labelPosition = labelPosition;
        // The property names passed to onValueChanged are ignored by ChartDataMarker's listener.
        // Any change just redraws.
        onValueChanged("ChartLabelStyle.labelPosition", true);
    }

    /**
     * Gets the padding for label in the data marker.
     */
    public float getLabelPadding() {
        return labelPadding;
    }
    /**
     * getLabelPaddingWithDensity... Method to get labelPadding with density.
     */
     float getLabelPaddingWithDensity() {
        return labelPadding * SfChart.DENSITY;
    }

    public void setLabelPadding(float labelPadding) {
        if (this.labelPadding == labelPadding) {
            return;
        }

        this.labelPadding = labelPadding;
        onValueChanged("ChartLabelStyle.labelPadding", true);
    }

    /**
     * Used to move the label towards x-axis direction from the original design position.
     */
    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        if (this.offsetX == offsetX) {
            return;
        }

        this.offsetX = offsetX;
        onValueChanged("ChartLabelStyle.offsetX", true);
    }

    /**
     * Used to move the label towards y-axis direction from the original design position.
     */
    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        if (this.offsetY == offsetY) {
            return;
        }

        this.offsetY = offsetY;
        onValueChanged("ChartLabelStyle.offsetY", true);
    }

    /**
     * getter method for mLabelAngle
     * This Method used to get the angle of the data marker label.
     *
     */
    public float getAngle() {
        return mLabelAngle;
    }

    /**
     * setter method for mLabelAngle
     * This Method used to set the angle of the data marker label.
     *
     */
    public void setAngle(float angle) {
        if (mLabelAngle == angle) {
            return;
        }
        mLabelAngle = angle;
        onValueChanged("ChartLabelStyle.mLabelAngle", true);
    }

    /* Method to measure label size... */
    @Override
    Size measureLabel(String text) {
        float angle = mLabelAngle;
        // A non-zero angle replaces the measured size with the rotated bounding size, so placement
        // reserves room for the tilted text.
        Size labelSize = super.measureLabel(text);
        if (angle != 0) {
            labelSize = AxisLabelLayout.getRotatedSize(angle, labelSize);
        }

        return labelSize;
    }

    /**
     * The rectangle is centred on (xLoc, yLoc), with both sides extended by half the width and
     * half the height.
     */
    RectF getLabelRect(float xLoc, float yLoc, float width, float height) {
        float halfWidth = width / 2, halfHeight = height / 2;
        return new RectF(xLoc - halfWidth, yLoc - halfHeight, xLoc + halfWidth, yLoc + halfHeight);
    }
}
