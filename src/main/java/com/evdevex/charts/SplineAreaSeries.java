package com.evdevex.charts;

import java.util.ArrayList;

/**
 * An area series whose edge is a spline through the points.
 */
public class SplineAreaSeries extends AreaSeries {

    /**
     * One segment per run of non-NaN points, as for AreaSeries. The curve from each point to the
     * next is the cubic Bezier of the natural spline, worked out by SplineSeries; each list
     * holds one entry per point, the last point's being the point itself.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        // Holds one entry per point, indexed like yValues. Entries i and i + 1 shape the curve
        // from point i to point i + 1.
        double[] ys2 = SplineSeries.getNaturalSpline(this, xValues, yValues);
        ArrayList<Double> xs = null, ys = null, c1xs = null, c1ys = null, c2xs = null, c2ys = null, exs = null,
                eys = null;
        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(yValues[i])) {
                // A null xs means no run is open, so the first non-NaN point after a gap starts a
                // fresh set of lists.
                if (xs == null) {
                    xs = new ArrayList<>();
                    ys = new ArrayList<>();
                    c1xs = new ArrayList<>();
                    c1ys = new ArrayList<>();
                    c2xs = new ArrayList<>();
                    c2ys = new ArrayList<>();
                    exs = new ArrayList<>();
                    eys = new ArrayList<>();
                }
                double x1 = xValues[i];
                double y1 = yValues[i];
                xs.add(x1);
                ys.add(y1);
                // A curve is made only when the next point is in the same run. Otherwise the entry
                // collapses onto the point itself, which keeps all eight lists the same length.
                if (i < mDataCount - 1 && !Double.isNaN(yValues[i + 1])) {
                    double x2 = xValues[i + 1];
                    double y2 = yValues[i + 1];
                    double[] c = SplineSeries.getControlPoints(x1, y1, x2, y2, ys2[i], ys2[i + 1]);
                    c1xs.add(c[0]);
                    c1ys.add(c[1]);
                    c2xs.add(c[2]);
                    c2ys.add(c[3]);
                    exs.add(x2);
                    eys.add(y2);
                } else {
                    c1xs.add(x1);
                    c1ys.add(y1);
                    c2xs.add(x1);
                    c2ys.add(y1);
                    exs.add(x1);
                    eys.add(y1);
                }
            }
            // A NaN or the last index closes the open run. Clearing xs alone is enough, since only
            // xs is tested. A lone point still gives a segment with one collapsed entry.
            if ((Double.isNaN(yValues[i]) || i == mDataCount - 1) && xs != null) {
                SplineAreaSegment segment = (SplineAreaSegment) createSegment();
                segment.series = this;
                segment.mSeries = this;
                segment.setData(xs, ys, c1xs, c1ys, c2xs, c2ys, exs, eys);
                mChartSegments.add(segment);
                xs = null;
            }
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new SplineAreaSegment();
    }
}
