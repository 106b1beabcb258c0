/*
 * Loads one report for the current month and chosen area through HouseQueryBo and draws it in
 * three ways: a column chart with one value per region, a pie chart over eight enterprise types,
 * and a stacked column chart with four organisation counts per entry. initData sends the first
 * query. The ResponseCallback stores the JSON in reportData, fills the area list once, and redraws
 * whichever report reportType names. The three buttons only set reportType and call
 * showColumnChart or showPieChart, which read the stored reportData, so switching tabs never
 * re-queries; picking an area in the dialog does. viewMode is shared by both column reports and
 * decides whether their chart or their table is visible.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;
import app.dialog.ReportSelectDialog;

import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.PieChartView;

import house.query.HouseQueryBo;

import widget.stripe.StripedAdapter;

import cn.welravia.wisdom.base.tools.DensityUtil;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initData uses columnChart, loader and request, which initComponents assigns, so initComponents
 * has to run before it.
 */
public class NonPubEconoReportActivity extends BaseActivity {

	private Button areaButton;
	private Button org1Button;
	private Button org2Button;

	private LinearLayout areaLayout;
	private TextView areaText;
	private TextView typeText;

	/** 选择区域对话框 */
	private Dialog dialog;

	/** 选择区域列表 */
	private List<SpinnerItem> areaOptions = new ArrayList<SpinnerItem>();

	/** 请求参数 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	/**
	 * Current tab, one of "pop", "org1" or "org2"; the response handler, onResume, the table
	 * toggle and the column touch listener all branch on it.
	 */
	private String reportType;

	/**
	 * Org code of the chosen area, taken from the first area of the first response or from the
	 * dialog; it is sent as orgCode only when non-empty.
	 */
	private String selectedOrgCode;

	/**
	 * Either "chart" or "table"; it survives tab switches and is applied again by showColumnChart
	 * after each rebuild.
	 */
	private String viewMode = "chart";

	private LinearLayout chartLayout;
	private RelativeLayout chartTip;
	private View blankTip;
	private ColumnChartView columnChart;
	private ColumnChartData columnData;
	/**
	 * Number of entries in the current column report; it bounds the column loop and drives
	 * adjustViewport.
	 */
	private int regionCount;

	private LinearLayout popTableLayout;
	private LinearLayout orgTableLayout;

	private ListView popListView;
	private ListView orgListView;

	private JSONObject reportData;

	/**
	 * Entry names in reverse JSON order, parallel to rowData, whose maps hold subcolumn keys "0",
	 * "1", ... with value strings for the same entry.
	 */
	private List<String> labels = new ArrayList<String>();

	private List<Map<String, String>> rowData = new ArrayList<Map<String, String>>();

	/**
	 * Shared by the first query and every area re-query, so all responses pass through the same
	 * parsing and redraw.
	 */
	private ResultCallback request;

	private HouseQueryBo loader;

	private PieChartView pieChart;
	private PieChartData pieData;
	/**
	 * One colour per pie slice by position, eight in all, matching the eight pieLabels and the
	 * eight valueTexts.
	 */
	private int[] sliceColors = {
			Color.rgb(0x2f, 0xa8, 0xe1),
			Color.rgb(0x63, 0xc6, 0xf5), 
			Color.rgb(0xa1, 0xdd, 0xf9), 
			Color.rgb(0xf9, 0xe3, 0xa1), 
			Color.rgb(0xed, 0xd4, 0xa4), 
			Color.rgb(0xfc, 0x9f, 0xa8), 
			Color.rgb(0xec, 0xa9, 0xd1), 
			Color.rgb(0xa8, 0x6f, 0xb6) };

	/**
	 * Indexed by subcolumn: the pop report uses only the first colour, the org2 report all four.
	 */
	private int[] columnColors = { 
			Color.rgb(0xff, 0x7f, 0x50), 
			Color.rgb(0x87, 0xce, 0xfa), 
			Color.rgb(0xda, 0x70, 0xd6), 
			Color.rgb(0x32, 0xcd, 0x32) };

	/**
	 * 1 for the pop report and 4 for org2. It is set inside the row loop, so an empty array leaves
	 * the old value, but regionCount is then 0 and rowData empty, so it is not read.
	 */
	private int subColumnCount;

	private List<String> pieLabels = new ArrayList<String>();

	private LinearLayout pieLayout;

	private TextView valueText1;
	private TextView valueText2;
	private TextView valueText3;
	private TextView valueText4;
	private TextView valueText5;
	private TextView valueText6;
	private TextView valueText7;
	private TextView valueText8;
	/**
	 * Sum of the pie VALUE fields; zero switches to a single placeholder slice and silences the
	 * slice toast.
	 */
	private int total;
	private int[] emptySliceColors = { 
			Color.rgb(0xd1, 0xe8, 0xf7), 
		};

	private List<TextView> valueTexts = new ArrayList<TextView>();
		
	/**
	 * Becomes false only after a response is parsed without an exception, so onResume never
	 * redraws before reportData exists.
	 */
	private boolean firstLoad = true;

	@Override
	protected void initComponents() {
		columnChart = (ColumnChartView) findViewById(R.id.chart);

		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		chartTip = (RelativeLayout) findViewById(R.id.chartTip);
		blankTip = findViewById(R.id.blankTip);

		pieChart = (PieChartView) findViewById(R.id.pieChart);
		pieChart.setOnValueTouchListener(new PieValueTouchListener());
		pieLayout = (LinearLayout) findViewById(R.id.pieLayout);

		areaButton = (Button) findViewById(R.id.areaBtn);
		areaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areaButton.setSelected(true);
				org1Button.setSelected(false);
				org2Button.setSelected(false);
				
				typeText.setVisibility(View.VISIBLE);
				
				// Redraws from the stored reportData without a new request.
				reportType = "pop";
				showColumnChart(reportType, true);

				areaButton.setTextColor(Color.parseColor("#ffffff"));
				org1Button.setTextColor(Color.parseColor("#000000"));
				org2Button.setTextColor(Color.parseColor("#000000"));
			}
		});

		org1Button = (Button) findViewById(R.id.org1Btn);
		org1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				org1Button.setSelected(true);
				areaButton.setSelected(false);
				org2Button.setSelected(false);
				
				// The pie has no table view, so the chart/table toggle is hidden on the org1 tab.
				typeText.setVisibility(View.GONE);
				
				reportType = "org1";
				showPieChart(reportType);

				areaButton.setTextColor(Color.parseColor("#000000"));
				org1Button.setTextColor(Color.parseColor("#ffffff"));
				org2Button.setTextColor(Color.parseColor("#000000"));
			}
		});

		org2Button = (Button) findViewById(R.id.org2Btn);
		org2Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areaButton.setSelected(false);
				org1Button.setSelected(false);
				org2Button.setSelected(true);
				
				typeText.setVisibility(View.VISIBLE);
				
				reportType = "org2";
				showColumnChart(reportType, true);

				areaButton.setTextColor(Color.parseColor("#000000"));
				org1Button.setTextColor(Color.parseColor("#000000"));
				org2Button.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		// The pop tab is the default, so the first response draws the region column chart.
		areaButton.setSelected(true);
		areaButton.setTextColor(Color.parseColor("#ffffff"));
		reportType = "pop";

		areaText = (TextView) findViewById(R.id.area);
		areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		areaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and then reused; it gets the same
				// areaOptions list that the first response fills.
				if (dialog == null) {
					dialog = new ReportSelectDialog(context, areaOptions,
							new ReportSelectDialog.OnReportItemSelectedListener() {

								@Override
								public void onItemSelected(SpinnerItem opt) {
									areaText.setText(opt.getText());
									selectedOrgCode = opt.getValue();
									// An empty code only changes the label and sends no request.
									if (selectedOrgCode != null && !"".equals(selectedOrgCode)) {
										requestParams.put("orgCode", selectedOrgCode);
										DialogHelper.showLoading(context);
										// The new request keeps the queryDate set in initData and
										// only replaces orgCode; its response redraws the current
										// tab through the shared handler.
										loader.queryHouseGrid(request,
												requestParams);
									}
								}
							}
					);
				}
				DialogHelper.showDialog(context, dialog);
			}
		});

		typeText = (TextView) findViewById(R.id.type);
		typeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between chart and table for the column reports; the table shown matches
				// reportType, pop getting popTable and org2 getting orgTable.
				if ("chart".equals(viewMode)) {
					chartLayout.setVisibility(View.GONE);
					typeText.setBackgroundResource(R.drawable.report_data_icon);
					if ("pop".equals(reportType)) {
						popTableLayout.setVisibility(View.VISIBLE);
						orgTableLayout.setVisibility(View.GONE);
					} else {
						popTableLayout.setVisibility(View.GONE);
						orgTableLayout.setVisibility(View.VISIBLE);
					}

					viewMode = "table";
				} else {
					typeText.setBackgroundResource(R.drawable.report_table_icon);
					popTableLayout.setVisibility(View.GONE);
					orgTableLayout.setVisibility(View.GONE);
					
					// Returning to the chart shows blankTip for pop and chartTip for org2, the
					// same rule showColumnChart applies.
					if ("pop".equals(reportType)) {
						chartTip.setVisibility(View.GONE);
						blankTip.setVisibility(View.VISIBLE);
					} else {
						chartTip.setVisibility(View.VISIBLE);
						blankTip.setVisibility(View.GONE);
					}
					chartLayout.setVisibility(View.VISIBLE);
					viewMode = "chart";
				}
			}
		});

		loader = new HouseQueryBo(context);
		// The loading dialog is dismissed before parsing and again in finally, so a parse error
		// still closes it; the exception is only printed.
		request = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(NonPubEconoReportActivity.this.context);

				try {
					reportData = new JSONObject(response);

					JSONArray areas = reportData.getJSONObject("data")
							.getJSONArray("area");
					// The list is filled only from the first response. Later responses, after an
					// area is picked, leave the list, the label and selectedOrgCode as they are.
					if (areaOptions.size() == 0) {
						for (int i = 0; i < areas.length(); i++) {
							JSONObject area = areas.getJSONObject(i);
							if (i == 0) {
								areaText.setText(JsonUtil.getStringOrEmpty(
										area, "orgName"));
								selectedOrgCode = JsonUtil.getStringOrEmpty(
										area, "orgCode");
							}

							SpinnerItem item = new SpinnerItem();
							item.setText(JsonUtil.getStringOrEmpty(area,
									"orgName"));
							item.setValue(JsonUtil.getStringOrEmpty(area,
									"orgCode"));
							areaOptions.add(item);
						}
					}

					// org1 is the only tab drawn as a pie; pop and org2 are always stacked column
					// charts.
					if ("pop".equals(reportType) || "org2".equals(reportType)) {
						showColumnChart(reportType, true);
					} else {
						showPieChart(reportType);
					}

					firstLoad = false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(NonPubEconoReportActivity.this.context);
				}
			}
		};

		popTableLayout = (LinearLayout) findViewById(R.id.popTable);
		// Both tables use the id lv_data, so each ListView is looked up inside its own layout.
		popListView = (ListView) popTableLayout.findViewById(R.id.lv_data);

		orgTableLayout = (LinearLayout) findViewById(R.id.orgTable);
		orgListView = (ListView) orgTableLayout.findViewById(R.id.lv_data);

		// Legend in slice order; the i-th entry of the type array is paired with the i-th label.
		pieLabels.add("个体企业");
		pieLabels.add("私营企业");
		pieLabels.add("港澳台商投资企业");
		pieLabels.add("外商投资企业");
		pieLabels.add("有限责任公司");
		pieLabels.add("股份有限公司");
		pieLabels.add("联合企业");
		pieLabels.add("其他企业");

		valueText1 = (TextView) findViewById(R.id.tv1);
		valueText2 = (TextView) findViewById(R.id.tv2);
		valueText3 = (TextView) findViewById(R.id.tv3);
		valueText4 = (TextView) findViewById(R.id.tv4);
		valueText5 = (TextView) findViewById(R.id.tv5);
		valueText6 = (TextView) findViewById(R.id.tv6);
		valueText7 = (TextView) findViewById(R.id.tv7);
		valueText8 = (TextView) findViewById(R.id.tv8);

		// The order tv1 to tv8 matches slice order, so valueTexts.get(i) shows the value of the
		// i-th type entry.
		valueTexts.add(valueText1);
		valueTexts.add(valueText2);
		valueTexts.add(valueText3);
		valueTexts.add(valueText4);
		valueTexts.add(valueText5);
		valueTexts.add(valueText6);
		valueTexts.add(valueText7);
		valueTexts.add(valueText8);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to the org1 tab after the first load redraws the pie from the stored data; the
		// column tabs are not redrawn here.
		if (!firstLoad) {
			if ("org1".equals(reportType)) {
				showPieChart(reportType);
			}
		}
	}

	@Override
	protected void initData() {
		columnChart.setOnValueTouchListener(new ColumnValueTouchListener());

		DialogHelper.showLoading(context);
		// The first request sends only the month as yyyy-MM; orgCode is added once an area is
		// picked.
		requestParams.put("queryDate", DateUtils.getCurrentTime("yyyy-MM"));
		loader.queryHouseGrid(request, requestParams);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.report_non_pub_activity;
	}

	/**
	 * 绑定柱状图数据 并显示图形
	 */
	private void showColumnChart(String type, boolean isStacked) {
		// The pie and the pop table are hidden first; the block at the end then sets the chart and
		// table visibility from viewMode.
		chartLayout.setVisibility(View.VISIBLE);
		pieLayout.setVisibility(View.GONE);
		popTableLayout.setVisibility(View.GONE);
		try {
			JSONObject data = reportData.getJSONObject("data");
			labels.clear();
			rowData.clear();
			if ("pop".equals(type)) {
				JSONArray regionData = data.getJSONArray("region");
				regionCount = regionData.length();
				// Rows are read from last to first, so the last JSON entry becomes column 0.
				for (int i = regionData.length() - 1; i >= 0; i--) {
					JSONObject region = regionData.getJSONObject(i);
					labels.add(JsonUtil.getStringOrEmpty(region, "NAME"));
					subColumnCount = 1;

					Map<String, String> row = new HashMap<String, String>();
					row.put("0", JsonUtil.getStringOrEmpty(region, "VALUE"));
					rowData.add(row);
				}

				List<Map<String, String>> regionDatas = new ArrayList<Map<String, String>>();

				// The table starts with the total row when the response has one, followed by the
				// regions in the same reversed order as the chart.
				if (!data.isNull("total")) {
					JSONObject region = data.getJSONObject("total");
					Map<String, String> regionDeatil = new HashMap<String, String>();
					regionDeatil.put("gridName",
							JsonUtil.getStringOrEmpty(region, "NAME"));
					regionDeatil.put("total",
							JsonUtil.getStringOrEmpty(region, "TOTAL"));
					regionDatas.add(regionDeatil);
				}
				for (int i = regionData.length() - 1; i >= 0; i--) {
					JSONObject region = regionData.getJSONObject(i);

					Map<String, String> regionDeatil = new HashMap<String, String>();
					regionDeatil.put("gridName",
							JsonUtil.getStringOrEmpty(region, "NAME"));
					regionDeatil.put("total",
							JsonUtil.getStringOrEmpty(region, "VALUE"));
					regionDatas.add(regionDeatil);
				}
				StripedAdapter adapter = new StripedAdapter(
						context,
						regionDatas,
						R.layout.report_table_aids_item,
						new String[] { "gridName", "total" },
						new int[] { R.id.gridName, R.id.total }, true);
				popListView.setAdapter(adapter);
			} else {
				// org2 reads the ingredient array. Each entry gives four stacked parts in the
				// order TRADE, PARTY, FEDERATION, LEAGUE, matching columnColors and the touch
				// toast's parts 0 to 3.
				JSONArray regionData = data.getJSONArray("ingredient");
				regionCount = regionData.length();
				for (int i = regionData.length() - 1; i >= 0; i--) {
					JSONObject region = regionData.getJSONObject(i);
					labels.add(JsonUtil.getStringOrEmpty(region, "NAME"));
					subColumnCount = 4;

					Map<String, String> row = new HashMap<String, String>();
					row.put("0", JsonUtil.getStringOrEmpty(region, "TRADE"));
					row.put("1", JsonUtil.getStringOrEmpty(region, "PARTY"));
					row.put("2",
							JsonUtil.getStringOrEmpty(region, "FEDERATION"));
					row.put("3", JsonUtil.getStringOrEmpty(region, "LEAGUE"));
					rowData.add(row);
				}

				List<Map<String, String>> regionDatas = new ArrayList<Map<String, String>>();

				// Same layout as the pop table: the total row comes first, using the TOTAL_
				// fields.
				if (!data.isNull("total")) {
					JSONObject region = data.getJSONObject("total");
					Map<String, String> regionDeatil = new HashMap<String, String>();
					regionDeatil.put("name",
							JsonUtil.getStringOrEmpty(region, "NAME"));
					regionDeatil.put("trade",
							JsonUtil.getStringOrEmpty(region, "TOTAL_TRADE"));
					regionDeatil.put("party",
							JsonUtil.getStringOrEmpty(region, "TOTAL_PARTY"));
					regionDeatil.put("federation", JsonUtil.getStringOrEmpty(
							region, "TOTAL_FEDERATION"));
					regionDeatil.put("league",
							JsonUtil.getStringOrEmpty(region, "TOTAL_LEAGUE"));
					regionDatas.add(regionDeatil);
				}
				for (int i = regionData.length() - 1; i >= 0; i--) {
					JSONObject region = regionData.getJSONObject(i);

					Map<String, String> regionDeatil = new HashMap<String, String>();
					regionDeatil.put("name",
							JsonUtil.getStringOrEmpty(region, "NAME"));
					regionDeatil.put("trade",
							JsonUtil.getStringOrEmpty(region, "TRADE"));
					regionDeatil.put("party",
							JsonUtil.getStringOrEmpty(region, "PARTY"));
					regionDeatil.put("federation",
							JsonUtil.getStringOrEmpty(region, "FEDERATION"));
					regionDeatil.put("league",
							JsonUtil.getStringOrEmpty(region, "LEAGUE"));
					regionDatas.add(regionDeatil);
				}
				StripedAdapter adapter = new StripedAdapter(
						context,
						regionDatas,
						R.layout.table_nonpubecono_item_new,
						new String[] { "name", "trade", "party", "federation",
								"league" },
						new int[] { R.id.name, R.id.trade,
								R.id.party, R.id.federation,
								R.id.league }, true);
				orgListView.setAdapter(adapter);
			}

			List<Column> columns = new ArrayList<Column>();
			List<SubcolumnValue> values;
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// Each entry becomes one column of subColumnCount parts, and a missing or non-numeric
			// value becomes 0. Axis labels are cut to 11 width units by ellipsize.
			for (int i = 0; i < regionCount; ++i) {
				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < subColumnCount; ++j) {
					values.add(new SubcolumnValue(ParseUtil.parseFloat(rowData.get(i)
							.get(j + ""), 0f), columnColors[j]));
				}
				axisValues
						.add(new AxisValue(i).setLabel(ellipsize(
								labels.get(i), 11)));

				// 支持图示显示 包括点击支持
				Column column = new Column(values);
				column.setHasLabels(true);
				column.setHasLabelsOnlyForSelected(false);
				columns.add(column);
			}

			// A transparent extra column as tall as the highest stack, but at least 10, fixes the
			// lowest y range. Stacks of 4 and 7 give 10; a stack of 40 plus 7 gives 47.
			float sum = maxStackSum(subColumnCount);
			float dummyValue = sum <= 10 ? 10 : sum;

			// 透明的占位柱，保证y轴最小范围
			values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(dummyValue, Color
					.parseColor("#00000000")));
			// Its axis entry has an empty label, so nothing is printed under the placeholder.
			axisValues.add(new AxisValue(30).setLabel(""));
			Column column = new Column(values);
			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);

			columnData = new ColumnChartData(columns);
			// 柱状图堆叠与否
			columnData.setStacked(isStacked);

			columnData.setLabel(labels);
			Axis axisX = new Axis(axisValues).setHasLines(true)
					.setTextColor(Color.BLACK).setTextSize(14)
					.setMaxLabelChars(4);

			// 如果y轴的长度大于4，则进行长度调整
			int axisYLength = 4;
			// For whole values under ten million, String.valueOf of a float ends in ".0", so
			// length minus 2 counts the integer digits. 123456.0 gives 6 label chars; 10.0 gives 2
			// and keeps the default 4.
			if (String.valueOf(dummyValue).length() - 2 > 4) {
				axisYLength = String.valueOf(dummyValue).length() - 2;
			}
			Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK)
					.setTextSize(14).setMaxLabelChars(axisYLength);
			columnData.setAxisXBottom(axisX);
			columnData.setAxisYLeft(axisY);
			columnChart.setColumnChartData(columnData);
			columnChart.setZoomType(ZoomType.HORIZONTAL);
			columnChart.setZoomEnabled(false);
			// Must follow setColumnChartData, because it starts from the maximum viewport of the
			// new data.
			adjustViewport();

			if ("chart".equals(viewMode)) {
				chartLayout.setVisibility(View.VISIBLE);
				popTableLayout.setVisibility(View.GONE);
				orgTableLayout.setVisibility(View.GONE);
				
				if ("pop".equals(type)) {
					chartTip.setVisibility(View.GONE);
					blankTip.setVisibility(View.VISIBLE);
				} else {
					chartTip.setVisibility(View.VISIBLE);
					blankTip.setVisibility(View.GONE);
				}
			} else {
				chartLayout.setVisibility(View.GONE);

				if ("pop".equals(type)) {
					popTableLayout.setVisibility(View.VISIBLE);
					orgTableLayout.setVisibility(View.GONE);
				} else {
					popTableLayout.setVisibility(View.GONE);
					orgTableLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画饼状图
	 */
	private void showPieChart(final String type) {
		chartLayout.setVisibility(View.GONE);
		pieLayout.setVisibility(View.VISIBLE);
		popTableLayout.setVisibility(View.GONE);
		orgTableLayout.setVisibility(View.GONE);

		// Posting to areaText defers the pie drawing to a later turn of the UI thread's message
		// queue, after the current click or resume handling returns.
		areaText.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONArray pies = reportData.getJSONObject("data")
							.getJSONArray("type");
					total = 0;

					List<Float> values = new ArrayList<Float>();

					List<SliceValue> slices = new ArrayList<SliceValue>();
					for (int i = 0; i < pies.length(); i++) {
						JSONObject pie = pies.getJSONObject(i);
						// Each VALUE is read twice, as a float for the slice and as an int for the
						// total.
						values.add(Float.valueOf(JsonUtil.getStringOrEmpty(pie,
								"VALUE")));
						total = total + pie.getInt("VALUE");
						valueTexts.get(i).setText(JsonUtil.getStringOrEmpty(pie, "VALUE"));
					}
					
					// With a zero total the real values are replaced by one slice of 1 in the
					// single empty colour, which draws a full disc without labels, and every value
					// text shows 0.
					if (total == 0) {
						values.clear();
						values.add(Float.valueOf("1"));
						
						for (int i = 0; i < pies.length(); i++) {
							valueTexts.get(i).setText("0");
						}
					} 
					
					if (total == 0) {
						slices.add(new SliceValue(values.get(0).floatValue(), emptySliceColors[0]));
					} else {
						for (int i = 0; i < values.size(); i++) {
							slices.add(new SliceValue(values.get(i).floatValue(), sliceColors[i]));
						}
					}

					pieData = new PieChartData(slices);
					pieData.setHasLabels(true);
					pieData.setHasLabelsOnlyForSelected(false);
					pieData.setHasLabelsOutside(false);
					pieData.setHasCenterCircle(false);
					pieData.setSlicesSpacing(0);
					pieData.setCenterCircleColor(Color.parseColor("#ffffff"));
					// The centre shows the total above the caption, with font sizes read as pixel
					// dimensions and converted to sp with the screen's scaledDensity.
					pieData.setCenterText1("" + total);
					pieData.setCenterText1FontSize(DensityUtil.pxToSp(getResources()
							.getDisplayMetrics().scaledDensity,
							(int) getResources().getDimension(R.dimen.pie_text_size)));
					pieData.setCenterText2("总数");
					pieData.setCenterText2FontSize(DensityUtil.pxToSp(getResources()
							.getDisplayMetrics().scaledDensity,
							(int) getResources().getDimension(R.dimen.pie_text_size1)));
					
					// Labels are dropped for the placeholder disc, and the centre circle is shown
					// so the total stays readable on it.
					if(total == 0) {
						pieData.setHasLabels(false);
						pieData.setHasCenterCircle(true);
					} 
					pieData.setLabel(pieLabels);

					pieChart.setViewportCalculationEnabled(true);
					pieChart.setPieChartData(pieData);
					pieChart.setCircleFillRatio(0.95f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 调整 Viewport
	 */
	private void adjustViewport() {
		// Starts from the chart's full range and narrows it horizontally by half of the excess of
		// regionCount over 8, with odd excesses rounded up. For 11 entries, diff 3 becomes 4, so
		// the inset is 2 on each side; 8 or fewer entries clamp the inset to 0.
		Viewport newViewport = new Viewport(columnChart.getMaximumViewport());
		int diff = regionCount - 8;
		float diff2 = (diff % 2 > 0) ? (diff + 1) : diff;
		float inset = diff2 / 2;
		newViewport.inset(inset < 0 ? 0 : inset, 0);
		columnChart.setCurrentViewport(newViewport);
	}

	/**
	 * Shortens a label to maxLen width units, ending with "..."; null is returned as null.
	 */
	private String ellipsize(String input, int maxLen) {
		if (input == null) {
			return input;
		}
		String result = "";
		StringBuffer sb = new StringBuffer();
		char[] charArr = input.trim().toCharArray();

		// 计算字符串的长度，一个中文字符的长度为2，英文长度为1
		int totalLen = 0;
		for (int i = 0; i < charArr.length; i++) {
			// A char at or above 161 counts as 2 units, any other as 1, so CJK text fills the
			// width twice as fast as ASCII.
			if (charArr[i] >= 161)
				totalLen += 2;
			else
				totalLen += 1;
		}
		// Labels that fit are returned as given, untrimmed.
		if (totalLen <= maxLen) {
			result = input;
		} else {
			int curLen = 0;
			// Chars are kept while their running width plus 3 for the dots stays within maxLen.
			// With 11, ASCII "Hello World Foo" keeps 8 chars, giving "Hello Wo...", and six CJK
			// chars keep 4 plus "...".
			for (int i = 0; i < charArr.length; i++) {
				if (charArr[i] >= 161) {
					curLen += 2;
					if (curLen + 3 > maxLen) {
						break;
					} else {
						sb.append(charArr[i]);
					}
				} else {
					curLen += 1;
					if (curLen + 3 > maxLen) {
						break;
					} else {
						sb.append(charArr[i]);
					}
				}
			}
			sb.append("...");
			result = sb.toString();
		}
		return result;
	}

	// 获取最大值为条形图的y轴最大值
	private float maxStackSum(int subCount) {
		// Returns the highest row total over keys "0" to subCount - 1; an empty rowData gives 0.
		// An empty or non-numeric value counts as 0.
		float result = 0;
		if (rowData == null || rowData.size() <= 0) {
			return result;
		} else {
			for (int i = 0; i < rowData.size(); ++i) {
				Map<String, String> rowValue = rowData.get(i);
				float sum = 0;
				for (int j = 0; j < subCount; ++j) {
					sum += ParseUtil.parseFloat(rowValue.get(j + ""), 0f);
				}

				if (sum > result) {
					result = sum;
				}
			}
			return result;
		}
	}

	/**
	 * Touch the value : for pie chart.
	 */
	private class PieValueTouchListener implements PieChartOnValueSelectListener {
		@Override
		public void onValueDeselected() {
		}

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			// Shows the slice's own text form as a toast.
			Toast.makeText(context, "Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueSelectedWithLabel(int arcIndex, SliceValue value, String label) {
			// Shows the label with the value cut at its decimal point, so 25.0 shows as 25. It is
			// skipped when total is 0, so the placeholder slice stays silent.
			String pieValue = String.valueOf(value.getValue());
			if (total != 0) {
				Toast.makeText(
						context,
						label
								+ " "
								+ pieValue.substring(0, pieValue.indexOf(".")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Touch the value : for column chart.
	 */
	private class ColumnValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueDeselected() {
		}

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label) {
			// The label is comma-separated text; only labels containing a comma produce a toast.
			if (label != null && label.contains(",")) {
				String[] labels = label.split(",");
				// For pop, part 0 is the count and part 1 the entry name; the count is cut at its
				// decimal point, so 12.0 shows as 12.
				if ("pop".equals(reportType)) {
					Toast.makeText(
							context,
							labels[1]
									+ " 组织数量:"
									+ labels[0].substring(0,
											labels[0].indexOf(".")),
							Toast.LENGTH_SHORT).show();
				} else {
					// For org2, parts 0 to 3 are the trade union, party, women's federation and
					// league counts in subcolumn order, and part 4 is the entry name.
					Toast.makeText(
							context,
							labels[4]
									+ " 工会组织:"
									+ labels[0].substring(0,
											labels[0].indexOf("."))
									+ " 党组织:"
									+ labels[1].substring(0,
											labels[1].indexOf("."))
									+ " 妇联组织:"
									+ labels[2].substring(0,
											labels[2].indexOf("."))
									+ " 团组织:"
									+ labels[3].substring(0,
											labels[3].indexOf(".")),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
