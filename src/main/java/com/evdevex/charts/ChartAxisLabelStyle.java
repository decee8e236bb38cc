package com.evdevex.charts;

import com.evdevex.charts.enums.AxisElementPosition;

/**
 * Class to style axis label.
 */
public class ChartAxisLabelStyle extends ChartLabelStyle{
    AxisElementPosition labelsPosition = AxisElementPosition.Outside;

    /**
     * Returns any one value in the AxisElementPosition enumeration.
     * labelsPosition property used to get the position of the label.
     *
     * @return AxisElementPosition
     */
    public AxisElementPosition getLabelsPosition() {
        return labelsPosition;
    }

    /**
     * Sets any one value in the AxisElementPosition enumeration.
     * labelsPosition property used to set the position of the label.
     * The default value is AxisElementPosition.Outside.
     *
     * Inside places the labels inside the chart/axis plot area and
     * Outside places the labels outside the chart/axis plot area.
     *
     * @param position
     */
    public void setLabelsPosition(AxisElementPosition position) {

        // Setting the same position again returns early, so no change notification is raised.
        if (labelsPosition == position)
            return;

        labelsPosition = position;

        // Notifying with true asks listeners to react to the new label placement, which changes
        // how the axis renderer measures and stacks the labels.
        onValueChanged("ChartAxisLabelStyle.labelsPosition", true);
    }
}
