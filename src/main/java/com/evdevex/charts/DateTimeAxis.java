package com.evdevex.charts;

import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.DateTimeRangePadding;

/**
 * An axis of dates, held as milliseconds.
 */
public class DateTimeAxis extends RangeAxisBase {
    DateTimeRangePadding mRangePadding = DateTimeRangePadding.Auto;
    DateTimeIntervalType mDateTimeIntervalType = DateTimeIntervalType.Auto;

    DateTimeIntervalType calculateDateTimeIntervalType(DoubleRange range, Size availableSize) {
        return mDateTimeIntervalType;
    }

    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        return calculateNiceInterval(range, availableSize);
    }
}
