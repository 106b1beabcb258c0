/*
 * Draws a doughnut chart on a GraphicalView; the constructors seed it with three sample slices and
 * a fixed centre caption. setCompletionRate replaces those slices with a completed/remaining
 * split, updates the centre text and invalidates, so drawChart renders the new list through
 * chart.render.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

/**
 * 领导办结率图示
 */
public class LeaderWrokDountChartView extends
		GraphicalView {
	
	private String logTag = "DountChart01View";
	private DountChart chart = new DountChart();
	LinkedList<PieData> pieDataList = new LinkedList<PieData>();

	public LeaderWrokDountChartView(Context context) {
		super(context);
		init();
	}

	public LeaderWrokDountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeaderWrokDountChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		addSampleData();
		setupChart();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//设定图所占范围，这里设置充满整个区域。如需在相应地设定位置，给四个参数就可以了
		chart.setChartRange(w,h);
	}
	
	private void setupChart() {
		try {
			// 设置内边距
			int[] ltrb = getPieDefaultSpadding();				
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
				
			//--------------------------------------------------	
			chart.setInitialAngle(90);
			// pieDataList is the list handed to the chart here; setCompletionRate clears and
			// refills this same list rather than passing a new one.
			chart.setDataSource(pieDataList);
			
			chart.setCenterText("办结率\n65%");
			chart.setLabelPosition(XEnum.SliceLabelPosition.OUTSIDE);
			chart.getLabelPaint().setColor(Color.BLUE);
			chart.addSubtitle("事件办结率");
				
		    chart.setApplyBackgroundColor(true);
		    chart.getInnerPaint().setColor(Color.rgb(180, 205, 230));

		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	private void addSampleData(){
		// The sample values 20, 30 and 50 add up to 100.
		pieDataList.add(new PieData("已办结", "20%", 20.0,
				Color.rgb(111, 200, 113)));
		pieDataList.add(new PieData("处理中", "30%", 30.0,
				Color.rgb(255, 128, 65)));
		pieDataList.add(new PieData("超时未办结", "50%", 50.0,
				Color.rgb(240, 75, 75)));
	}
	

	
	@Override
	public void drawChart(Canvas canvas) {		
        try 
        {
        	chart.render(canvas);
        } 
        catch (Exception e)     
        {
        	Log.e(logTag, e.toString());
        }
	}

	public void setCompletionRate(String rate){
		pieDataList.clear();

		// rate is a percentage string and the second slice is its complement, so "65" gives slices
		// of 65 and 35 and a centre text of 办结率 followed by 65%. Parsing happens after the clear,
		// so a non-numeric rate throws NumberFormatException from Double.parseDouble and leaves
		// the list empty.
		Double d = Double.parseDouble(rate);
		Double d2 = 100 - d;
		
		pieDataList.add(new PieData("办结率", "", d,
				Color.rgb(97, 191, 255)));
		pieDataList.add(new PieData("未办结", "", d2,
				Color.rgb(255, 230, 220)));
		
		chart.setCenterText("办结率\n"+rate+"%");
		
        invalidate();
	}

}
