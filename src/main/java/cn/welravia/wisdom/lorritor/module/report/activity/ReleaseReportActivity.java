/*
 * Loads a per-region report from `HouseQueryBo` and shows it either as a column chart or as a
 * striped table. `initData` sends the first query with only the current month, and the shared
 * callback then parses the JSON `data` object. On the first response it fills the area selector
 * from `area`; each successful response then has `renderChart` rebuild both the table and the
 * chart from `region` and the optional `total`. Picking an area or a month re-queries through the
 * same `queryParams` map and callback. The type toggle only swaps which of the two layouts is
 * visible.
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

import house.query.HouseQueryBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.stripe.StripedAdapter;

/**
 * 刑释解教报表
 */
public class ReleaseReportActivity extends BaseActivity {

    private IndiviDatePicker datePicker;

    private LinearLayout chartLayout;
    private ColumnChartView chartView;
    private Button nameButton;

    private TextView areaText;
    private LinearLayout areaLayout;
    private Dialog areaDialog;

    private TextView typeText;

    private LinearLayout tableLayout;
    private ListView tableListView;

    /**
     * Filled once, from the first response that arrives while it is empty, and handed to the
     * lazily created area dialog.
     */
    private List<SpinnerItem> areaList = new ArrayList<SpinnerItem>();

    private ColumnChartData chartData;

    // 报表查询对象
    private HouseQueryBo dataLoader;

    /**
     * Shared by every query, so a key set by one action, such as `orgCode` or `queryDate`, is
     * still sent by later queries until it is overwritten.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * Latest parsed response, stored by the callback and read by `renderChart`.
     */
    private JSONObject responseJson;

    /**
     * Null until the first response or an area pick supplies a code.
     */
    private String orgCode;

    private String viewType = "chart";

    /**
     * Parallel to `regionValues`: both are rebuilt per render in reverse order of the `region`
     * array, so `[A,B,C]` gives names `[C,B,A]`.
     */
    private List<String> regionNames = new ArrayList<String>();

    /**
     * Each map holds a single key `"0"`, the string `VALUE` of one region, matching subcolumn
     * index 0 in the chart loop.
     */
    private List<Map<String, String>> regionValues = new ArrayList<Map<String, String>>();

    /**
     * Number of region entries; drives the column loop and the viewport inset.
     */
    private int regionCount;

    /**
     * Subcolumns per column, set to 1 inside the region loop; with an empty `region` array it
     * keeps its previous value, initially 0.
     */
    private int valueCount;

    // 添加颜色列表, 每个堆叠区的颜色
    private int[] columnColors = {Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};

    /**
     * Shared by the initial, area and date queries, so every response goes through the same
     * parse-and-render path.
     */
    private ResultCallback callback;

    @Override
    protected int getMainContentViewId() {
        return R.layout.report_aids_activity;
    }

    @Override
    protected void initComponents() {
        // 声明柱状图组件、设置值、添加事件
        this.chartLayout = (LinearLayout) this.findViewById(R.id.chartLayout);
        this.chartView = (ColumnChartView) this.findViewById(R.id.chart);

        this.nameButton = (Button) this.findViewById(R.id.nameBtn);
        this.nameButton.setText("刑释解教");
        this.nameButton.setSelected(true);
        this.nameButton.setTextColor(Color.parseColor("#ffffff"));

        // 声明区域滚动框、设置值、添加事件
        this.areaText = (TextView) this.findViewById(R.id.area);

        this.areaLayout = (LinearLayout) this.findViewById(R.id.areaLayout);
        // 区域点击事件
        this.areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused afterwards; it is shown on
                // every click.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaList,
                            new ReportSelectDialog.OnReportItemSelectedListener() {

                                @Override
                                public void onItemSelected(SpinnerItem item) {
                                    areaText.setText(item.getText());
                                    orgCode = item.getValue();

                                    // A blank or null code still updates the label but sends no
                                    // query.
                                    if (orgCode != null && !"".equals(orgCode)) {
                                        queryParams.put("orgCode", orgCode);

                                        // 显示滚动提示框
                                        DialogHelper.showLoading(context);
                                        dataLoader.queryHouseFloor(queryParams, callback);
                                    }
                                }
                            });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });

        // 声明年月选择框、设置值、添加事件
        this.datePicker = (IndiviDatePicker) this.findViewById(R.id.datePickerView);
        // 显示当前日期
        this.datePicker.setText(DateUtils.getCurrentTime("yyyy-MM"));
        // 确定按钮点击事件
        this.datePicker.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {

            @Override
            public void onSelect(View v) {
                // 显示滚动提示框
                DialogHelper.showLoading(context);

                // Before the first response `orgCode` is null, and that null is stored in the map
                // as the parameter.
                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePicker.getText().toString());
                dataLoader.queryHouseFloor(queryParams, callback);
            }
        });

        // 声明切换视图按钮、设置值、添加事件
        this.typeText = (TextView) this.findViewById(R.id.type);

        // 图表、列表点击事件
        this.typeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // `viewType` alternates between `"chart"` and `"table"`, and each click swaps the
                // visible layout and the icon.
                if ("chart".equals(viewType)) {
                    chartLayout.setVisibility(View.GONE);

                    typeText.setBackgroundResource(R.drawable.report_data_icon);

                    tableLayout.setVisibility(View.VISIBLE);

                    viewType = "table";
                } else {
                    typeText.setBackgroundResource(R.drawable.report_table_icon);

                    tableLayout.setVisibility(View.GONE);

                    chartLayout.setVisibility(View.VISIBLE);

                    viewType = "chart";
                }
            }
        });

        this.dataLoader = new HouseQueryBo(this.context);

        // 目标回调函数
        this.callback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String obj) {
                // 取消滚动提示框
                DialogHelper.dismissLoading(ReleaseReportActivity.this.context);

                // Any parse error is only logged; the loading dialog was already dismissed above,
                // and the chart keeps its previous content.
                try {
                    responseJson = new JSONObject(obj);

                    JSONObject dataJson = responseJson.getJSONObject("data");
                    JSONArray areaArray = dataJson.getJSONArray("area");

                    // 填值区域框
                    if (areaList.size() == 0) {
                        // Runs only while `areaList` is empty, so later responses never change the
                        // selector or the default area.
                        for (int dd = 0; dd < areaArray.length(); dd++) {
                            JSONObject areaJson = areaArray.getJSONObject(dd);

                            // The first area becomes the default label and `orgCode`; the code is
                            // not put into `queryParams` until the next area or date query.
                            if (dd == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(areaJson, "orgName"));

                                orgCode = JsonUtil.getStringOrEmpty(areaJson, "orgCode");
                            }

                            SpinnerItem record = new SpinnerItem();

                            record.setText(JsonUtil.getStringOrEmpty(areaJson, "orgName"));
                            record.setValue(JsonUtil.getStringOrEmpty(areaJson, "orgCode"));

                            areaList.add(record);
                        }
                    }

                    // 渲染图表
                    renderChart(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Assigned after the listeners are set up; the toggle listener only reads `tableLayout`
        // when clicked, after this has run.
        this.tableLayout = (LinearLayout) this.findViewById(R.id.popTable);
        this.tableListView = (ListView) this.tableLayout.findViewById(R.id.lv_data);
    }

    /**
     * 渲染柱状图及列表
     */
    private void renderChart(boolean stacked) {
        try {
            JSONObject dataJson = responseJson.getJSONObject("data");

            // Cleared so that repeated responses do not append to the previous render.
            this.regionNames.clear();
            this.regionValues.clear();

            JSONArray regionArray = dataJson.getJSONArray("region");

            this.regionCount = regionArray.length();

            // 柱形对应的属性值
            for (int dd = regionArray.length() - 1; dd >= 0; dd--) {
                JSONObject regionJson = regionArray.getJSONObject(dd);

                this.regionNames.add(JsonUtil.getStringOrEmpty(regionJson, "NAME"));

                // 固定为1
                this.valueCount = 1;

                // 单个堆叠区各字段的值
                Map<String, String> map = new HashMap<String, String>();

                // A non-numeric `VALUE` later makes `Float.valueOf` throw, which ends the render
                // with the failure toast.
                map.put("0", JsonUtil.getStringOrEmpty(regionJson, "VALUE"));

                this.regionValues.add(map);
            }

            // 渲染列表
            List<Map<String, String>> grids = new ArrayList<Map<String, String>>();

            // When present and not JSON null, the total row comes first in the table, followed by
            // the regions in the same reversed order as the chart.
            if (!dataJson.isNull("total")) {
                JSONObject gridJson = dataJson.getJSONObject("total");

                Map<String, String> gridMap = new HashMap<String, String>();

                gridMap.put("gridName", JsonUtil.getStringOrEmpty(gridJson, "NAME"));
                gridMap.put("total", JsonUtil.getStringOrEmpty(gridJson, "TOTAL"));

                grids.add(gridMap);
            }

            for (int ii = regionArray.length() - 1; ii >= 0; ii--) {
                JSONObject gridJson = regionArray.getJSONObject(ii);

                Map<String, String> gridMap = new HashMap<String, String>();

                gridMap.put("gridName", JsonUtil.getStringOrEmpty(gridJson, "NAME"));

                gridMap.put("total", JsonUtil.getStringOrEmpty(gridJson, "VALUE"));

                grids.add(gridMap);
            }

            // The adapter maps the `gridName` and `total` keys onto the `gridName` and `total`
            // views of each row.
            StripedAdapter gridAdapter = new StripedAdapter(this.context, grids,
                    R.layout.report_table_aids_item, new String[]{"gridName", "total"}, new int[]{
                    R.id.gridName, R.id.total}, true);

            tableListView.setAdapter(gridAdapter);

            int numSubcolumns = this.valueCount;

            // 柱状体列表
            List<Column> columns = new ArrayList<Column>();
            // 柱状体子列表
            List<SubcolumnValue> values;
            // X轴标签
            List<AxisValue> axisValues = new ArrayList<AxisValue>();

            // Builds one column per region with `numSubcolumns` stacked values coloured from
            // `columnColors`. Because `valueCount` is 1, each column gets exactly one X label at
            // position `i`.
            for (int i = 0; i < this.regionCount; i++) {
                values = new ArrayList<SubcolumnValue>();

                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.valueOf(this.regionValues.get(i).get("" + j)),
                            columnColors[j]));

                    // Labels are cut to 11 width units by `truncateLabel`, where a wide character
                    // counts as 2.
                    axisValues.add(new AxisValue(i).setLabel(
                            this.truncateLabel(this.regionNames.get(i), 11)));
                }

                Column column = new Column(values);

                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);

                columns.add(column);
            }

            float maxValue = this.findMaxValue();

            // Floors the maximum at 10: values 3 and 7 give 10, while a top value of 25 stays 25.
            maxValue = maxValue > 10.0 ? maxValue : 10;

            // An extra fully transparent column of height `maxValue`, with no labels, is appended
            // after the region columns and gets a blank X label.
            values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));

            axisValues.add(new AxisValue(30).setLabel(""));

            Column column = new Column(values);

            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);

            columns.add(column);

            this.chartData = new ColumnChartData(columns);

            this.chartData.setStacked(stacked);

            this.chartData.setLabel(this.regionNames);

            // 配置X轴
            Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK)
                    .setTextSize(14).setMaxLabelChars(4);
            // 设置Y轴
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(String.valueOf(maxValue).length() - 2 > 4 ? String.valueOf(
                            maxValue).length() - 2 : 4);

            this.chartData.setAxisXBottom(axisX);
            this.chartData.setAxisYLeft(axisY);

            this.chartView.setColumnChartData(this.chartData);
            this.chartView.setZoomType(ZoomType.HORIZONTAL);
            this.chartView.setZoomEnabled(false);
            // 调整视图位置
            this.adjustViewport();
        } catch (Exception e) {
            // Any failure while building the table or the chart ends here with a toast; views
            // already updated, such as the table adapter, keep their new state.
            e.printStackTrace();
            Toast.makeText(this.context, "报表数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调整视图位置
     */
    private void adjustViewport() {
        // Works on a copy of the full data range so the maximum viewport itself is left unchanged.
        Viewport v = new Viewport(this.chartView.getMaximumViewport());

        // 居中显示
        float inset = (this.regionCount - 8) % 2 > 0 ? (this.regionCount - 8 + 1)
                : (this.regionCount - 8);

        // Each horizontal side is shrunk by half the number of regions above 8, with an odd excess
        // rounded up. For 11 regions the excess is 3, rounded to 4, giving an inset of 2 per side.
        // For 5 regions, `-3 % 2` is -1 in Java, so the value stays -3, halves to -1.5, and is
        // clamped to 0.
        v.inset((inset = inset / 2) < 0 ? 0 : inset, 0);

        this.chartView.setCurrentViewport(v);
    }

    /**
     * 按照字符数截取X轴的标签
     */
    private String truncateLabel(String initStr, int reserve) {
        // A null name is returned as null.
        if (initStr == null) {
            return initStr;
        }

        StringBuffer result = new StringBuffer();

        // Width is measured on the trimmed text, but a string that fits is returned untrimmed.
        char[] temp = initStr.trim().toCharArray();

        int actualLen = 0;

        for (int i = 0; i < temp.length; ++i) {
            // Any char code of 161 or above is counted as 2 width units, everything else as 1.
            if (temp[i] >= 161) { // 非数字字母符号，是中文，全角标记
                actualLen += 2;
            } else {
                actualLen += 1;
            }
        }

        if (actualLen <= reserve) { // 如果源字符串的实际长度不超过传入长度，原样返回
            return initStr;
        }

        actualLen = 0;

        // Keeps characters only while the running width plus 3 stays within `reserve`, leaving
        // room for the `"..."`. With `reserve` 11, ASCII keeps 8 characters, since the ninth gives
        // 12. Wide characters keep 4, since the fifth gives 10 + 3 = 13.
        for (int i = 0; i < temp.length; ++i) {
            if (temp[i] >= 161) { // 非数字字母符号，是中文，全角标记
                actualLen += 2;

                if (actualLen + 3 > reserve) {
                    break;
                }

                result.append(temp[i]);
            } else {
                actualLen += 1;

                if (actualLen + 3 > reserve) {
                    break;
                }

                result.append(temp[i]);
            }
        }

        return result.append("...").toString();
    }

    /**
     * 取得最大的值
     */
    private float findMaxValue() {
        // Starting at 0 means negative values never win and an empty list yields 0, which the
        // caller then raises to 10.
        float max = 0;

        if (this.regionValues != null && this.regionValues.size() > 0) {
            for (int i = 0; i < this.regionValues.size(); i++) {
                // Reads the same key `"0"` stored by `renderChart`; a non-numeric value throws
                // into the caller's catch.
                if (Float.valueOf(this.regionValues.get(i).get("0")) > max) {
                    max = Float.valueOf(this.regionValues.get(i).get("0"));
                }
            }
        }

        return max;
    }

    @Override
    protected void initData() {
        // 图表点击事件
        this.chartView.setOnValueTouchListener(new ValueTouchListener());

        DialogHelper.showLoading(this.context);

        // The first request carries only the current month; the area list in its response then
        // sets the default `orgCode`.
        this.queryParams.put("queryDate", this.datePicker.getText().toString());
        this.dataLoader.queryHouseFloor(this.queryParams, this.callback);
    }

    /**
     * 点击事件(柱状图)
     *
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the raw float value of the touched subcolumn.
            Toast.makeText(context, value.getValue() + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String tagMessage) {
            // Expects a tag of the form value, comma, name. For `"12.0,East"` the toast shows
            // `East` followed by `12`, the value cut before its first dot.
            if (tagMessage != null && tagMessage.contains(",")) {
                String[] temp = tagMessage.split(",");

                Toast.makeText(context,
                        temp[1] + " 刑释解教人员:" + temp[0].substring(0, temp[0].indexOf(".")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
