package com.evdevex.charts;

import com.evdevex.charts.enums.NumericalPadding;

/**
 * An axis of numbers.
 */
public class NumericalAxis extends RangeAxisBase {
    NumericalPadding mRangePadding = NumericalPadding.Auto;

    public NumericalPadding getRangePadding() {
        return mRangePadding;
    }

    public void setRangePadding(NumericalPadding value) {
        if (mRangePadding == value)
            return;
        mRangePadding = value;
        layoutAxis();
    }

    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        if (!Double.isNaN(mInterval) && mInterval > 0)
            return mInterval;
        return calculateNiceInterval(range, availableSize);
    }
}
