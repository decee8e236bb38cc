/*
 * Lays out an axis whose positions are data-point indices, taken from the visible series with the
 * most points that uses this axis as its X axis. applyRangePadding picks that series and, when
 * labels go between ticks, widens the range by half a category at each end. generateVisibleLabels
 * then labels whole indices at the visible interval and places ticks on the labels or halfway
 * between indices. Labels come from the series' X values, formatted as dates or numbers, or from
 * its string X values.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.LabelPlacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CategoryAxis extends ChartAxis {

    /**
     * Set by applyRangePadding; generateVisibleLabels does nothing while it is null.
     */
    ChartSeries mActualSeries;
    LabelPlacement mLabelPlacement = LabelPlacement.OnTicks;

    public CategoryAxis() {
        // Starts with an empty list so strip lines aren't null by default.
        setStripLines(new ObservableArrayList<NumericalStripLine>());
    }

    // Summary:
    //   Gets the collection of `numericalStripLine` instances, which
    //   are used to draw bands to highlight a range of values along category axis.
    public ObservableArrayList<NumericalStripLine> getStripLines() {
        return (ObservableArrayList<NumericalStripLine>)(ObservableArrayList)mStripLines;
    }

    /**
     * The listener is attached first, then items already in the list are replayed as additions;
     * null removes strip lines. The axis is laid out again either way.
     */
    public void setStripLines(ObservableArrayList<NumericalStripLine> value) {
        if (value != null) {
            mStripLines = (ObservableArrayList<ChartStripLine>)(ObservableArrayList)value;
            mStripLines.setOnCollectionChangedListener(stripLinesCollectionChanged);
            for (ChartStripLine stripLine : mStripLines)
                stripLinesCollectionChanged.onAddObject(stripLine);
            layoutAxis();
        }
        else {
            mStripLines = null;
            layoutAxis();
        }
    }

    // Summary:
    //   Gets or sets a value to determine whether the tick labels will be placed "BetweenTicks" or "OnTicks".
    public LabelPlacement getLabelPlacement() {
        return mLabelPlacement;
    }

    public void setLabelPlacement(LabelPlacement value) {
        if (mLabelPlacement != value) {
            mLabelPlacement = value;
            layoutAxis();
        }
    }

    @Override
    protected double calculateActualInterval(DoubleRange visibleRange, Size avgSize) {
        // A positive explicit interval wins; otherwise the result is floored with a minimum of 1.
        // Example: delta 20 over 6 desired intervals gives 3.33, so 3; delta 3 over 5 gives 0.6,
        // so 1.
        if (!Double.isNaN(mInterval) && mInterval > 0)
            return mInterval;
        double autoInterval = visibleRange.getDelta() / getActualDesiredIntervalsCount(avgSize);
        return Math.max(1, Math.floor(autoInterval));
    }

    @Override
    protected void generateVisibleLabels() {
        if (mActualSeries == null)
            return;
        double tick, categoryIndex;
        int dataPointCount;
        DoubleRange range = mVisibleRange;
        double interval = mActualInterval;
        double delta = mVisibleInterval;
        tick = range.getStart();
        // Aligns the first tick to a multiple of the interval: start 3.7 with interval 2 gives
        // 2.0.
        tick -= tick % interval;
        dataPointCount = mActualSeries.mDataCount;
        while (tick <= range.getEnd()) {
            // Only indices that are visible and inside the series' data get labels.
            if (range.inside(tick) && tick < dataPointCount && tick > -1) {
                categoryIndex = (int)Math.round(tick);
                Object labelContent = getLabelContent(categoryIndex);
                mVisibleLabels.add(new ChartAxisLabel(categoryIndex, labelContent));
                if(mLabelPlacement != LabelPlacement.BetweenTicks)
                    tickPositions.add(categoryIndex);
            }
            tick += delta;
        }

        // Ticks sit half a category before each index, plus one after the last. Example: range
        // -0.5..2.5, three points, interval 1: ticks at -0.5, 0.5 and 1.5 from the loop, then 2.5
        // added after it.
        if(mLabelPlacement == LabelPlacement.BetweenTicks) {
            double position = 0;
            tick = range.getStart();
            tick -= tick % interval;
            while (tick <= range.getEnd()) {
                position = (int)Math.round(tick) - 0.5;
                if (range.inside(position) && position < dataPointCount && position > -1) {
                    tickPositions.add(position);
                }
                tick += 1.0;
            }
            position += 1.0;
            if (range.inside(position) && position < dataPointCount && position > -1)
                tickPositions.add(position);
        }
    }

    /**
     * The value is truncated to an index into the series' X values.
     */
    @Override
    protected Object getLabelContent(double value) {
        ChartDataManager chartDataManager = mActualSeries.mChartDataManager;
        double[] xValues = chartDataManager.xValues;

        if (xValues != null && xValues.length > value && value >= 0) {
            switch (mActualSeries.mXAxisValueType) {
                case Date: {
                    String dateTimeFormat = mLabelStyle.getLabelFormat();
                    if (dateTimeFormat == null)
                        dateTimeFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
                    // Date X values are read as epoch milliseconds and formatted with the label
                    // format, or the default pattern when none is set; other value types give no
                    // label.
                    long millis = (long) xValues[(int) value];
                    return sdf.format(new Date(millis));
                }
                case Double:
                    return super.getLabelContent(xValues[(int) value]);
                default:
                    break;
            }
        } else {
            ArrayList<String> listValues = chartDataManager.mXStringValues;
            // Without numeric X values the label comes from the string X values at that index.
            if (listValues != null && listValues.size() > value && value >= 0)
                return listValues.get((int) value);
        }
        return null;
    }

    @Override
    protected DoubleRange applyRangePadding(DoubleRange range, double desiredInterval) {
        // The series is refreshed here, so later label generation uses it.
        mActualSeries = getActualSeries();
        if(mLabelPlacement == LabelPlacement.BetweenTicks) {
            // The range start is ignored: it runs from -0.5 to the truncated end plus 0.5.
            return new DoubleRange(-0.5, (int)range.getEnd() + 0.5);
        }
        return range;
    }

    /**
     * Picks the visible series using this axis with the most data points; ties keep the earlier
     * series, and series without points are never chosen, so the result can be null.
     */
    private final ChartSeries getActualSeries() {
        ChartSeries chartSeries = null;
        int count = 0;
        for (ChartSeries series : mSfChart.mVisibleSeries) {
              if (series instanceof AxisBase && ((AxisBase)series).getActualXAxis() == this) {
                  if (series.mDataCount > count) {
                      chartSeries = series;
                      count = series.mDataCount;
                  }
              }
        }

        return chartSeries;
    }
}
