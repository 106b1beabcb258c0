/*
 * Shows an XCL-Charts AreaChart over eight fixed category labels. Construction fills the shared
 * lists with a zero-valued placeholder series and runs configureChart once, which binds those
 * lists to the chart. loadEventData and showDefaultData later clear and refill the same lists and
 * call invalidate. loadEventData reads eight counts from JSON under data.eventType and rescales
 * the data axis. showDefaultData plots fixed sample values and leaves the axis as it is.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

/**
 *
 * 事件处理视图
 */
public class EventAreaChartView extends GraphicalView {
	/**
	 * Log tag taken from the runtime class name.
	 */
	private String tag = this.getClass().getName();
	private AreaChart chart = new AreaChart();
	/**
	 * Bound to the chart in configureChart. Its contents are replaced, never the list itself.
	 */
	private LinkedList<String> categories = new LinkedList<String>();
	private LinkedList<AreaData> dataSeries = new LinkedList<AreaData>();

	
	public EventAreaChartView(Context context) {
		super(context);
		initChart();
	}
	public EventAreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChart();
	}
	public EventAreaChartView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initChart();
	}

	/**
	 * Runs from every constructor. It adds eight zero values to match the eight labels, with dots
	 * hidden, so the chart has a series of the right length before real data arrives.
	 */
	public void initChart(){
		//图表的数据点的标签
		String cas[] = { 
				"党建" , 
				"综治维稳" , 
				"城市管理", 
				"宣传教育", 
				"人民武装", 
				"经济服务",
				"便民服务",
				"其他"
				} ;
        //类别轴数据
        addCategories(cas);
       
    	List<AreaData> data = new ArrayList<AreaData>();
		List<Double> zsList = new LinkedList<Double>();
        zsList.add((double) 0); 
        zsList.add((double) 0); 
        zsList.add((double) 0); 
        zsList.add((double) 0);
        zsList.add((double) 0);
        zsList.add((double) 0);
        zsList.add((double) 0);
        zsList.add((double) 0);
        //线条,线条标签
        AreaData seriesA = new AreaData("小熊",zsList,Color.BLUE,Color.YELLOW);
        //隐藏数据点
        seriesA.setDotStyle(XEnum.DotStyle.HIDE);
        data.add(seriesA);

        //图表数据源
		addAreaSeries(data);
		//图表的一些配置
        configureChart();
	}
	
	//加载数据
	public void loadEventData(String json){
		try{
			this.categories.clear();
			this.dataSeries.clear();
			String cats[] = { 
					"党建" , 
					"综治维稳" , 
					"城市管理", 
					"宣传教育", 
					"人民武装", 
					"经济服务",
					"便民服务",
					"其他"
					} ;
	        addCategories(cats);
	        List<AreaData> data = new ArrayList<AreaData>();
			List<Double> zsList = new LinkedList<Double>();
			JSONObject jsonObj = new JSONObject(json);
			JSONObject jsonObj1 = jsonObj.getJSONObject("data").getJSONObject("eventType");
			// The eight keys are read in a fixed order matching the labels. Each value is text
			// converted by Double.valueOf, so a missing key or non-numeric text throws into the
			// catch.
			zsList.add(Double.valueOf(jsonObj1.getString("TYPE01"))); 
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE02"))); 
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE07"))); 
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE10")));
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE11")));
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE12")));
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE13")));
	        zsList.add(Double.valueOf(jsonObj1.getString("TYPE15")));
	        // Copied to a primitive array because AxisRangeCalculator takes double[].
	        double[] doubles = new double[zsList.size()];
	        for (int i = 0; i < zsList.size(); i++) {
	        	doubles[i] = zsList.get(i);
			}
	        AxisRange range = AxisRangeCalculator.calculate(doubles);
	        // Only a positive max changes the axis, and the step is a tenth of it, so a max of 80
	        // gives steps of 8. If all counts are zero, the previous max and steps stay.
	        if(doubles.length > 0 && range.getMax()>0){
	        	chart.getDataAxis().setAxisMax(range.getMax());
			chart.getDataAxis().setAxisSteps(range.getMax()/10);	        	
	        }
	        // Label rotation and margin are set here on each load, not in configureChart, so the
	        // placeholder and sample data keep the library defaults until the first load.
	        chart.getCategoryAxis().setTickLabelRotateAngle(-30f);
	        chart.getCategoryAxis().setTickLabelMargin(25);
	        AreaData seriesA = new AreaData("事件处理量",zsList,Color.BLUE,Color.YELLOW);//线条，线条标签
	        seriesA.getDotLabelPaint().setColor(Color.RED);
	        // Value labels are shown and printed through the whole-number item formatter from
	        // configureChart.
	        seriesA.setLabelVisible(true);
	        data.add(seriesA);
	        addAreaSeries(data);
	        invalidate();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//加载默认数据
		public void showDefaultData(){
			this.categories.clear();
			this.dataSeries.clear();
			String cats[] = { 
					"党建" , 
					"综治维稳" , 
					"城市管理", 
					"宣传教育", 
					"人民武装", 
					"经济服务",
					"便民服务",
					"其他"
					} ;
	        addCategories(cats);
	        List<AreaData> data = new ArrayList<AreaData>();
			List<Double> zsList = new LinkedList<Double>();
	        zsList.add(55.0); 
	        zsList.add(60.0); 
	        zsList.add(71.0); 
	        zsList.add(40.0);
	        zsList.add(35.0);
	        zsList.add(45.0);
	        zsList.add(55.0);
	        zsList.add(65.0);
	        AreaData seriesA = new AreaData("事件处理情况",zsList,Color.BLUE,Color.YELLOW);//线条，线条标签
	        seriesA.getDotLabelPaint().setColor(Color.RED);
	        seriesA.setLabelVisible(true);
	        seriesA.setDotStyle(XEnum.DotStyle.HIDE);
	        data.add(seriesA);
	        addAreaSeries(data);
	        invalidate();
		}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Passes each new view size to the chart as its drawing area.
		chart.setChartRange(w, h);
	}	
	
	//配置
	private void configureChart(){	
		try{
	        int[] ltwh = getBarLnDefaultSpadding();
	        chart.setPadding(ltwh[0],ltwh[1],
					ltwh[2],ltwh[3]);
	        chart.setCategories(categories); 	
			chart.setDataSource(dataSeries);
			//坐标轴最大值
			chart.getDataAxis().setAxisMax(100);
			chart.getDataAxis().setAxisSteps(10);//坐标轴刻度间隔值
	        //显示横向网格
            chart.getPlotGrid().showHorizontalLines();
            //显示竖向网格
            chart.getPlotGrid().showVerticalLines();
            //不显示顶部轴
            chart.setTopAxisVisible(false);
            //不显示右侧轴
            chart.setRightAxisVisible(false);
            //不显示轴
            chart.getDataAxis().setAxisLineVisible(false);
            //不显示刻度线
            chart.getDataAxis().setTickMarksVisible(false);
			//不显示轴
			chart.getCategoryAxis().setAxisLineVisible(false);
			//不显示刻度线
			chart.getCategoryAxis().setTickMarksVisible(false);
			chart.setTitle("");
			chart.addSubtitle("");
			
			//面积填充的透明度
			chart.setAreaAlpha(100);
			chart.getPlotLegend().showLegend(); 
			
            this.chart.ActiveListenItemClick();
            //扩大数据点的点击范围
            this.chart.extPointClickRange(5);
            
            // Axis label text is parsed and reprinted as a whole number, so "20.0" shows as "20".
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				//轴文字事件回调接口
				public String textFormatter(String value) {
					Double dd = Double.parseDouble(value);
					DecimalFormat decimalFormat=new DecimalFormat("#0"); 
					return decimalFormat.format(dd).toString();
				}
			});
            //设置数据标签，并格式化
            this.chart.setItemLabelFormatter(new IFormatterDoubleCallBack() { 
            	@Override
				public String doubleFormatter(Double value) { 
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(value).toString(); 
				} 
            }); 
		}catch(Exception e){
			e.printStackTrace();
			Log.e(tag,e.toString());
		}	
        
	}

	private void addAreaSeries(List<AreaData> data){
		for(AreaData d : data){
			this.dataSeries.add(d);
		}
	}
	
	private void addCategories(String[] categories){
		for (String c:categories){
			this.categories.add(c);
		}
	}
	
	@Override
	//画图
	public void render(Canvas canvas){
		try {
		   chart.render(canvas); 			
		} catch (Exception e) {	
			// Drawing errors are logged under the class tag instead of being thrown.
			Log.e(tag,e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so later events of the gesture keep arriving. Only ACTION_UP
		// leads to a position lookup.
		super.onTouchEvent(event);
		if (event.getAction() ==  MotionEvent.ACTION_UP){
			triggerClick(event.getX(),event.getY());
		}
		return true;
    }
	
	
	private void triggerClick(float x,float y) {
		//获得点击的数据点 
		chart.getPositionRecord(x,y);
	}
}
