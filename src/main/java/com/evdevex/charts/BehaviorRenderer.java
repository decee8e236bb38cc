/*
 * A View whose onDraw lets each behavior in the chart's mBehaviors draw on one canvas, in list
 * order.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class BehaviorRenderer extends View {

	SfChart sfChart;

	public BehaviorRenderer(Context context, SfChart sfChart) {
		super(context);
		this.sfChart = sfChart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(ChartBehavior chartBehavior : sfChart.mBehaviors){
			chartBehavior.onDraw(canvas);
		}
	}
}
