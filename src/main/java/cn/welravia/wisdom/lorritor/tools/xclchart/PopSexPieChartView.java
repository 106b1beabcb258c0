/*
 * Draws a pie chart on a GraphicalView and animates it slice by slice on a background thread.
 * setSexData replaces sliceList with data from a JSON response, configures the chart and starts a
 * new animation thread. Each animation step gives the chart a growing prefix of the slices, padded
 * with a nearly transparent filler, and posts a redraw. startAnimation records its thread in
 * animThread, and an older thread stops at its next step once a newer one is recorded, so only the
 * latest animation updates the chart.
 */
package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

/**
 * 性别饼图示
 */
public class PopSexPieChartView extends GraphicalView
				implements Runnable{

	private String logTag = "SexPieChart";
	private PieChart chart = new PieChart();
	//圆饼数据集合
	private volatile LinkedList<PieData> sliceList = new LinkedList<PieData>();
	private Thread animThread;
	
	public PopSexPieChartView(Context context) {
		super(context);
	}

	public PopSexPieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopSexPieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		addSampleData();
		setupChart();
		startAnimation();
	}

	private synchronized void startAnimation() {
		// animThread is written under the same monitor that the animation loop checks, so the loop
		// sees the newest thread.
		Thread t = new Thread(this);
		animThread = t;
		t.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//设定图所占范围，这里设置充满整个区域。如需在相应地设定位置，给四个参数就可以了
		chart.setChartRange(w, h);
	}

	private void setupChart() {
		try {
			// 设置内边距
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			
			//-----------------------------------
			chart.setLabelPosition(XEnum.SliceLabelPosition.INNER);
			chart.getLabelPaint().setColor(Color.WHITE);
			chart.setTitle("性别饼图");
			chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			chart.getPlotLegend().showLegend();
			
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	private void addSampleData(){
		sliceList.add(new PieData("closed", "60%", 60.0,
				Color.rgb(155, 187, 90)));
		sliceList.add(new PieData("workdone", "40%", 40.0,
				Color.rgb(60, 173, 213)));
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

	/**
	 * 逐片显示饼图的动画
	 */
	@Override
	public void run() {
       try
       {
    	   animateSlices();
       } catch (Exception e) 
       {
           // Any failure ends the thread with its interrupt flag set.
           Thread.currentThread().interrupt();
       }		
	}

	private void animateSlices() {
		try {
			// Takes one snapshot of the list, so a later setSexData swap cannot change it in the
			// middle of the loop.
			LinkedList<PieData> slices = sliceList;
			for (int i = 0; i < slices.size(); i++) {
				Thread.sleep(100);
				LinkedList<PieData> subSlices = new LinkedList<PieData>();

				// With slices of 48.5 and 51.5, the first step draws 48.5 plus a filler of 51.5,
				// and the second step draws both slices plus a filler of 0.
				double left = 0;
				for (int j = 0; j <= i; j++) {
					subSlices.add(slices.get(j));
					// left is a double, so fractional ratios are summed without truncation.
					left += slices.get(j).getPercentage();
				}
				// 用透明的一片补足剩余部分
				subSlices.add(new PieData("", "", 100 - left, Color.argb(1, 0, 0, 0)));
				// The check and the assignment happen under the lock, so a superseded thread never
				// replaces the data source of a newer animation.
				synchronized (this) {
					if (Thread.currentThread() != animThread) {
						return;
					}
					chart.setDataSource(subSlices);
				}
				// Click listening is turned on only at the last step, once every slice is in the
				// data source.
				if (slices.size() - 1 == i) {
					// 激活点击监听
					chart.ActiveListenItemClick();
				}
				// postInvalidate is used because this code runs off the UI thread.
				postInvalidate();
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP){
			// Only a finger lift inside the plot area reaches onPointClick.
			if(chart.isPlotClickArea(event.getX(), event.getY())){
				onPointClick(event.getX(), event.getY());
			}
		}
		return true;
	}

	private void onPointClick(float curX, float curY) {
	}
	
	
	public void setSexData(String json) {
		// The new list is assigned before parsing begins.
		sliceList = new LinkedList<PieData>();
		// parse
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray itemList = dataObject.getJSONArray("itemList");

			// The first array item is taken as male and the second as female. ratio is a
			// percentage string that becomes the slice value, and the label reads count,ratio%, so
			// a count of 120 with a ratio of 48.5 gives "120,48.5%".
			JSONObject male = itemList.getJSONObject(0);
			double malePercent = Double.valueOf(male.getString("ratio"));
			sliceList.add(new PieData("男", male.getString("count") + ","
					+ male.getString("ratio") + "%", malePercent, Color.rgb(
					155, 187, 90)));

			JSONObject female = itemList.getJSONObject(1);
			double femalePercent = Double
					.valueOf(female.getString("ratio"));
			sliceList.add(new PieData("女", female.getString("count") + ","
					+ female.getString("ratio") + "%", femalePercent, Color
					.rgb(60, 173, 213)));

			// setupChart and the animation run only after both entries parse; a parse failure
			// prints the stack trace and starts nothing.
			setupChart();
			startAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
