package com.evdevex.charts;

/**
 * The look of the trackball's labels.
 */
public class ChartTrackballLabelStyle extends ChartLabelStyle {
    public ChartTrackballLabelStyle() {
    }

    /**
     * A copy of every value of the style, the paints included, so the copy can be coloured for
     * one point without touching the original.
     */
    ChartTrackballLabelStyle(ChartTrackballLabelStyle style) {
        setTextSize(style.getTextSize());
        // Paint.set copies attributes into this style's own paints, so recolouring the copy leaves
        // the original's paints unchanged.
        getTextPaint().set(style.getTextPaint());
        getBackgroundPaint().set(style.getBackgroundPaint());
        getStrokePaint().set(style.getStrokePaint());
        marginLeft = style.marginLeft;
        marginTop = style.marginTop;
        marginRight = style.marginRight;
        marginBottom = style.marginBottom;
        labelFormat = style.labelFormat;
        // The flags come along too, so the copy keeps track of which values were set on the
        // original.
        isLabelFormatUpdated = style.isLabelFormatUpdated;
        isTextColorUpdated = style.isTextColorUpdated;
        isBackgroundColorUpdated = style.isBackgroundColorUpdated;
    }
}
