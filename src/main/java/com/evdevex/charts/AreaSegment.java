package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * The filled area under a run of an area series' points.
 */
public class AreaSegment extends ChartSegment {
    XyDataSeries series;
    ArrayList<Double> xValues;
    ArrayList<Double> yValues;
    int dataCount;
    boolean isEmpty;
    Path fillPath = new Path();
    Path strokePath = new Path();

    public void setData(ArrayList<Double> xValues, ArrayList<Double> yValues) {
        this.xValues = xValues;
        this.yValues = yValues;
        dataCount = xValues.size();
    }

    void generateInteriorPoints() {
    }

    void generateStrokePoints() {
    }

    boolean isPathSelected(float x, float y) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
