/*
 * Shows a report of one count per named category as a column chart or a striped table, filtered by
 * a date range and an optional area code. Both date pickers and the area dialog write into one
 * shared requestParams map and send it through reportLoader.queryHouseRecords. The shared
 * responseCallback parses the reply into response and calls renderReport, which rebuilds the chart
 * and the table from the same list. initViews must run before initData, because initData uses
 * reportLoader, responseCallback and the default dates that initViews sets up.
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
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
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

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import house.query.HouseQueryBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import widget.stripe.StripedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeroReportActivity extends BaseActivity {

	private LinearLayout chartLayout;
	private ColumnChartView chartView;
	private ColumnChartData chartData;
	private ResultCallback responseCallback;

	/**
	 * Both are filled by renderReport: dataCount is the number of rows in listData, and
	 * seriesCount is the number of stacked values per column.
	 */
	private int dataCount;
	private int seriesCount;

	private String startDate;
	private String endDate;

	private IndiviDatePicker startDatePicker;
	private IndiviDatePicker endDatePicker;
	private Button nameButton;

	/**
	 * Either "chart" or "table"; the type toggle flips it, and renderReport reads it to decide
	 * which layout to show after new data arrives.
	 */
	private String viewMode = "chart";
	private JSONObject response;
	private List<String> categoryNames = new ArrayList<String>();
	private List<Map<String, String>> dataRows = new ArrayList<Map<String, String>>();
	/**
	 * Indexed by series number j in renderReport; seriesCount is only ever set to 1, so only the
	 * first colour is used.
	 */
	private int[] seriesColors = { Color.rgb(65, 105, 225), // 蓝色
	Color.rgb(50, 205, 50), // 绿色
	Color.rgb(205, 0, 0) // 红色
	};

	private LinearLayout tableLayout;
	private ListView listView;

	private TextView areaText;
	private LinearLayout areaLayout;
	private TextView typeText;
	private Dialog areaDialog;
	private List<SpinnerItem> areaItems = new ArrayList<SpinnerItem>();
	private String orgCode;
	/**
	 * Holds every filter sent with each query: happenStartDate, happenEndDate and, once an area
	 * with a non-empty value is picked, orgCode.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private HouseQueryBo reportLoader;

	@Override
	protected int getLayoutId() {
		return R.layout.report_dispute_zero_new_activity;
	}

	@Override
	protected void initViews() {
		chartView = (ColumnChartView) findViewById(R.id.chart);
		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		nameButton = (Button) findViewById(R.id.nameBtn);
		nameButton.setSelected(true);
		nameButton.setTextColor(Color.parseColor("#ffffff"));

		areaText = (TextView) findViewById(R.id.area);
		areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		areaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once on the first click and then reused, so it keeps the
				// areaItems list it was given then.
				if (areaDialog == null) {
					areaDialog = new ReportSelectDialog(context, areaItems,
							new ReportSelectDialog.OnReportItemSelectedListener() {
								@Override
								public void onItemSelected(SpinnerItem item) {
									areaText.setText(item.getText());
									orgCode = item.getValue();
									// An empty value updates the text, drops orgCode from requestParams
									// and sends no request. A non-empty orgCode stays in requestParams,
									// so later date queries also carry it.
									if (orgCode != null && !"".equals(orgCode)) {
										requestParams.put("orgCode", orgCode);
										DialogHelper.showLoading(context);
										reportLoader.queryHouseRecords(responseCallback,
												requestParams);
									} else {
										requestParams.remove("orgCode");
									}
								}
							});
				}
				DialogHelper.showDialog(context, areaDialog);
			}
		});

		typeText = (TextView) findViewById(R.id.type);
		typeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows one layout and hides the other, swapping the toggle icon; tableLayout is
				// assigned further down in initViews, before any click can arrive.
				if("chart".equals(viewMode)){
					chartLayout.setVisibility(View.GONE);
					typeText.setBackgroundResource(R.drawable.report_data_icon);
					tableLayout.setVisibility(View.VISIBLE);
					viewMode = "table";
				}else{
					typeText.setBackgroundResource(R.drawable.report_table_icon);
					tableLayout.setVisibility(View.GONE);
					chartLayout.setVisibility(View.VISIBLE);
					viewMode = "chart";
				}
			}
		});
		//获取查询数据
        reportLoader = new HouseQueryBo(context);
        // Shared by every query; a parse failure or any exception thrown while rendering ends in
        // the catch below, which shows a toast instead of a report.
        responseCallback = new ResponseCallback(context){
			@Override
			protected void onSuccess2(String jsonData) {
				DialogHelper.dismissLoading(context);
				try {
					response = new JSONObject(jsonData);
					renderReport(true);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
				} finally{
					DialogHelper.dismissLoading(context);
				}
			}
        };

		tableLayout = (LinearLayout) findViewById(R.id.eventTable);
		listView = (ListView) tableLayout.findViewById(R.id.lv_data);
		
		startDatePicker = (IndiviDatePicker) findViewById(R.id.startDate);
		startDatePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
			@Override
			public void onSelect(View v) {
				// A query is sent only when both dates are set; both are re-read here, so the two
				// pickers always send a matching pair.
				if (!"".equals(endDatePicker.getText().toString()) && !"".equals(startDatePicker.getText().toString())) {
	                   DialogHelper.showLoading(context);
	                   requestParams.put("happenStartDate", startDatePicker.getText()
	                           .toString());
	                   requestParams.put("happenEndDate", endDatePicker.getText()
	                           .toString());
	    				reportLoader.queryHouseRecords(responseCallback,
	    						requestParams);
	               }
			}
		});
		endDatePicker = (IndiviDatePicker) findViewById(R.id.endDate);
		endDatePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
			@Override
			public void onSelect(View v) {
				// Mirrors the start picker: the same check, and both dates are written before
				// querying.
				if (!"".equals(startDatePicker.getText().toString()) && !"".equals(endDatePicker.getText().toString())) {
	                   DialogHelper.showLoading(context);
	                   requestParams.put("happenEndDate", endDatePicker.getText()
	                           .toString());
	                   requestParams.put("happenStartDate", startDatePicker.getText()
	                           .toString());
	    				reportLoader.queryHouseRecords(responseCallback,
	    						requestParams);
	               }
			}
		});

		// Both ends default to yesterday, so the first report covers a single day.
		startDate = DateUtils.getYesterday("yyyy-MM-dd");
		endDate = DateUtils.getYesterday("yyyy-MM-dd");
		startDatePicker.setText(startDate);
		endDatePicker.setText(endDate);
	}

	@Override
	protected void initData() {
		// Sends the first query with the default dates; there is no orgCode yet, so no area filter
		// is applied.
		chartView.setOnValueTouchListener(new ColumnTouchListener());
    	DialogHelper.showLoading(context);
		requestParams.put("happenStartDate", startDate);
		requestParams.put("happenEndDate", endDate);
		reportLoader.queryHouseRecords(responseCallback,
				requestParams);
	}

	/**
	 * Reads data.listData from the last response and rebuilds both views; stacked is passed on to
	 * the chart data. A missing key throws a JSONException, which is caught at the end and leaves
	 * the old views in place.
	 */
	private void renderReport(boolean stacked) {
		try {
			JSONObject data = response.getJSONObject("data");
			categoryNames.clear();
			dataRows.clear();
			JSONArray listData = data.getJSONArray("listData");
			dataCount = listData.length();
			
			for (int i = 0; i < listData.length(); i++) {
				JSONObject row = listData.getJSONObject(i);
				categoryNames.add(JsonUtil.getStringOrEmpty(row, "name"));
				
				// Each row carries one value, stored under key "0" so the chart loop can look it
				// up as j + "".
				seriesCount = 1;
				Map<String, String> dataRow = new HashMap<String, String>();
				dataRow.put("0", JsonUtil.getStringOrEmpty(row, "value"));

				dataRows.add(dataRow);
			}
			// The table rows use keys "name" and "v1", which StripedAdapter binds to R.id.name and
			// R.id.v1 in each row layout.
			List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < listData.length(); i++) {
				JSONObject row = listData.getJSONObject(i);
				Map<String, Object> dataRow = new HashMap<String, Object>();
				dataRow.put("name", JsonUtil.getStringOrEmpty(row, "name"));
				dataRow.put("v1", JsonUtil.getStringOrEmpty(row, "value"));
				rows.add(dataRow);
			}
			StripedAdapter adapter = new StripedAdapter(this.context, rows, R.layout.table_dispute_zero_item_new, new String[] {"name",  "v1" }, new int[] {R.id.name,R.id.v1}, false);
			listView.setAdapter(adapter);
			
			// 设置x轴与Y轴数据
			List<Column> chartColumns = new ArrayList<Column>();
			List<AxisValue> axisXValues = new ArrayList<AxisValue>();
			for (int i = 0; i < dataCount; ++i) {
				List<SubcolumnValue> columnValues = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < seriesCount; ++j) {
					// Float.valueOf throws NumberFormatException on a value that is not a number;
					// that escapes the JSONException catch and reaches the catch in onSuccess2.
					columnValues.add(new SubcolumnValue(Float.valueOf(dataRows.get(i).get(j + "")), seriesColors[j]));
					axisXValues.add(new AxisValue(i).setLabel(
							ellipsizeLabel(categoryNames.get(i), 11)));
				}
				Column column = new Column(columnValues);
				column.setHasLabels(true);
				column.setHasLabelsOnlyForSelected(false);
				chartColumns.add(column);
			}
			// An extra transparent column as tall as the largest stack, with a floor of 10, sets
			// the chart's height. For example, counts of 3 and 7 still give a Y range up to 10, so
			// small bars are not stretched to full height.
			float maxSum = maxStackSum(seriesCount);
			if (maxSum <= 10) {
				maxSum = 10;
			}
			List<SubcolumnValue> columnValues = new ArrayList<SubcolumnValue>();
			columnValues.add(new SubcolumnValue(maxSum,
					Color.parseColor("#00000000")));
			// The padding column gets an empty axis label, so it adds no visible text under the
			// chart.
			axisXValues.add(new AxisValue(30f).setLabel(""));
			Column column = new Column(columnValues);
			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(false);
			chartColumns.add(column);

			chartData = new ColumnChartData(chartColumns);
			chartData.setStacked(stacked);
			chartData.setLabel(categoryNames);
			Axis axisX = new Axis(axisXValues).setHasLines(true)
					.setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
			// The width comes from maxSum's text minus its two trailing characters, with at least
			// 4. For example, 10.0 gives 4 - 2 = 2, so 4 is used, and 123456.0 gives 6.
			Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK)
					.setTextSize(14)
					.setMaxLabelChars(String.valueOf(maxSum).length() - 2 > 4 ? String.valueOf(maxSum).length() - 2 : 4);
			chartData.setAxisXBottom(axisX);
			chartData.setAxisYLeft(axisY);

			chartView.setColumnChartData(chartData);
			chartView.setZoomType(ZoomType.HORIZONTAL);
			chartView.setZoomEnabled(false);

			// 调节当前视口，适应手机屏幕
			adjustViewport();

			// In table mode only the chart is hidden; the table keeps the visibility set by the
			// toggle.
			if("chart".equals(viewMode)){
				chartLayout.setVisibility(View.VISIBLE);
				tableLayout.setVisibility(View.GONE);
			} else {
				chartLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the first seriesCount values of each row and returns the largest total, or 0 when there
	 * are no rows.
	 */
	private float maxStackSum(int seriesCount) {
		float stackSum;
		float maxStackSum = 0;
		if (dataRows != null && dataRows.size() > 0) {
			for (int i = 0; i < dataRows.size(); ++i) {
				stackSum = 0;
				Map<String, String> dataRow = dataRows.get(i);
				for (int j = 0; j < seriesCount; ++j) {
					stackSum += Float.valueOf(dataRow.get(j + ""));
				}
				maxStackSum = stackSum > maxStackSum ? stackSum : maxStackSum;
			}
		}
		return maxStackSum;
	}

	private void adjustViewport() {
		Viewport v = new Viewport(chartView.getMaximumViewport());
		// For example, 13 columns give extra 5, which rounds up to dx 3. With 5 columns, extra is
		// -3, -3 % 2 is -1, integer division gives -1, and dx is clamped to 0, so the full
		// viewport is kept.
		int extra = dataCount - 8;
		// 整数除法，奇数先加一
		float dx = (extra % 2 > 0 ? extra + 1 : extra) / 2;
		v.inset(dx < 0 ? 0 : dx, 0);
		chartView.setCurrentViewport(v);
	}

	/**
	 * Shows the touched value in a toast; deselection does nothing.
	 */
	private class ColumnTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onValueDeselected() {
		}

		@Override
		public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex,
				SubcolumnValue value, String additionalInfo) {
			// additionalInfo is read as "count,name". For example, "12.0,A" shows "A,案件数:12",
			// keeping only the part of the count before its first dot.
			if (additionalInfo != null && additionalInfo.contains(",")) {
				String[] infos = additionalInfo.split(",");
				Toast.makeText(context, infos[1] + ",案件数:" + infos[0].substring(0, infos[0].indexOf(".")),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Measures width with each char at code 161 or above counting 2 and others 1, and shortens the
	 * label when it is wider than maxLength.
	 */
	private String ellipsizeLabel(String label, int maxLength) {
		if (label == null) {
			return label;
		}
		StringBuffer newLabel = new StringBuffer();
		char[] charArray = label.trim().toCharArray();
		int length = 0;
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] >= 161) {
				length += 2;
			} else {
				length += 1;
			}
		}
		// A label that fits is returned as given, untrimmed; a longer one is rebuilt from its
		// trimmed characters.
		if (length <= maxLength) {
			return label;
		}
		length = 0;
		// Characters are added while the width plus 3 for "..." stays within maxLength. With 11,
		// six wide characters (width 12) keep four (width 8), and twelve narrow ones keep eight,
		// before "..." is appended.
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] >= 161) {
				length += 2;
				if (length + 3 > maxLength) {
					break;
				}
				newLabel.append(charArray[i]);
			} else {
				length += 1;
				if (length + 3 > maxLength) {
					break;
				}
				newLabel.append(charArray[i]);
			}
		}
		newLabel.append("...");
		return newLabel.toString();
	}

}
