package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerType;
import com.evdevex.charts.enums.LabelContent;

/**
 * The ChartDataMarker is used to display a data marker for every data point in the series.
 */

public class ChartDataMarker {

    /**
     * The style of the data marker labels.
     */
    ChartDataMarkerLabelStyle labelStyle;

    /**
     * The style of the connector lines.
     */
    ConnectorLineStyle connectorLineStyle;
    /**
     * Defaults apply until a setter changes them; the marker is 7 by 7 and drawn as an ellipse.
     */
    LabelContent labelContent = LabelContent.YValue;
    DataMarkerType markerType = DataMarkerType.Ellipse;
    float markerWidth = 7;
    float markerHeight = 7;
    boolean mUseSeriesPalette = true;
    /**
     * The stroke paint keeps Paint's default stroke width and color until the stroke setters are
     * called.
     */
    Paint markerStrokePaint, markerFillPaint;
    boolean showMarker, showLabel;
    ChartSeries chartSeries;
    /**
     * Stays null until assigned elsewhere; while null, invalidate() does nothing, so property
     * changes do not trigger a redraw.
     */
    View view;

    /**
     * Initializes a new instance of the ChartDataMarker class.
     */
    public ChartDataMarker(ChartSeries chartSeries) {
        markerStrokePaint = new Paint();
        markerStrokePaint.setAntiAlias(true);
        markerStrokePaint.setStyle(Paint.Style.STROKE);
        markerFillPaint = new Paint();
        markerFillPaint.setStyle(Paint.Style.FILL);
        markerFillPaint.setAntiAlias(true);
        markerFillPaint.setColor(Color.BLUE);
        labelStyle = new ChartDataMarkerLabelStyle();
        labelStyle.setMarginTop(3.5f);
        labelStyle.setMarginBottom(3.5f);
        labelStyle.setMarginLeft(3.5f);
        labelStyle.setMarginRight(3.5f);
        labelStyle.setStrokeWidth(0f);
        labelStyle.setTextSize(11);
        // Both styles share this listener, so any change reported by either one redraws the owning
        // view.
        labelStyle.valueChangedListener = valueChangedListener;
        // Base number format. setLabelContent may append or strip the "'%'" suffix on it while
        // isLabelFormatUpdated is false.
        labelStyle.labelFormat = "#.##";
        connectorLineStyle = new ConnectorLineStyle();
        connectorLineStyle.setStrokeWidth(1.0f);
        connectorLineStyle.valueChangedListener = valueChangedListener;
        connectorLineStyle.getPaint().setAntiAlias(true);
        this.chartSeries = chartSeries;
    }

    /**
     * Redraws on every change, ignoring both the property name and the isInvalidate flag.
     */
    ChartStyle.OnValueChangedListener valueChangedListener = new ChartStyle.OnValueChangedListener() {
        @Override
        public void onValueChanged(String propertyName, boolean isInvalidate) {
            invalidate();
        }

    };

    /**
     * Property to use colors from series palette for series data markers.
     *
     * @return Boolean value
     * @default true
     */
    public boolean getUseSeriesPalette() {
        return mUseSeriesPalette;
    }

    /**
     * setter method for UseSeriesPalette
     */
    public void setUseSeriesPalette(boolean useSeriesPalette) {
        // An unchanged value returns early so that it does not cause a redundant redraw.
        if (mUseSeriesPalette == useSeriesPalette) {
            return;
        }

        mUseSeriesPalette = useSeriesPalette;
        invalidate();
    }

    public LabelContent getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(LabelContent labelContent) {
        if (this.labelContent == labelContent) {
            return;
        }
        // For Percentage, "'%'" is appended once (for example "#.##" becomes "#.##'%'"). Any other
        // content removes it again. Both happen only while isLabelFormatUpdated is false.
        if (labelContent == LabelContent.Percentage && !labelStyle.isLabelFormatUpdated) {
            if (!labelStyle.labelFormat.contains("'%'"))
                labelStyle.labelFormat = labelStyle.labelFormat + "'%'";

        } else if (!labelStyle.isLabelFormatUpdated && labelStyle.labelFormat.contains("'%'")) {
            labelStyle.labelFormat = labelStyle.labelFormat.replace("'%'", "");
        }

        this.labelContent = labelContent;
        invalidate();
    }

    /**
     * Gets the ConnectorLineStyle object.
     *
     * @return A ConnectorLineStyle object
     */
    public ConnectorLineStyle getConnectorLineStyle() {
        return connectorLineStyle;
    }

    /**
     * Gets the LabelStyle of data marker.
     *
     * @return A ChartDataMarkerLabelStyle object
     */
    public ChartDataMarkerLabelStyle getLabelStyle() {
        return labelStyle;
    }

    /**
     * getter method for marker border width
     */
    public float getMarkerStrokeWidth() {
        return markerStrokePaint.getStrokeWidth();
    }

    /**
     * setter method for marker border width
     *
     * @param strokeWidth
     */
    public void setMarkerStrokeWidth(float strokeWidth) {
        markerStrokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * getter method for marker color
     */
    public int getMarkerColor() {
        return markerFillPaint.getColor();
    }

    /**
     * setter method for marker color
     *
     * @param color
     */
    public void setMarkerColor(int color) {
        // There is no equality check here, so setting the same color still redraws.
        markerFillPaint.setColor(color);
        invalidate();
    }

    /**
     * getter method for marker border color
     */
    public int getMarkerStrokeColor() {
        return markerStrokePaint.getColor();
    }

    /**
     * setter method for marker border color
     *
     * @param color
     */
    public void setMarkerStrokeColor(int color) {
        markerStrokePaint.setColor(color);
        invalidate();
    }

    /**
     * getter method for marker width
     */
    public float getMarkerWidth() {
        return markerWidth;
    }

    /**
     * setter method for marker width
     *
     * @param markerWidth
     */
    public void setMarkerWidth(float markerWidth) {

        if (this.markerWidth == markerWidth) {
            return;
        }
        this.markerWidth = markerWidth;
        invalidate();
    }

    /**
     * getter method for marker height
     */
    public float getMarkerHeight() {
        return markerHeight;
    }

    /**
     * setter method for marker height
     *
     * @param markerHeight
     */
    public void setMarkerHeight(float markerHeight) {

        if (this.markerHeight == markerHeight) {
            return;
        }
        this.markerHeight = markerHeight;
        invalidate();
    }

    /**
     * getter method of marker type
     */
    public DataMarkerType getMarkerType() {
        return markerType;
    }

    /**
     * setter method for marker type.
     *
     * @param markerType
     */
    public void setMarkerType(DataMarkerType markerType) {

        if (this.markerType == markerType) {
            return;
        }
        this.markerType = markerType;
        invalidate();
    }

    /**
     * setter method of label visibility
     *
     * @param isShowLabel
     */
    public void setShowLabel(boolean isShowLabel) {

        if (this.showLabel == isShowLabel) {
            return;
        }
        this.showLabel = isShowLabel;
        invalidate();
    }

    /**
     * getter method of label visibility
     */
    public boolean isShowLabel() {
        return showLabel;
    }

    /**
     * getter method for marker visibility
     */
    public boolean isShowMarker() {
        return showMarker;
    }

    /**
     * setter method for marker visibility
     *
     * @param isShowMarker
     */
    public void setShowMarker(boolean isShowMarker) {

        if (this.showMarker == isShowMarker) {
            return;
        }
        this.showMarker = isShowMarker;
        invalidate();
    }


    /**
     * All drawing is delegated to the owning series.
     */
    void onDraw(Canvas canvas) {
        chartSeries.drawMarkerAndLabel(canvas);
    }

    void invalidate() {
        if (view != null) {
            view.invalidate();
        }

    }
}
