package com.evdevex.charts;

/**
 * The line from a data point to its data marker label: its stroke (from ChartLineStyle), its
 * length and the angle it leaves the point at.
 */
public class ConnectorLineStyle extends ChartLineStyle {
    /**
     * Length of the line; 0 draws no line and the label keeps its padding from the point.
     */
    float connectorHeight;
    /**
     * Degrees, counter-clockwise from the positive x direction; the series reset it to suit their
     * orientation (90 upright, 0 for bars) until the user sets it.
     */
    float connectorRotationAngle = 90;
    /**
     * Set only by setConnectorRotationAngle and never cleared here; while it is false, the series
     * may replace the angle to suit their orientation.
     */
    boolean isConnectorAngleChanged;

    public float getConnectorHeight() {
        return connectorHeight;
    }

    public void setConnectorHeight(float height) {
        if (connectorHeight == height)
            return;
        connectorHeight = height;
        onValueChanged("ConnectorLineStyle.connectorHeight", true);
    }

    public float getConnectorRotationAngle() {
        return connectorRotationAngle;
    }

    /**
     * An angle set here is kept when the series is transposed.
     */
    public void setConnectorRotationAngle(float angle) {
        // Marked before the equality check, so setting the current angle, even the default 90,
        // still keeps it.
        isConnectorAngleChanged = true;
        if (connectorRotationAngle == angle)
            return;
        connectorRotationAngle = angle;
        onValueChanged("ConnectorLineStyle.connectorRotationAngle", true);
    }
}
