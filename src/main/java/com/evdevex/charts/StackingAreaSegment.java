package com.evdevex.charts;

import java.util.ArrayList;

/**
 * The filled band of a stacking area series between its bottom and top values.
 */
public class StackingAreaSegment extends AreaSegment {
    ArrayList<Double> bottomValues;

    /**
     * Keeps the run's stacked values; the bottoms come first so that the ranges take them in too.
     */
    public void setData(ArrayList<Double> xValues, ArrayList<Double> topValues, ArrayList<Double> bottomValues) {
        this.bottomValues = bottomValues;
        setData(xValues, topValues);
    }

    @Override
    void updateMinMax() {
        // The bottoms are added to the ranges, so a band whose bottom lies below every top still
        // fits the visible range.
        super.updateMinMax();
        for (int i = 0; i < dataCount; i++)
            updateMinMax(xValues.get(i), bottomValues.get(i));
    }

    /**
     * The band: along the tops from the first point to the last, then back along the bottoms.
     */
    @Override
    void generateInteriorPoints() {
        fillPath.reset();
        addLineThroughPoints(fillPath);
        // Walking back from the last point turns the path at the right end, so the close joins the
        // first bottom to the first top.
        for (int i = dataCount - 1; i >= 0; i--) {
            double x = xValues.get(i);
            double bottom = bottomValues.get(i);
            fillPath.lineTo(series.transformToVisibleX(x, bottom), series.transformToVisibleY(x, bottom));
        }
        fillPath.close();
    }
}
