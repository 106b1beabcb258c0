package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import org.xclcharts.renderer.XChart;

/**
 * 可响应触摸的图表视图，子类给出所画的图表(getCharts)。
 */
public abstract class TouchView extends GraphicalView {

	public TouchView(Context context) {
		super(context);
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract List<XChart> getCharts();
}
