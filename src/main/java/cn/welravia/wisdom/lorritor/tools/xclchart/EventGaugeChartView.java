/*
 * Draws a half-circle gauge with an XCL-Charts GaugeChart. Each constructor fills five percentage
 * tick labels and three colored background sectors, then refreshChart pushes ticks, labels,
 * sectors and the current needle angle into the chart. setAngleAndRedraw maps a fraction to
 * degrees and redraws at once. setAngle only stores the angle, which takes effect at the next
 * refreshChart.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.GaugeChart;

/**
 *
 * 仪表盘
 */
public class EventGaugeChartView extends GraphicalView{
	private String tag = this.getClass().getName();
	private GaugeChart chart = new GaugeChart();   
	private List<String> categories = new ArrayList<String>();
	private List<Pair> partitions = new ArrayList<Pair>(); 
	/**
	 * Needle angle in degrees; inputs from 0 to 1 map to 0 to 180.
	 */
	private float angle = 0; 
	
	public EventGaugeChartView(Context context) {
		super(context);
		initView();
	}
	public EventGaugeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public EventGaugeChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void initView(){
		initCategories();
		initPartitions();
		refreshChart();
	}
	
	
	/**
	 * Multiplies the fraction by 180, so 0.75 gives 135 degrees, then pushes it to the chart and
	 * requests a redraw.
	 */
	public void setAngleAndRedraw(double d){
		angle = new Float(d*180);
		refreshChart();
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}	
	
	/**
	 * Stores the angle only. The chart sees it after refreshChart, and the view shows it after a
	 * redraw.
	 */
	public void setAngle(double d){		    
		angle = new Float(d*180);
	}
	
	public void refreshChart(){
        try{
            chart.setTickSteps(10);     //刻度总数
            
            chart.setCategories(categories); //刻度显示
            
            chart.setPartition(partitions);  //背景扇型区域
            
            chart.setCurrentAngle(angle);    //当前角度
           
        }catch(Exception e){
    		Log.e(tag, e.toString());
    	}
	}
	
	/**
	 * The sector widths 54, 72 and 54 make up the full 180 degrees, that is 30%, 40% and 30% of
	 * the dial, so changing one means adjusting another.
	 */
	private void initPartitions(){
		//color从起始角度开始设置,angle之和为180角度值
        this.partitions.add(new Pair(54f,Color.rgb(224, 62, 54)));
        this.partitions.add(new Pair(72f,Color.rgb(247, 156, 27)));
        this.partitions.add(new Pair(54f,Color.rgb(73, 172, 72)));
	}
	
	/**
	 * Five labels from 0% to 100% in steps of 25.
	 */
	private void initCategories(){
        this.categories.add("0%");
        this.categories.add("25%");
        this.categories.add("50%");
        this.categories.add("75%");
        this.categories.add("100%");      
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
}
