package com.evdevex.charts;

/**
 * Base of the chart's style classes; a style reports each change of its values to its listener.
 */
public abstract class ChartStyle {

    OnValueChangedListener valueChangedListener;

    /**
     * Tells the listener that a value changed; relayout asks it to measure again rather than only
     * redraw.
     */
    void onValueChanged(String propertyName, boolean relayout) {
        // Without a listener, changes are stored but no redraw is requested. There is only one
        // listener, so a new one replaces the old.
        if (valueChangedListener != null)
            valueChangedListener.onValueChanged(propertyName, relayout);
    }

    public interface OnValueChangedListener {
        void onValueChanged(String propertyName, boolean relayout);
    }
}
