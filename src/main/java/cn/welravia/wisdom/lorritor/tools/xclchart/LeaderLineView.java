/*
 * Draws a single-series line chart with the XCL chart library on a TouchView, starting from twelve
 * month labels and a three-point sample series that the constructors set up. The public setters
 * change the categories and dataList lists that setupChart handed to the chart, adjust the data
 * axis and call invalidate, so drawChart renders again with chart.render. When the finger lifts, a
 * tap is resolved through the chart's position record into a series index and a point index, and
 * that point's value is shown in a Toast.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 折线图示
 */
public class LeaderLineView extends TouchView {

	private String logTag = "LineChart01View";
	private LineChart chart = new LineChart();
	// 分类轴标签集合
	private LinkedList<String> categories = new LinkedList<String>();
	/** 数据源 */
	private LinkedList<LineData> dataList = new LinkedList<LineData>();

	public LeaderLineView(Context context) {
		super(context);
		initView();
	}

	public LeaderLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LeaderLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Both lists are filled before setupChart passes them to the chart.
	 */
	private void initView() {
		addMonthCategories();
		addSampleData();
		setupChart();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设定图所占范围，这里设置充满整个区域。如需在相应地设定位置，给四个参数就可以了
		chart.setChartRange(w, h);
	}

	private void setupChart() {
		try {
			// 设置内边距
			int[] ltrb = getBarLnDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			// -----------------------------------
			chart.setCategories(categories);
			// -----------------------------------
			chart.setDataSource(dataList);

			// -----------------------------------
			chart.getDataAxis().setAxisMax(500);
			chart.getDataAxis().setAxisSteps(30);
			// Axis labels arrive as strings, and formatting with "#0" drops the fraction, so
			// "30.0" is shown as "30".
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							// 将数据轴的当前值格式化为整数
							Double tmp = Double.parseDouble(value);
							DecimalFormat df = new DecimalFormat("#0");
							String label = df.format(tmp).toString();
							return label;
						}
					});

			// -------------------------------------------
			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().showEvenRowBgColor();
			chart.getPlotGrid().showOddRowBgColor();
			
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(3);
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
			chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DOT);
			//颜色
			chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.RED);
			chart.getPlotGrid().getVerticalLinePaint().setColor(Color.BLUE);

			// 标签
			chart.addSubtitle("历史排名情况");

			// 激活点击监听
			chart.ActiveListenItemClick();
			// 为了让触发更灵敏，可以扩大5px的点击监听范围
			chart.extPointClickRange(5);
			
			//线跟坐标轴的交汇处
			chart.setLineAxisIntersectVisible(true);

		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}


	private void addSampleData() {
		LinkedList<Double> lineData = new LinkedList<Double>();
		lineData.add((double) 7 );
		lineData.add((double) 3 );
		lineData.add((double) 5 );
		LineData lineDataSeries = new LineData("排名", lineData,
				Color.rgb(123, 89, 168));
		lineDataSeries.setDotStyle(XEnum.DotStyle.DOT);
		dataList.add(lineDataSeries);
	}

	private void addMonthCategories() {
		String[] Allcategories = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月",
				"9月", "10月", "11月", "12月" };

		int caregor = 12;
		for (int i = 0; i < caregor; i++) {
			categories.add(Allcategories[i]);
		}

	}


	@Override
	public void drawChart(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * 响应用户触屏事件 -----------------------
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the view receiving the rest of a gesture after
		// ACTION_DOWN, and only ACTION_UP triggers a lookup.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onPointClick(event.getX(), event.getY());
		}
		return true;
	}

	/**
	 * 响应点击事件 -----------------------
	 * 
	 * @param curX
	 * @param curY
	 */
	private void onPointClick(float curX, float curY) {
		// PointPosition只记录当前点击位置的位置(值)，必须显式调用ActiveListenItemClick后，此项才有效
		PointPosition record = chart.getPositionRecord(curX, curY);
		// A null record means the tap hit no data point.
		if (null == record)
			return;

		// getDataID selects the series in dataList and getDataChildID selects the point inside it;
		// tapping the second sample point shows "排名: 3.0".
		LineData lData = dataList.get(record.getDataID());
		Double curValue = lData.getLinePoint().get(record.getDataChildID());

		Toast.makeText(getContext(),
				lData.getLineKey() + ": " + Double.toString(curValue),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Goes through addSubtitle rather than a main title, then invalidates so the next draw shows
	 * it.
	 */
	public void setTitle(String title){
		chart.addSubtitle(title);
        //刷新图表，每次修改坐标轴的数据都需要调用
        invalidate();
	}
	
	public void setLineData(LinkedList<Double> list, String key){
		
		// Replaces every existing series with one series named by key, drawn in the same purple as
		// the sample series.
		this.dataList.clear();
		
		LineData lineDataSeries = new LineData(key, list,
				Color.rgb(123, 89, 168));
		lineDataSeries.setDotStyle(XEnum.DotStyle.DOT);
		this.dataList.add(lineDataSeries);
		
		// 按最大值向上取整到百位，作为数据轴最大值
		double max = 0;
		// max starts at 0, so an empty list or one with only negative values leaves it at 0.
		if(list.size() > 0){
			for(int m=0; m<list.size(); m++){
				double data = list.get(m);
				if(data > max){
					max = data;
				}
			}
		}
		// Rounds up to the next hundred and uses a tenth of that as the step: a peak of 250 gives
		// an axis max of 300 with steps of 30, and a peak of exactly 200 stays at 200.
		max = Math.ceil(max / 100) * 100;
		this.chart.getDataAxis().setAxisMax(max);
		this.chart.getDataAxis().setAxisSteps(max/10);

        //刷新图表，每次修改坐标轴的数据都需要修改
        invalidate();
	}
	
	public void clearData(){
		// Only the series are removed; the categories and the axis range stay as they were.
		this.dataList.clear();
        //刷新图表，每次修改坐标轴的数据都需要修改
        invalidate();
	}
	
	/**
	 * 
	 * @param month recent month, start 1
	 */
	public void setRecentMonths(int month){
		// Builds six labels that end at month and wrap back through December: month 3 gives recent
		// values -2, -1 and 0, which become 10月, 11月 and 12月 by adding 12, followed by 1月, 2月 and
		// 3月.
		categories.clear();
		for(int min=5; min>=0; min--){
			int recent = month - min;
			if(recent > 0){
				categories.add(recent + "月");
			}else{
				categories.add((recent+12) + "月");
			}
		}
        //刷新图表，每次修改坐标轴的数据都需要修改
        invalidate();
	}

	@Override
	public List<XChart> getCharts() {
		return null;
	}

}
