package com.evdevex.charts;

/**
 * Holds a custom data marker label for the data point at an index.
 */

public class DataMarkerLabel {

    int mIndex;

    String mLabel;

    public DataMarkerLabel (int index, String label) {

        mIndex = index;
        mLabel = label;
    }

    /**
     * Gets the index value of data points.
     *
     * @return int Index for the data point.
     */

    public int getIndex () {

        return mIndex;
    }

    /**
     * Gets the string value of corresponding data points.
     *
     * @return String.
     */

    public String getLabel () {

        return mLabel;
    }

    /**
     * Sets the label text of the data point.
     *
     * @param value String of data label item
     */
    public void setLabel (String value) {

        // Same-reference check only; equal but distinct strings are still assigned.
        if (this.mLabel == value) return;
        this.mLabel = value;
    }
}
