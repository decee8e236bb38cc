package com.evdevex.charts;

/**
 * A range of double values from start to end. An empty range holds NaN at both ends.
 */
public class DoubleRange {
    double mStart;
    double mEnd;
    double mDelta;

    public DoubleRange(double start, double end) {
        set(start, end);
    }

    private void set(double start, double end) {
        mStart = start;
        mEnd = end;
        // Negative when the end lies below the start, and NaN for an empty range.
        mDelta = end - start;
    }

    /**
     * A new empty range on each call, since union widens the range it is called on.
     */
    public static DoubleRange getEmpty() {
        return new DoubleRange(Double.NaN, Double.NaN);
    }

    public double getStart() {
        return mStart;
    }

    public double getEnd() {
        return mEnd;
    }

    public double getDelta() {
        return mDelta;
    }

    public boolean isEmpty() {
        return Double.isNaN(mStart) || Double.isNaN(mEnd);
    }

    /**
     * Whether the value lies between start and end, both included.
     */
    public boolean inside(double value) {
        // With a NaN end or a NaN value this is always false.
        return value >= mStart && value <= mEnd;
    }

    /**
     * Widens this range to hold the other one too; a null or empty range changes nothing.
     */
    public void union(DoubleRange range) {
        if (range == null || range.isEmpty())
            return;
        // An empty range takes the other's ends outright, since Math.min and Math.max with NaN
        // give NaN.
        if (isEmpty())
            set(range.mStart, range.mEnd);
        else
            set(Math.min(mStart, range.mStart), Math.max(mEnd, range.mEnd));
    }
}
