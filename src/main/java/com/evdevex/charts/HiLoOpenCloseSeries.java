package com.evdevex.charts;

/**
 * Represents a series that shows the high, low, open and close values of each
 * data point.
 */
public class HiLoOpenCloseSeries extends FinancialSeriesBase {

    /**
     * side by side spacing.
     */
    private double mSpacing = 0.2;

    /**
     * The space between two series is specified through spacing property. By
     * default it is set as 0.2
     *
     * @return spacing
     */
    public double getSpacing() {
        return mSpacing;
    }

    public void setSpacing(double value) {
        // Only a changed value rebuilds the segments and redraws.
        if (this.mSpacing != value) {
            mSpacing = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    @Override
    double getActualSpacing() {
        return mSpacing;
    }

    @Override
    protected ChartSegment createSegment() {
        return new HiLoOpenCloseSegment();
    }

    /**
     * Creates a segment for high,low,open,close series
     */
    @Override
    protected void createSegments() {
        double[] xvalue = getXValues();
        double[] hivalue = getHighValues();
        double[] lowvalue = getLowValues();
        double[] openvalue = getOpenValues();
        double[] closevalue = getCloseValues();

        // Side-by-side info gives each series its slot offset from x, so several financial series
        // at the same x do not overlap.
        sbsInfo = getSideBySideInfo();

        for (int i = 0; i < mDataCount; i++) {
            double x = xvalue[i];

            HiLoOpenCloseSegment chartSegment = (HiLoOpenCloseSegment) createSegment();
            chartSegment.chartSeries = this;
            mChartSegments.add(chartSegment);

            DoubleRange doubleRange = sbsInfo;
            double doubleStartX = x + doubleRange.mStart;
            double doubleEndX = x + doubleRange.mEnd;
            // The centre is the midpoint of the slot; e.g. start x-0.3, end x+0.1 gives centre
            // x-0.1.
            double doubleCenterX = doubleStartX
                    + ((doubleEndX - doubleStartX) / 2);
            // The order must match setData in the segment: start, centre, end, high, low, open,
            // close.
            double[] values = {doubleStartX, doubleCenterX, doubleEndX,
                    hivalue[i], lowvalue[i], openvalue[i],
                    closevalue[i]};
            chartSegment.setData(values);
        }
    }

    @Override
    boolean isSideBySide() {
        // Always true, so these series share each x position in side-by-side slots.
        return true;
    }
}
