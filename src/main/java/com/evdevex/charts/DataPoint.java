package com.evdevex.charts;

/**
 * One point of a series' data source: the x value and the values the series type reads.
 */
public interface DataPoint<Tx extends Comparable, Ty extends Number> {
    /**
     * The x value only has to be Comparable; every other value is a Number.
     */
    Tx getX();

    Ty getY();

    Ty getSize();

    Ty getHigh();

    Ty getLow();

    Ty getOpen();

    Ty getClose();
}
