/*
 * Holds one point's x value and its numeric values and returns them through the DataPoint getters.
 * Which fields are filled depends on the constructor used, and any field a constructor skips stays
 * null.
 */
package com.evdevex.charts;

public class ChartDataPoint<Tx extends Comparable, Ty extends Number> implements DataPoint<Tx, Ty> {
    Tx xValue;
    Ty yValue;
    Ty size;
    Ty high;
    Ty low;
    Ty open;
    Ty close;
    int index;

    @Override
    public Tx getX() {
        return xValue;
    }

    @Override
    public Ty getY() {
        return yValue;
    }

    @Override
    public Ty getSize() {
        return size;
    }

    @Override
    public Ty getHigh() {
        return high;
    }

    @Override
    public Ty getLow() {
        return low;
    }

    @Override
    public Ty getOpen() {
        return open;
    }

    @Override
    public Ty getClose() {
        return close;
    }

    public ChartDataPoint(Tx xValue, Ty yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    /**
     * Also copies y into high and size into low, so code that reads high and low gets the same
     * pair as y and size.
     */
    public ChartDataPoint(Tx xValue, Ty yValue, Ty size) {
        this.xValue = xValue;
        this.yValue = yValue;
        this.high = yValue;
        this.size = size;
        this.low = size;
    }

    /**
     * yValue and size are left null in this form.
     */
    public ChartDataPoint(Tx xValue, Ty open, Ty high, Ty low, Ty close) {
        this.xValue = xValue;
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }
}
