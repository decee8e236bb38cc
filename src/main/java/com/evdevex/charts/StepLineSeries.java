/*
 * Builds the drawable pieces of a step line: createSegments turns each pair of consecutive points
 * into one StepLineSegment holding both points' coordinates and a back-reference to this series,
 * and appends it to mChartSegments. Data-marker labels at the auto, inner and outer positions are
 * drawn by the shared line-label helpers.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

public class StepLineSeries extends XyDataSeries {
    @Override
    protected void createSegments() {
        double[] xValues = this.getXValues();
        double[] yValues = this.getYValues();
        int count = this.mDataCount;

        // A lone point still gets one segment, with NaN as its end coordinates, because the
        // pairwise loops below would produce none. With a count of zero, neither branch runs and
        // no segments are added.
        if (count == 1) {
            this.createStepLineSegment(xValues[0], yValues[0], Double.NaN, Double.NaN);
            return;
        }

        int index = 0;
        if (!this.isIndexed()) {
            while (index < count - 1) {
                this.createStepLineSegment(xValues[index], yValues[index], xValues[index + 1], yValues[index + 1]);
                index++;
            }
        } else {
            // Indexed series use the point's position as its x, so points 0 and 1 span x = 0 to 1
            // whatever the stored x values are.
            while (index < count - 1) {
                this.createStepLineSegment(index, yValues[index], index + 1, yValues[index + 1]);
                index++;
            }
        }
    }

    private void createStepLineSegment(double x1, double y1, double x2, double y2) {
        // The cast holds because createSegment below always returns a StepLineSegment.
        final StepLineSegment chartSegment = (StepLineSegment)this.createSegment();
        chartSegment.mStepLineSeries = this;
        chartSegment.setData(new double[]{ x1, y1, x2, y2 });
        this.mChartSegments.add(chartSegment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new StepLineSegment();
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    void drawAutoLabel(int segmentIndex, Canvas canvas, String text, float x, float y, float labelWidth, float labelHeight, double value, final float padding) {
        ChartDataMarkerHelper.drawLineAutoPosition(this, segmentIndex, canvas, text, x, y, labelWidth, labelHeight, padding,
            this.mArea.mSeriesClipRect);
    }

    @Override
    void drawInnerLabel(int segmentIndex, Canvas canvas, String text, float x, float y, float labelWidth, float labelHeight, double value,
                        final float padding) {
        ChartDataMarkerHelper.drawLineInnerPosition(this, segmentIndex, canvas, text, x, y, labelWidth, labelHeight, padding);
    }

    @Override
    void drawOuterLabel(int segmentIndex, Canvas canvas, String text, float x, float y, float labelWidth, float labelHeight, double value,
                        final float padding) {
        ChartDataMarkerHelper.drawLineOuterPosition(this, segmentIndex, canvas, text, x, y, labelWidth, labelHeight, padding);
    }
}
