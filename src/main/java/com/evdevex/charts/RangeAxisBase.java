package com.evdevex.charts;

import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;

/**
 * Base of the axes whose values are a continuous range (numbers, dates). Labels sit at interval
 * steps; the edge labels visibility mode can add labels at both ends of the visible range.
 */
public abstract class RangeAxisBase extends ChartAxis {
    EdgeLabelsVisibilityMode mEdgeLabelsVisibilityMode = EdgeLabelsVisibilityMode.Default;

    /**
     * Gets or sets whether labels are added at the start and end of the visible range: Visible
     * while the axis is not zoomed, AlwaysVisible at any zoom, Default never.
     */
    public EdgeLabelsVisibilityMode getEdgeLabelsVisibilityMode() {
        return mEdgeLabelsVisibilityMode;
    }

    public void setEdgeLabelsVisibilityMode(EdgeLabelsVisibilityMode value) {
        // An unchanged mode returns early and costs no layout.
        if (mEdgeLabelsVisibilityMode == value)
            return;
        mEdgeLabelsVisibilityMode = value;
        layoutAxis();
    }

    /**
     * Takes the list as this axis' strip lines, bound to the axis as it changes, and lays the axis
     * out again; null removes them.
     */
    final void bindStripLines(ObservableArrayList<? extends ChartStripLine> value) {
        if (value != null) {
            // The list object itself is kept, so later changes to it reach the axis through the
            // listener.
            mStripLines = (ObservableArrayList<ChartStripLine>) (ObservableArrayList) value;
            mStripLines.setOnCollectionChangedListener(stripLinesCollectionChanged);
            // Strip lines already in the list go through the same path as ones added later.
            for (ChartStripLine stripLine : mStripLines)
                stripLinesCollectionChanged.onAddObject(stripLine);
        } else {
            mStripLines = null;
        }
        layoutAxis();
    }

    /**
     * Whether the ends of the visible range get labels of their own; Visible asks for an unzoomed
     * axis, as the labels layout does when it keeps the last label on overlap.
     */
    final boolean isEdgeLabelsVisible() {
        return mEdgeLabelsVisibilityMode == EdgeLabelsVisibilityMode.AlwaysVisible
                || (mEdgeLabelsVisibilityMode == EdgeLabelsVisibilityMode.Visible && mZoomFactor == 1);
    }

    /**
     * Labels in ascending order: the start edge when shown, every interval step inside the visible
     * range that isn't an edge, and the end edge when shown. Each label is added on its own, so the
     * label-created listener sees each one.
     */
    @Override
    protected void generateVisibleLabels() {
        DoubleRange range = mVisibleRange;
        boolean edges = isEdgeLabelsVisible();
        // Steps that land on an edge, give or take rounding, leave it to the edge label.
        double tolerance = range.getDelta() * 1e-9;
        if (edges)
            addLabel(range.getStart());
        // The first position can fall below the visible start; such steps are skipped by the
        // inside check.
        for (double position = getFirstLabelPosition(); position <= range.getEnd();
             position = getNextLabelPosition(position)) {
            if (range.inside(position) && !(edges && (Math.abs(position - range.getStart()) <= tolerance
                    || Math.abs(range.getEnd() - position) <= tolerance)))
                addLabel(position);
        }
        if (edges)
            addLabel(range.getEnd());
    }

    private void addLabel(double position) {
        mVisibleLabels.add(new ChartAxisLabel(position, getLabelContent(position)));
    }

    /**
     * The visible start snapped down to the actual interval, as the base axis does.
     */
    double getFirstLabelPosition() {
        // For a start of 7 and an interval of 5 this gives 5. For -7 it gives -5, since Java's
        // remainder keeps the sign of the start.
        return mVisibleRange.getStart() - mVisibleRange.getStart() % mActualInterval;
    }

    /**
     * The label after position; the step must be positive for the label loop to end.
     */
    double getNextLabelPosition(double position) {
        return position + mVisibleInterval;
    }
}
