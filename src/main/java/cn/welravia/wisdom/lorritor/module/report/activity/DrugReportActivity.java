/*
 * Shows drug-user counts per region as a column chart and as a striped table, switching between
 * them from the type icon. Every query goes through `reportPresenter.queryHouseArea` with the
 * shared `queryParams` map and the single `loadCallback`. The callback keeps the parsed response
 * in `reportData`, fills the area selector once, and calls `renderChart`. `renderChart` rebuilds
 * the region lists, table rows, columns, axes and viewport from `reportData`. `initData` uses the
 * views, presenter and callback that `initViews` assigns.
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

import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtil;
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

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import widget.stripe.StripedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：吸毒人员统计图表
 *
 */
public class DrugReportActivity extends BaseActivity {
    private Button nameBtn;
    private TextView areaText;
    private LinearLayout areaLayout;
    private IndiviDatePicker datePicker;
    private TextView typeView;

    private LinearLayout chartLayout;
    private LinearLayout tableLayout;
    private ColumnChartView chartView;
    private ListView listView;
    private ColumnChartData chartData;

    /**
     * Built on the first click of the area row and reused after that, so its listener stays bound
     * to `areaList`, which the first response fills in place.
     */
    private Dialog areaDialog;
    private HouseQueryBo reportPresenter;
    /**
     * One callback serves the initial load, the date picker and the area selector, so each
     * response replaces the chart and table in the same way.
     */
    private ResultCallback loadCallback;

    private List<SpinnerItem> areaList = new ArrayList<SpinnerItem>();
    /**
     * Holds `orgCode` and `queryDate` between requests, so a new date keeps the chosen area and a
     * new area keeps the chosen date.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * 统计图模式
     */
    private String viewMode = "chart";
    /**
     * The last parsed response; `renderChart` reads its `data` object instead of taking
     * parameters.
     */
    private JSONObject reportData;

    /**
     * Filled in reverse response order, in step with `regionValues`; index i of both lists is
     * chart column i.
     */
    private List<String> regionNames = new ArrayList<String>();
    private List<Map<String, String>> regionValues = new ArrayList<Map<String, String>>();

    /**
     * Indexed by series number; only `seriesCount` entries are read, and each region has one
     * series.
     */
    private int[] seriesColors = new int[]{
            Color.rgb(247, 156, 27),
            Color.rgb(64, 175, 240)};


    /**
     * Starts null; the first response sets it to the first area, and the selector changes it
     * later.
     */
    private String orgCode;



    /**
     * Both set in `renderChart` and used to size the columns loop; `adjustViewport` reads
     * `regionCount`.
     */
    private int regionCount;
    private int seriesCount;


    @Override
    protected void initViews() {
        chartLayout = (LinearLayout) this.findViewById(R.id.chartLayout);
        chartView = (ColumnChartView) this.findViewById(R.id.chart);
        nameBtn = (Button) this.findViewById(R.id.nameBtn);
        nameBtn.setText("吸毒人员");
        nameBtn.setSelected(true);
        nameBtn.setTextColor(Color.parseColor("#ffffff"));

        areaText = (TextView) this.findViewById(R.id.area);
        areaLayout = (LinearLayout) this.findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is created only once, so its item list and listener are fixed at that
                // point.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaList, new ReportSelectDialog.OnReportItemSelectedListener() {

                        @Override
                        public void onItemSelected(SpinnerItem item) {
                            areaText.setText(item.getText());
                            // `orgCode` and the label change even when the value is empty, but a
                            // query is sent only for a non-empty code.
                            orgCode = item.getValue();
                            if (orgCode != null && !"".equals(orgCode)) {
                                queryParams.put("orgCode", orgCode);
                                DialogHelper.showLoading(context);
                                reportPresenter.queryHouseArea(queryParams, loadCallback);
                            }
                        }
                    });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });

        datePicker = (IndiviDatePicker) this.findViewById(R.id.datePickerView);
        datePicker.setText(DateUtil.getCurrentTime("yyyy-MM"));
        datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {

            @Override
            public void onSelect(View v) {
                DialogHelper.showLoading(context);
                // Puts the current `orgCode`, which can still be null before the first response
                // arrives, beside the newly picked month.
                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePicker.getText().toString());
                reportPresenter.queryHouseArea(queryParams, loadCallback);
            }
        });

        typeView = (TextView) this.findViewById(R.id.type);
        typeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // `viewMode` flips between "chart" and "table" and swaps both the visible layout
                // and the icon.
                if ("chart".equals(viewMode)) {
                    chartLayout.setVisibility(View.GONE);
                    typeView.setBackgroundResource(R.drawable.report_data_icon);
                    tableLayout.setVisibility(View.VISIBLE);
                    viewMode = "table";
                } else {
                    typeView.setBackgroundResource(R.drawable.report_table_icon);
                    tableLayout.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    viewMode = "chart";
                }
            }
        });


        reportPresenter = new HouseQueryBo(context);

        // Dismisses the loading dialog first, so it closes whether parsing then succeeds or
        // throws.
        loadCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(DrugReportActivity.this.context);
                try {
                    reportData = new JSONObject(response);
                    JSONArray areas = reportData.getJSONObject("data").getJSONArray("area");
                    if (areaList.size() == 0) {//初始化区域下拉菜单
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject area = areas.getJSONObject(i);
                            // The first area becomes the shown default and the current `orgCode`,
                            // so later date queries carry it.
                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(area, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(area, "orgCode");
                            }
                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(area, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(area, "orgCode"));
                            areaList.add(item);
                        }
                    }
                    // Passes true, so subcolumns are stacked; with one series per region this
                    // draws one bar per column.
                    renderChart(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        tableLayout = (LinearLayout) this.findViewById(R.id.popTable);
        listView = (ListView) tableLayout.findViewById(R.id.lv_data);
    }


    /**
     * Rebuilds everything from `reportData`; any JSON error is printed, and the chart and table
     * keep whatever the previous call set.
     */
    private void renderChart(boolean stacked) {
        try {
            JSONObject data = reportData.getJSONObject("data");

            regionNames.clear();
            regionValues.clear();
            JSONArray regions = data.getJSONArray("region");
            regionCount = regions.length();
            // Walks `region` from last to first. For response [A, B, C], column 0 is C and column
            // 2 is A.
            for (int j = regions.length() - 1; j >= 0; j--) {
                JSONObject region = regions.getJSONObject(j);
                regionNames.add(JsonUtil.getStringOrEmpty(region, "NAME"));
                // Set inside the loop, so with an empty `region` array it keeps its earlier value;
                // the column loop then runs zero times.
                seriesCount = 1;
                Map<String, String> gridValue = new HashMap<String, String>();
                gridValue.put("0", JsonUtil.getStringOrEmpty(region, "VALUE"));
                regionValues.add(gridValue);
            }

            List<Map<String, String>> gridDataList = new ArrayList<Map<String, String>>();
            // When present, the total row comes first in the table, above the regions in the same
            // reversed order as the chart.
            if (!data.isNull("total")) {
                JSONObject gridData = data.getJSONObject("total");
                Map<String, String> gridDataMap = new HashMap<String, String>();
                gridDataMap.put("gridName", JsonUtil.getStringOrEmpty(gridData, "NAME"));
                gridDataMap.put("total", JsonUtil.getStringOrEmpty(gridData, "TOTAL"));
                gridDataList.add(gridDataMap);
            }

            for (int j = regions.length() - 1; j >= 0; j--) {
                JSONObject region = regions.getJSONObject(j);
                Map<String, String> gridDataMap = new HashMap<String, String>();
                gridDataMap.put("gridName", JsonUtil.getStringOrEmpty(region, "NAME"));
                gridDataMap.put("total", JsonUtil.getStringOrEmpty(region, "VALUE"));
                gridDataList.add(gridDataMap);
            }

            listView.setAdapter(new StripedAdapter(
                    context,
                    gridDataList,
                    R.layout.report_table_aids_item,
                    new String[]{
                            "gridName",
                            "total"},
                    new int[]{
                            R.id.gridName,
                            R.id.total}, true));
            // 添加分项数据
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values;

            List<AxisValue> axisValues = new ArrayList<AxisValue>();

            for (int i = 0; i < regionCount; ++i) {
                values = new ArrayList<SubcolumnValue>();
                // One subcolumn per series, read under key "0", "1", ..., matching the keys put in
                // `regionValues`.
                for (int j = 0; j < seriesCount; ++j) {
                    // An empty or non-numeric VALUE is drawn as 0.
                    values.add(new SubcolumnValue(ParseUtil.parseFloat(regionValues.get(i).get(j + ""), 0f), seriesColors[j]));
                    // Labels sit at x = i and are ellipsized to a width of 11 (see `ellipsize`).
                    axisValues.add(new AxisValue(i).setLabel(ellipsize(regionNames.get(i), 11)));
                }
                Column column = new Column(values);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false); // 选中标注
                columns.add(column);
            }

            // 透明占位列，保证纵轴至少到 10
            float max = maxValue();
            // The invisible column is as tall as the highest bar, or 10 when all bars are at most
            // 10. Values 3 and 7 give a height of 10, and 25 gives 25.
            if (max <= 10) {
                max = 10f;
            }
            values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(max, Color.parseColor("#00000000")));
            // Placed at x = 30 with an empty label, so it adds height but no visible tick text.
            axisValues.add(new AxisValue(30f).setLabel(""));
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

            chartData = new ColumnChartData(columns);
            chartData.setStacked(stacked);
            chartData.setLabel(regionNames);

            Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
            // Label width is the length of the max's float text minus 2, but at least 4. For 10f,
            // "10.0" gives 2, so 4 is used; for 123456f, "123456.0" gives 6.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(String.valueOf(max).length() - 2 > 4 ? String.valueOf(max).length() - 2 : 4);

            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);

            // Set data for chart.
            chartView.setColumnChartData(chartData);
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setZoomEnabled(false);
            adjustViewport();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Narrows the visible window so that about 8 region columns show at a time, centered on the
     * full range.
     */
    private void adjustViewport() {
        Viewport v = new Viewport(chartView.getMaximumViewport());
        float x = 0f;
        int w = regionCount - 8;
        // Only a positive odd excess is rounded up; a negative odd one keeps a negative remainder.
        if (w % 2 > 0) {
            w = w + 1;
        }
        // Integer division. For 13 regions, w = 5, then 6, so x = 3 and 3 units are trimmed from
        // each side. For 5 regions, w = -3, x = -1, clamped to 0.
        x = w / 2;
        if (x < 0) {
            x = 0;
        }
        v.inset(x, 0);
        chartView.setCurrentViewport(v);
    }

    /**
     * 将字符串按最大允许长度截取
     *
     * @param allowMaxLength 允许最大长度
     */
    private String ellipsize(String str, int allowMaxLength) {
        // Width counts characters from 161 up as 2 and others as 1, measured on the trimmed text.
        if (str == null) return str;
        int tempChar = 0;
        int length = 0;

        StringBuffer sb = new StringBuffer();
        char[] chars = str.trim().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            tempChar = chars[i];
            if (tempChar >= 161) {
                length = length + 2;
            } else {
                length = length + 1;
            }
        }

        if (length <= allowMaxLength) {
            // Returns the untrimmed input when it fits, so surrounding spaces are kept here.
            return str;
        }

        length = 0;

        for (int i = 0; i < chars.length; i++) {
            tempChar = chars[i];
            if (tempChar >= 161) {
                length = length + 2;
                // Keeps characters while their width plus 3 for the dots stays within the limit.
                // At 11, six Chinese characters (width 12) become four characters plus "...", and
                // 12 ASCII letters become 8 letters plus "...".
                if ((length + 3) > allowMaxLength) break;
                else sb.append(chars[i]);
            } else {
                length = length + 1;
                if ((length + 3) > allowMaxLength) break;
                else sb.append(chars[i]);
            }
        }
        sb.append("...");
        return sb.toString();
    }

    /**
     * Scans series "0" only. It starts at 0, so an empty list or all-negative values give 0.
     */
    private float maxValue() {
        float max = 0f;
        if (regionValues != null && regionValues.size() > 0) {
            for (int i = 0; i < regionValues.size(); i++) {
                // An empty or non-numeric value counts as 0.
                float value = ParseUtil.parseFloat(regionValues.get(i).get("0"), 0f);
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }


    @Override
    protected void initData() {
        // The first query sends only `queryDate`; `orgCode` is added once the first response picks
        // a default area.
        chartView.setOnValueTouchListener(new ValueTouchListener());
        DialogHelper.showLoading(context);
        queryParams.put("queryDate", datePicker.getText().toString());
        reportPresenter.queryHouseArea(queryParams, loadCallback);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.report_aids_activity;
    }


    /**
     * 点击标记后，的响应
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        /**
         * 一般点击响应
         */
        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the raw float of the touched subcolumn, for example "12.0".
            Toast.makeText(context, "" + value.getValue(), Toast.LENGTH_SHORT).show();
        }

        /**
         * 当有tag标记内容时的点击事件响应
         */
        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label) {
            // Expects labels shaped as "total,name". For "12.0,North", the integer part "12" and
            // "North" are shown.
            if (label != null && label.contains(",")) {
                String[] params = label.split(",");
                String gridName = params[1];
                // Keeps the text before the first '.', which cuts the float's ".0" from the count.
                String total = params[0].substring(0, params[0].indexOf("."));
                Toast.makeText(context, gridName + " 吸毒人员:" + total, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onValueDeselected() {
        }

    }


}
