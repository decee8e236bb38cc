/*
 * Lists the color palette choices a chart can select.
 */
package com.evdevex.charts.enums;

public enum ChartColorPalette {

    None,

    Metro,

    Custom,

    TomotoSpectrum,

    Pineapple
}
