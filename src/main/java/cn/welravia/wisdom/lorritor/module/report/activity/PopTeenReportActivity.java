/*
 * Shows a population report for the selected unit in one of three forms: a bar chart or table of
 * per-region counts, or a pie chart by education or by age. initData sends one query for the
 * current month. The shared callback stores the JSON reply in reportData, fills the unit list from
 * the first reply, and redraws whichever category is active. loadChart and loadPie only read
 * reportData, so the buttons switch views without a new request. Picking a unit in the dialog adds
 * orgCode to queryParams and queries again. category and viewMode are the shared state that decide
 * which layout each redraw shows.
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

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;

import cn.welravia.wisdom.base.tools.DensityUtil;

import widget.stripe.StripedAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopTeenReportActivity extends BaseActivity {

	// 展示样式
	private LinearLayout chartLayout;
	private ColumnChartView columnChartView;
	private LinearLayout pieLayout;
	private PieChartView pieChartView;
	// 提示
	private LinearLayout tipLayout1;
	private LinearLayout tipLayout2;

	// 切换
	private Button areaButton;
	private Button eduButton;
	private Button ageButton;
	private TextView areaText;
	private TextView type;

	/**
	 * Both the requester and the callback are created in initComponents and then used by initData
	 * and the area dialog, so initData needs initComponents to have run first.
	 */
	private HouseQueryBo dataRequester;
	private ResultCallback requestCallback;
	/**
	 * Latest parsed reply, read by loadChart and loadPie through its "data" object; before any
	 * reply it is null, and the draw methods fail inside their own try blocks.
	 */
	private JSONObject reportData;
	private ColumnChartData columnChartData;
	private PieChartData pieChartData;
	private LinearLayout areaLayout;
	/**
	 * Filled only by the first reply that arrives while the list is empty; later replies for other
	 * units leave it as it is.
	 */
	private List<SpinnerItem> orgList = new ArrayList<SpinnerItem>();
	private Dialog evtaTec;// 单位区域dialog
	private String selectedOrgCode; // 选择的单位区域orgcode.
	/**
	 * Holds queryDate from initData and, once a unit is picked, orgCode; every request sends the
	 * whole map.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	/**
	 * One of "pop", "edu" or "age", set by the three buttons and read by the callback, the table
	 * toggle and onResume to choose what to redraw.
	 */
	private String category;
	/**
	 * Sum of the VALUE entries of the current pie; zero selects the placeholder slice and stops
	 * the pie toasts.
	 */
	private int personTotal;

	// 表格
	private LinearLayout popTableLayout;
	private ListView dataListView;
	/**
	 * Either "chart" or "table"; only the type toggle changes it, and loadChart applies it again
	 * after each redraw.
	 */
	private String viewMode = "chart";

	/**
	 * Number of regions in the last reply, used as the count of real columns and by
	 * adjustViewport.
	 */
	private int regionCount;
	/**
	 * Subcolumns per region; loadChart always sets it to 1, so only seriesColors[0] and map key
	 * "0" are ever read.
	 */
	private int seriesCount;
	private List<String> regionNames = new ArrayList<String>(); // 柱子名称
	private List<Map<String, String>> regionValues = new ArrayList<Map<String, String>>(); // 柱子高度

	private int[] seriesColors = { Color.rgb(247, 156, 27),
			Color.rgb(64, 175, 240) }; // 柱子颜色

	/**
	 * Seven colours matched by index to eduLabels and eduValueViews; ageColors below has four, for
	 * the four age groups.
	 */
	private int[] eduColors = { Color.rgb(8, 190, 208), Color.rgb(58, 189, 175),
			Color.rgb(80, 209, 204), Color.rgb(120, 231, 230),
			Color.rgb(252, 199, 159), Color.rgb(255, 191, 83),
			Color.rgb(240, 116, 116) };
	private int[] ageColors = { Color.rgb(8, 190, 208), Color.rgb(120, 231, 230),
			Color.rgb(252, 199, 159), Color.rgb(255, 191, 83) };
	/**
	 * The one colour used for the placeholder slice when every count is zero.
	 */
	private int[] emptyColors = { Color.rgb(209, 232, 247) };

	private List<String> eduLabels = new ArrayList<String>(); // 饼状图名称
	private List<String> ageLabels = new ArrayList<String>();
	private TextView eduValue1;
	private TextView eduValue2;
	private TextView eduValue3;
	private TextView eduValue4;
	private TextView eduValue5;
	private TextView eduValue6;
	private TextView eduValue7;

	/**
	 * Value views in label order, so pie entry i writes its count into view i.
	 */
	private List<TextView> eduValueViews = new ArrayList<TextView>();
	private List<TextView> ageValueViews = new ArrayList<TextView>();
	private TextView ageValue1;
	private TextView ageValue2;
	private TextView ageValue3;
	private TextView ageValue4;
	/**
	 * Cleared after the first successful reply, so onResume only redraws once data exists.
	 */
	private boolean firstLoad = true;

	@Override
	protected int getLayoutId() {
		return R.layout.report_pop_teen_activity;
	}

	@Override
	protected void initComponents() {
		// 展示样式
		columnChartView = (ColumnChartView) findViewById(R.id.chart);
		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		pieChartView = (PieChartView) findViewById(R.id.pieChart);
		pieChartView.setOnValueTouchListener(new PieValueTouchListener());
		pieLayout = (LinearLayout) findViewById(R.id.pieLayout);

		// 提示
		tipLayout1 = (LinearLayout) findViewById(R.id.tip1);
		tipLayout2 = (LinearLayout) findViewById(R.id.tip2);

		// 切换
		areaButton = (Button) findViewById(R.id.areaBtn);
		// Switches to the region bar chart and shows the chart/table toggle; the pie buttons hide
		// the toggle because only the region view has a table.
		areaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaButton.setSelected(true);
				eduButton.setSelected(false);
				ageButton.setSelected(false);
				type.setVisibility(View.VISIBLE);
				category = "pop";
				loadChart(category, true);
				areaButton.setTextColor(Color.parseColor("#ffffff"));
				eduButton.setTextColor(Color.parseColor("#000000"));
				ageButton.setTextColor(Color.parseColor("#000000"));
			}
		});
		eduButton = (Button) findViewById(R.id.eduBtn);
		// The pie categories redraw from the stored reportData, with no new request.
		eduButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eduButton.setSelected(true);
				areaButton.setSelected(false);
				ageButton.setSelected(false);
				type.setVisibility(View.GONE);
				category = "edu";
				loadPie(category);
				areaButton.setTextColor(Color.parseColor("#000000"));
				eduButton.setTextColor(Color.parseColor("#ffffff"));
				ageButton.setTextColor(Color.parseColor("#000000"));
			}
		});
		ageButton = (Button) findViewById(R.id.ageBtn);
		ageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaButton.setSelected(false);
				eduButton.setSelected(false);
				ageButton.setSelected(true);
				type.setVisibility(View.GONE);
				category = "age";
				loadPie(category);
				areaButton.setTextColor(Color.parseColor("#000000"));
				eduButton.setTextColor(Color.parseColor("#000000"));
				ageButton.setTextColor(Color.parseColor("#ffffff"));
			}
		});
		// The starting state matches category "pop", so the first reply draws the bar chart.
		areaButton.setSelected(true);
		areaButton.setTextColor(Color.parseColor("#ffffff"));
		category = "pop";

		areaText = (TextView) findViewById(R.id.area);
		areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		areaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the first click from orgList and reused after that; it is
				// handed the same list that the first reply fills.
				if (evtaTec == null) {
					evtaTec = new ReportSelectDialog(mContext, orgList,
							new ReportSelectDialog.OnReportItemSelectedListener() {

								@Override
								public void onItemSelected(SpinnerItem item) {
									areaText.setText(item.getText());
									selectedOrgCode = item.getValue();
									// An empty code sends no request, so only the shown unit name
									// changes.
									if (selectedOrgCode != null
											&& !"".equals(selectedOrgCode)) {
										queryParams.put("orgCode",
												selectedOrgCode);
										DialogHelper.showLoading(mContext);
										// The reply goes through requestCallback, which redraws
										// the active category with the new unit's data.
										dataRequester.queryHouseHistory(
												requestCallback, queryParams);
									}

								}
							});
				}
				DialogHelper.showDialog(mContext, evtaTec);
			}
		});
		type = (TextView) findViewById(R.id.type);
		type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips viewMode; the table is made visible only in category "pop", and the icon
				// shows which form the next click will switch to.
				if ("chart".equals(viewMode)) {
					chartLayout.setVisibility(View.GONE);
					type.setBackgroundResource(R.drawable.report_data_icon);
					if ("pop".equals(category)) {
						popTableLayout.setVisibility(View.VISIBLE);
					} else {
						popTableLayout.setVisibility(View.GONE);
					}
					viewMode = "table";
				} else {
					type.setBackgroundResource(R.drawable.report_table_icon);
					popTableLayout.setVisibility(View.GONE);
					chartLayout.setVisibility(View.VISIBLE);
					viewMode = "chart";
				}
			}
		});

		dataRequester = new HouseQueryBo(mContext);
		requestCallback = new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(String result) {
				DialogHelper.dismissLoading(PopTeenReportActivity.this.mContext);
				try {
					reportData = new JSONObject(result);
					JSONObject data = reportData.getJSONObject("data");
					JSONArray areaArray = data.getJSONArray("area");
					// Entry 0 of the first reply becomes the shown unit name and the selected
					// code.
					if (orgList.size() == 0) {
						for (int i = 0; i < areaArray.length(); i++) {
							JSONObject region = areaArray.getJSONObject(i);
							if (i == 0) {
								areaText.setText(JsonUtil.getStringOrEmpty(
										region, "orgName"));
								selectedOrgCode = JsonUtil.getStringOrEmpty(
										region, "orgCode");
							}
							SpinnerItem item = new SpinnerItem();
							item.setText(JsonUtil.getStringOrEmpty(region,
									"orgName"));
							item.setValue(JsonUtil.getStringOrEmpty(region,
									"orgCode"));
							orgList.add(item);
						}
					}
					// Redraws whatever category is active when the reply arrives, which may differ
					// from the one active when the request was sent.
					if ("pop".equals(category)) {
						loadChart(category, true);
					} else {
						loadPie(category);
					}
					firstLoad = false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(PopTeenReportActivity.this.mContext);
				}
			}
		};

		popTableLayout = (LinearLayout) findViewById(R.id.popTable);
		dataListView = (ListView) popTableLayout.findViewById(R.id.lv_data);

		// Label i names pie entry i, so these lists must follow the order of the edu and age
		// arrays and of the colour arrays.
		eduLabels.add("研究生");
		eduLabels.add("大学本科");
		eduLabels.add("专科");
		eduLabels.add("高中中专");
		eduLabels.add("初中");
		eduLabels.add("小学");
		eduLabels.add("其他");

		ageLabels.add("10岁以下");
		ageLabels.add("10-15岁");
		ageLabels.add("16-20岁");
		ageLabels.add("21岁及以上");

		// 文化程度
		eduValue1 = (TextView) findViewById(R.id.tv1);
		eduValue2 = (TextView) findViewById(R.id.tv2);
		eduValue3 = (TextView) findViewById(R.id.tv3);
		eduValue4 = (TextView) findViewById(R.id.tv4);
		eduValue5 = (TextView) findViewById(R.id.tv5);
		eduValue6 = (TextView) findViewById(R.id.tv6);
		eduValue7 = (TextView) findViewById(R.id.tv7);
		eduValueViews.add(eduValue1);
		eduValueViews.add(eduValue2);
		eduValueViews.add(eduValue3);
		eduValueViews.add(eduValue4);
		eduValueViews.add(eduValue5);
		eduValueViews.add(eduValue6);
		eduValueViews.add(eduValue7);

		// 年龄
		ageValue1 = (TextView) findViewById(R.id.ageTv1);
		ageValue2 = (TextView) findViewById(R.id.ageTv2);
		ageValue3 = (TextView) findViewById(R.id.ageTv3);
		ageValue4 = (TextView) findViewById(R.id.ageTv4);
		ageValueViews.add(ageValue1);
		ageValueViews.add(ageValue2);
		ageValueViews.add(ageValue3);
		ageValueViews.add(ageValue4);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// 展示样式
		columnChartView.setOnValueTouchListener(new ColumnValueTouchListener());
		// 请求参数
		DialogHelper.showLoading(mContext);
		// The first request carries only the month; orgCode is added once a unit is picked.
		queryParams.put("queryDate", DateUtils.getCurrentTime("yyyy-MM"));
		dataRequester.queryHouseHistory(requestCallback, queryParams);

	}

	/**
	 * 柱状图
	 */
	private void loadChart(String category, boolean isStacked) {
		chartLayout.setVisibility(View.VISIBLE);
		pieLayout.setVisibility(View.GONE);
		popTableLayout.setVisibility(View.GONE);

		try {
			JSONObject data = reportData.getJSONObject("data");

			// Rebuilt on every call by walking data.region from last to first, so column 0 is the
			// last region in the array.
			regionNames.clear();
			regionValues.clear();
			JSONArray dataArray = data.getJSONArray("region");
			regionCount = dataArray.length();
			for (int i = dataArray.length() - 1; i >= 0; i--) {
				JSONObject region = dataArray.getJSONObject(i);
				regionNames.add(JsonUtil.getStringOrEmpty(region, "NAME"));
				seriesCount = 1;
				Map<String, String> headColValues = new HashMap<String, String>();
				// Key "0" is the series index as a string; it is read back as j + "" below and by
				// maxValue.
				headColValues.put("0", JsonUtil.getStringOrEmpty(region, "VALUE"));
				regionValues.add(headColValues);
			}
			// 表格
			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
			// Table rows: the total row first if present, then the regions in the same reversed
			// order as the columns.
			if (!data.isNull("total")) {
				JSONObject reportRegion = data.getJSONObject("total");
				Map<String, String> map = new HashMap<String, String>();
				map.put("gridName", JsonUtil.getStringOrEmpty(reportRegion, "NAME"));
				map.put("total", JsonUtil.getStringOrEmpty(reportRegion, "TOTAL"));
				dataList.add(map);
			}
			for (int i = dataArray.length() - 1; i >= 0; i--) {
				JSONObject region = dataArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("gridName", JsonUtil.getStringOrEmpty(region, "NAME"));
				map.put("total", JsonUtil.getStringOrEmpty(region, "VALUE"));
				dataList.add(map);
			}

			StripedAdapter adapter = new StripedAdapter(mContext, dataList,
					R.layout.report_table_aids_item, new String[] { "gridName",
							"total" }, new int[] { R.id.gridName,
							R.id.total }, true);
			dataListView.setAdapter(adapter);

			List<Column> columns = new ArrayList<Column>();
			List<SubcolumnValue> values = null;
			List<AxisValue> axisValues = new ArrayList<AxisValue>();

			for (int i = 0; i < regionCount; ++i) {

				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < seriesCount; ++j) {
					// Float.valueOf throws on a non-numeric VALUE; the outer catch then ends the
					// redraw and the view keeps its previous chart data.
					values.add(new SubcolumnValue(Float.valueOf(regionValues
							.get(i).get(j + "")), seriesColors[j]));
					// One axis label per subcolumn; with seriesCount at 1 that is one per region,
					// each cut to 11 width units by ellipsize.
					axisValues.add(new AxisValue(i).setLabel(ellipsize(
							regionNames.get(i), 11)));
				}

				Column column = new Column(values);

				column.setHasLabels(true);
				column.setHasLabelsOnlyForSelected(false);

				columns.add(column);
			}

			// 设置最大值
			float maxY = maxValue();
			if (maxY <= 10) {
				maxY = 10;
			}
			List<SubcolumnValue> baseValues = new ArrayList<SubcolumnValue>();
			baseValues.add(new SubcolumnValue(maxY, Color
					.parseColor("#00000000")));
			// The extra column gets an empty axis label, so no name appears under it.
			axisValues.add(new AxisValue(30).setLabel(""));
			Column column = new Column(baseValues);

			column.setHasLabels(false);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);

			columnChartData = new ColumnChartData(columns);
			columnChartData.setStacked(isStacked);
			columnChartData.setLabel(regionNames);

			// X，Y轴
			Axis axisX = new Axis(axisValues).setHasLines(true)
					.setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
			// Y label width is the length of maxY's text minus two, with a minimum of 4. For
			// example, 12345.0 gives 7 - 2 = 5, while 10.0 gives 4 - 2 = 2, which becomes 4.
			Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK)
					.setTextSize(14).setMaxLabelChars(String.valueOf(maxY).length()-2>4?String.valueOf(maxY).length()-2:4);

			columnChartData.setAxisXBottom(axisX);
			columnChartData.setAxisYLeft(axisY);

			columnChartView.setColumnChartData(columnChartData);
			columnChartView.setZoomType(ZoomType.HORIZONTAL);
			columnChartView.setZoomEnabled(false);// 设置缩放
			// Called after the new data is set, so the maximum viewport already includes the new
			// columns.
			adjustViewport();
			// The first lines of this method always show the chart, so table mode is applied again
			// here to survive a redraw.
			if ("table".equals(viewMode)) {
				chartLayout.setVisibility(View.GONE);
				popTableLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 饼状图
	 */
	private void loadPie(final String category) {
		chartLayout.setVisibility(View.GONE);
		pieLayout.setVisibility(View.VISIBLE);
		popTableLayout.setVisibility(View.GONE);

		// Runs the drawing later from the main thread's message queue instead of directly inside
		// the click or callback.
		areaText.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = reportData.getJSONObject("data");
					JSONArray pieArray;
					if ("edu".equals(category)) {
						tipLayout1.setVisibility(View.VISIBLE);
						tipLayout2.setVisibility(View.GONE);
						pieArray = data.getJSONArray("edu");
					} else {
						tipLayout1.setVisibility(View.GONE);
						tipLayout2.setVisibility(View.VISIBLE);
						pieArray = data.getJSONArray("age");
					}

					// The total comes from getInt and the slice sizes from Float.valueOf on the
					// same VALUE; if either fails, the catch stops the redraw.
					personTotal = 0;
					List<Float> values = new ArrayList<Float>();
					List<SliceValue> pieChartValues = new ArrayList<SliceValue>();
					List<Double> percentList = new ArrayList<Double>();
					for (int i = 0; i < pieArray.length(); i++) {
						JSONObject edu = pieArray.getJSONObject(i);
						values.add(Float.valueOf(JsonUtil.getStringOrEmpty(edu,
								"VALUE")));
						personTotal = personTotal + edu.getInt("VALUE");
						// Entry i goes into view i, so edu can have at most 7 entries and age 4; a
						// longer array throws and the catch ends the redraw.
						if ("edu".equals(category)) {
							eduValueViews.get(i).setText(
									JsonUtil.getStringOrEmpty(edu, "VALUE"));
						} else {
							ageValueViews.get(i).setText(
									JsonUtil.getStringOrEmpty(edu, "VALUE"));
						}
					}

					// 总人数等于0
					if (personTotal == 0) {
						values.clear();
						values.add((float) 1);

						for (int i = 0; i < pieArray.length(); i++) {
							if ("edu".equals(category)) {
								eduValueViews.get(i).setText("0");
							} else {
								ageValueViews.get(i).setText("0");
							}
						}
						
						pieChartValues.add(new SliceValue(values.get(0),
								emptyColors[0]));
					} else {
						// 计算百分比
						for (int i = 0; i < values.size(); i++) {
							Double percent = (double) (values.get(i)
									/ personTotal * 100);
							percentList
									.add(Double.valueOf(new DecimalFormat(
											"#0.00", new DecimalFormatSymbols(Locale.US))
											.format(percent).toString()));
						}

						// Slice i takes colour i, so slice order matches label order.
						for (int i = 0; i < values.size(); i++) {
							if ("edu".equals(category)) {
								pieChartValues.add(new SliceValue(values.get(i),
										eduColors[i]));
							} else {
								pieChartValues.add(new SliceValue(values.get(i),
										ageColors[i]));
							}
						}

					}

					pieChartData = new PieChartData(pieChartValues);
					pieChartData.setHasLabels(true);
					pieChartData.setHasLabelsOnlyForSelected(false);
					pieChartData.setHasCenterCircle(true);
					pieChartData.setSlicesSpacing(0);
					pieChartData.setCenterCircleColor(Color.parseColor("#ffffff"));
					pieChartData.setCenterText1(personTotal + "");
					// Both centre font sizes come from pixel dimensions converted to sp with the
					// screen's scaledDensity.
					pieChartData.setCenterText1FontSize(DensityUtil.pxToSp(
							getResources().getDisplayMetrics().scaledDensity,
							(int) getResources().getDimension(
									R.dimen.pie_text_size)));
					pieChartData.setCenterText2("人员总数");
					pieChartData.setCenterText2FontSize(DensityUtil.pxToSp(
							getResources().getDisplayMetrics().scaledDensity,
							(int) getResources().getDimension(
									R.dimen.pie_text_size1)));

					// 总人数等于0
					if (personTotal == 0) {
						// Labels are turned off so the placeholder slice shows no value.
						pieChartData.setHasLabels(false);
					}

					// 设置名称
					if ("edu".equals(category)) {
						pieChartData.setLabel(eduLabels);
					} else {
						pieChartData.setLabel(ageLabels);
					}
					pieChartData.setPercentList(percentList);

					pieChartView.setViewportCalculationEnabled(true);
					pieChartView.setPieChartData(pieChartData);
					pieChartView.setCircleFillRatio((float) 0.95);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The plain callback shows the touched value. The label callback only acts on a label
	 * containing a comma, and shows the part after it with the whole-number part of the text
	 * before it.
	 */
	private class ColumnValueTouchListener implements ColumnChartOnValueSelectListener {
		@Override
		public void onValueSelected(int columnIndex, int subColumnIndex,
				SubcolumnValue value) {
			String result = value.getValue() + "";
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onValueSelectedWithLabel(int columnIndex, int subColumnIndex,
				SubcolumnValue value, String label) {
			// For example, "12.0,North" gives "North 人员数量:12". The first part must contain "." or
			// indexOf returns -1 and substring throws.
			if (label != null && label.contains(",")) {
				String[] result = label.split(",");
				Toast.makeText(
						mContext,
						result[1] + " 人员数量:"
								+ result[0].substring(0, result[0].indexOf(".")),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onValueDeselected() {

		}

	}

	/**
	 * Selecting a slice with a label shows that label only while personTotal is non-zero, so the
	 * placeholder slice shows nothing.
	 */
	private class PieValueTouchListener implements PieChartOnValueSelectListener {
		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			Toast.makeText(mContext, "Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {

		}

		@Override
		public void onValueSelectedWithLabel(int arcIndex, SliceValue value,
				String label) {
			String result = value.getValue() + "";

			if (personTotal != 0) {
				Toast.makeText(mContext, label, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After the first reply, returning to the screen redraws an active pie through its
		// button's click handler; the region chart is left as it was.
		if (!firstLoad) {
			if ("edu".equals(category)) {
				eduButton.performClick();
			} else if ("age".equals(category)) {
				ageButton.performClick();
			}
		}
	}

	// 柱子多于8个时，从两侧向内收缩可见区域
	private void adjustViewport() {
		// Copies the maximum viewport and narrows it from both sides by half of regionCount - 8,
		// with an odd positive span rounded up. For example, 11 regions give span 3, rounded to 4,
		// so 2 is cut from each side; 8 or fewer regions give zero or less, which is clamped to 0.
		Viewport v = new Viewport(columnChartView.getMaximumViewport());
		int span = regionCount - 8;
		float offset = span % 2 > 0 ? span + 1 : span;
		float offset2 = offset / 2;
		if (offset2 < 0) {
			offset2 = 0.0f;
		}
		v.inset(offset2, 0);
		columnChartView.setCurrentViewport(v);
	}

	// 超出长度时截断并加省略号，非ASCII字符按2个长度计算
	private String ellipsize(String name, int len) {
		if (name == null) {
			return name;
		}
		StringBuffer sb = new StringBuffer();
		char[] chars = name.trim().toCharArray();

		// Characters with code 161 or above count as width 2 and all others as 1, measured on the
		// trimmed text.
		int realLen = 0;
		int points = 0;
		// 计算实际的长度
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 161) {
				realLen += 2;
			} else {
				realLen += 1;
			}
		}
		// Text that fits is returned untrimmed. Otherwise characters are kept while their width
		// plus 3 for "..." stays within len. For example, with len 11, four wide characters use 8,
		// and a fifth would reach 13, so four are kept before "...".
		if (realLen <= len) {
			return name;
		} else {
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] >= 161) {
					points += 2;
					if (points + 3 > len) {
						break;
					}
					sb.append(chars[i]);
				} else {
					points += 1;
					if (points + 3 > len) {
						break;
					}
					sb.append(chars[i]);
				}
			}
			sb.append("...");
		}
		return sb.toString();
	}

	/**
	 * Largest key "0" value across regionValues, starting from 0, so an empty list or all-negative
	 * counts give 0, which loadChart raises to 10.
	 */
	private float maxValue() {
		float maxValue = 0;
		if (regionValues != null && regionValues.size() > 0) {
			for (int i = 0; i < regionValues.size(); i++) {
				float value = Float.valueOf(regionValues.get(i).get("0"));
				if (value > maxValue) {
					maxValue = value;
				}
			}
		}
		return maxValue;
	}
}
