package com.evdevex.charts;

/**
 * The line from a data point to its data marker label.
 */
public class ConnectorLineStyle extends ChartLineStyle {
    float connectorHeight;
    float connectorRotationAngle = 90;
    boolean isConnectorAngleChanged;

    public float getConnectorHeight() {
        return connectorHeight;
    }
}
