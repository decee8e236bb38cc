package com.evdevex.charts;

/**
 * A width and a height in pixels.
 */
public class Size {
    /**
     * Shared by every caller, and its fields are writable within the package, so never change
     * them.
     */
    static final Size EMPTY = new Size(0, 0);

    float mWidth;
    float mHeight;

    public Size(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
