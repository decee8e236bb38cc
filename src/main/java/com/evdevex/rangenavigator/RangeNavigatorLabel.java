package com.evdevex.rangenavigator;

/**
 * One label of a range navigator scale.
 */
public class RangeNavigatorLabel {
    double mLabelPosition;
    double mGridLinePosition;
    String mLabelContent;
    boolean mIsVisible = true;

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

    public boolean isVisible() {
        return mIsVisible;
    }
}
