/*
 * Fetches per-organization event counts (settled, in progress, timed out) for a date range and
 * shows them as a stacked column chart or as a striped table. initComponents wires the views and
 * pickers and builds the one response callback, and initData sends the first query using last
 * month's dates. Every response is parsed in onSuccess2, which fills the area list once and then
 * calls showReport to rebuild the rank data, the table adapter, the chart and its viewport. The
 * shared requestParams map carries orgCode and dates from one query to the next, and viewMode
 * decides which layout stays visible after each reload.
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

public class EventRankReportActivity extends BaseActivity {

    /**
     * Set in initComponents to the first day of last month; sent by initData and again whenever
     * both pickers are cleared.
     */
    private String defaultStartDate; // 开始日期

    private String defaultEndDate; // 结束日期

    private ColumnChartView chartView;

    private ColumnChartData chartData;

    /**
     * Every query in this screen goes through queryHouseStatus with responseCallback and
     * requestParams.
     */
    private HouseQueryBo requester;

    private ResultCallback responseCallback;

    private LinearLayout eventTableLayout; // 事件数据表格布局

    private ListView listView;

    private Button nameButton;

    private IndiviDatePicker startDatePicker;

    private IndiviDatePicker endDatePicker;

    private LinearLayout chartLayout; // 图表可视器布局

    private LinearLayout areaLayout; // 地域布局

    private TextView areaText; // 地区文本

    /**
     * Filled only while empty, from the first response's "area" array, so later responses never
     * add duplicate entries.
     */
    private List<SpinnerItem> orgList = new ArrayList<SpinnerItem>();

    /**
     * Latest parsed response; showReport reads its "data" object, so it must be assigned before
     * showReport runs.
     */
    private JSONObject response; // json对象

    /**
     * One map reused for every request, so a key put earlier stays in later queries; choosing an
     * area keeps the dates last put here.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    private String orgCode; // 当前选中的机构编码

    private Dialog areaDialog;

    private TextView typeText;

    /**
     * Either "chart" or "table"; the type button flips it and showReport reads it to restore the
     * right layout after a reload.
     */
    private String viewMode = "chart";

    private String reportType; // 当前报表类型

    private List<String> rankNames = new ArrayList<String>(); // x轴名称

    /**
     * One map per rank with keys "0", "1" and "2" holding the settled, in-progress and timeout
     * counts as strings; they are parsed with Float.valueOf later.
     */
    private List<Map<String, String>> rankRows = new ArrayList<Map<String, String>>(); // 每个栈中的所有数据

    /**
     * Index j colors the sub-column read from key "j", so the array needs at least columnCount
     * entries.
     */
    private int[] columnColors = {Color.rgb(65, 105, 225), Color.rgb(50, 205, 50), Color.rgb(205, 0, 0)};//栈列颜色

    /**
     * Set to 3 only inside the event loop, so it keeps its previous value (0 at first) when the
     * rank array is empty.
     */
    private int columnCount; // 每个x轴有多少个栈

    /**
     * Number of ranks in the latest response; it bounds the column loop and drives the viewport
     * inset.
     */
    private int rankCount; // 柱状图x轴数据个数

    @Override
    protected int getMainContentViewId() {
        return R.layout.report_event_rank_new_activity;
    }

    @Override
    protected void initComponents() {
        this.chartView = (ColumnChartView) this.findViewById(R.id.chart);
        this.chartLayout = (LinearLayout) this.findViewById(R.id.chartLayout);
        this.nameButton = (Button) this.findViewById(R.id.nameBtn);
        this.nameButton.setSelected(true);
        this.nameButton.setTextColor(Color.parseColor("#ffffff"));
        this.reportType = "event";
        this.areaText = (TextView) this.findViewById(R.id.area);

        this.areaLayout = (LinearLayout) this.findViewById(R.id.areaLayout);
        this.areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused afterwards, together with the
                // listener made here.
                if (EventRankReportActivity.this.areaDialog == null) {
                    EventRankReportActivity.this.areaDialog = new ReportSelectDialog(EventRankReportActivity.this.context, EventRankReportActivity.this.orgList, new ReportSelectDialog.OnReportItemSelectedListener() {

                        @Override
                        public void onItemSelected(SpinnerItem item) {
                            EventRankReportActivity.this.areaText.setText(item.getText());
                            EventRankReportActivity.this.orgCode = item.getValue();
                            // The label and orgCode change for any pick, but a query is sent only
                            // for a non-empty code.
                            if (EventRankReportActivity.this.orgCode != null && !"".equals(EventRankReportActivity.this.orgCode)) {
                                EventRankReportActivity.this.requestParams.put("orgCode", EventRankReportActivity.this.orgCode);
                                DialogHelper.showLoading(EventRankReportActivity.this.context);
                                EventRankReportActivity.this.requester.queryHouseStatus(EventRankReportActivity.this.responseCallback, EventRankReportActivity.this.requestParams);
                            }
                        }
                    });
                }
                DialogHelper.showDialog(EventRankReportActivity.this.context, EventRankReportActivity.this.areaDialog);
            }
        });
        this.typeText = (TextView) this.findViewById(R.id.type);
        this.typeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In table mode the event table is shown only for the "event" report type; the
                // icon is swapped so it shows the mode the next tap switches to.
                if ("chart".equals(EventRankReportActivity.this.viewMode)) {
                    EventRankReportActivity.this.chartLayout.setVisibility(View.GONE);
                    EventRankReportActivity.this.typeText.setBackgroundResource(R.drawable.report_data_icon);
                    if ("event".equals(EventRankReportActivity.this.reportType)) {
                        EventRankReportActivity.this.eventTableLayout.setVisibility(View.VISIBLE);

                    } else {
                        EventRankReportActivity.this.eventTableLayout.setVisibility(View.GONE);
                    }
                    EventRankReportActivity.this.viewMode = "table";
                } else {
                    EventRankReportActivity.this.typeText.setBackgroundResource(R.drawable.report_table_icon);
                    EventRankReportActivity.this.eventTableLayout.setVisibility(View.GONE);
                    EventRankReportActivity.this.chartLayout.setVisibility(View.VISIBLE);
                    EventRankReportActivity.this.viewMode = "chart";
                }
            }
        });

        this.requester = new HouseQueryBo(this.context);
        this.responseCallback = new ResponseCallback(this.context) {

            @Override
            protected void onSuccess2(String responseStr) {
                // Dismissed here and again in finally, so the spinner is gone whether parsing
                // works or fails.
                DialogHelper.dismissLoading(EventRankReportActivity.this.context);
                try {
                    EventRankReportActivity.this.response = new JSONObject(responseStr);
                    JSONObject data = EventRankReportActivity.this.response.getJSONObject("data");

                    JSONArray areaJsonList = data.getJSONArray("area");

                    // Fills the area list on the first response only, and makes the first area the
                    // shown selection; that orgCode enters requestParams only later, when a date
                    // or an area is picked.
                    if (EventRankReportActivity.this.orgList.size() == 0) {
                        for (int i = 0; i < areaJsonList.length(); i++) {
                            JSONObject object = areaJsonList.getJSONObject(i);
                            if (i == 0) {
                                EventRankReportActivity.this.areaText.setText(JsonUtil.getStringOrEmpty(object, "orgName"));
                                EventRankReportActivity.this.orgCode = JsonUtil.getStringOrEmpty(object, "orgCode");
                            }
                            SpinnerItem spinnerItem = new SpinnerItem();
                            spinnerItem.setText(JsonUtil.getStringOrEmpty(object, "orgName"));
                            spinnerItem.setValue(JsonUtil.getStringOrEmpty(object, "orgCode"));
                            EventRankReportActivity.this.orgList.add(spinnerItem);
                        }
                    }

                    EventRankReportActivity.this.showReport(EventRankReportActivity.this.reportType, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EventRankReportActivity.this.context, "数据解析失败", Toast.LENGTH_SHORT).show();
                } finally {
                    DialogHelper.dismissLoading(EventRankReportActivity.this.context);
                }
            }
        };
        this.eventTableLayout = (LinearLayout) this.findViewById(R.id.eventTable);
        listView = (ListView) this.eventTableLayout.findViewById(R.id.lv_data);
        this.startDatePicker = (IndiviDatePicker) this.findViewById(R.id.startDate);
        this.startDatePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {

            @Override
            public void onSelect(View v) {
                // A query is sent only when both dates are filled; when both are empty, the
                // defaults are restored and orgCode is left as it is; if only one is filled,
                // nothing is sent.
                if (!"".equals(endDatePicker.getText().toString()) && !"".equals(startDatePicker.getText().toString())) {
                    DialogHelper.showLoading(context);
                    requestParams.put("orgCode", orgCode);
                    requestParams.put("startDate",
                            startDatePicker.getText().toString());
                    requestParams.put("endDate",
                            endDatePicker.getText().toString());
                    requester.queryHouseStatus(responseCallback, requestParams);
                } else if ("".equals(startDatePicker.getText().toString()) && "".equals(endDatePicker.getText().toString())) {
                    requestParams.put("startDate", defaultStartDate);
                    requestParams.put("endDate", defaultEndDate);
                    DialogHelper.showLoading(context);
                    requester.queryHouseStatus(responseCallback, requestParams);
                }
            }
        });
        this.endDatePicker = (IndiviDatePicker) this.findViewById(R.id.endDate);
        this.endDatePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {

            @Override
            public void onSelect(View v) {
                // Same rules as the start picker; the two conditions exclude each other, so each
                // selection sends at most one request.
                if (!"".equals(startDatePicker.getText().toString()) && !"".equals(endDatePicker.getText().toString())) {
                    DialogHelper.showLoading(context);
                    requestParams.put("orgCode", orgCode);
                    requestParams.put("endDate", endDatePicker.getText().toString());
                    requestParams.put("startDate", startDatePicker.getText().toString());
                    requester.queryHouseStatus(responseCallback, requestParams);
                }
                if ("".equals(startDatePicker.getText().toString()) && "".equals(endDatePicker.getText().toString())) {
                    requestParams.put("startDate", defaultStartDate);
                    requestParams.put("endDate", defaultEndDate);
                    DialogHelper.showLoading(context);
                    requester.queryHouseStatus(responseCallback, requestParams);
                }

            }
        });
        // Both pickers show last month's range at start, matching what initData sends.
        this.defaultStartDate = DateUtils.getFirstDayOfLastMonth();
        this.defaultEndDate = DateUtils.getLastDayOfLastMonth();
        this.startDatePicker.setText(defaultStartDate);
        this.endDatePicker.setText(defaultEndDate);

    }

    @Override
    protected void initData() {
        // The first request carries only the dates; the area list in its response then gives the
        // default organization.
        this.chartView.setOnValueTouchListener(new ColumnValueTouchListener());
        DialogHelper.showLoading(this.context);
        this.requestParams.put("startDate", this.defaultStartDate);
        this.requestParams.put("endDate", this.defaultEndDate);
        this.requester.queryHouseStatus(this.responseCallback, this.requestParams);
    }

    /**
     * Handles touches on the chart by showing the touched value, or a breakdown decoded from the
     * label key, in a toast.
     */
    private class ColumnValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int valueIndex, SubcolumnValue value) {
            Toast.makeText(EventRankReportActivity.this.context, "" + value.getValue(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int valueIndex, SubcolumnValue value, String keyName) {

            // Relies on a key of the form "settled,doing,timeout,name" whose first three parts
            // each contain "."; for example, "12.0,3.0,0.0,North" becomes "North 已结案:12 处理中:3
            // 超时:0".
            if (keyName != null && keyName.contains(",")) {
                String[] data = keyName.split(",");
                Toast.makeText(EventRankReportActivity.this.context, data[3] + " 已结案:" + data[0].substring(0, data[0].indexOf(".")) + " 处理中:"
                        + data[1].substring(0, data[1].indexOf(".")) + " 超时:" + data[2].substring(0, data[2].indexOf(".")), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Rebuilds the table and the chart from response; isStacked decides whether each rank's three
     * counts are stacked into one bar.
     */
    private void showReport(String type, boolean isStacked) {
        try {

            JSONObject data = this.response.getJSONObject("data");
            // Cleared first so that repeated responses replace the data rather than append to it.
            this.rankNames.clear(); // 先清空柱状图表数据
            this.rankRows.clear();

            if ("event".equals(type)) {
                // 事件业务逻辑
                JSONArray eventJsonList = data.getJSONArray("rank");

                this.rankCount = eventJsonList.length();

                for (int i = 0; i < eventJsonList.length(); i++) {
                    JSONObject jsonObj = eventJsonList.getJSONObject(i);
                    this.rankNames.add(JsonUtil.getStringOrEmpty(jsonObj, "ORG_NAME"));

                    this.columnCount = 3; // 每个x轴包含3个栈

                    Map<String, String> rankRow = new HashMap<String, String>();

                    rankRow.put("0", JsonUtil.getStringOrEmpty(jsonObj, "SETTLES_TOTAL")); // 已结案
                    rankRow.put("1", JsonUtil.getStringOrEmpty(jsonObj, "DOING_TOTAL")); // 处理中
                    String timeoutTotal = JsonUtil.getStringOrEmpty(jsonObj, "TIMEOUT_TOTAL");
                    // Only the timeout count falls back to "0"; an empty settled or in-progress
                    // value makes Float.valueOf throw further down.
                    rankRow.put("2", "".equals(timeoutTotal) ? "0" : timeoutTotal); // 超时
                    rankRows.add(rankRow);
                }

                // Table rows: the total row first, if present, then the ranks in reverse order.
                List<Map<String, String>> eventList = new ArrayList<Map<String, String>>();

                // add统计数据
                if (!data.isNull("total")) {
                    JSONObject total = data.getJSONObject("total");
                    Map<String, String> totalMap = new HashMap<String, String>();
                    totalMap.put("name", JsonUtil.getStringOrEmpty(total, "NAME"));
                    totalMap.put("v1", JsonUtil.getStringOrEmpty(total, "SETTLES_TOTAL"));
                    totalMap.put("v2", JsonUtil.getStringOrEmpty(total, "DOING_TOTAL"));
                    totalMap.put("v3", JsonUtil.getStringOrEmpty(total, "TIMEOUT_TOTAL"));
                    eventList.add(totalMap);
                }

                // Walks backwards but uses the same index i as rankRows, since both lists are
                // built from the same array position.
                for (int i = eventJsonList.length() - 1; i >= 0; i--) {
                    JSONObject jsonObj = eventJsonList.getJSONObject(i);
                    Map<String, String> tableMap = new HashMap<String, String>();
                    tableMap.put("name", JsonUtil.getStringOrEmpty(jsonObj, "ORG_NAME"));
                    tableMap.put("v1", JsonUtil.getStringOrEmpty(jsonObj, "SETTLES_TOTAL"));
                    tableMap.put("v2", JsonUtil.getStringOrEmpty(jsonObj, "DOING_TOTAL"));
                    // The chart's timeout count for this rank, so a missing one shows as "0"
                    // here too.
                    tableMap.put("v3", rankRows.get(i).get("2"));

                    eventList.add(tableMap);
                }
                this.listView.setAdapter(new StripedAdapter(this.context, eventList, R.layout.table_event_rank_item_new, new String[]{"name", "v1", "v2", "v3"},
                        new int[]{R.id.name, R.id.v1, R.id.v2, R.id.v3}, true));
            }


            // Builds one column per rank; rankRows and rankNames must hold at least rankCount
            // entries from the same response.
            List<Column> columns = new ArrayList<Column>(); // 所有x轴数据下所有栈数据
            // 创建横纵坐标
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            for (int i = 0; i < this.rankCount; i++) {
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();

                for (int j = 0; j < this.columnCount; j++) {
                    // Sub-column j takes the value under key "j" and the color columnColors[j].
                    values.add(new SubcolumnValue(Float.valueOf(this.rankRows.get(i).get("" + j)), this.columnColors[j]));
                }
                // Labels are cut to a width of 11, where characters at or above 0xa1 count as 2.
                axisValues.add(new AxisValue(i).setLabel((this.truncateLabel(this.rankNames.get(i), 11))));
                Column column = new Column(values);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }

            // 创建纵坐标数据
            // 取最大栈求和值
            float maxRank = this.maxStackSum(this.columnCount);
            // A floor of 10 keeps a visible vertical range when every stack is small or zero.
            if (maxRank <= 10) {
                maxRank = 10;
            }

            // An unlabeled, fully transparent extra column as tall as maxRank, so the chart's
            // value range reaches the largest stack or 10.
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(maxRank, Color.parseColor("#00000000")));
            axisValues.add(new AxisValue(30).setLabel(""));
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);

            columns.add(column);
            this.chartData = new ColumnChartData(columns);
            this.chartData.setStacked(isStacked);
            this.chartData.setLabel(this.rankNames);

            Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
            // The label width is the digit count of maxRank, with a minimum of 4: 150.0 gives
            // "150.0", 5 − 2 = 3, so 4 is used; 123456.0 gives 8 − 2 = 6.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(String.valueOf(maxRank).length() - 2 <= 4 ? 4 : String.valueOf(maxRank).length() - 2);

            this.chartData.setAxisXBottom(axisX);

            this.chartData.setAxisYLeft(axisY);

            this.chartView.setColumnChartData(this.chartData);
            // Horizontal zoom is set as the type, but zooming is turned off on the next line.
            this.chartView.setZoomType(ZoomType.HORIZONTAL);
            this.chartView.setZoomEnabled(false);
            // Must run after setColumnChartData, because it starts from the chart's maximum
            // viewport.
            this.updateViewport();

            //显示视图
            if ("chart".equals(this.viewMode)) {
                this.chartLayout.setVisibility(View.VISIBLE);
                this.eventTableLayout.setVisibility(View.GONE);

            } else {
                this.chartLayout.setVisibility(View.GONE);
                if ("event".equals(type)) {
                    this.eventTableLayout.setVisibility(View.VISIBLE);

                } else {
                    this.eventTableLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the visible x range so that about 8 columns show, trimming the same amount from both
     * sides of the maximum viewport.
     */
    private void updateViewport() { // 更新图标x坐标显示区数量和信息

        float showCount = 8;//表格面板的最大显示数量
        Viewport port = new Viewport(this.chartView.getMaximumViewport());
        // A float calculation: rankCount 12 gives 4 % 2 = 0 and an inset of 2; 13 gives an odd gap
        // of 5 and (5 + 1) / 2 = 3; 5 gives −3, whose remainder −1 is not above 0, so −1.5,
        // clamped to 0 below.
        float inset = (this.rankCount - showCount) % 2 > 0 ? (this.rankCount - showCount + 1) / 2 : (this.rankCount - showCount) / 2;
        port.inset(inset < 0 ? 0 : inset, 0);
        this.chartView.setCurrentViewport(port);

    }

    /**
     * 截取字符串
     */
    private String truncateLabel(String name, int num) {
        // A null name is returned as null.
        if (name == null) {
            return name;
        }
        int len = num;
        // First pass measures the width, counting 2 for characters at or above 0xa1 and 1 for the
        // rest.
        int counterOfDoubleByte = 0;
        StringBuffer buff = new StringBuffer();
        char[] chars = name.trim().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 0xa1) {
                counterOfDoubleByte += 2;
            } else {
                counterOfDoubleByte++;
            }
        }
        // A name that fits is returned as given, without the trim applied to the measured copy.
        if (counterOfDoubleByte <= len) {
            return name;
        }
        counterOfDoubleByte = 0;
        // Keeps characters while the width plus 3 for "..." stays within len; with len 11 and six
        // wide characters, the widths 2, 4, 6 and 8 fit, 10 + 3 = 13 does not, so the result is
        // four characters plus "...".
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 0xa1) {
                counterOfDoubleByte += 2;
                if (counterOfDoubleByte + 3 > len) {
                    break;
                }
                buff.append(chars[i]);
            } else {
                counterOfDoubleByte++;
                if (counterOfDoubleByte + 3 > len) {
                    break;
                }
                buff.append(chars[i]);
            }
        }
        buff.append("...");
        return buff.toString();
    }

    /**
     * Returns the largest sum of the first nums values in any rank row, or 0 when there are no
     * rows; rows {5,3,2} and {7,1,0} give 10.
     */
    private float maxStackSum(int nums) {
        float max = 0;
        float tempSum = 0;
        Map<String, String> tempMap = null;
        if (this.rankRows != null && this.rankRows.size() > 0) {
            for (int i = 0; i < this.rankRows.size(); i++) {
                tempMap = this.rankRows.get(i);
                tempSum = 0;
                for (int j = 0; j < nums; j++) {
                    // Each value goes through Float.valueOf, so an empty or non-numeric string
                    // throws here.
                    tempSum += Float.valueOf(tempMap.get("" + j));
                }
                if (tempSum > max) {
                    max = tempSum;
                }
            }
        }
        return max;
    }

}
