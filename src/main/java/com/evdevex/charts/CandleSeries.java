package com.evdevex.charts;

/**
 * A financial series of filled candles: a body from the open to the close value, in the bull or
 * bear colour, and a wick from the low to the high value.
 */
public class CandleSeries extends FinancialSeriesBase {

    /**
     * The colour of the wicks and the body outlines; until one is set they take the body colour.
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor == strokeColor)
            return;
        this.strokeColor = strokeColor;
        // Candles read this colour while they draw, so a redraw is enough and no new layout is
        // needed.
        onColorChanged();
    }

    @Override
    protected ChartSegment createSegment() {
        return new CandleSegment();
    }
}
