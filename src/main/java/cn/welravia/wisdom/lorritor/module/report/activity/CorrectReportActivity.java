/*
 * Shows a monthly report of counts per region for a selected organisation, as a column chart or a
 * striped table that a toggle button swaps. initData sends the first query with only the current
 * month. Its response fills the organisation list once and picks the first entry as the default
 * orgCode. Every later query, from the area dialog or the date picker, reuses the shared
 * queryParams map and the same callback. Each successful response goes through loadChart, which
 * rebuilds the parallel regionNames and regionValues lists, the table adapter and the chart data;
 * adjustViewport then narrows the visible window.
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

import http2.ResponseCallback;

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

import house.query.HouseQueryBo;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import widget.stripe.StripedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：矫正人员报表，按所选网格和月份展示各区域的矫正人员数量（图表或表格）
 */
public class CorrectReportActivity extends BaseActivity {
    private LinearLayout chartLayout;
    /**
     * 图表
     */
    private ColumnChartView chartView;
    private TextView areaText;
    private Button nameBtn;
    private LinearLayout areaLayout;
    /**
     * Filled only from a response that arrives while it is empty, and never cleared, so later
     * queries do not change the choices the area dialog offers.
     */
    private List<SpinnerItem> orgList = new ArrayList<SpinnerItem>();
    private IndiviDatePicker datePicker;
    private TextView typeBtn;
    /**
     * Unset until the first response arrives; after that it comes from the first area entry or
     * from the dialog selection.
     */
    private String orgCode;

    /**
     * 表格布局
     */
    private LinearLayout tableLayout;
    private ListView tableList;

    private HouseQueryBo dataLoader;
    private JSONObject reportData;
    /**
     * One map is reused by every query, so a key set once, such as queryDate, stays in later
     * requests until it is overwritten.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * current view type: "chart" or "table"
     */
    private String viewType = "chart";

    /**
     * Shared by all three query paths; it is created in initViews after the listeners that use it,
     * and they read it only when clicked.
     */
    private ResultCallback queryCallback;

    /**
     * 柱子颜色
     */
    private int colors[] = {Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};
    /**
     * 数据源
     */
    private ColumnChartData chartData;

    private Dialog areaDialog;

    /**
     * 区域个数
     */
    private int regionCount;

    /**
     * Sub-columns per region; it is set to 1 inside the region loop, so it keeps its old value
     * (initially 0) when the region array is empty.
     */
    private int columnCount;

    /**
     * Parallel to regionValues: index i of both lists is the same region, stored in reverse of the
     * response order.
     */
    private List<String> regionNames = new ArrayList<String>();

    /**
     * Each map holds the region's VALUE under key "0", the sub-column number as a string.
     */
    private List<Map<String, String>> regionValues = new ArrayList<Map<String, String>>();

    @Override
    protected void initViews() {
        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        chartView = (ColumnChartView) findViewById(R.id.chart);
        areaText = (TextView) findViewById(R.id.area);
        nameBtn = (Button) findViewById(R.id.nameBtn);
        nameBtn.setText("矫正人员");
        nameBtn.setSelected(true);
        nameBtn.setTextColor(Color.parseColor("#ffffff"));
        areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first click and reshown on later clicks.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, orgList,
                            new ReportSelectDialog.OnReportItemSelectedListener() {
                                @Override
                                public void onItemSelected(SpinnerItem item) {
                                    areaText.setText(item.getText());
                                    orgCode = item.getValue();
                                    // An empty or null code only changes the label and sends no
                                    // query.
                                    if (orgCode != null
                                            && !"".equals(orgCode)) {
                                        queryParams.put("orgCode", orgCode);
                                        DialogHelper.showLoading(context);
                                        dataLoader.queryHouseAddress(
                                                queryParams, queryCallback);
                                    }
                                }
                            });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });

        datePicker = (IndiviDatePicker) findViewById(R.id.datePickerView);
        datePicker.setText(DateUtils.getCurrentTime("yyyy-MM"));
        datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
            @Override
            public void onSelect(View view) {
                DialogHelper.showLoading(context);
                // orgCode is still null if no response has arrived yet, and the map then stores
                // null under that key.
                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePicker.getText().toString());
                dataLoader.queryHouseAddress(queryParams, queryCallback);
            }
        });
        typeBtn = (TextView) findViewById(R.id.type);
        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes; every loadChart call fills both views, so switching
                // needs no new query.
                if ("chart".equals(viewType)) {
                    chartLayout.setVisibility(View.GONE);
                    typeBtn.setBackgroundResource(R.drawable.report_data_icon);
                    tableLayout.setVisibility(View.VISIBLE);
                    viewType = "table";
                } else {
                    typeBtn.setBackgroundResource(R.drawable.report_table_icon);
                    tableLayout.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    viewType = "chart";
                }
            }
        });

        dataLoader = new HouseQueryBo(context);
        queryCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    reportData = new JSONObject(result);
                    JSONArray areaArray = reportData.getJSONObject("data")
                            .getJSONArray("area");
                    // Only the first response builds the list, and entry 0 becomes the default
                    // area label and the orgCode used by later date queries.
                    if (orgList.size() == 0) {
                        for (int i = 0; i < areaArray.length(); i++) {
                            JSONObject areaDic = areaArray.getJSONObject(i);
                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(
                                        areaDic, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(areaDic,
                                        "orgCode");
                            }
                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(areaDic,
                                    "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(areaDic,
                                    "orgCode"));
                            orgList.add(item);
                        }
                    }
                    loadChart(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        tableLayout = (LinearLayout) findViewById(R.id.popTable);
        tableList = (ListView) tableLayout.findViewById(R.id.lv_data);
    }

    /**
     * Expects reportData to hold a data object with a region array of NAME/VALUE objects and an
     * optional total object with NAME/TOTAL. The table adapter is set before any VALUE is parsed,
     * so a non-numeric VALUE can leave the new table rows beside the old chart.
     */
    private void loadChart(boolean stacked) {
        try {
            JSONObject data = reportData.getJSONObject("data");
            regionNames.clear();
            regionValues.clear();
            JSONArray regionArray = data.getJSONArray("region");
            regionCount = regionArray.length();
            // Walks the array backwards, so the last region in the response becomes index 0, the
            // first column.
            for (int i = regionArray.length() - 1; i >= 0; i--) {
                JSONObject item = regionArray.getJSONObject(i);
                regionNames.add(JsonUtil.getStringOrEmpty(item, "NAME"));
                columnCount = 1;
                Map<String, String> datas = new HashMap<String, String>();
                datas.put("0", JsonUtil.getStringOrEmpty(item, "VALUE"));
                regionValues.add(datas);
            }
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            JSONObject total;
            // The total row, when present, sits above the region rows.
            if (!data.isNull("total")) {
                total = data.getJSONObject("total");
                Map<String, String> totalData = new HashMap<String, String>();
                totalData.put("gridName", JsonUtil.getStringOrEmpty(total, "NAME"));
                totalData.put("total", JsonUtil.getStringOrEmpty(total, "TOTAL"));
                list.add(totalData);
            }
            // Same reverse order as the chart, so table rows and chart columns line up.
            for (int i = regionArray.length() - 1; i >= 0; i--) {
                JSONObject item = regionArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("gridName", JsonUtil.getStringOrEmpty(item, "NAME"));
                map.put("total", JsonUtil.getStringOrEmpty(item, "VALUE"));
                list.add(map);
            }
            tableList.setAdapter(new StripedAdapter(context, list,
                    R.layout.report_table_aids_item, new String[]{"gridName",
                    "total"}, new int[]{R.id.gridName,
                    R.id.total}, true));

            List<Column> columns = new ArrayList<Column>();
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            for (int i = 0; i < regionCount; ++i) {

                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                for (int columnNo = 0; columnNo < columnCount; columnNo++) {
                    // Float.valueOf throws NumberFormatException for a non-numeric string, which
                    // the catch below turns into a toast.
                    values.add(new SubcolumnValue(Float.valueOf(regionValues
                            .get(i).get(columnNo + "")), colors[columnNo]));
                    // One axis label per sub-column at x equal to the region index, limited to 11
                    // width units; for example, a name of seven CJK characters (14 units) becomes
                    // four characters plus "...".
                    axisValues.add(new AxisValue(i)
                            .setLabel(truncateLabel(regionNames.get(i), 11)));
                }

                Column column = new Column(values);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }

            // add a invisible coloumn for some spaces
            float maxValue = maxValue();
            // A transparent, unlabelled spacer column at least 10 high raises the y range. For
            // example, a largest value of 4 gives a spacer of 10, and a largest value of 25 gives
            // 25.
            maxValue = maxValue <= 10 ? 10 : maxValue;
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(maxValue,
                    Color.parseColor("#00000000")));
            // Its axis value sits at x = 30 with an empty label, whatever regionCount is.
            axisValues.add(new AxisValue(30).setLabel(""));
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

            chartData = new ColumnChartData(columns);
            chartData.setStacked(stacked);
            chartData.setLabel(regionNames);

            Axis axisX = new Axis(axisValues).setHasLines(true)
                    .setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
            // The y label width follows the digits of maxValue: "25.0" has length 4, minus 2 gives
            // 2, so the minimum of 4 applies; "123456.0" gives 8 - 2 = 6.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK)
                    .setTextSize(14).setMaxLabelChars(String.valueOf(maxValue).length() - 2 > 4 ?
                            String.valueOf(maxValue).length() - 2 : 4);

            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            chartView.setColumnChartData(chartData);
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setZoomEnabled(false);
            // Runs after the new data is set, since it reads the chart's maximum viewport.
            adjustViewport();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * adjust the viewpoint of the chart
     */
    private void adjustViewport() {
        // A new Viewport object, so the maximum viewport itself is left as it is.
        Viewport v = new Viewport(chartView.getMaximumViewport());
        // Insets the window horizontally by half the number of regions beyond 8, after rounding
        // that count up to even. For example, 13 regions give 5, rounded to 6, inset 3. With 5
        // regions the count is -3; -3 % 2 is -1, so there is no rounding, -3 / 2 is -1 by integer
        // division, and the result is clamped to 0.
        int moreAreas = regionCount - 8;
        if (moreAreas % 2 > 0) {
            moreAreas += 1;
        }
        float area = moreAreas / 2;
        area = area < 0 ? 0 : area;
        v.inset(area, 0);
        chartView.setCurrentViewport(v);
    }

    /**
     * Measures width with characters at or above code 161 counting as two units and others as one.
     * Returns null for null and the untrimmed text when it fits. Otherwise it keeps characters of
     * the trimmed text while the width plus 3 for "..." stays within maxLen.
     */
    private String truncateLabel(String text, int maxLen) {

        if (text == null) {
            return text;
        }

        StringBuffer buf = new StringBuffer();
        char[] chars = text.trim().toCharArray();
        int size = 0;
        for (int count = 0; count < chars.length; count++) {
            if (chars[count] >= 161) { // wide character, counted as two
                size += 2;
            } else {
                size += 1;
            }
        }
        if (size <= maxLen) {
            return text;
        }
        size = 0;
        for (int count = 0; count < chars.length; count++) {
            if (chars[count] >= 161) {
                size += 2;
                // The check includes the current character, so the first one that would pass
                // maxLen - 3 is dropped and the loop stops.
                if (size + 3 > maxLen) {
                    break;
                } else {
                    buf.append(chars[count]);
                }
            } else {
                size += 1;
                if (size + 3 > maxLen) {
                    break;
                } else {
                    buf.append(chars[count]);
                }
            }
        }
        buf.append("...");
        return buf.toString();
    }

    /**
     * calculate the max value in the data
     */
    private float maxValue() {
        // Starts at 0, so the result is never below 0 even if every value is negative; an
        // unparsable value throws up to loadChart's catch.
        float result = 0;
        if (regionValues != null && regionValues.size() > 0) {
            float ref = 0;
            for (int i = 0; i < regionValues.size(); i++) {
                ref = Float.valueOf(regionValues.get(i).get("0"));
                if (ref > result) {
                    result = ref;
                }
            }
        }
        return result;
    }

    /**
     * 点击事件
     */
    private class ColumnTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex,
                                    SubcolumnValue value) {
            // Shows the raw float, for example "12.0".
            Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT)
                    .show();

        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex,
                                    SubcolumnValue value, String label) {
            // A label such as "12.0,Area" gives the toast "Area 矫正人员:12": the text before the
            // first comma is cut at its first dot and shown after the text following the comma.
            // Labels without a comma show nothing.
            if (label != null && label.contains(",")) {
                String[] labelValues = label.split(",");
                String value0 = labelValues[0].substring(0,
                        labelValues[0].indexOf("."));
                Toast.makeText(context,
                        labelValues[1] + " 矫正人员:" + value0,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

    @Override
    protected void initData() {
        // The first query carries only queryDate, because orgCode stays unset until this query's
        // response supplies it.
        chartView.setOnValueTouchListener(new ColumnTouchListener());
        DialogHelper.showLoading(context);
        queryParams.put("queryDate", datePicker.getText().toString());
        dataLoader.queryHouseAddress(queryParams, queryCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_aids_activity;
    }

}
