/*
 * Measures and positions the parts of one cartesian axis: the labels renderer, the element
 * renderer and an optional title. computeSize must run first, because it measures each part and
 * records the inside padding on the axis. layout then reads those desired sizes and stacks the
 * parts across the axis, setting left offsets on a vertical axis and top offsets on a horizontal
 * one. onDraw draws each part at the offsets that layout assigned.
 */
package com.evdevex.charts;

import android.graphics.Canvas;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ChartCartesianAxisRenderer - used to measure, lay out and draw category and numerical axis.
 */
public class ChartCartesianAxisRenderer {
    /**
     * layout reads index 0 as the labels renderer and index 1 as the element renderer, so both
     * must be present in that order.
     */
    ArrayList<LayoutCalculator> mLayoutCalculators = new ArrayList<>();
    ChartAxis mChartAxis;

    ChartCartesianAxisRenderer(ChartAxis axis) {
        mChartAxis = axis;
    }

    Size computeSize(Size availableSize) {
        final float padding = 0.0f;
        float totalWidth = 0, totalHeight = 0;
        float insideHeight = 0, insideWidth = 0;

        AxisTitleStyle axisTitle = mChartAxis.mTitle;

        // Both offsets are reset here because layout later sets only one of them per orientation.
        for (LayoutCalculator calculator : mLayoutCalculators) {
            calculator.setLeft(0);
            calculator.setTop(0);
            calculator.measure(availableSize);
            Size desiredSize = calculator.getDesiredSize();

            // Width and height are both summed, but only the one across the axis is used below.
            if (calculator instanceof CartesianAxisLabelsRenderer && mChartAxis.mLabelStyle.labelsPosition == AxisElementPosition.Inside) {
                insideWidth += desiredSize.mWidth;
                insideHeight += desiredSize.mHeight;
            }
            if (calculator instanceof CartesianAxisElementRenderer && mChartAxis.tickPosition == AxisElementPosition.Inside) {
                // The axis line's stroke width is left out of the inside padding for ticks placed
                // inside.
                insideWidth += desiredSize.mWidth - mChartAxis.mLineStyle.getStrokeWidth();
                insideHeight += desiredSize.mHeight - mChartAxis.mLineStyle.getStrokeWidth();
            }

            totalWidth += desiredSize.mWidth;
            totalHeight += desiredSize.mHeight;
        }

        if (axisTitle != null && axisTitle.text != null) {
            axisTitle.measure();
            Size axisTitleSize = axisTitle.getDesiredSize();

            totalWidth += axisTitleSize.mWidth;
            totalHeight += axisTitleSize.mHeight;
        }

        Size desiredSize;
        // For a vertical axis with inside labels 40 wide, outside elements 10 wide and a title 20
        // wide: desired width 70, inside padding 40, height as available.
        if (mChartAxis.mOrientation == Orientation.Vertical) {
            mChartAxis.mInsidePadding = insideWidth;
            desiredSize = new Size(totalWidth + padding, availableSize.mHeight);
        } else {
            mChartAxis.mInsidePadding = insideHeight;
            desiredSize = new Size(availableSize.mWidth, totalHeight + padding);
        }

        return desiredSize;
    }

    final void layout(Size finalSize) {
        float transX = 0, transY = 0;

        LayoutCalculator labelsRenderer = mLayoutCalculators.get(0);
        LayoutCalculator axisElementRenderer = mLayoutCalculators.get(1);

        boolean isVertical = mChartAxis.mOrientation == Orientation.Vertical;

        // Stacking order is reversed for vertical axes unless opposed, and for opposed horizontal axes.
        boolean isReversed = isVertical ^ mChartAxis.mOpposedPosition;

        ArrayList<Object> calculators = new ArrayList<>();
        ArrayList<Size> sizes = new ArrayList<>();

        AxisTitleStyle axisTitle = mChartAxis.mTitle;

        if (mChartAxis.tickPosition == AxisElementPosition.Inside) {
            calculators.add(0, axisElementRenderer);
            sizes.add(0, axisElementRenderer.getDesiredSize());
        } else {
            calculators.add(axisElementRenderer);
            sizes.add(axisElementRenderer.getDesiredSize());
        }

        // Inside labels go before the element renderer and outside labels go after it; the title
        // always goes last.
        if (mChartAxis.mLabelStyle.labelsPosition == AxisElementPosition.Inside) {
            calculators.add(0, labelsRenderer);
            sizes.add(0, labelsRenderer.getDesiredSize());
        } else {
            calculators.add(labelsRenderer);
            sizes.add(labelsRenderer.getDesiredSize());
        }

        if (axisTitle != null && axisTitle.text != null) {
            calculators.add(axisTitle);
            sizes.add(axisTitle.getDesiredSize());
        }

        // For a left vertical axis with outside labels, [element, labels, title] is reversed; with
        // widths 10, 40 and 20 the lefts become title 0, labels 20, element 60.
        if (isReversed) {
            Collections.reverse(calculators);
            Collections.reverse(sizes);
        }

        for (int i = 0; i < calculators.size(); i++) {
            Object calculator = calculators.get(i);

            if (isVertical) {
                if (calculator == axisTitle) {
                    // The title is centred along the axis at half the final extent, while its
                    // across-axis position comes from the running offset.
                    axisTitle.top = finalSize.mHeight / 2;
                    axisTitle.left = transX;
                } else {
                    ((LayoutCalculator) calculator).setLeft(transX);
                }
                transX += sizes.get(i).mWidth;
            } else {
                if (calculator == axisTitle) {
                    axisTitle.left = finalSize.mWidth / 2;
                    axisTitle.top = transY;
                } else {
                    ((LayoutCalculator) calculator).setTop(transY);
                }
                transY += sizes.get(i).mHeight;
            }
        }
    }

    /**
     * Requires layout to have run, since the offsets it uses come from there.
     */
    void onDraw(Canvas canvas) {
        for (LayoutCalculator element : mLayoutCalculators) {
            // save/restore keeps each translation from leaking into the next part or the title.
            canvas.save();
            canvas.translate(element.getLeft(), element.getTop());
            element.onDraw(canvas, element.getDesiredSize());
            canvas.restore();
        }

        AxisTitleStyle axisTitle = mChartAxis.mTitle;
        // The title is drawn without translation and uses the left/top that layout set on it.
        if (axisTitle != null && axisTitle.text != null)
            axisTitle.draw(canvas);
    }
}
