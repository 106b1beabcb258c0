/*
 * Wraps an XCL-Charts BarChart3D in a view that plots one bar series built from a ChartData
 * object. loadChartData turns each item into a value, a bar color and a category label, then asks
 * AxisRangeCalculator for the data axis range. The first call also runs the one-time chart setup.
 * Later calls refill the shared category and series lists in place and reset only the axis. A
 * touch release looks up the bar under the finger and shows its value in a toast.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart3D;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

/**
 * 柱形图
 */
public class BarChart3DView extends GraphicalView{
	private BarChart3D chart = new BarChart3D();   
	/**
	 * Category labels, one per bar. configureChart hands this same list to the chart, so reloads
	 * must clear and refill it rather than assign a new list.
	 */
	private List<String> categories = new LinkedList<String>(); 
	/**
	 * Bar series bound to the chart in configureChart. Like the categories, it is only ever
	 * cleared and refilled.
	 */
	private List<BarData> dataSeries = new LinkedList<BarData>(); 
	/**
	 * Set by the first loadChartData call so that later calls skip configureChart and only replace
	 * data and axis values.
	 */
	private boolean init = false;
	
	public BarChart3DView(Context context) {
		super(context);
	}
	public BarChart3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BarChart3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart keeps its own size, so each size change of the view is passed on as the area
		// the chart draws into.
		chart.setChartRange(w, h);
	}	
	
	//加载数据
	public void loadChartData(ChartData chartData){
		// This local array of raw values only feeds the axis range calculation. It shadows the
		// field of the same name, which the code below reaches as this.dataSeries.
		double[] dataSeries = new double[chartData.getItems().size()];
		String[] labels = new String[chartData.getItems().size()];		
		List<BarData> data =new ArrayList<BarData>();
		List<Double> zsList = new LinkedList<Double>();
		List<Integer> colorList = new LinkedList<Integer>();
		for(int i = 0;i < chartData.getItems().size();i ++){
			ChartData.ChartItem item = chartData.getItems().get(i);
			zsList.add(new Double(item.getValue()));
			// Each item's red, green and blue parts become that bar's own color, kept in the same
			// order as its value.
			colorList.add(Color.rgb(new Integer(item.getRed()),new Integer(item.getGreen()),new Integer(item.getBlue())));
			dataSeries[i] = new Double(item.getValue());
			labels[i]= item.getLabel();
		}
        // All items go into one series, so the series list holds a single entry and the item index
        // is what picks a category and a value on click.
        data.add(new BarData(chartData.getSeriesName(),zsList,colorList,Color.rgb(55, 144, 206)));
        AxisRange range = AxisRangeCalculator.calculate(dataSeries);
        
        // On reloads, padding, titles, grid and formatters from the first call stay in place. Only
        // the lists and the axis max, min and steps are replaced before invalidate requests a
        // redraw.
        if(init){
			this.categories.clear();
			this.dataSeries.clear();
	        addCategories(labels);	 
	        addBarSeries(data);
	        chart.getDataAxis().setAxisMax(range.getMax());
	        chart.getDataAxis().setAxisMin(range.getMin());
	        chart.getDataAxis().setAxisSteps(range.getSteps());
			invalidate();        	
        }else{
        	init = true;        	
	        addCategories(labels);	 
	        addBarSeries(data);
	        configureChart(range,chartData.getTitle(),chartData.getSubtitle(),chartData.getYTitle());
        }        
	}
	
	private void addCategories(String[] categories){
		for (String c:categories){
			this.categories.add(c);
		}
	}
	
	private void addBarSeries(List<BarData> data){
		for(BarData d : data){
			this.dataSeries.add(d);
		}
	}
	
	/**
	 * Binds the field lists as data source and categories, converts three padding values from dp
	 * and takes the third from getBarLnDefaultSpadding, then applies the axis range, titles, grid
	 * and formatters. An exception is printed and skips whatever setup follows it.
	 */
	private void configureChart(AxisRange range,String title,String subTitle,String y){
		try{		
	        int[] ltwh = getBarLnDefaultSpadding();
	        chart.setPadding(DensityUtil.dip2px(getContext(), 45), DensityUtil.dip2px(getContext(), 70), 
					ltwh[2], DensityUtil.dip2px(getContext(), 75));
	        chart.showRoundBorder(); 
	        chart.setDataSource(dataSeries);
			chart.setCategories(categories);
			chart.getCategoryAxis().setTickLabelRotateAngle(-60f);
			//坐标轴最大值
			chart.getDataAxis().setAxisMax(range.getMax());
			//坐标轴最小值
			chart.getDataAxis().setAxisMin(range.getMin());
	        //坐标轴刻度间隔值
			chart.getDataAxis().setAxisSteps(range.getSteps());
			//设置标题
			chart.setTitle(title);
			chart.addSubtitle(subTitle);
			chart.setTitleAlign(XEnum.ChartTitleAlign.RIGHT);
            //显示横向网格
            chart.getPlotGrid().showHorizontalLines();
            //显示竖向网格
            chart.getPlotGrid().showVerticalLines();
            //显示偶数行背景色
            chart.getPlotGrid().showEvenRowBgColor();
            //显示奇数行背景色
            chart.getPlotGrid().showOddRowBgColor();
            
            //设置向左旋转
            chart.getDataAxis().setTickLabelRotateAngle(-75f); 
       
			
			chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(186, 20, 26));
			// Axis labels arrive as text and are parsed and reprinted with pattern "#0", so "12.6"
			// shows as "13". Non-numeric text would throw NumberFormatException.
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				//轴文字事件回调接口
				public String textFormatter(String value) {
					Double dd = Double.parseDouble(value);
					DecimalFormat decimalFormat=new DecimalFormat("#0"); 
					return decimalFormat.format(dd).toString();
				}
			});
			//格式化类别轴
            this.chart.getCategoryAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {					
					return value;
				}               	
            });  
            //设置数据标签，并格式化
            this.chart.getBar().setItemLabelVisible(true);
            // Value labels on the bars use the same whole-number format.
            this.chart.setItemLabelFormatter(new IFormatterDoubleCallBack() { 
            	@Override
				public String doubleFormatter(Double value) { 
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(value).toString(); 
				} 
            }); 
            // Enables position recording, which getPositionRecord in triggerClick relies on to
            // find a bar.
            this.chart.ActiveListenItemClick();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void render(Canvas canvas) {
		// Any exception from drawing is swallowed here.
		try {
			chart.render(canvas); 
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the gesture coming through ACTION_UP, and only the release triggers
		// a bar lookup.
		super.onTouchEvent(event);
		if (event.getAction() ==  MotionEvent.ACTION_UP){
			triggerClick(event.getX(),event.getY());
		}
		return true;
    }
	
	//触发监听
	private void triggerClick(float x ,float y){
		// Null when the touch point hits no recorded bar.
		BarPosition record = this.chart.getPositionRecord(x,y);	
	    if(null == record) return; 
	    
	    BarData bData = dataSeries.get(record.getDataID());
	    String category = categories.get(record.getDataChildID());
	    // The child ID indexes both the labels and the series values, since both were filled in
	    // item order.
	    Double bValue = bData.getDataSet().get(record.getDataChildID());
	  //指定格式   
        DecimalFormat df=new DecimalFormat("#0");
      
        // Shows the label, the value rounded to a whole number and a fixed suffix; a value of 41.6
        // is shown as 42.
        Toast.makeText(getContext(), 
        		category +" :" + df.format(bValue).toString() + "人", Toast.LENGTH_SHORT).show();
	}
}
