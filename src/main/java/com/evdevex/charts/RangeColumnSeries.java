package com.evdevex.charts;

/**
 * A column from each point's low to its high value.
 */
public class RangeColumnSeries extends RangeSeriesBase {

    /**
     * Side-by-side spacing, from 0 to 1.
     */
    private double mSpacing = 0.2;

    public double getSpacing() {
        return mSpacing;
    }

    public void setSpacing(double value) {
        if (mSpacing != value) {
            mSpacing = value;
            // Spacing sets the column widths, so the segments are made again.
            mSegmentsCreated = false;
            updateArea();
        }
    }

    @Override
    double getActualSpacing() {
        return mSpacing;
    }

    @Override
    boolean isSideBySide() {
        return true;
    }

    /**
     * One column per point, across this series' side-by-side slot of its x value, from its high
     * value down to its low value.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] highValues = getHighValues();
        double[] lowValues = getLowValues();
        // The slot's start and end are offsets added to each x value. Its width follows from the
        // chart's side-by-side placement.
        sbsInfo = getSideBySideInfo();
        for (int i = 0; i < mDataCount; i++) {
            ColumnSegment segment = (ColumnSegment) createSegment();
            segment.columnSeries = this;
            // The data is left, top, right, bottom: the high value gives the top and the low value
            // the bottom.
            segment.setData(new double[]{xValues[i] + sbsInfo.mStart, highValues[i], xValues[i] + sbsInfo.mEnd,
                    lowValues[i]});
            mChartSegments.add(segment);
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new ColumnSegment();
    }

    /**
     * Markers sit on the middle of the column, in its side-by-side slot.
     */
    @Override
    protected float getMarkerXPos(int index, double x) {
        return super.getMarkerXPos(index, ((ColumnSegment) mChartSegments.get(index)).center);
    }
}
