/*
 * Draws a ring chart with an XCL-Charts DountChart. The constructors seed the shared pieData list
 * with two equal placeholder slices and run configureChart, which binds that list as the data
 * source and sets the centre text, outside labels, legend and inner ring. loadPieData turns a JSON
 * item list into slices sized as percentages of a total and swaps them into the same list.
 * onSizeChanged passes the chart a range slightly larger than the view.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;

/**
 *
 * 领导驾驶舱--环形图
 * */
public class LeaderDountChartView extends GraphicalView {
	private String logTag = "ExRePopDountChartView";
	private DountChart chart = new DountChart();
	/**
	 * Seven slice colors, picked by item index modulo 7 in loadPieData. Changing the number of
	 * entries means changing that 7 as well.
	 */
	private int [] sliceColors = {
			Color.rgb(255, 255, 0),
			Color.rgb(255, 255, 255), 
			Color.rgb(253, 180, 90),						
			Color.rgb(52, 194, 188), 
			Color.rgb(64, 224, 208), 
			Color.rgb(69, 139, 0), 
			Color.rgb(139, 0, 0)
		};
	/**
	 * The list the chart reads from. It is refilled in place, never reassigned.
	 */
	LinkedList<PieData> pieData = new LinkedList<PieData>();
	
	public LeaderDountChartView(Context context) {
		super(context);
		initView();
	}
	public LeaderDountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public LeaderDountChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		addDefaultSlices();
		configureChart();
	}
	
	//加载数据
	public void loadPieData(String json){
		// This list is the chart's data source from configureChart, so it is emptied and refilled
		// in place. The clear happens after parsing, so a parse failure keeps the current slices.
		LinkedList<PieData> newData = new LinkedList<PieData>();
		try{

			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObj = jsonObject.getJSONObject("data");
			int total = jsonObj.getInt("total");
			JSONArray jsonArr = jsonObj.getJSONArray("itemList");
			// A total of zero skips the loop and avoids dividing by it, so the chart ends up with
			// no slices.
			if(total != 0){
				for(int i=0;i<jsonArr.length();i++){
					JSONObject object = jsonArr.getJSONObject(i);
					double item = Double.valueOf(object.getString("count"));
					// Each slice gets its share of the total as a percentage, so a count of 30 out
					// of 120 becomes 25.0. The raw count text is kept as the slice's value and the
					// label is empty.
					double percent = item/total*100;
					newData.add(new PieData("",object.getString("count"), percent, 
							sliceColors[i%7]));  	//单元格：标签、值、比例、颜色
				}
			}
				
			pieData.clear();
			pieData.addAll(newData);
	        invalidate();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DensityUtil.dip2px(getContext(), 60f);		
		//在视图尺寸基础上加大绘图范围
		chart.setChartRange(w+15, h+20);
	}
	
	
	private void configureChart(){
		try{
	        int[] ltrb = getPieDefaultSpadding();
	        this.chart.setPadding(ltrb[0], ltrb[1], 
						ltrb[2],ltrb[3]);
	        // Binds pieData itself, which is why loadPieData edits that list instead of replacing
	        // it.
	        this.chart.setDataSource(pieData);   
	        this.chart.getCenterTextPaint().setColor(Color.rgb( 255, 255, 255));
	        this.chart.getCenterTextPaint().setTextSize(18);
	        this.chart.setCenterText("总办结率");	  
	        
	        this.chart.setLabelPosition(XEnum.SliceLabelPosition.OUTSIDE);
			this.chart.getLabelPaint().setColor(Color.BLUE);

			this.chart.getPlotLegend().showLegend(); 
			
			
			this.chart.setInnerSize(0.8f);
			this.chart.getInnerPaint().setColor(Color.rgb(140, 201, 233));
		}catch(Exception e){
			Log.e(logTag, e.toString());
		}
	}
	
	//添加默认单元格
	private void addDefaultSlices(){
		// Two equal 50% slices fill the ring before any data is loaded.
		pieData.add(new PieData("","", 50.0d, sliceColors[0]));  
		pieData.add(new PieData("","", 50.0d, sliceColors[1]));  
	}
	
	@Override
	public void render(Canvas canvas){
		try {
		   // Drawing errors are logged instead of thrown.
		   this.chart.render(canvas);
		} catch (Exception e) {	
			Log.e(logTag, e.toString());
		}
	}
	

}
