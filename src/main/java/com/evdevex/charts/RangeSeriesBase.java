/*
 * Draws range series, whose points carry a high and a low value instead of a single y. Both value
 * arrays come from the shared chart data manager. drawMarkerAndLabel walks every point and maps x,
 * high and low to pixels, swapping the axes when the chart is transposed. It then draws two
 * markers and optional angled connector lines, and hands the resulting end points to the label
 * helpers, which place each label by the Inner, Outer or Auto rule. Label text is built from the
 * raw value or a percentage, then optionally reformatted by a pattern and a listener, and
 * getTooltipInfo reports both values for a touched point.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.LabelContent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Base class for Range series that needs the 
 * ability to specify High and Low values.
 */
public abstract class RangeSeriesBase extends CartesianSeries {
  

	/**
	 * Connector color, taken from the style's stroke color on the first draw while it is still -1.
	 * After that the style is not read again, so a later stroke color change shows only if this
	 * field is set back to -1.
	 */
	int connectorLineColor = -1;
  /**
   * Returns null when no data manager is attached; drawMarkerAndLabel indexes these arrays without
   * a null check, so it needs data to be set first.
   */
  double[] getHighValues() {
    return mChartDataManager != null ? mChartDataManager.highValues : null;
  }

  double[] getLowValues() {
    return mChartDataManager != null ? mChartDataManager.lowValues : null;
  }
  
  /**
   * Reads every array up to mDataCount, so each array must hold at least that many entries. A
   * point whose high or low is NaN gets no marker, connector or label.
   */
  @Override
  void drawMarkerAndLabel(Canvas canvas) {
    final double[] xValues = getXValues();
    final double[] highValues = getHighValues();
    final double[] lowValues = getLowValues();

    final boolean showMarker = dataMarker.showMarker;
    final boolean showLabel = dataMarker.showLabel;
    float connectorRotationAngle;
    float connectorHeight;
    connectorRotationAngle = dataMarker.getConnectorLineStyle().connectorRotationAngle;
    connectorHeight = dataMarker.getConnectorLineStyle().connectorHeight;
	
		final Paint markerFillPaint = dataMarker.markerFillPaint;
    final Paint markerStrokePaint = dataMarker.markerStrokePaint;
 

    // Converted once for the Math.cos/Math.sin calls in the connector helpers; for example, 90
    // degrees gives a cosine of about 0 and a sine of 1, so connectors run straight along y with
    // no x shift.
    float angle = (float) Math.toRadians(connectorRotationAngle);

	// This is the style's own Paint object, so recoloring it per point below changes what the
	// following drawPath calls use, and the color persists into the next point until it is set
	// again.
	Paint connectorPaint=dataMarker.connectorLineStyle.getPaint();
 
   if(this.connectorLineColor == -1){
        this.connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();
    }
    for (int markIndex = 0; markIndex < mDataCount; markIndex++) {
      final double x = xValues[markIndex];
      final double highValue = highValues[markIndex];
      final double lowValue = lowValues[markIndex];
      if (!Double.isNaN(highValue) && !Double.isNaN(lowValue)) {
        float highX, lowY, lowX, highY;

        // When transposed, the value axis is horizontal, so the high/low pixel positions go into
        // highX/lowX and the shared x position into highY/lowY.
        if (isActualTransposed()) {
          lowX =getMarkerLowPos(markIndex,lowValue);
          highX = getMarkerHighPos(markIndex,highValue);
          highY = getMarkerXPos( markIndex,x);
          lowY = getMarkerXPos(markIndex,x);
        } else {
          highX = getMarkerXPos(markIndex,x);
          lowX = getMarkerXPos( markIndex,x);
          highY = getMarkerHighPos(markIndex,highValue);
          lowY = getMarkerLowPos(markIndex,lowValue);
        }
          if (showMarker) {
          drawDataMarker(markIndex, canvas, markerFillPaint, markerStrokePaint, highX,highY);
          drawDataMarker(markIndex, canvas, markerFillPaint, markerStrokePaint, lowX,lowY);
          }
        final String highValueStr = getHighLabel(markIndex);
        final String lowValueStr = getLowLabel(markIndex);

        // Only the larger value's text is measured, and that one size serves both labels; with
        // high 12.5 and low 3 the text for 12.5 is measured, and on equal values the low text is
        // used.
        String largerLabel = (highValue > lowValue) ? highValueStr : lowValueStr;
        final Size size = dataMarker.labelStyle.measureLabel(largerLabel);
        // Without a positive connector height, the markers' own positions go to the labels and the
        // label helpers add padding instead.
        if(connectorHeight > 0) {
            Path topConnectorLinePath=new Path();
            Path bottomConnectorLinePath=new Path();
            topConnectorLinePath.moveTo(highX, highY);
            bottomConnectorLinePath.moveTo(lowX, lowY);
           // Each end moves cos(angle) times the height along x and sin(angle) times the height
           // along y; for example, height 20 at 60 degrees shifts x by 10 and y by about 17.3.
           highX=getConnectorLineEndPointX(markIndex, highX, highValue, angle, connectorHeight);
           lowX=getConnectorLineEndPointX(markIndex, lowX, lowValue, angle, connectorHeight);
                // When high is not greater than low the roles swap, so the end of the larger value
                // always takes the high direction: up on screen, or down for Inner.
                if (highValue > lowValue) {
                    highY = getConnectorLineEndPointHighY(markIndex, highY, highValue, angle, connectorHeight);
                    lowY = getConnectorLineEndPointLowY(markIndex, lowY, lowValue, angle, connectorHeight);
                } else {
                    highY = getConnectorLineEndPointLowY(markIndex, highY, highValue, angle, connectorHeight);
                    lowY = getConnectorLineEndPointHighY(markIndex, lowY, lowValue, angle, connectorHeight);
                }
             
                // Clamping to the clip rect only applies in Auto placement with both axes
                // unzoomed; when zoomed, points can lie outside the visible area and are left
                // where they fall.
                if(dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto
                        && getXAxis().getZoomFactor() == 1
                        && getYAxis().getZoomFactor() == 1) { 
                // For example, a clip width of 300 turns an end at 310 into 300 and an end at -5
                // into 0, so both connector lines stop at the series edge.
                if (highX < 0) {
                    highX = 0;
                } else if (highX > mArea.mSeriesClipRect.width()) {
                    highX = mArea.mSeriesClipRect.width();
                }
                if (lowX < 0) {
                    lowX = 0;
                } else if (lowX > mArea.mSeriesClipRect.width()) {
                    lowX = mArea.mSeriesClipRect.width();
                }
                if (highY < 0) {
                    highY = 0;
                } else if (highY > mArea.mSeriesClipRect.height()) {
                    highY = mArea.mSeriesClipRect.height();
                }
                if (lowY < 0) {
                    lowY = 0;
                } else if (lowY > mArea.mSeriesClipRect.height()) {
                    lowY = mArea.mSeriesClipRect.height();
                }
                }
                topConnectorLinePath.lineTo(highX,highY);
                bottomConnectorLinePath.lineTo(lowX,lowY);
                // Series palette colors are used only if no explicit connector color was set. In
                // either branch the selected point takes the selection color, provided selection
                // is enabled and a selection color other than Integer.MAX_VALUE is set.
                if (this.dataMarker.mUseSeriesPalette && !this.dataMarker.connectorLineStyle.isStrokeColorChanged) {
                    if ((markIndex == (getSelectedDataPointIndex())) && this.mDataPointSelectionEnabled && this.mSelectedDataPointColor != Integer.MAX_VALUE) {
                        connectorPaint.setColor(getSelectedDataPointColor());
                    } else {
                        connectorPaint.setColor(getSeriesColor(markIndex));
                    }
                } else {
                    if ((markIndex == (getSelectedDataPointIndex())) && this.mDataPointSelectionEnabled && this.mSelectedDataPointColor != Integer.MAX_VALUE) {
                        connectorPaint.setColor(getSelectedDataPointColor());
                    } else {
                        connectorPaint.setColor(connectorLineColor);                              
                    }
                }
		  if(this.dataMarker.connectorLineStyle.canDraw()) {
                      // The paint drawn with is the one just recolored, since
                      // connectorPaint was fetched from the same style.
                      canvas.drawPath(topConnectorLinePath,this.dataMarker.connectorLineStyle.getPaint());
                      canvas.drawPath(bottomConnectorLinePath,this.dataMarker.connectorLineStyle.getPaint());
          }
      }
			// The label positions passed on are the connector end points after any clamping, or
			// the marker points when there is no connector.
			if (showLabel) {
				drawShowLabel(canvas, markIndex, lowX, highX, highY, lowY, highValue, lowValue, highValueStr, lowValueStr,
						size);
			}
		}
	}
    }

	/**
	 * The label offset applies to the x pair (lowX, highX) and the y pair (highY, lowY) in screen
	 * terms, in both orientations.
	 */
	private void drawShowLabel(Canvas canvas, int markIndex, float lowX, float highX, float highY, float lowY,
			double highValue, double lowValue, final String highValueStr, final String lowValueStr, final Size size) {
		// The label background follows the same selection rule as the connector: the selection
		// color for the selected point, otherwise the series color for this index.
		if (markIndex == getSelectedDataPointIndex() && this.mDataPointSelectionEnabled
				&& this.mSelectedDataPointColor != Integer.MAX_VALUE) {

			this.updateDataMarkerLabelBackground(getSelectedDataPointColor());

		} else {
			this.updateDataMarkerLabelBackground(getSeriesColor(markIndex));
		}
		// The offsets are added before the position rules run, so the Auto edge clamping acts on
		// the shifted points.
		float offsetLeft= this.dataMarker.labelStyle.getOffsetX();
		float offsetTop= this.dataMarker.labelStyle.getOffsetY();
	    lowX+=offsetLeft;
	    highX+=offsetLeft;
	    highY+=offsetTop;
	    lowY+=offsetTop;
        // The larger value's text and point always go to the high helper, so its placement follows
        // the larger number even when the data has high below low.
        if (highValue > lowValue) {
          drawRangeSeriesHighLabel(canvas, highValueStr, markIndex, highX, highY, size);
          drawRangeSeriesLowLabel( canvas,lowValueStr, markIndex, lowX, lowY, size);
        }else{
          drawRangeSeriesHighLabel(canvas, lowValueStr, markIndex, lowX, lowY, size);
          drawRangeSeriesLowLabel( canvas,highValueStr, markIndex, highX, highY, size);
        }
	}

    /**
     * Padding is used only when there is no connector, since with a connector it is 0. Inner moves
     * the label half its size plus padding down, or left when transposed; Outer moves it up, or
     * right. Any other position leaves the point as passed.
     */
    private void drawRangeSeriesHighLabel(final Canvas canvas, final String label, final int markIndex, float left, float top, final Size size) {
         float padding = 0;
         padding = (dataMarker.getConnectorLineStyle().connectorHeight <= 0.0f) ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
        if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner)
        {if(!isActualTransposed())
            top += ((size.mHeight/2) + padding);
        else
            left -= ((size.mWidth/2) + padding);
        }
        else if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
            {
            if(!isActualTransposed())
                top -= ((size.mHeight/2) + padding);
            else
                left += ((size.mWidth/2) + padding);
        }
        else if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto)
        {
            // With either axis zoomed below 1 this acts like Outer. Otherwise the label centre is
            // held inside the clip width; for example, a width of 300 and a label 40 wide turn 290
            // into 280.
            if(!isActualTransposed())
            {  if(getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                     top -= ((size.mHeight/2) + padding);
            
               else{   
                if(left - size.mWidth / 2 <= 0)
                    left = size.mWidth / 2;
                else if( left >= mArea.mSeriesClipRect.width() - (size.mWidth / 2) ) {  
                    left = mArea.mSeriesClipRect.width() - (size.mWidth / 2);
                }
                // Near the top edge, with a connector the centre goes to half the label height;
                // without one it drops half a height plus padding below the point. For example,
                // height 20, padding 4 and top 15 give 29. Near the bottom the label is pulled up
                // to fit, and otherwise it sits above the point.
                if(top - size.mHeight - padding <= 0)
                    top = ((this.dataMarker.getConnectorLineStyle().getConnectorHeight()>0)?size.mHeight/2:top + size.mHeight / 2) + padding; 
                else if((top + (size.mHeight/2) + padding) >= mArea.mSeriesClipRect.height())  
                    top =(mArea.mSeriesClipRect.height() - (size.mHeight/2)) - padding;
                
            
                else
                    top -= ((size.mHeight/2) + padding);
              }
            }
            else
            {
                // When transposed and zoomed out it moves right like Outer. Otherwise, at the left
                // edge the centre goes to half the width plus padding, near the right edge it is
                // pinned inside or moved left, and anywhere else it sits to the right. Top is
                // clamped only at the edges.
                if(getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    left += ((size.mWidth/2) + padding);
                
                else{
                    if(left <= 0)
                       left = size.mWidth/2 + padding;
                    else if((left + size.mWidth + padding) >= (mArea.mSeriesClipRect.width())) {
                       if(this.dataMarker.getConnectorLineStyle().connectorHeight>0)
                           left = mArea.mSeriesClipRect.width() - (size.mWidth/2);
                       else
                           left -= (size.mWidth/2 + padding);
                    }
                    else
                       left += (size.mWidth/2 + padding);
                    if(top <= 0)
                       top = size.mHeight / 2 + padding;
                    else if(top >= mArea.mSeriesClipRect.height())
                       top = (mArea.mSeriesClipRect.height() - (size.mHeight / 2)) - padding;
                }
            }
        }
        drawDataMarkerLabel(markIndex, canvas, label, left, top);
    }
    
    /**
     * Mirrors the high helper: Inner moves the label up, or right when transposed; Outer moves it
     * down, or left. The padding and zoom rules are the same.
     */
    private void drawRangeSeriesLowLabel(final Canvas canvas, final String label, final int markIndex, float left, float top, final Size size) {
         float padding = 0;
         padding = (dataMarker.getConnectorLineStyle().connectorHeight <= 0.0f) ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
         if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner)
        {if(!isActualTransposed())
            top -= ((size.mHeight/2) + padding);
        else
            left += ((size.mWidth/2) + padding);}
        else if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
            {
            if(!isActualTransposed())
                top += ((size.mHeight/2) + padding);
            else
                left -= ((size.mWidth/2) + padding);
        }         else if(this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto)
        {
            if(!isActualTransposed())
            {  if(getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                     top += ((size.mHeight/2) + padding);
               else{    
                   if(left <= size.mWidth/2 )
                       left = size.mWidth / 2;
                   else if(left >= (mArea.mSeriesClipRect.width()) - size.mWidth / 2){    
                       left = mArea.mSeriesClipRect.width() - size.mWidth / 2;
                   }  
                   // Near the top edge the centre goes to half a height plus padding. Near the
                   // bottom, with a connector the centre is first set to the clip height, and in
                   // either case it is then raised by half a height plus padding. For example,
                   // clip height 200, label 20, padding 4 and top 180 give 166.
                   if (top - size.mHeight / 2 - padding <= 0) {
                    top = size.mHeight / 2 + padding;
                } else if ((top + size.mHeight) + padding >=mArea.mSeriesClipRect.height()) {
                       if(dataMarker.getConnectorLineStyle().getConnectorHeight() > 0)
                    top = mArea.mSeriesClipRect.height();
                    top -= ((size.mHeight/2) + padding);
                }                
                   else  
                     top += ((size.mHeight/2) + padding);
               
            }
          }
            else
            {    if(getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1)
                    left -= ((size.mWidth/2) + padding);
            else{
                // At the left edge, with a connector the centre goes to half the label width;
                // without one it moves half a width plus padding to the right of the point. Near
                // the right edge it is pulled inside, and otherwise it sits to the left.
                if(left - size.mWidth - padding <= 0)
                    left = ((this.dataMarker.getConnectorLineStyle().connectorHeight > 0) ? size.mWidth / 2 : left + size.mWidth / 2) + padding;
                else if(left + size.mWidth / 2 + padding >= mArea.mSeriesClipRect.width())
                    left = mArea.mSeriesClipRect.width() - size.mWidth / 2 - padding;
                else
                    left -= (size.mWidth/2 + padding);

                // Vertical position is changed only at the edges, where the label is pulled fully
                // inside the clip height.
                if(top - size.mHeight <= 0)
                    top = size.mHeight / 2 + padding;
                else if( top + size.mHeight / 2 + padding >=mArea.mSeriesClipRect.height())
                { top =mArea.mSeriesClipRect.height()- size.mHeight / 2 - padding; }
            }
            }
        }
        drawDataMarkerLabel(markIndex, canvas, label, left, top);
    } 

  /**
   * get the string of high value
   */
  private final String getHighLabel(int index) {
    
    // YValue uses String.valueOf of the double, so 3 becomes "3.0". Percentage divides by
    // getTotalHigh(), so 25 against 200 becomes "12.5".
    if (mChartDataManager == null) return null;
    String label = "";
    if (this.dataMarker.labelContent == LabelContent.YValue) {
      label = String.valueOf(mChartDataManager.highValues[index]); 
    }
    else if (this.dataMarker.labelContent ==  LabelContent.Percentage) {
      label = String.valueOf(mChartDataManager.highValues[index]
          / mChartDataManager.getTotalHigh().doubleValue() * 100);
    }
    
    // Formating customised label
    if (this.dataMarker.labelStyle.labelFormat != null) {
      double labelValue = Double.parseDouble(label);
      DecimalFormat decimalFormat = new DecimalFormat(this.dataMarker.labelStyle.labelFormat);
      label = decimalFormat.format(labelValue);
    }
    
    // Formating customised label using listener
    if (onDataMarkerLabelCreatedListener != null) {
      DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index,label);
      onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
      label = dataMarkerLabel.mLabel;
    }
    
    return label;
  }
  
  /**
   * get the string of low value
   */
  private final String getLowLabel(int index) {
    // Same steps as getHighLabel, but on lowValues, with percentages taken against getTotalLow().
    if (mChartDataManager == null) return null;
    String label = "";
    if (this.dataMarker.labelContent == LabelContent.YValue) {
      label = String.valueOf(mChartDataManager.lowValues[index]);
    }
    else if (this.dataMarker.labelContent == LabelContent.Percentage) {
      label = String.valueOf(mChartDataManager.lowValues[index]
          / mChartDataManager.getTotalLow().doubleValue() * 100);
    }
    
    // Formating customised label
    if (this.dataMarker.labelStyle.labelFormat != null) {
      double labelValue = Double.parseDouble(label);
      DecimalFormat decimalFormat = new DecimalFormat(this.dataMarker.labelStyle.labelFormat);
      label = decimalFormat.format(labelValue);
    }
    
    // Formating customised label using listener
    if (onDataMarkerLabelCreatedListener != null) {
      DataMarkerLabel dataMarkerLabel = new DataMarkerLabel(index,label);
      onDataMarkerLabelCreatedListener.onLabelCreated(dataMarkerLabel);
      label = dataMarkerLabel.mLabel;
    }
    
    return label;
  }
  
  /**
   * The index is unused in these three base mappings; subclasses that override them receive it to
   * shift a point. The value axis mappings are assigned to x in drawMarkerAndLabel when the chart
   * is transposed.
   */
  protected float getMarkerXPos( int i,double x) {
    return getActualXAxis().valueToPoint(x);
  }

  protected float getMarkerHighPos( int i, double value) {
    return  getActualYAxis().valueToPoint(value);
  }

  protected float getMarkerLowPos( int i, double value) {
	  return  getActualYAxis().valueToPoint(value);
  }

  /**
   * markIndex and value are unused here; only the pixel, angle and connector height matter.
   */
  private float getConnectorLineEndPointX(int markIndex,float x,double value, float angle, float connectorHeight) {
    return   (float) (x+Math.cos(angle) * connectorHeight);
  }
        
  /**
   * Canvas y grows downward, so subtracting moves the end up; Inner flips the direction so the
   * connectors point toward each other.
   */
  private float getConnectorLineEndPointHighY(int markIndex,float y,double value, float angle, float connectorHeight) {
		return (float) (this.dataMarker.getLabelStyle().getLabelPosition() == DataMarkerLabelPosition.Inner
            ? y+Math.sin(angle) * connectorHeight
            : y-Math.sin(angle) * connectorHeight);
  }
        
  private float getConnectorLineEndPointLowY(int markIndex,  float y,double value, float angle, float connectorHeight) {
    return (float) (this.dataMarker.getLabelStyle().getLabelPosition() == DataMarkerLabelPosition.Inner
            ? y-Math.sin(angle) * connectorHeight
            : y+Math.sin(angle) * connectorHeight);
  }

  /**
   * Returns null when the touch is outside the series bounds, no point index is found, or the x
   * pixel is NaN. The unchecked cast expects the data source to be a List of ChartDataPoint.
   */
  @SuppressWarnings("unchecked")
  @Override
  TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {

    if (!mArea.getSeriesBounds().contains(x, y))
      return null;

    final int seekIndex = getTooltipIndex(x, y);

    if (seekIndex < 0)
      return null;

    final ChartDataPoint data = ((List<ChartDataPoint>) getDataSource()).get(seekIndex);
    final double xData = getXValues()[seekIndex];
    final float left = mArea.valueToPoint(getXAxis(), xData);

    if (Double.isNaN(left))
      return null;

    final double[] high = mChartDataManager.highValues;
    final double[] low = mChartDataManager.lowValues;

    final double highValue = high[seekIndex];
    final double lowValue = low[seekIndex];

    // The tooltip is anchored at the high value, whichever of the two is larger.
    float top = mArea.valueToPoint(getYAxis(), highValue);

    float positionX = left;
    
    // Side-by-side series centre the tooltip in this series' slot; for example, x 2 with a slot of
    // -0.3 to -0.1 gives 2 - 0.3 + 0.1 = 1.8.
    if (isSideBySide()) {
      final DoubleRange range = this.sbsInfo;
      final double sbsXPosition = xData + range.mStart + (range.mEnd - range.mStart) / 2;
      positionX = mArea.valueToPoint(getXAxis(), sbsXPosition);
    }

    String label = "High : " + tooltipBehavior.getFormattedValue(highValue) + "\n  Low  : " + tooltipBehavior.getFormattedValue(lowValue);

    float tooltipX;
    float tooltipY;
    // When transposed, the value pixel becomes the horizontal coordinate and the x pixel the
    // vertical one.
    if (isActualTransposed()) {
      tooltipX = top;
      tooltipY = positionX;
    }
    else {
      tooltipX = positionX;
      tooltipY = top;
    }

    TooltipInfo tooltipInfo = new TooltipInfo();

    tooltipInfo.mSeries = this;
    tooltipInfo.mXPosition = tooltipX;
    tooltipInfo.mYPosition = tooltipY;
    tooltipInfo.mDataPointIndex = seekIndex;
    tooltipInfo.mChartDataPoint = data;
    tooltipInfo.mLabel = label;

    calculateTooltipRect(tooltipInfo, tooltipBehavior);

    return tooltipInfo;
  }
  
  /**
   * Always true, so any code that checks isRangeSeries treats every subclass as a high/low series.
   */
  @Override
  boolean isRangeSeries() {
	  
	  return true;
  }
}
