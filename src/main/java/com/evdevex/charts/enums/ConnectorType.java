package com.evdevex.charts.enums;

/**
 * The shape of the line from a slice to its outside label.
 */
public enum ConnectorType {
    Line,

    /**
     * Bezier curves the connector, while Line draws it straight.
     */
    Bezier
}
