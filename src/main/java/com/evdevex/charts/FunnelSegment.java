package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One funnel slice. Its top, bottom and radii are fractions of the available area, and onLayout
 * turns them into pixels.
 */
public class FunnelSegment extends TriangularSegment {

    float mLabelX, mLabelY, mWidthLabelBottomY;
    float mTop, mBottom;
    float mTopRadius, mBottomRadius;
    float mExplodeOffset;
    float mMinimumWidth;
    float mHalfHeight;

    /**
     * Each radius is half of its y fraction and is used as the horizontal inset from each side. For
     * example, top 0.2 and height 0.3 give bottom 0.5, with insets 0.1 and 0.25.
     */
    public void setData(float top, float height, float offset, float minimumWidth) {
        mTop = top;
        mBottom = top + height;
        mTopRadius = top / 2.0f;
        mBottomRadius = mBottom / 2.0f;
        mExplodeOffset = offset;
        mMinimumWidth = minimumWidth;
    }

    /**
     * Called when changes are applied to this segment.
     */

    @Override
    public void onLayout() {
        int highlightIndex = mSeries.mExplodeIndex;
        int thisIndex = mSeries.mChartSegments.indexOf(this);

        Size size = mSeries.mArea.mAvailableSize;
        float width = size.mWidth;
        float height = size.mHeight;
        RectF rectF = new RectF(0, 0, width, height);
        if (thisIndex == highlightIndex) {
            // Only the exploded slice is shifted, to the right by the density-scaled offset.
            rectF.offset(mSeries.mExplodeOffset * SfChart.DENSITY, 0);
        }

        // maxInset is the largest inset that still leaves mMinimumWidth. For example, width 400 and
        // minimum 40 give 0.5 × (1 − 0.1) = 0.45.
        float maxInset = 0.5f * (1.0f - mMinimumWidth / rectF.width());
        float newTopRadius = Math.min(mTopRadius, maxInset);
        float newBottomRadius = Math.min(mBottomRadius, maxInset);

        // True when exactly one edge is clamped to maxInset. In that case the outline needs an extra
        // vertex where the slanted side meets the minimum-width neck.
        Boolean requiresIntersection = (mTopRadius >= maxInset) ^ (mBottomRadius > maxInset);

        // The y fraction where the slanted side's inset reaches maxInset, assuming the slope from the
        // unclamped radii.
        float maxInsetY = maxInset * (mBottom - mTop) / (mBottomRadius - mTopRadius);

        path = new Path();
        path.moveTo(rectF.left + newTopRadius * rectF.width(), rectF.top + mTop * rectF.height());
        path.lineTo(rectF.left + (1 - newTopRadius) * rectF.width(), rectF.top + mTop * rectF.height());
        if (requiresIntersection)
            path.lineTo(rectF.left + (1 - maxInset) * rectF.width(), rectF.top + maxInsetY * rectF.height());

        path.lineTo(rectF.left + (1 - newBottomRadius) * rectF.width(), rectF.top + mBottom * rectF.height());
        path.lineTo(rectF.left + newBottomRadius * rectF.width(), rectF.top + mBottom * rectF.height());
        if (requiresIntersection)
            path.lineTo(rectF.left + maxInset * rectF.width(), rectF.top + maxInsetY * rectF.height());
        path.close();

        mLabelX = rectF.left + rectF.width() / 2.0f;
        mLabelY = rectF.top + (mTop + mBottom) * rectF.height() / 2;

        // TooltipPosition save.
        RectF seriesBounds = mSeries.mArea.getSeriesBounds();
        tooltipX = mLabelX + seriesBounds.left;
        tooltipY = rectF.top + mTop * rectF.height() + seriesBounds.top;

        // Half of the slice's pixel height.
        mHalfHeight = (mBottom - mTop) * rectF.height() / 2;
        mWidthLabelBottomY = rectF.top + mBottom * rectF.height();
    }

    @Override
    protected int hitTest(float x, float y) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        if (region.contains((int) x, (int) y)) {
            return mSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }

}
