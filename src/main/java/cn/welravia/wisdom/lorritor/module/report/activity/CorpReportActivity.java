/*
 * Shows per-region company counts as a column chart with a matching striped table, and lets the
 * user switch between the two views. initViews binds the widgets and builds loadCallback, which
 * parses a JSON reply, fills the area list once and then calls renderReport. initData attaches the
 * tap listener and draws hard-coded sample figures through renderDemoChart. Both render paths
 * refill the shared labels and valueMaps fields, add an invisible column as tall as the highest
 * bar, and finish with adjustViewport, which reads columnCount. Area and date selections write
 * into the shared queryParams map before each query, so a key set by one selection is sent again
 * with the next query.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.ReportSelectDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.IndiviDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;

import http2.ResponseCallback;

import house.query.HouseQueryBo;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.stripe.StripedAdapter;

/**
 * @Description: 企业统计报表
 */
public class CorpReportActivity extends BaseActivity {

	/**
	 * Holds the chart; hidden while viewMode is "table".
	 */
	private LinearLayout chartLayout;
	private TextView areaText; // 区域
	private Button nameButton; // 名称
	private LinearLayout areaLayout; // 区域布局
	private IndiviDatePicker datePicker; // 日期选择器
	private TextView typeView; // 视图类型
	/**
	 * Holds the table; listView is looked up inside it at the end of initViews.
	 */
	private LinearLayout popTableLayout;

	/**
	 * Created on the first tap of the area row and then reused; it is given the same areas list
	 * object that loadCallback fills.
	 */
	private Dialog areaDialog; // 区域选择
	private List<SpinnerItem> areas = new ArrayList<SpinnerItem>();
	/**
	 * Set from the first area of a reply or from a dialog choice; it is still null before either,
	 * and the date picker puts it into queryParams as it stands.
	 */
	private String orgCode; // 区域编码
	private ListView listView;

	// 查询加载
	private HouseQueryBo reportLoader;

	//图表
    private ColumnChartView chartView;// 图表
    private ColumnChartData chartData;// 图表
    
	/**
	 * Entries persist between queries: the area handler sets only orgCode, so any queryDate set
	 * earlier by the date picker is sent again.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * Either "chart" or "table"; typeView's click handler flips it.
	 */
	private String viewMode = "chart"; //视图模式
	
	private int columnCount; //图表柱形个数、(每个柱形单独一列)，即X轴个数
	/**
	 * Both render paths set this to 1, so only seriesColors[0] is used and each column has a
	 * single segment.
	 */
	private int seriesCount; //每个柱形叠分段数
	private List<String> labels = new ArrayList<String>();//图表显示标签
	private List<Map<String, String>> valueMaps = new ArrayList<Map<String,String>>(); //每个柱形的分段数值，键为分段序号
	/**
	 * Used only by renderDemoChart, as lists kept parallel to regionTotals: index i pairs a name
	 * with its total.
	 */
	private List<String> regionNames = new ArrayList<String>();
	private List<String> regionTotals = new ArrayList<String>();
	
	/**
	 * Indexed by segment number j in the render loops.
	 */
	private int[] seriesColors = new int[] { Color.rgb(247, 156, 27),
			Color.rgb(64, 175, 240)};
	private ResultCallback loadCallback;
	/**
	 * Last parsed reply; renderReport reads its "data" object.
	 */
	private JSONObject reportData;
	
	@Override
	protected void initViews() {
		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		chartView = (ColumnChartView) findViewById(R.id.chart);

		areaText = (TextView) findViewById(R.id.area);
		nameButton = (Button) findViewById(R.id.nameBtn);
		// Marked selected and given white text when the views are bound.
		nameButton.setSelected(true);
		nameButton.setTextColor(Color.parseColor("#ffffff"));

		/* 区域 */
		areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		// The area row starts hidden, so its click handler runs only after the row is made
		// visible.
		areaLayout.setVisibility(View.GONE);
		areaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once; later taps show the same instance.
				if (areaDialog == null) {
					areaDialog = new ReportSelectDialog(context, areas,
							new ReportSelectDialog.OnReportItemSelectedListener() {

								@Override
								public void onItemSelected(SpinnerItem area) {
									areaText.setText(area.getText());
									orgCode = area.getValue();
									
									// An empty code still updates the label and orgCode, but no
									// query is sent.
									if(orgCode==null||"".equals(orgCode)){
										return;
									}
									queryParams.put("orgCode", orgCode);
									DialogHelper.showLoading(context);
									reportLoader.queryHouseSummary(queryParams, loadCallback);
								}
							});
				}
				DialogHelper.showDialog(context, areaDialog);
			}
		});

		// The picker also starts hidden and is preset to the current month in "yyyy-MM" form,
		// which is sent as queryDate.
		datePicker = (IndiviDatePicker) findViewById(R.id.datePickerView);
		datePicker.setVisibility(View.GONE);
		String time = DateUtils.getCurrentTime("yyyy-MM");
		datePicker.setText(time);
		datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
			@Override
			public void onSelect(View v) {
				DialogHelper.showLoading(context);
				queryParams.put("orgCode", orgCode);
				queryParams.put("queryDate", datePicker.getText().toString());
				reportLoader.queryHouseSummary(queryParams, loadCallback);
			}
		});

		typeView = (TextView) findViewById(R.id.type);
		typeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chart mode hides the chart and shows the table. The other branch restores the
				// chart, and each branch swaps the icon.
				if ("chart".equals(viewMode)) {
					chartLayout.setVisibility(View.GONE);
					typeView.setBackgroundResource(R.drawable.report_data_icon);
					popTableLayout.setVisibility(View.VISIBLE);
					viewMode = "table";
				} else{
					typeView
							.setBackgroundResource(R.drawable.report_table_icon);
					popTableLayout.setVisibility(View.GONE);
					chartLayout.setVisibility(View.VISIBLE);
					viewMode = "chart";
				}
			}
		});
		
		// 查询加载
		reportLoader = new HouseQueryBo(context);
		loadCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				// The loading indicator is dismissed before parsing, so it closes even when the
				// reply is not valid JSON.
				DialogHelper.dismissLoading(context);
				try {
					reportData = new JSONObject(result);
					// 区域
					JSONArray areaArray = reportData.getJSONObject("data").getJSONArray("area");
					JSONObject areaObj = null;
					// Areas are filled only while the list is empty, so the first reply's area
					// list stays for the rest of the activity.
					if(areas.size()==0){
						for (int i = 0; i < areaArray.length(); i++) {
							areaObj = areaArray.getJSONObject(i);
							// The first area becomes the displayed name and the current orgCode.
							if (i == 0) {
								areaText.setText(JsonUtil.getStringOrEmpty(areaObj, "orgName"));
								orgCode = JsonUtil.getStringOrEmpty(areaObj, "orgCode");
							}
							SpinnerItem spinnerItem = new SpinnerItem();
							spinnerItem.setText(JsonUtil.getStringOrEmpty(areaObj, "orgName"));
							spinnerItem.setValue(JsonUtil.getStringOrEmpty(areaObj, "orgCode"));
							areas.add(spinnerItem);
						}
					}
					
					// 图表及明细表格
					renderReport(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// renderDemoChart and renderReport both set an adapter on listView, so this lookup must
		// happen before either of them runs.
		popTableLayout = (LinearLayout) findViewById(R.id.popTable);
		listView = (ListView) popTableLayout.findViewById(R.id.lv_data);
	}

	/**
	 * Fills the chart and the table from the ten fixed regions and totals below, in the same way
	 * renderReport does.
	 */
	private void renderDemoChart(){
		boolean isStacked = true;
        columnCount = 10; //图表柱形个数、(每个柱形单独一列)，即X轴个数
        seriesCount = 1;
        labels.clear();
        valueMaps.clear();
        // 图表数据
        regionNames.add("延平区");
        regionNames.add("建瓯市");
        regionNames.add("松溪县");
        regionNames.add("邵武市");
        regionNames.add("光泽县");
        regionNames.add("武夷山市");
        regionNames.add("浦城县");
        regionNames.add("政和县");
        regionNames.add("建阳区");
        regionNames.add("顺昌县");
        
        regionTotals.add("194");
        regionTotals.add("56");
        regionTotals.add("13");
        regionTotals.add("464");
        regionTotals.add("71");
        regionTotals.add("50");
        regionTotals.add("192");
        regionTotals.add("100");
        regionTotals.add("121");
        regionTotals.add("63");
        
        // Each column gets one map holding its total under key "0", the key that getMaxValue
        // reads.
        for(int i=0; i<columnCount;i++){
        	labels.add(regionNames.get(i));
            
            Map valueMap = new HashMap();
            valueMap.put("0", regionTotals.get(i));
    		valueMaps.add(valueMap);
        }
        
        // 表格数据
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for(int i=0; i<columnCount;i++){
        	Map<String, String> dataMap1 = new HashMap<String, String>();
    		dataMap1.put("gridName", regionNames.get(i));
    		dataMap1.put("total", regionTotals.get(i));
    		data.add(dataMap1);
        }
        
        listView.setAdapter(new StripedAdapter(
				context,
				data,
				R.layout.report_table_corp_item,
				new String[] { "gridName", "total" },
				new int[] { R.id.gridName, R.id.total }, true));

        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < columnCount; ++i) {
        	
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < seriesCount; ++j) {
            	// All totals here are numeric literals, so Float.valueOf succeeds.
            	values.add(new SubcolumnValue(Float.valueOf(valueMaps.get(i).get(j+"")), seriesColors[j]));
            	// Labels are cut to about 11 width units by ellipsizeText.
            	axisValues.add(new AxisValue(i).setLabel(ellipsizeText(labels.get(i), 11))); //X轴
            }
            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        float maxValue = getMaxValue();
        // For these totals the highest is 464, which is kept; if every total were below 10, the
        // invisible column and the axis would use 10.
        maxValue = maxValue>10?maxValue:10;//保证y最小值为10
        
        List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
        values.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));//添加一个与最高柱子等高的透明柱子,保证坐标刻度一致
        // The axis value for the invisible column sits at columnCount*3.0, which is 30 for 10
        // columns, and has an empty label.
        axisValues.add(new AxisValue((float) (columnCount*3.0)).setLabel(""));
        Column column = new Column(values);
        column.setHasLabels(false);
        column.setHasLabelsOnlyForSelected(false);
        columns.add(column);

        chartData = new ColumnChartData(columns);
        chartData.setStacked(isStacked);
        chartData.setLabel(labels);
        
        Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
        // Width comes from String.valueOf(maxValue): 464.0f gives "464.0", 5 minus 2 is 3, so the
        // floor of 4 is used; 123456.0 would give 6.
        Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(String.valueOf(maxValue).length()-2>4?String.valueOf(maxValue).length()-2:4);//最大值生成几位
       
        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartView.setColumnChartData(chartData);
        
            // The zoom type is horizontal, but zooming is turned off, so the viewport set by
            // adjustViewport fixes what is shown.
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setZoomEnabled(false);
        
       adjustViewport();
	}
	
	/**
	 * Rebuilds the chart and the table from reportData's "data" object: "region" entries give one
	 * column and one row each, and an optional "total" becomes the first table row.
	 */
	private void renderReport(boolean isStacked) {
		try {
			JSONObject reportDataObj = reportData.getJSONObject("data");
			labels.clear();
            valueMaps.clear();
			
			// 明细表格
			JSONArray reportArray = reportDataObj.getJSONArray("region");
			JSONObject reportObj = null;
			// 图表数据
			columnCount = reportArray.length(); //图表柱形个数、(每个柱形单独一列)，即X轴个数
			// Walked from last to first, so the last JSON entry becomes column 0.
			for (int i = reportArray.length()-1; i >= 0; i--) {
				reportObj = reportArray.getJSONObject(i);
				labels.add(JsonUtil.getStringOrEmpty(reportObj, "NAME"));
				seriesCount = 1;
		        
		        Map valueMap = new HashMap();
	            valueMap.put("0", JsonUtil.getStringOrEmpty(reportObj, "VALUE"));
	    		valueMaps.add(valueMap);
			}

			// 表格数据
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// The total row is added only when the "total" key is present and not JSON null; it
			// uses TOTAL where region rows use VALUE.
			if(!reportDataObj.isNull("total")){
				//合计
				JSONObject total = reportDataObj.getJSONObject("total");
				Map<String, String> totalDataMap = new HashMap<String, String>();//合计
				totalDataMap.put("gridName", JsonUtil.getStringOrEmpty(total, "NAME"));
				totalDataMap.put("total", JsonUtil.getStringOrEmpty(total, "TOTAL"));
				data.add(totalDataMap);
			}
			
			// Same reverse order as the chart, so row k after the total matches column k.
			for (int i = reportArray.length()-1; i >= 0; i--) {
				reportObj = reportArray.getJSONObject(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("gridName", JsonUtil.getStringOrEmpty(reportObj, "NAME"));
				dataMap.put("total", JsonUtil.getStringOrEmpty(reportObj, "VALUE"));
				data.add(dataMap);
			}

			List<Column> columns = new ArrayList<Column>();
	        List<AxisValue> axisValues = new ArrayList<AxisValue>();
	        for (int i = 0; i < columnCount; ++i) {
	            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
	            for (int j = 0; j < seriesCount; ++j) {
	            	// VALUE is parsed as a float. Text that does not parse, including the empty
	            	// string that a missing key yields, throws here and lands in the catch below,
	            	// so the previous chart and table stay on screen.
	            	values.add(new SubcolumnValue(Float.valueOf(valueMaps.get(i).get(j+"")), seriesColors[j]));
	            	axisValues.add(new AxisValue(i).setLabel(ellipsizeText(labels.get(i), 11))); //X轴
	            }
	            Column column = new Column(values);
	            column.setHasLabels(true);
	            column.setHasLabelsOnlyForSelected(false);
	            columns.add(column);
	        }
	        // getMaxValue parses the VALUE strings again; a non-numeric value throws into the
	        // catch below.
	        float maxValue = getMaxValue();
	        maxValue = maxValue>10?maxValue:10;//保证y最小值为10
	        
	        List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
	        values.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));//添加一个与最高柱子等高的透明柱子,保证坐标刻度一致
	        // Fixed at 30, which equals the demo's columnCount*3.0 only when there are 10 columns.
	        axisValues.add(new AxisValue(30.0f).setLabel(""));
	        Column column = new Column(values);
	        column.setHasLabels(false);
	        column.setHasLabelsOnlyForSelected(false);
	        columns.add(column);

	        chartData = new ColumnChartData(columns);
	        chartData.setStacked(isStacked);
	        chartData.setLabel(labels);
	        
	        Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
	        Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(String.valueOf(maxValue).length()-2>4?String.valueOf(maxValue).length()-2:4);//最大值生成几位
	       
	        chartData.setAxisXBottom(axisX);
	        chartData.setAxisYLeft(axisY);
	        chartView.setColumnChartData(chartData);
	        
			listView.setAdapter(new StripedAdapter(
					context,
					data,
					R.layout.report_table_corp_item,
					new String[] { "gridName", "total" },
					new int[] { R.id.gridName, R.id.total }, true));

	        chartView.setZoomType(ZoomType.HORIZONTAL);
	            chartView.setZoomEnabled(false);
	        
	       adjustViewport();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "报表数据异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 柱形超过8个时，从两侧向内收缩可见区域
	 */
	private void adjustViewport(){
		   // Starts from the full viewport and trims an equal amount from the left and right.
		   Viewport port = new Viewport(chartView.getMaximumViewport());
		   int extra = columnCount - 8;
		   // Integer division on the extra column count, rounded up for odd counts: 10 columns
		   // give extra 2 and inset 1; 11 give extra 3, so 4/2 = 2; 5 give -3, and -3/2 = -1 is
		   // clamped to 0, so nothing is trimmed.
		   float left = ((extra % 2) > 0 ? extra + 1 : extra) / 2;
		   port.inset(left < 0 ? 0 : left, 0);
		   chartView.setCurrentViewport(port);
	}

	/**
	 * 字符串省略处理
	 * @param text
	 * @param length
	 * @return 
	 */
	private String ellipsizeText(String text, int length) {
		// Null is returned as is.
		if (text == null) return text;
		StringBuffer fullText = new StringBuffer();
		char[] chars = text.trim().toCharArray();
		int count = 0;
		for (int i = 0; i < chars.length; i++) {
			// A character with code 161 or above counts as two width units, and any lower code
			// counts as one.
			if (chars[i] >= 161) { //此值以上的字符按两个宽度计算
				count += 2;
			} else {
				count += 1;
			}
		}
		// Text that fits is returned untrimmed: a four-character Chinese name is 8 units, which is
		// within 11.
		if (count <= length) {
			return text;
		}
		int len = 0;
		// Characters are kept while the running width plus 3 for the ellipsis stays within length.
		// With six double-width characters (12 units), four are kept (8 + 3 = 11); the fifth makes
		// 10 + 3 = 13, so the result is four characters plus "...".
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 161) {
				len += 2;
				if (len + 3 > length) {
					break;
				} else {
					fullText.append(chars[i]);
				}
			} else {
				len += 1;
				if (len + 3 > length) {
					break;
				} else {
					fullText.append(chars[i]);
				}
			}
		}
		fullText.append("...");
		return fullText.toString();
	}
	/**
	 * Returns the largest value under key "0" across valueMaps, or 0 when the list is empty. Any
	 * non-numeric string throws NumberFormatException to the caller.
	 */
	private float getMaxValue(){
		float maxValue = 0f;
		String valueStr = null;
		if (valueMaps != null && valueMaps.size() > 0) {
			for(int i=0;i<valueMaps.size();i++){
				valueStr = valueMaps.get(i).get("0");
				float value = Float.valueOf(valueStr);
				if(value>maxValue){
					maxValue = value;
				}
			}
		}
		return maxValue;
	}

	/**
	 * 图表点击监听事件
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// Shows the tapped segment's value as a float string, such as "194.0".
			Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onValueDeselected() {

		}

		@Override
		public void onValueSelectedWithLabel(int columnIndex,
				int subcolumnIndex, SubcolumnValue value, String label) {
			// Only labels containing a comma are handled. For "12.0,Name", the part before the
			// comma is cut at its first dot, giving the toast "Name 企业数量:12".
			if(label!=null&&label.contains(",")){
				String[] data = label.split(",");
				Toast.makeText(context, data[1]+" 企业数量:"+data[0].substring(0, data[0].indexOf(".")), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void initData() {
		 // The listener is attached before the sample chart is drawn; chartView must already be
		 // bound by initViews.
		 chartView.setOnValueTouchListener(new ValueTouchListener());
		 renderDemoChart();
	}

	@Override
	protected int getLayoutId() {
		// The layout must contain every view id looked up in initViews, including lv_data inside
		// popTable.
		return R.layout.report_corp_activity;
	}

}
