package com.evdevex.charts;

import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.DateTimeRangePadding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An axis of dates, held as milliseconds. The interval is counted in a calendar unit picked from
 * the range (mDateTimeIntervalType): years, months, days, hours, minutes, seconds or milliseconds.
 * Labels fall on whole units, stepped with the calendar, and are formatted to suit the unit.
 */
public class DateTimeAxis extends RangeAxisBase {
    private static final double SECOND = 1000d;
    private static final double MINUTE = 60 * SECOND;
    private static final double HOUR = 60 * MINUTE;
    private static final double DAY = 24 * HOUR;
    /**
     * These are average lengths. A year of 365.25 days is 31,557,600,000 ms, and a month is a
     * twelfth of that, 2,629,800,000 ms. They only pick the unit and count units; labels step with
     * the calendar.
     */
    private static final double YEAR = 365.25 * DAY;
    private static final double MONTH = YEAR / 12;
    /**
     * The calendar fields from the largest unit to the smallest.
     */
    private static final int[] CALENDAR_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    DateTimeRangePadding mRangePadding = DateTimeRangePadding.Auto;
    /**
     * The unit of the interval, worked out from the range by calculateDateTimeIntervalType.
     */
    DateTimeIntervalType mDateTimeIntervalType = DateTimeIntervalType.Auto;

    public DateTimeAxis() {
        setStripLines(new ObservableArrayList<DateTimeStripLine>());
    }

    /**
     * Gets or sets how the range is padded: Auto rounds its ends out to whole intervals of the
     * interval's unit, None keeps the data's range.
     */
    public DateTimeRangePadding getRangePadding() {
        return mRangePadding;
    }

    public void setRangePadding(DateTimeRangePadding value) {
        if (mRangePadding == value)
            return;
        mRangePadding = value;
        layoutAxis();
    }

    /**
     * Gets the collection of strip lines that draw bands over ranges of this axis' dates.
     */
    public ObservableArrayList<DateTimeStripLine> getStripLines() {
        return (ObservableArrayList<DateTimeStripLine>) (ObservableArrayList) mStripLines;
    }

    public void setStripLines(ObservableArrayList<DateTimeStripLine> value) {
        bindStripLines(value);
    }

    /**
     * Picks the largest unit of which one interval still holds at least one whole unit when the
     * range is split into the desired number of intervals, and keeps it in mDateTimeIntervalType.
     * Example: two years over 8 intervals is 0.25 years or 3 months each, so Months.
     */
    DateTimeIntervalType calculateDateTimeIntervalType(DoubleRange range, Size availableSize) {
        // This is milliseconds per interval. Example: two years, 63,115,200,000 ms, over 8
        // intervals is 7,889,400,000 ms, exactly three of MONTH.
        double perInterval = range.getDelta() / getActualDesiredIntervalsCount(availableSize);
        DateTimeIntervalType type;
        if (perInterval >= YEAR)
            type = DateTimeIntervalType.Years;
        else if (perInterval >= MONTH)
            type = DateTimeIntervalType.Months;
        else if (perInterval >= DAY)
            type = DateTimeIntervalType.Days;
        else if (perInterval >= HOUR)
            type = DateTimeIntervalType.Hours;
        else if (perInterval >= MINUTE)
            type = DateTimeIntervalType.Minutes;
        else if (perInterval >= SECOND)
            type = DateTimeIntervalType.Seconds;
        else
            type = DateTimeIntervalType.Milliseconds;
        mDateTimeIntervalType = type;
        return type;
    }

    /**
     * The unit is worked out even when an interval is set, since the set interval counts units.
     */
    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        // Called before the early return: it stores mDateTimeIntervalType, which padding, label
        // alignment, stepping and formats all read.
        double niceInterval = calculateNiceInterval(range, availableSize);
        if (!Double.isNaN(mInterval) && mInterval > 0)
            return mInterval;
        return niceInterval;
    }

    /**
     * A number of whole units of the range's interval type, at least 1. Months, hours, minutes
     * and seconds take the smallest step that divides the next larger unit and still leaves no
     * more than the desired intervals, so labels keep falling on the same places (every 3 months:
     * January, April, July, October). Years, days and milliseconds take the base nice number.
     * Example: 24 months over 8 desired intervals is 3 months each, which gives 3.
     */
    @Override
    protected double calculateNiceInterval(DoubleRange range, Size availableSize) {
        DateTimeIntervalType type = calculateDateTimeIntervalType(range, availableSize);
        // This is the length of the range in the chosen unit; two years is 24 months.
        double units = range.getDelta() / getUnitLength(type);
        int[] steps = getIntervalSteps(type);
        if (steps != null) {
            double perInterval = units / getActualDesiredIntervalsCount(availableSize);
            for (int step : steps) {
                // Takes the first step at least as large as the need. Example: 24 months over 5
                // intervals needs 4.8, which gives 6.
                if (step >= perInterval)
                    return step;
            }
            // Fallback of one whole next larger unit per interval.
            return steps[steps.length - 1];
        }
        // The base picks over 0..units, so its result is in units, not milliseconds; a nice value
        // below 1 becomes one whole unit.
        return Math.max(1, super.calculateNiceInterval(new DoubleRange(0, units), availableSize));
    }

    /**
     * The steps that divide the next larger unit, up to a whole one of it; null where the base
     * nice numbers are used.
     */
    private static int[] getIntervalSteps(DateTimeIntervalType type) {
        switch (type) {
            case Months:
                return new int[]{1, 2, 3, 6, 12};
            case Hours:
                return new int[]{1, 2, 3, 4, 6, 12, 24};
            case Minutes:
            case Seconds:
                return new int[]{1, 2, 5, 10, 15, 30, 60};
            default:
                return null;
        }
    }

    /**
     * Milliseconds, and any other type, count in plain milliseconds.
     */
    private static double getUnitLength(DateTimeIntervalType type) {
        switch (type) {
            case Years:
                return YEAR;
            case Months:
                return MONTH;
            case Days:
                return DAY;
            case Hours:
                return HOUR;
            case Minutes:
                return MINUTE;
            case Seconds:
                return SECOND;
            default:
                return 1;
        }
    }

    /**
     * Auto moves the start back to a whole interval of the unit and the end forward by whole
     * intervals from there. Example: 10 Feb..20 Nov with an interval of 2 months gives
     * 1 Jan..1 Jan of the next year. None keeps the range.
     */
    @Override
    protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
        if (mRangePadding == DateTimeRangePadding.Auto) {
            // Reads mDateTimeIntervalType, so the interval must already have been worked out for
            // this range.
            double start = alignToInterval(range.getStart(), mDateTimeIntervalType, interval);
            double end = start;
            // Stepped with the calendar, so the end lands on a label position. If the range's end
            // is not past the aligned start, the end stays equal to the start.
            while (end < range.getEnd())
                end = addInterval(end, mDateTimeIntervalType, interval);
            return new DoubleRange(start, end);
        }
        return super.applyRangePadding(range, interval);
    }

    /**
     * Labels start at the visible start moved back to a whole interval of the unit.
     */
    @Override
    double getFirstLabelPosition() {
        return alignToInterval(mVisibleRange.getStart(), mDateTimeIntervalType, mVisibleInterval);
    }

    @Override
    double getNextLabelPosition(double position) {
        return addInterval(position, mDateTimeIntervalType, mVisibleInterval);
    }

    /**
     * Dates in the label style's format when one is set, else in a format for the interval unit.
     */
    @Override
    protected Object getLabelContent(double value) {
        String format = mLabelStyle.getLabelFormat();
        if (format == null)
            format = getDefaultLabelFormat(mDateTimeIntervalType);
        // The value is cut to whole milliseconds; the format uses the default locale and time
        // zone.
        return new SimpleDateFormat(format).format(new Date((long) value));
    }

    private static String getDefaultLabelFormat(DateTimeIntervalType type) {
        switch (type) {
            case Years:
                return "yyyy";
            case Months:
                return "MMM yyyy";
            case Days:
                return "dd MMM";
            case Hours:
            case Minutes:
                return "HH:mm";
            case Seconds:
                return "HH:mm:ss";
            case Milliseconds:
                return "ss.SSS";
            default:
                return "dd/MM/yyyy";
        }
    }

    private static int getCalendarField(DateTimeIntervalType type) {
        switch (type) {
            case Years:
                return Calendar.YEAR;
            case Months:
                return Calendar.MONTH;
            case Days:
                return Calendar.DAY_OF_MONTH;
            case Hours:
                return Calendar.HOUR_OF_DAY;
            case Minutes:
                return Calendar.MINUTE;
            case Seconds:
                return Calendar.SECOND;
            default:
                return Calendar.MILLISECOND;
        }
    }

    /**
     * Clears every field below the unit and moves the unit's own count back to a multiple of the
     * interval: years to multiples of it, months counted from January, days from the 1st, hours
     * from midnight and so on. Example: 14:25 with a 15-minute interval gives 14:15.
     */
    private static double alignToInterval(double value, DateTimeIntervalType type, double interval) {
        // A fractional interval is cut down, 2.5 to 2, and anything below 1 counts as 1.
        int step = Math.max(1, (int) interval);
        int field = getCalendarField(type);
        // Uses the default time zone, so days begin at local midnight.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) value);
        boolean smaller = false;
        for (int other : CALENDAR_FIELDS) {
            if (smaller)
                calendar.set(other, other == Calendar.DAY_OF_MONTH ? 1 : 0);
            // Set after the check, so the unit's own field is kept and only the fields after it
            // are reset.
            smaller |= other == field;
        }
        // Days of the month count from 1, every other field here from 0.
        int first = field == Calendar.DAY_OF_MONTH ? 1 : 0;
        int count = calendar.get(field) - first;
        // Examples: year 2023 with step 5 gives 2020. Day 17 with step 5 counts 16, keeps 15 and
        // gives the 16th. May with step 3 gives April.
        calendar.set(field, count - count % step + first);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds interval units with the calendar, so months and years keep their day of the month.
     */
    private static double addInterval(double value, DateTimeIntervalType type, double interval) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) value);
        // Calendar.add carries into larger fields. Where the day does not exist, it takes the
        // month's last day: 31 January plus one month is the end of February.
        calendar.add(getCalendarField(type), Math.max(1, (int) interval));
        return calendar.getTimeInMillis();
    }
}
