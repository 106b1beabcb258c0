/*
 * Shows event statistics for a chosen area and month in one of three modes: a gauge with done,
 * in-progress and timed-out counts (type 1), a column chart of totals per event category (type 2),
 * or a stacked column chart per area (otherwise), the last two switchable to a striped table. A
 * change of area or date sends a HouseQueryBo request with the shared queryParams map. Its
 * callback caches the JSON in responseData and redraws for currentType. Switching type only
 * re-renders from that cached response. initViews must run before loadInitialData, whose first
 * request also fills the area list.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import cn.welravia.wisdom.lorritor.common.widget.IndiviDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;
import cn.welravia.wisdom.lorritor.tools.xclchart.EventGaugeChartView;

import house.query.HouseQueryBo;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReportActivity extends BaseActivity {
    private LinearLayout typeLayout;// 统计类型Layout
    private TextView typeNameView;// 统计类型名称
    /** 统计类型列表 */
    private List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();
    private Dialog typeDialog;
    /**
     * Value of the selected typeItems entry: "1" shows the gauge view, "2" the per-category chart,
     * anything else the per-area chart.
     */
    private String currentType;

    private TextView areaNameView;// 区域名称
    private LinearLayout areaLayout;// 区域Layout
    private List<SpinnerItem> areaItems = new ArrayList<SpinnerItem>();
    private Dialog areaDialog;
    /**
     * Code of the selected area; taken from the first area of the first response, then from the
     * area dialog.
     */
    private String orgCode;

    private IndiviDatePicker datePicker;// 日期控件
    private TextView switchButton;// 切换按钮

    private LinearLayout statLayout;// 统计布局
    private EventGaugeChartView gaugeView;
    private TextView doneCountView;
    private TextView doingCountView;
    private TextView timeoutCountView;
    private TextView doneRadioView;

    /**
     * The same request object and reportCallback serve every query sent from this screen.
     */
    private HouseQueryBo reportRequest;
    private ResultCallback reportCallback;
    /**
     * Last parsed response, read by showStatView and loadChartData; a type change redraws from it
     * without sending a new request.
     */
    private JSONObject responseData;
    /**
     * Reused for every request, so a key once put stays until overwritten; the first request
     * carries only queryDate.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    private ColumnChartView chartView;
    private LinearLayout chartLayout; // 柱状图Layout
    private LinearLayout chartTipLayout; // 柱状图说明文字
    private View blankTipView; // 空白区域，被说明文字所在的空间占用。

    /**
     * chart 或 table
     */
    private String viewMode = "chart";
    private ColumnChartData chartData;

    /**
     * Axis labels, one per data column, rebuilt by loadChartData together with rowData.
     */
    private List<String> labels = new ArrayList<String>();
    /**
     * One map per data column, keyed by subcolumn index as a string ("0", "1", ...) with the raw
     * count text as value, so rowData.get(i).get("0") is the first stacked value of column i.
     */
    private List<Map<String, String>> rowData = new ArrayList<Map<String, String>>();
    /**
     * Number of data columns, not counting the transparent scaling column added in loadChartData:
     * 8 for type 2, the number of areas otherwise.
     */
    private int columnCount;
    /**
     * Subcolumns per column: 1 for type 2, 8 (one per category) for the area chart.
     */
    private int valueCount;
    /**
     * Colors for type 2 columns; valueCount is 1 there, so loadChartData reads only index 0.
     */
    private int[] secondaryColors = new int[]{Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};
    /**
     * One color per category for the stacked area chart, indexed by subcolumn position 0 to 7.
     */
    private int[] palette = new int[]{Color.rgb(47, 168, 225), Color.rgb(161, 221, 249), Color.rgb(249, 227, 161),
            Color.rgb(252, 159, 168), Color.rgb(168, 111, 182), Color.rgb(0, 186, 204), Color.rgb(168, 237, 230),
            Color.rgb(220, 173, 137)};
    /**
     * Parallel to eventTypeKeys: index i names the category whose count the response stores under
     * eventTypeKeys[i].
     */
    private String[] categoryNames = {"党建", "综治维稳", "城市管理", "宣传教育", "人民武装", "经济服务", "便民服务", "其他"};
    private String[] eventTypeKeys = {"TYPE01", "TYPE02", "TYPE07", "TYPE10", "TYPE11", "TYPE12", "TYPE13", "TYPE15"};
    private LinearLayout eventTableLayout;// 事件详细信息布局
    private ListView eventTable;// 事件详细信息

    private LinearLayout areaTableLayout;// 区域详细信息布局
    private ListView areaTable;// 区域详细信息

    @Override
    protected int getLayoutId() {
        return R.layout.report_event_activity;
    }

    /**
     * Binds every view, registers the type, area, date and switch listeners, and builds
     * reportRequest and reportCallback, which loadInitialData then uses.
     */
    @Override
    protected void initViews() {
        typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
        typeNameView = (TextView) findViewById(R.id.typeName);
        // The second argument is the value stored in currentType when the item is picked.
        typeItems.add(new SpinnerItem("处理情况", "1"));
        typeItems.add(new SpinnerItem("处理量", "2"));
        typeItems.add(new SpinnerItem("区域统计", "3"));
        currentType = "1";
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused on later clicks.
                if (typeDialog == null) {
                    typeDialog = new ReportSelectDialog(context, typeItems, new ReportSelectDialog.OnReportItemSelectedListener() {
                        @Override
                        public void onItemSelected(SpinnerItem item) {
                            typeNameView.setText(item.getText());
                            currentType = item.getValue();
                            // Type 1 redraws the gauge from cached data and hides the chart/table
                            // toggle; the other types rebuild the chart from the same cached
                            // response.
                            if ("1".equals(currentType)) {
                                showStatView();
                                switchButton.setVisibility(View.GONE);
                            } else {
                                switchButton.setVisibility(View.VISIBLE);
                                loadChartData(currentType, true);
                            }
                        }
                    });
                }
                DialogHelper.showDialog(context, typeDialog);
            }
        });

        statLayout = (LinearLayout) findViewById(R.id.statLayout);
        gaugeView = (EventGaugeChartView) findViewById(R.id.event_gauge_view);
        doneCountView = (TextView) findViewById(R.id.doneCount);
        doingCountView = (TextView) findViewById(R.id.doingCount);
        timeoutCountView = (TextView) findViewById(R.id.timeoutCount);
        doneRadioView = (TextView) findViewById(R.id.doneRadio);


        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        chartView = (ColumnChartView) findViewById(R.id.chart);
        chartTipLayout = (LinearLayout) findViewById(R.id.chartTip);
        blankTipView = findViewById(R.id.blankTip);

        areaNameView = (TextView) findViewById(R.id.area);
        areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaItems,
                            new ReportSelectDialog.OnReportItemSelectedListener() {
                                @Override
                                public void onItemSelected(SpinnerItem item) {
                                    areaNameView.setText(item.getText());
                                    orgCode = item.getValue();
                                    // Picking an item with an empty code still changes the shown
                                    // name but sends no request.
                                    if (orgCode == null || "".equals(orgCode)) {
                                        return;
                                    }
                                    queryParams.put("orgCode", orgCode);
                                    // Both keys are refreshed so the query uses the date currently
                                    // shown in the picker.
                                    queryParams.put("queryDate", datePicker.getText().toString());
                                    DialogHelper.showLoading(context);
                                    reportRequest.queryHouseMembers(reportCallback, queryParams);
                                }
                            });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });
        datePicker = (IndiviDatePicker) findViewById(R.id.datePickerView);
        // Starts at the current month in yyyy-MM form, which is sent as queryDate.
        datePicker.setText(DateUtils.getCurrentTime("yyyy-MM"));
        datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
            @Override
            public void onSelect(View v) {
                DialogHelper.showLoading(context);
                // Reuses the current orgCode, so a date change re-queries the area already
                // selected.
                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePicker.getText().toString());
                reportRequest.queryHouseMembers(reportCallback, queryParams);
            }
        });
        switchButton = (TextView) findViewById(R.id.type);
        switchButton.setVisibility(View.GONE);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between chart and table for the current type: type 2 uses the event
                // table and the blank spacer, other types use the area table and the chart legend.
                if ("chart".equals(viewMode)) {
                    chartLayout.setVisibility(View.GONE);
                    switchButton.setBackgroundResource(R.drawable.report_data_icon);
                    // ------表格显示-----
                    if ("2".equals(currentType)) {
                        eventTableLayout.setVisibility(View.VISIBLE);
                        areaTableLayout.setVisibility(View.GONE);
                    } else {
                        eventTableLayout.setVisibility(View.GONE);
                        areaTableLayout.setVisibility(View.VISIBLE);
                    }
                    viewMode = "table";
                } else {
                    switchButton.setBackgroundResource(R.drawable.report_table_icon);
                    eventTableLayout.setVisibility(View.GONE);
                    areaTableLayout.setVisibility(View.GONE);
                    // ------图表显示-----
                    chartLayout.setVisibility(View.VISIBLE);
                    if ("2".equals(currentType)) {
                        blankTipView.setVisibility(View.VISIBLE);
                        chartTipLayout.setVisibility(View.GONE);
                    } else {
                        blankTipView.setVisibility(View.GONE);
                        chartTipLayout.setVisibility(View.VISIBLE);
                    }
                    viewMode = "chart";
                }
            }
        });
        reportRequest = new HouseQueryBo(context);
        // Handles each response: closes the loading dialog, caches the JSON, fills the areas, then
        // redraws for currentType. A parse error is only printed and leaves the views as they
        // were.
        reportCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    responseData = new JSONObject(result);
                    // Expects data.area as an array of objects carrying orgName and orgCode.
                    JSONArray array = responseData.getJSONObject("data").getJSONArray("area");
                    // Areas are filled only while the list is empty, so later responses leave the
                    // choices unchanged; the first area becomes the selected one.
                    if (areaItems.size() == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (i == 0) {
                                areaNameView.setText(JsonUtil.getStringOrEmpty(obj, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(obj, "orgCode");
                            }

                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(obj, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(obj, "orgCode"));
                            areaItems.add(item);
                        }
                    }
                    if ("1".equals(currentType)) { // 概括统计
                        showStatView();
                    } else {
                        loadChartData(currentType, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        eventTableLayout = (LinearLayout) findViewById(R.id.eventTable);
        eventTable = (ListView) eventTableLayout.findViewById(R.id.lv_data);

        areaTableLayout = (LinearLayout) findViewById(R.id.areaTable);
        areaTable = (ListView) areaTableLayout.findViewById(R.id.lv_data);
    }

    /**
     * Shows the gauge layout and fills its counts from data.eventCount in the cached response.
     */
    private void showStatView() {
        statLayout.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.GONE);
        eventTableLayout.setVisibility(View.GONE);
        areaTableLayout.setVisibility(View.GONE);
        try {
            JSONObject obj = responseData.getJSONObject("data").getJSONObject("eventCount");
            doneCountView.setText(JsonUtil.getStringOrEmpty(obj, "done"));
            doingCountView.setText(JsonUtil.getStringOrEmpty(obj, "doing"));
            timeoutCountView.setText(JsonUtil.getStringOrEmpty(obj, "timeout"));
            doneRadioView.setText("结案率:" + JsonUtil.getStringOrEmpty(obj, "ratio") + "%");
            // ratio is a percentage, so "80" sets the gauge to 0.8; a ratio that does not parse
            // throws after the counts are set, and the exception is only printed.
            gaugeView.setAngleAndRedraw(Double.valueOf(JsonUtil.getStringOrEmpty(obj, "ratio")) / 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds chart and table from the cached response. Type 2 reads data.eventType as one column
     * per category; other types read data.areaType as one stacked column per area. Both then build
     * the chart the same way from labels, rowData, columnCount and valueCount, and the final
     * visibility follows viewMode.
     */
    private void loadChartData(String type, boolean isStack) {
        statLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.VISIBLE);
        eventTableLayout.setVisibility(View.GONE);
        try {
            // root
            JSONObject reportObj = responseData.getJSONObject("data");
            labels.clear();
            rowData.clear();
            // The branches here test currentType while the column colors below test the type
            // argument; both callers pass currentType.
            if ("2".equals(currentType)) { // 处理量 事件
                JSONObject eventType = reportObj.getJSONObject("eventType");
                List<Map<String, String>> eventTypes = new ArrayList<Map<String, String>>();
                for (int i = 0; i < categoryNames.length; i++) {
                    labels.add(categoryNames[i]);
                    Map<String, String> rData = new HashMap<String, String>();
                    // Counts stay as text; when the chart reads them, parseFloat's default turns
                    // any that fail to parse into 0.
                    rData.put("0", JsonUtil.getStringOrEmpty(eventType, eventTypeKeys[i]));
                    rowData.add(rData);
                    Map<String, String> tdata = new HashMap<String, String>();
                    // The event table shows each category name beside its total.
                    tdata.put("gridName", categoryNames[i]);
                    tdata.put("total", JsonUtil.getStringOrEmpty(eventType, eventTypeKeys[i]));
                    eventTypes.add(tdata);
                }
                columnCount = categoryNames.length;
                valueCount = 1;
                eventTable.setAdapter(new StripedAdapter(context, // 上下文对象
                        eventTypes, // 数据集
                        R.layout.report_table_aids_item,//列表样式
                        new String[]{"gridName", "total"},//Map中的键
                        new int[]{R.id.gridName, R.id.total}));
            } else { // 区域
                JSONArray area = reportObj.getJSONArray("areaType");
                // Each area becomes one column holding eight stacked values, one per category.
                columnCount = area.length();
                valueCount = categoryNames.length;
                List<Map<String, String>> areaTypes = new ArrayList<Map<String, String>>();
                for (int i = 0; i < area.length(); i++) {
                    JSONObject obj = (JSONObject) area.get(i);
                    labels.add(JsonUtil.getStringOrEmpty(obj, "ORG_NAME"));
                    Map<String, String> rData = new HashMap<String, String>();
                    Map<String, String> tdata = new HashMap<String, String>();
                    tdata.put("name", JsonUtil.getStringOrEmpty(obj, "ORG_NAME"));
                    for (int j = 0; j < categoryNames.length; j++) {

                        // Subcolumn j holds the count for category j; the table gets the same
                        // count as "name:count" under keys v1 to v8.
                        rData.put("" + j, JsonUtil.getStringOrEmpty(obj, eventTypeKeys[j]));
                        tdata.put("v" + (j + 1), categoryNames[j] + ":" + JsonUtil.getStringOrEmpty(obj, eventTypeKeys[j]));
                    }
                    rowData.add(rData);
                    areaTypes.add(tdata);
                }
                areaTable.setAdapter(new StripedAdapter(context, // 上下文对象
                        areaTypes, // 数据集
                        R.layout.report_table_event_area_item,//列表样式
                        new String[]{"name", "v1", "v2", "v3", "v4", "v5",
                                "v6", "v7", "v8"},//Map中的键
                        new int[]{R.id.name, R.id.v1, R.id.v2, R.id.v3,
                                R.id.v4, R.id.v5, R.id.v6, R.id.v7, R.id.v8}));
            }
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values;
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            // One column per rowData entry, each with valueCount subcolumns; x labels are cut to a
            // width of 11.
            for (int i = 0; i < columnCount; ++i) {
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < valueCount; ++j) {
                    if ("2".equals(type)) {
                        values.add(new SubcolumnValue(ParseUtil.parseFloat(rowData.get(i).get(j + ""), 0f), secondaryColors[j]));
                    } else {
                        values.add(new SubcolumnValue(ParseUtil.parseFloat(rowData.get(i).get(j + ""), 0f), palette[j]));
                    }
                }
                axisValues.add(new AxisValue(i).setLabel(truncateLabel(labels.get(i), 11)));
                Column column = new Column(values);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }
            // 计算统计柱的最大值,以此为最大值
            float maxStackSum = maxStackedSum(valueCount);
            if (maxStackSum <= 10) {
                maxStackSum = 10f;
            }
            values = new ArrayList<SubcolumnValue>();
            // #00000000 has zero alpha, so this column only stretches the scale and is not seen.
            values.add(new SubcolumnValue(maxStackSum, Color.parseColor("#00000000"))); // 透明柱，位置显示布局。
            // The extra axis value has an empty label, so the scaling column adds no text under
            // the axis.
            axisValues.add(new AxisValue(30f).setLabel("")); // AxisValue个数代表column的个数
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

            chartData = new ColumnChartData(columns);

            // Set stacked flag.
            chartData.setStacked(isStack);
            chartData.setLabel(labels);

            Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(4);
            // The y label width is the length of maxStackSum as text minus 2, at least 4: 10.0
            // gives 4, 123456.0 gives 6.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(String.valueOf(maxStackSum).length() - 2 > 4 ? String.valueOf(maxStackSum).length()
                            - 2 : 4);

            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            chartView.setColumnChartData(chartData);

            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setZoomEnabled(false);
            // Set after the data so the viewport is derived from the new maximum viewport.
            updateViewport();

            // Keeps the table or chart mode the user chose when data is reloaded.
            if ("table".equals(viewMode)) {
                chartLayout.setVisibility(View.GONE);
                if ("2".equals(currentType)) {
                    eventTableLayout.setVisibility(View.VISIBLE);
                    areaTableLayout.setVisibility(View.GONE);
                    blankTipView.setVisibility(View.VISIBLE);
                } else {
                    eventTableLayout.setVisibility(View.GONE);
                    areaTableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if ("2".equals(currentType)) {
                    blankTipView.setVisibility(View.VISIBLE);
                    chartTipLayout.setVisibility(View.GONE);
                } else {
                    blankTipView.setVisibility(View.GONE);
                    chartTipLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the visible x range when there are more than eight data columns, taking an even
     * amount split over both sides.
     */
    private void updateViewport() {
        Viewport v = new Viewport(chartView.getMaximumViewport());
        // An odd excess is rounded up: 11 columns give 3, then 4, and an inset of 2 on each side.
        // With 8 or fewer columns the excess is zero or negative and the inset is clamped to 0.
        float length = columnCount - 8;
        if (length % 2 > 0) {
            length += 1;
        }
        float num = length / 2;
        v.inset(num < 0f ? 0f : num, 0);
        chartView.setCurrentViewport(v);
    }

    //字符截取(汉字占位为2字节)
    private String truncateLabel(String str, int count) {
        // Cuts str to a display width of count, counting characters at or above 0xa1 as width 2
        // and others as 1. Null is returned as is and a string that fits is returned untrimmed;
        // otherwise the trimmed text is cut so the kept characters plus "..." fit in count.
        if (str == null)
            return str;
        String result = "";
        StringBuffer sb = new StringBuffer();
        int c = 0;
        char[] word = str.trim().toCharArray();
        //判断字符的宽度
        for (int i = 0; i < word.length; i++) {
            if (word[i] >= 0xa1) {
                c += 2;
            } else {
                c++;
            }
        }
        if (c <= count) {
            return str;
        }
        c = 0;
        // With count 11, "ABCDEFGHIJKL" (width 12) keeps eight letters, since 8 + 3 = 11, and
        // becomes "ABCDEFGH..."; six CJK characters (width 12) keep four, width 8 plus the dots.
        for (int i = 0; i < word.length; i++) {
            if (word[i] >= 0xa1) {
                c += 2;
                if (c + 3 > count) {
                    sb.append("...");
                    break;
                }
            } else {
                c++;
                if (c + 3 > count) {
                    sb.append("...");
                    break;
                }
            }
            sb.append(word[i]);
        }
        result = sb.toString();
        return result;
    }

    /**
     * Largest sum of the first valueSize values in any row, or 0 when rowData is empty. A value
     * that does not parse as a float counts as 0.
     */
    private float maxStackedSum(int valueSize) {
        float max = 0;
        float sum = 0;
        if (rowData != null && rowData.size() > 0) {
            for (int i = 0; i < rowData.size(); i++) {
                Map<String, String> pillar = rowData.get(i);
                sum = 0;
                for (int j = 0; j < valueSize; j++) {
                    sum += ParseUtil.parseFloat(pillar.get(j + ""), 0f);
                }
                if (sum > max) {
                    max = sum;
                }
            }
        }
        return max;
    }

    /**
     * Runs after initViews: attaches the touch listener and sends the first request with queryDate
     * only; its response fills the area list and sets orgCode.
     */
    @Override
    protected void loadInitialData() {
        chartView.setOnValueTouchListener(new ValueTouchListener());
        // 发起一次请求
        DialogHelper.showLoading(context);
        queryParams.put("queryDate", datePicker.getText().toString());
        reportRequest.queryHouseMembers(reportCallback, queryParams);
    }

    //柱状图点击监听
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            //选中的图,触发位置
            Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label) {
            // The label is split on commas: for type 2 element 0 is the count and element 1 the
            // name; otherwise elements 0 to 7 are the eight category counts and element 8 the area
            // name.
            if (label != null && label.contains(",")) {
                String[] arr = label.split(",");
                if ("2".equals(currentType)) {
                    // Each count must contain a "." because only the part before it is shown, so
                    // "12.0" appears as 12.
                    Toast.makeText(context, arr[1] + " 数量:" + arr[0].substring(0, arr[0].indexOf("."))
                            , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, arr[8]
                                    + " 党建:" + arr[0].substring(0, arr[0].indexOf("."))
                                    + " 综治维稳:" + arr[1].substring(0, arr[1].indexOf("."))
                                    + " 城市管理:" + arr[2].substring(0, arr[2].indexOf("."))
                                    + " 宣传教育:" + arr[3].substring(0, arr[3].indexOf("."))
                                    + " 人民武装:" + arr[4].substring(0, arr[4].indexOf("."))
                                    + " 经济服务:" + arr[5].substring(0, arr[5].indexOf("."))
                                    + " 便民服务:" + arr[6].substring(0, arr[6].indexOf("."))
                                    + " 其他:" + arr[7].substring(0, arr[7].indexOf("."))
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onValueDeselected() {
            //选中了柱状图外的位置触发
        }

    }

    /**
     * Table adapter that gives alternate rows white and light blue backgrounds.
     */
    public class StripedAdapter extends SimpleAdapter {
        private int[] colors = new int[]{Color.rgb(0xFF, 0xFF, 0xFF),
                Color.rgb(0xEA, 0xF9, 0xFF)};

        public StripedAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Even positions get white, odd positions light blue; position 3 takes colors[1].
            int colorPos = position % colors.length;
            view.setBackgroundColor(colors[colorPos]);
            return view;
        }
    }
}
