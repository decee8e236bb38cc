package com.evdevex.rangenavigator;

/**
 * One label of a range navigator scale: where its text box starts, where its grid line and tick
 * are drawn (both in pixels along the track) and its text. The label-create listeners receive
 * the labels before they are laid out, and may change their text or hide them.
 */
public class RangeNavigatorLabel {
    double mLabelPosition;
    double mGridLinePosition;
    String mLabelContent;
    /**
     * Labels start out visible and stay so until setVisible(false) is called.
     */
    boolean mIsVisible = true;

    /**
     * Both positions are in pixels along the track, and neither can change after construction.
     */
    RangeNavigatorLabel(double labelPosition, double gridLinePosition, String labelContent) {
        mLabelPosition = labelPosition;
        mGridLinePosition = gridLinePosition;
        mLabelContent = labelContent;
    }

    public double getLabelPosition() {
        return mLabelPosition;
    }

    public double getGridLinePosition() {
        return mGridLinePosition;
    }

    public String getLabelContent() {
        return mLabelContent;
    }

    public void setLabelContent(String labelContent) {
        // This text is what is measured and drawn, so it must be set before layout to take effect.
        mLabelContent = labelContent;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * A hidden label keeps its place and its grid line, but its box and text are not drawn.
     */
    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }
}
