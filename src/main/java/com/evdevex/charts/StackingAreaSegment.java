package com.evdevex.charts;

import java.util.ArrayList;

/**
 * The filled band of a stacking area series between its bottom and top values.
 */
public class StackingAreaSegment extends AreaSegment {
    ArrayList<Double> bottomValues;

    public void setData(ArrayList<Double> xValues, ArrayList<Double> topValues, ArrayList<Double> bottomValues) {
        setData(xValues, topValues);
        this.bottomValues = bottomValues;
    }
}
