package com.evdevex.charts;

import com.evdevex.charts.enums.ChartColorPalette;

/**
 * A pie: one slice a point, its sweep proportional to the point's value.
 */
public class PieSeries extends CircularSeries {

    /**
     * Each slice takes its own colour from the Metro palette, unless a colour is set.
     */
    public PieSeries() {
        // Each series makes its own colour model, so this palette is independent of the chart's
        // palette.
        mColorModel.setColorPalette(ChartColorPalette.Metro);
    }

    /**
     * Shares the sweep from the start to the end angle out among the points by the size of their
     * values, in data order; a NaN point gets an empty slice so slices keep the points' indexes.
     */
    @Override
    protected void createSegments() {
        double[] yValues = getYValues();
        if (yValues == null)
            return;
        // The total is of absolute values and skips NaN. For example, values 1, -3 and NaN give a
        // total of 4, so the slices are a quarter, three quarters and nothing of the sweep.
        double total = 0;
        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(yValues[i]))
                total += Math.abs(yValues[i]);
        }
        float sweep = mEndAngle - mStartAngle;
        float startAngle = mStartAngle;
        for (int i = 0; i < mDataCount; i++) {
            double value = Double.isNaN(yValues[i]) ? 0 : Math.abs(yValues[i]);
            // With every value zero or NaN the total is 0, and every slice gets no sweep instead
            // of NaN.
            float segmentSweep = total == 0 ? 0 : (float) (value / total * sweep);
            PieSegment segment = (PieSegment) createSegment();
            segment.series = this;
            // The slice keeps the raw value, sign or NaN included; only its sweep uses the
            // absolute value.
            segment.setData(startAngle, segmentSweep, (float) yValues[i]);
            mChartSegments.add(segment);
            updateColor(segment);
            // Each slice starts where the last one ended, so the slices fill the sweep without
            // gaps.
            startAngle += segmentSweep;
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new PieSegment();
    }

    /**
     * Labels and connectors leave a slice along its middle direction.
     */
    @Override
    protected float getAngle(int index) {
        return ((PieSegment) mChartSegments.get(index)).centerAngle;
    }

    @Override
    protected float getMarkerXPos(int index, double value) {
        return ((PieSegment) mChartSegments.get(index)).labelX;
    }

    @Override
    protected float getMarkerYPos(int index, double value) {
        return ((PieSegment) mChartSegments.get(index)).labelY;
    }
}
