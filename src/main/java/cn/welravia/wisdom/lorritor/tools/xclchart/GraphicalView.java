package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表视图的基类：onDraw 时调用 render 画图表。子类覆盖 render 直接绘制，
 * 或覆盖 drawChart（render 默认交给 drawChart）。
 */
public abstract class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	public void render(Canvas canvas) {
		drawChart(canvas);
	}

	public void drawChart(Canvas canvas) {
	}

	private int dp(float dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * 饼图默认内边距：左、上、右、下
	 */
	protected int[] getPieDefaultSpadding() {
		return new int[]{dp(20), dp(65), dp(20), dp(20)};
	}

	/**
	 * 柱形图、折线图默认内边距(留出坐标轴文字)：左、上、右、下
	 */
	protected int[] getBarLnDefaultSpadding() {
		return new int[]{dp(40), dp(60), dp(20), dp(40)};
	}
}
