package com.evdevex.charts;

import java.util.Date;

public class ActualRangeChangedEvent {
     /**
     * equals to visible minimum of a default {@link ChartAxis}
     */
    Object visibleMinimum;

    public Object getVisibleMinimum() {
        return visibleMinimum;
    }

    public void setVisibleMinimum(Object minimum) {
        visibleMinimum = getConvertedObject(minimum);
    }

    /**
     * equals to visible maximum of a default {@link ChartAxis}
     */
    Object visibleMaximum;

    public Object getVisibleMaximum() {
        return visibleMaximum;
    }

    public void setVisibleMaximum(Object maximum) {
        visibleMaximum = getConvertedObject(maximum);
    }

    /**
     * equals to Actual Minimum of a {@link ChartAxis}
     */
    Object actualMinimum;

    public Object getActualMinimum() {
        return actualMinimum;
    }

    public void setActualMinimum(Object minimum) {
        actualMinimum = getConvertedObject(minimum);
    }

    /**
     * equals to Actual Maximum of a {@link ChartAxis}
     */
    Object actualMaximum;

    public Object getActualMaximum() {
        return actualMaximum;
    }

    public void setActualMaximum(Object maximum) {
        actualMaximum = getConvertedObject(maximum);
    }

    ChartAxis axis;

    public ActualRangeChangedEvent(ChartAxis axis) {
        this.axis = axis;
    }

    DoubleRange getActualRange() {
        return new DoubleRange(toDouble(actualMinimum), toDouble(actualMaximum));
    }

    /**
     * On a DateTimeAxis the value must be a Date, or the cast throws. Otherwise its text is
     * parsed, so a value that is not numeric throws NumberFormatException.
     */
    double toDouble(Object val) {
        if (this.axis instanceof DateTimeAxis) {
            Date date = (Date) val;
            return date.getTime();
        } else {
            return Double.parseDouble(val.toString());
        }
    }

    /**
     * A Double on a DateTimeAxis is cut to whole milliseconds, so 1500.7 becomes a Date for 1500
     * ms. Every other value, including null, is returned as it is.
     */
    Object getConvertedObject(Object val) {
        if (val instanceof Double) {
            if (axis instanceof DateTimeAxis) {
                return new Date((long) Double.parseDouble(val.toString()));
            } else {
                return val;
            }
        }
        return val;
    }

    /**
     * With actual 0..10, visible 5 and null gives 5..10, visible -3..4 is clamped to 0..4, and
     * 5..5 is widened to 5..6 so the range never has zero width.
     */
    DoubleRange getVisibleRange() {
        if (visibleMinimum == null && visibleMaximum == null) {
            return DoubleRange.getEmpty();
        }

        double start, end, min, max;
        if (visibleMaximum == null) {
            min = toDouble(visibleMinimum);
            max = toDouble(actualMaximum);
        } else if (visibleMinimum == null) {
            min = toDouble(actualMinimum);
            max = toDouble(visibleMaximum);
        } else {
            min = toDouble(visibleMinimum);
            max = toDouble(visibleMaximum);
        }

        DoubleRange range = getActualRange();

        if (min < range.getStart())
            start = range.getStart();
        else
            start = min;

        if (max > range.getEnd())
            end = range.getEnd();
        else
            end = max;

        if (start == end)
            end++;
        return new DoubleRange(start, end);
    }
}
