package com.evdevex.charts;

import com.evdevex.charts.enums.NumericalPadding;

/**
 * An axis of numbers: its range covers its series' values, its interval is a nice number (or the
 * one set), and with Auto padding the range is widened to whole intervals.
 */
public class NumericalAxis extends RangeAxisBase {
    NumericalPadding mRangePadding = NumericalPadding.Auto;

    public NumericalAxis() {
        setStripLines(new ObservableArrayList<NumericalStripLine>());
    }

    /**
     * Gets or sets how the range is padded: Auto rounds its ends out to multiples of the interval,
     * None keeps the data's range.
     */
    public NumericalPadding getRangePadding() {
        return mRangePadding;
    }

    public void setRangePadding(NumericalPadding value) {
        if (mRangePadding == value)
            return;
        mRangePadding = value;
        // A new padding mode takes effect through a full new layout of the axis.
        layoutAxis();
    }

    /**
     * Gets the collection of strip lines that draw bands over ranges of this axis' values.
     */
    public ObservableArrayList<NumericalStripLine> getStripLines() {
        return (ObservableArrayList<NumericalStripLine>) (ObservableArrayList) mStripLines;
    }

    public void setStripLines(ObservableArrayList<NumericalStripLine> value) {
        bindStripLines(value);
    }

    /**
     * An explicit positive interval wins; otherwise a nice interval for the axis length.
     */
    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        // A NaN interval, or one of 0 or below, counts as unset.
        if (!Double.isNaN(mInterval) && mInterval > 0)
            return mInterval;
        return calculateNiceInterval(range, availableSize);
    }

    /**
     * Auto widens the range outward to whole multiples of the interval. Example: 3..47 with
     * interval 5 gives 0..50. None leaves it to the base axis, which keeps it.
     */
    @Override
    protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
        // The interval > 0 test keeps a zero interval from dividing by zero; such ranges go to the
        // base. Floor and ceil move negative ends outward too: -3..47 with 5 gives -5..50. Ends
        // already on multiples stay.
        if (mRangePadding == NumericalPadding.Auto && interval > 0)
            return new DoubleRange(Math.floor(range.getStart() / interval) * interval,
                    Math.ceil(range.getEnd() / interval) * interval);
        return super.applyRangePadding(range, interval);
    }
}
