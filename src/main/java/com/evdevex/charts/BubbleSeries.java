package com.evdevex.charts;

/**
 * A series of circles whose size follows each point's size value.
 */
public class BubbleSeries extends XyDataSeries {

    /**
     * The radius, in density-independent pixels, of the bubble of the largest size; the others
     * get radii in proportion to their sizes.
     */
    static final float MAXIMUM_RADIUS = 30;

    public BubbleSeries() {
        mPaint.setAntiAlias(true);
    }

    /**
     * One segment per point, its radius the point's size over the largest size, times the maximum
     * radius.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        double[] sizeValues = mChartDataManager.sizeValues;
        // Sizes count by magnitude, so a negative size gives a bubble as large as its positive.
        double maxSize = 0;
        for (int i = 0; i < mDataCount; i++) {
            if (Math.abs(sizeValues[i]) > maxSize)
                maxSize = Math.abs(sizeValues[i]);
        }
        for (int i = 0; i < mDataCount; i++) {
            // With every size 0 each radius is 0, with no division by zero. Example: sizes 5 and
            // 10 give 15 and 30 dp.
            double radius = maxSize > 0 ? Math.abs(sizeValues[i]) / maxSize * MAXIMUM_RADIUS * SfChart.DENSITY : 0;
            BubbleSegment segment = (BubbleSegment) createSegment();
            segment.mSeries = this;
            segment.setData(new double[]{xValues[i], yValues[i], radius});
            mChartSegments.add(segment);
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new BubbleSegment();
    }
}
