/*
 * Draws a horizontal stacked bar chart of male and female values per category on a GraphicalView.
 * The constructors load three blank-labelled sample categories and two sample series, then
 * configure the chart. setAgeData later parses a JSON response into twenty-one five-year age
 * bands, refills the shared categories and barDataList lists, and rescales the data axis.
 * onSizeChanged sets the drawing range and the left padding, and drawChart renders through
 * chart.render, logging any exception.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.StackBarChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

/**
 * 年龄结构棒图图示
 * 
 */
public class PopAgeNewStackBarChartView extends GraphicalView {

	private String logTag = "PopAgeStackBarChartView";
	private StackBarChart chart = new StackBarChart();

	/**
	 * categories and barDataList are the lists given to the chart in setupChart; later updates
	 * clear and refill them rather than replacing them.
	 */
	List<String> categories = new LinkedList<String>();

	/**
	 * These fields only receive data in setAgeData; loadSampleData builds its own local lists with
	 * the same names.
	 */
	List<Double> male = new LinkedList<Double>();
	List<Double> female = new LinkedList<Double>();

	List<BarData> barDataList = new LinkedList<BarData>();

	private String[] labels = new String[3];
	
	/**
	 * 构造函数
	 * @param context
	 */
	public PopAgeNewStackBarChartView(Context context) {
		super(context);
		loadSampleData();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public PopAgeNewStackBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadSampleData();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PopAgeNewStackBarChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadSampleData();
	}
	
	/**
	 * 加载样本数据
	 */
	public void loadSampleData(){
		labels = new String[] { "", "", ""};
		addCategories(labels);

		// This is a local list; addBarData copies its entries into the barDataList field, which is
		// the list the chart receives in setupChart.
		List<BarData> barDataList = new ArrayList<BarData>();

		// 男
		List<Double> male = new LinkedList<Double>();
		male.add(500D);
		male.add(550D);
		male.add(500D);

		// 女
		List<Double> female = new LinkedList<Double>();
		female.add(580D);
		female.add(552.57D);
		female.add(557.65D);

		barDataList.add(new BarData("男", male, Color.rgb(247, 156,
				27)));
		barDataList.add(new BarData("女", female, Color.rgb(64, 175,
				240)));

		addBarData(barDataList);
		// setupChart runs after the sample data is in place and sets the data axis to 0–1200 in
		// steps of 100.
		setupChart();
	}
	
	/**
	 * 年龄趋势分析数据
	 * @param data
	 */
	public void setAgeData(String data){
		barDataList.clear();
		categories.clear();
		male.clear();
		female.clear();
		
		try {
			// The counts are read from data.age; if either object is missing, JSONObject throws
			// and control goes to the catch, which still invalidates.
			JSONObject dataObject = new JSONObject(data).getJSONObject("data").getJSONObject("age");
			
			// 年龄
			categories.add("100岁以上");
			categories.add("95-99岁");
			categories.add("90-94岁");
			categories.add("85-89岁");
			categories.add("80-84岁");
			categories.add("75-79岁");
			categories.add("70-74岁");
			categories.add("65-69岁");
			categories.add("60-64岁");
			categories.add("55-59岁");
			categories.add("50-54岁");
			categories.add("45-49岁");
			categories.add("40-44岁");
			categories.add("35-39岁");
			categories.add("30-34岁");
			categories.add("25-29岁");
			categories.add("20-24岁");
			categories.add("15-19岁");
			categories.add("10-14岁");
			categories.add("5-9岁");
			categories.add("0-4岁");
			
			// Twenty-one iterations, i from 0 to 20, read the TOTAL_M_ and TOTAL_F_ keys for ages
			// 100, 95 and so on down to 0; for example, i = 1 reads TOTAL_M_95 for the 95-99岁
			// band.
			for (int i = 0; i <= 20; i++) {
				int age = 100 - i * 5;
				male.add(Double.valueOf(JsonUtil
						.getStringOrEmpty(dataObject, "TOTAL_M_" + age)));
				female.add(Double.valueOf(JsonUtil
						.getStringOrEmpty(dataObject, "TOTAL_F_" + age)));
				
			}
			
			barDataList.add(new BarData("男", male, Color.rgb(247, 156,
					27)));
			barDataList.add(new BarData("女", female, Color.rgb(64, 175,
					240)));

			
			// The loop adds to both lists once per band, so they always have the same length here
			// and one index can fill both arrays.
			double[] maleData = new double[male.size()];
			double[] femaleData = new double[female.size()];
			for (int m = 0; m < male.size(); m++) {
				maleData[m] = male.get(m);
				femaleData[m] = female.get(m);
			}
			
			AxisRange maleArea = AxisRangeCalculator.calculate(maleData);
			AxisRange femaleArea = AxisRangeCalculator.calculate(femaleData);
			
			double maxMaleData = AxisRangeCalculator.getMax(maleData);
			double maxFemaleData = AxisRangeCalculator.getMax(femaleData);
			// The axis is rescaled only when there is male data with a positive computed max;
			// otherwise the earlier axis settings stay.
			if (maleData.length > 0 && maleArea.getMax() > 0) {
				// Each stacked bar is a male value plus a female value, so the sum of both maxima
				// bounds every bar: a male peak of 500 and a female peak of 580 give an axis max
				// of 1080.
				chart.getDataAxis().setAxisMax(maxMaleData + maxFemaleData);
				// min
				chart.getDataAxis().setAxisMin(0);
				// The step size comes from whichever computed range has the larger max.
				if (maleArea.getMax() >= femaleArea.getMax()) {
					// the same unit
					chart.getDataAxis().setAxisSteps(maleArea.getSteps());
				} else {
					chart.getDataAxis().setAxisSteps(femaleArea.getSteps());
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.invalidate();
	}

	/**
	 * 重置用于确定图形范围
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设定图所占范围，这里设置充满整个区域。如需在相应地设定位置，给四个参数就可以了
		chart.setChartRange(w, h);
		// This runs after construction, so a 40dp left padding with zero on the other sides
		// replaces the padding set in setupChart.
		int dip40 = DensityUtil.dip2px(getContext(), 40);
		// 指定了左边内边距
		chart.setPadding(dip40, 0, 0, 0);
	}

	/**
	 * 设置图表参数
	 */
	private void setupChart() {
		try {
			// The left padding is a fixed 50dp converted to pixels; the other three sides use the
			// default bar padding.
			int[] ltrb = getBarLnDefaultSpadding();
			// 设置内边距
			chart.setPadding(DensityUtil.dip2px(getContext(), 50), ltrb[1], ltrb[2], ltrb[3]);
			// 设定显示外边框
			chart.showRoundBorder();
			// ----------------------------------------
			// 设置图表数据显示方向，有横向及纵向
			chart.setChartDirection(XEnum.Direction.HORIZONTAL);
			// 设置全部的数组标签，必须与最多类的数据匹配
			chart.setCategories(categories);
			// 设定数据源
			chart.setDataSource(barDataList);

			// ----------------------------------------
			// 设置数据轴最大值
			chart.getDataAxis().setAxisMax(1200);
			// 设置起始值为0 
			chart.getDataAxis().setAxisMin(0);
			// 设置刻度间隔 
			chart.getDataAxis().setAxisSteps(100);
			
			// ----------------------------------------
			// 设置标签角度，顺时针，单位为度
			chart.getCategoryAxis().setTickLabelRotateAngle(-45);
			chart.setTitle("");
			chart.addSubtitle("");
			chart.setTitleAlign(XEnum.ChartTitleAlign.MIDDLE);
			// ---------------------------------
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DOT);
			// Data-axis labels are shown without a fraction, so "100.0" becomes "100".
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							Double tmp = Double.parseDouble(value);
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(tmp).toString();
						}
					});
			
			// -------------------------------
			chart.getCategoryAxis().getTickLabelPaint().setColor(Color.rgb(1, 188, 242));
			// -------------------------------
			// 附加文本
			chart.getBar().setItemLabelVisible(true);
			// Bar value labels are rounded to whole numbers, so 552.57 is shown as 553.
			chart.setItemLabelFormatter(
					new IFormatterDoubleCallBack() {
						@Override
						public String doubleFormatter(Double value) {
							DecimalFormat df = new DecimalFormat("#0");
							return df.format(value).toString();
						}
					});
			
			chart.getBar().getItemLabelPaint().setColor(Color.rgb(225, 43, 44));
			// -------------------------------
			// 激活点击监听
			chart.ActiveListenItemClick();

			//合计
			chart.setTotalLabelVisible(false);
			
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * 添加数据
	 * @param barDataList
	 */
	private void addBarData(List<BarData> barDataList) {
		// This appends, so calling it twice adds every series twice.
		for(BarData data : barDataList){
			 this.barDataList.add(data);
		 }
	}

	/**
	 * 添加基准轴标签
	 * @param categories
	 */
	public void addCategories(String[] categories) {
		// Appends to the existing labels without clearing them first.
		for(String lbl : categories) {
			this.categories.add(lbl);
		}
		
	}	

	/**
	 * 绘制图形
	 */
	@Override
	public void drawChart(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so the view keeps receiving the rest of each gesture; only ACTION_UP
		// goes on to onPointClick.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onPointClick(event.getX(), event.getY());
		}
		return true;
	}



	/**
	 * 点击事件
	 * 
	 * @param curX
	 * @param curY
	 */
	private void onPointClick(float curX, float curY) {
	}
}
