package com.evdevex.charts;

/**
 * A strip line over a range of numbers, or of category indexes.
 */
public class NumericalStripLine extends ChartStripLine {

    /**
     * Gets the start or x1 position of the strip line.
     */
    public double getStart() {
        return mActualStart;
    }

    public void setStart(double value) {
        // == is false for NaN, so setting a NaN start always invalidates.
        if (mActualStart == value)
            return;
        mActualStart = value;
        invalidate();
    }

    /**
     * Gets the value up to which the strip line repeats; NaN repeats it to the end of the axis.
     */
    public double getRepeatUntil() {
        return mActualRepeatUntil;
    }

    public void setRepeatUntil(double value) {
        // Double.compare treats two NaNs as equal, so setting NaN again does not invalidate.
        if (Double.compare(mActualRepeatUntil, value) == 0)
            return;
        mActualRepeatUntil = value;
        invalidate();
    }
}
