package com.evdevex.charts;

import com.evdevex.charts.enums.DateTimeIntervalType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Represents the strip line for the datetime axis.
 */
public class DateTimeStripLine extends ChartStripLine {
    /**
     * mStart is kept in step with mActualStart, its time in epoch milliseconds, which is the value
     * the base strip line works with.
     */
    Date mStart;
    Date mRepeatUntil;
    DateTimeIntervalType mRepeatEveryType = DateTimeIntervalType.Auto;
    DateTimeIntervalType mWidthType = DateTimeIntervalType.Auto;

    /**
     * Gets the start or x1 position of the strip line, as a {@link Date}.
     *
     * @return The date that represents the start or x1 position of the strip line.
     */
    public Date getStart() {
        return mStart;
    }

    /**
     * Gets the repeat value of the strip line as a {@link Date}.
     *
     * @returns The date that represents the repeat value of the strip line.
     */
    public Date getRepeatUntil() {
        return mRepeatUntil;
    }

    /**
     * Gets the repeat each interval type of the strip line.
     *
     * @return The interval type that represents the repeat each interval type of the strip line.
     */
    public DateTimeIntervalType getRepeatEveryType() {
        return mRepeatEveryType;
    }

    /**
     * Gets the width interval type of the strip line.
     *
     * @return The interval type that represents the width interval type of the strip line.
     */
    public DateTimeIntervalType getWidthType() {
        return mWidthType;
    }

    /**
     * Sets the start or x1 position of the strip line, as a {@link Date}.
     * 
     * @param value The date that represents the start or x1 position of the strip line.
     */
    public void setStart(Date value) {
        // Compares references, so a distinct Date with the same time still updates and
        // invalidates. value must not be null, because getTime is called on it.
        if (mStart == value) return;
        mStart = value;
        mActualStart = mStart.getTime();
        // Before the strip line is attached to an axis, the value is only stored; the redraw
        // happens once mAxis is set.
        if (mAxis != null) invalidate();
    }

    /**
     * Sets the repeat until value of the strip line as a {@link Date}.
     * 
     * @param value The date that represents the repeat value of the strip line.
     */
    public void setRepeatUntil(Date value) {
        if (mRepeatUntil == value) return;
        mRepeatUntil = value;
        mActualRepeatUntil = mRepeatUntil.getTime();
        if (mAxis != null) invalidate();
    }

    /**
     * Sets the repeat each interval type of the strip line.
     *
     * @param value The interval type that represents the repeat each interval type of the strip line.
     *  Defaults to 'Auto'.
     */
    public void setRepeatEveryType(DateTimeIntervalType value) {
        if (mRepeatEveryType == value) return;
        mRepeatEveryType = value;
        if (mAxis != null) invalidate();
    }

    /**
     * Sets the width interval type of the strip line.
     *
     * @param value The interval type that represents the width interval type of the strip line.
     *  Defaults to 'Auto'.
     */
    public void setWidthType(DateTimeIntervalType value) {
        if (mWidthType == value) return;
        mWidthType = value;
        if (mAxis != null) invalidate();
    }

    /**
     * Returns the end time in epoch milliseconds, not a duration: start plus mWidth calendar
     * units. For example, 31 Jan plus 1 Months gives the last day of February, because
     * Calendar.add clamps the day.
     */
    double getEndTime(double start) {
        DateTimeIntervalType widthType = mWidthType;
        // Auto takes the axis's current interval type. mAxis must be a DateTimeAxis, and it is
        // recalculated first so that mDateTimeIntervalType is fresh when read.
        if (widthType == DateTimeIntervalType.Auto) {
            ((DateTimeAxis) mAxis).calculateDateTimeIntervalType(mAxis.mActualRange,
                    mAxis.mAvailableSize);
            widthType = ((DateTimeAxis) mAxis).mDateTimeIntervalType;
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) start);
        switch (widthType) {
            case Years:
                // mWidth is truncated to int, so a width of 1.5 counts as 1 unit.
                calendar.add(Calendar.YEAR, (int) mWidth);
                return calendar.getTimeInMillis();
            case Months:
                calendar.add(Calendar.MONTH, (int) mWidth);
                return calendar.getTimeInMillis();
            case Days:
                calendar.add(Calendar.DAY_OF_MONTH, (int) mWidth);
                return calendar.getTimeInMillis();
            case Hours:
                calendar.add(Calendar.HOUR, (int) mWidth);
                return calendar.getTimeInMillis();
            case Minutes:
                calendar.add(Calendar.MINUTE, (int) mWidth);
                return calendar.getTimeInMillis();
            case Seconds:
                calendar.add(Calendar.SECOND, (int) mWidth);
                return calendar.getTimeInMillis();
            case Milliseconds:
                calendar.add(Calendar.MILLISECOND, (int) mWidth);
                return calendar.getTimeInMillis();
            case Auto:
                break;
        }

        // Reached only when the resolved type is still Auto.
        return 0.0;
    }

    /**
     * Returns the given number of repeat steps as a duration in milliseconds, measured from
     * mActualStart, so its length follows the calendar. For example, one step of Months 1 from
     * 1 Jan is 2,678,400,000 ms (31 days), and two steps from 1 Jan in a non-leap year are 59 days,
     * so every repeat starts on the 1st.
     */
    double getPeriodStrip(int steps) {
        DateTimeIntervalType repeatEveryType = mRepeatEveryType;
        if (repeatEveryType == DateTimeIntervalType.Auto) {
            ((DateTimeAxis) mAxis).calculateDateTimeIntervalType(mAxis.mActualRange,
                    mAxis.mAvailableSize);
            repeatEveryType = ((DateTimeAxis) mAxis).mDateTimeIntervalType;
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) mActualStart);
        switch (repeatEveryType) {
            case Years:
                calendar.add(Calendar.YEAR, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Months:
                calendar.add(Calendar.MONTH, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Days:
                calendar.add(Calendar.DAY_OF_MONTH, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Hours:
                calendar.add(Calendar.HOUR, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Minutes:
                calendar.add(Calendar.MINUTE, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Seconds:
                calendar.add(Calendar.SECOND, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Milliseconds:
                calendar.add(Calendar.MILLISECOND, steps * (int) mRepeatEvery);
                return calendar.getTimeInMillis() - mActualStart;
            case Auto:
                break;
        }

        return 0.0;
    }

    /**
     * Replaces the base spacing with the calendar-aware step.
     */
    @Override
    double getActualPeriodStrip() {
        return getPeriodStrip(1);
    }

    @Override
    double getRepeatStart(double steps) {
        return mActualStart + getPeriodStrip((int) steps);
    }

    @Override
    double getBandEnd(double bandStart) {
        return getEndTime(bandStart);
    }
}
