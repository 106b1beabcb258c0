/*
 * Shows a monthly per-region report as a stacked column chart or a striped two-column table, with
 * a toggle between the two views. initComponents wires the region picker dialog, the month picker
 * and the view toggle, and builds the shared response callback. initData sends the first query
 * with only the current month. Every successful response is parsed in onSuccess2, which fills the
 * region list on the first response only and then calls renderChart. renderChart rebuilds the
 * names and values lists, the table adapter, the chart columns and the initial viewport from that
 * response. All queries share one queryParams map, so orgCode and queryDate carry over from one
 * query to the next.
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

import widget.stripe.StripedAdapter;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AidsReportActivity extends BaseActivity {

    private ColumnChartView chartView;
    /**
     * Replaced with a new instance on each renderChart call and handed to chartView.
     */
    private ColumnChartData chartData; // 图表数据


    private LinearLayout chartLayout;
    private TextView areaText;
    private Button nameButton;
    private LinearLayout areaLayout;
    private TextView typeView; // 视图类型
    private IndiviDatePicker datePickerView;

    private LinearLayout popTable; // 二维表格
    private ListView dataList;

    private Dialog areaDialog;
    /**
     * Runs every query; each call passes the shared queryParams and the single callback.
     */
    private HouseQueryBo loader;
    /**
     * Filled once from data.area of the first response that returns areas; the dialog is built
     * with this same list.
     */
    private List<SpinnerItem> areas = new ArrayList<SpinnerItem>();

    /**
     * Last parsed response; renderChart reads its data object, so it must be assigned before
     * renderChart runs.
     */
    private JSONObject response; // 访问返回结果
    private ResultCallback callback;
    /**
     * Set from the first area of the first response, then replaced by each dialog selection.
     */
    private String orgCode;

    /**
     * Never cleared, so a month change keeps the chosen orgCode and a region change keeps the
     * chosen month.
     */
    private Map<String, String> queryParams = new HashMap<String, String>(); // 查询参数


    /**
     * Holds "chart" or "table"; the type toggle flips it and swaps which layout is visible.
     */
    private String viewMode = "chart";  //视图


    /**
     * Equals the length of data.region; it sets the number of data columns and drives
     * adjustViewport.
     */
    private int regionCount;  //维度数量
    /**
     * renderChart always sets this to 1, and colors is indexed by subcolumn position, so it must
     * stay below colors.length.
     */
    private int valueCount;  //  数值数量

    private List<String> names = new ArrayList<String>(); // 维度名称
    /**
     * Each map holds one entry under key "0", matching the subcolumn index used in renderChart.
     */
    private List<Map<String, String>> values = new ArrayList<Map<String, String>>(); // 数值

    /**
     * Subcolumn colours indexed by position; the second is unused while valueCount is 1.
     */
    private int[] colors = {Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};


    @Override
    protected void initComponents() {
        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        chartView = (ColumnChartView) findViewById(R.id.chart);
        areaText = (TextView) findViewById(R.id.area);

        nameButton = (Button) findViewById(R.id.nameBtn);
        nameButton.setSelected(true);
        nameButton.setTextColor(Color.parseColor("#ffffff"));


        areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused, holding the areas list
                // reference from then on.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(mContext, areas, new ReportSelectDialog.OnReportItemSelectedListener() {

                        @Override
                        public void onItemSelected(SpinnerItem item) {
                            areaText.setText(item.getText());
                            orgCode = item.getValue();
                            // An empty code still updates the label but sends no query.
                            if (orgCode != null && !"".equals(orgCode)) {
                                queryParams.put("orgCode", orgCode);

                                DialogHelper.showLoading(mContext);
                                loader.queryHouseSummary(queryParams, callback);
                            }
                        }
                    });
                }

                DialogHelper.showDialog(mContext, areaDialog);
            }
        });

        datePickerView = (IndiviDatePicker) findViewById(R.id.datePickerView);

        // The initial text is the current month in yyyy-MM form; initData sends this text as
        // queryDate.
        datePickerView.setText(DateUtils.getCurrentTime("yyyy-MM"));
        datePickerView.setOnSelectListener(new IndiviDatePicker.OnSelectListener() {
            @Override
            public void onSelect(View v) {
                DialogHelper.showLoading(mContext);
                // orgCode is still null here if no response has set it yet; HashMap accepts the
                // null value.
                queryParams.put("orgCode", orgCode);
                queryParams.put("queryDate", datePickerView.getText().toString());
                loader.queryHouseSummary(queryParams, callback);
            }
        });

        typeView = (TextView) findViewById(R.id.type);
        typeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("chart".equals(viewMode)) {
                    chartLayout.setVisibility(View.GONE);
                    typeView.setBackgroundResource(R.drawable.report_data_icon);
                    popTable.setVisibility(View.VISIBLE);
                    viewMode = "table";
                } else {
                    typeView.setBackgroundResource(R.drawable.report_table_icon);
                    popTable.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    viewMode = "chart";
                }
            }
        });

        loader = new HouseQueryBo(mContext);

        // The callback is created here because initData sends its first query with it.
        callback = new ResponseCallback(mContext) {

            @Override
            protected void onSuccess2(String result) {
                // The loading indicator is dismissed before parsing, so it closes even if parsing
                // throws.
                DialogHelper.dismissLoading(AidsReportActivity.this.mContext);
                try {
                    response = new JSONObject(result);
                    //数据来源的维度值
                    JSONArray areaArray = response.getJSONObject("data").getJSONArray("area");
                    // The guard stops later responses from appending duplicate areas; the first
                    // entry becomes the shown region and the current orgCode.
                    if (areas.size() == 0) {
                        for (int i = 0; i < areaArray.length(); i++) {
                            JSONObject json = areaArray.getJSONObject(i);

                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(json, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(json, "orgCode");
                            }

                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(json, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(json, "orgCode"));
                            areas.add(item);
                        }
                    }

                    renderChart(true);

                } catch (Exception e) {
                    // A parse failure is only printed; the chart and table keep the previous
                    // response's content.
                    e.printStackTrace();
                }
            }

        };

        popTable = (LinearLayout) findViewById(R.id.popTable);
        dataList = (ListView) popTable.findViewById(R.id.lv_data);

    }

    /***
     * 显示图表
     */
    private void renderChart(boolean isStacked) {

        try {
            JSONObject reportData = response.getJSONObject("data");

            /**
             *
             *动态的报表
             */

            names.clear();
            // Both lists are cleared so each response replaces the previous data instead of adding
            // to it.
            values.clear();

            JSONArray gridArray = reportData.getJSONArray("region");
            regionCount = gridArray.length();
            //此处要求返回数据, NAME, VALUE
            for (int i = gridArray.length() - 1; i >= 0; i--) {
                JSONObject gridJson = gridArray.getJSONObject(i);

                names.add(JsonUtil.getStringOrEmpty(gridJson, "NAME"));
                // Set inside the loop, so an empty region array leaves valueCount at its previous
                // value.
                valueCount = 1;

                Map<String, String> value = new HashMap<String, String>();
                value.put("0", JsonUtil.getStringOrEmpty(gridJson, "VALUE"));
                values.add(value);
            }


            List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
            // When total is present and not null it becomes the first table row, above the region
            // rows.
            if (!reportData.isNull("total")) {
                JSONObject gridJson = reportData.getJSONObject("total");
                Map<String, String> caseData = new HashMap<String, String>();
                caseData.put("gridName", JsonUtil.getStringOrEmpty(gridJson, "NAME"));
                caseData.put("total", JsonUtil.getStringOrEmpty(gridJson, "TOTAL"));
                datas.add(caseData);
            }

            // Same reversed order as the chart, so table rows line up with the columns.
            for (int i = gridArray.length() - 1; i >= 0; i--) {
                JSONObject gridJson = gridArray.getJSONObject(i);
                Map<String, String> caseData = new HashMap<String, String>();
                caseData.put("gridName", JsonUtil.getStringOrEmpty(gridJson, "NAME"));
                caseData.put("total", JsonUtil.getStringOrEmpty(gridJson, "VALUE"));
                datas.add(caseData);
            }
            String[] from = new String[]{"gridName", "total"};
            int[] to = new int[]{R.id.gridName, R.id.total};
            StripedAdapter adapter = new StripedAdapter(mContext, datas, R.layout.report_table_aids_item, from, to, true);
            dataList.setAdapter(adapter);


            //填充堆状图
            List<Column> columns = new ArrayList<Column>();
            List<AxisValue> xValues = new ArrayList<AxisValue>();

            // Builds one column per region, with that region's position as its x value.
            for (int i = 0; i < regionCount; ++i) {
                List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < valueCount; ++j) {
                    subcolumnValues.add(new SubcolumnValue(ParseUtil.parseFloat(values.get(i).get("" + j), 0f), colors[j]));


                    // Runs once per subcolumn, so with valueCount 1 each column gets exactly one
                    // axis label, cut to a width of 11.
                    xValues.add(new AxisValue(i).setLabel(ellipsize(names.get(i), 11)));
                }
                Column column = new Column(subcolumnValues);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }
            // 在最后加入一个透明列，高度为最大值（至少为10）
            float maxValue = maxValue();
            if (maxValue <= 10) {
                maxValue = 10;
            }
            List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
            // 画最大高度的透明柱
            subcolumnValues.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));

            // 30被加入最后
            xValues.add(new AxisValue(30).setLabel(""));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

            chartData = new ColumnChartData(columns);

            chartData.setStacked(isStacked); // 设置是否堆叠

            chartData.setLabel(names);


            // 显示横坐标的title
            int maxChars = 4;
            Axis axisX = new Axis(xValues).setHasLines(true)
                    .setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(maxChars);

            // Label width is the length of the max value's string minus 2, but at least 4; 10.0
            // gives "10.0", 4-2=2, so 4 is used, while 123456.0 gives 8-2=6.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(
                            String.valueOf(maxValue).length() - 2 > 4 ? String.valueOf(maxValue)
                                    .length() - 2 : 4);

            chartData.setAxisXBottom(axisX); // 横轴
            chartData.setAxisYLeft(axisY); // 纵轴

            chartView.setColumnChartData(chartData);
            // The zoom type is set, yet zooming stays off, so the user cannot zoom.
            chartView.setZoomType(ZoomType.HORIZONTAL); // 说明只能在x轴缩放
            chartView.setZoomEnabled(false); // 这里不让缩放

            // 设置首次显示是以那个类别开始的
            adjustViewport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按维度数量向内收缩初始显示区域
     */
    private void adjustViewport() {
        Viewport nviewport = new Viewport(chartView.getMaximumViewport());
        // Works out how far to inset horizontally: regionCount minus 8, rounded up to even,
        // halved, and never below 0. For 13 regions, 5 becomes 6 and then 3; for 8 or fewer it is
        // 0.
        float left = regionCount - 8;
        if (left % 2 > 0) {
            left = left + 1;
        }
        left = left / 2;
        if (left < 0) {
            left = 0;
        }
        nviewport.inset(left, 0);

        chartView.setCurrentViewport(nviewport);
    }

    /**
     * 功能描述：字符串截取(包含中文处理)
     *
     * @param str     要截取的字符串参数
     * @param rawSize 要截取的字节长度
     */
    private String ellipsize(String str, int rawSize) {
        // A null input is returned unchanged.
        if (str == null) {
            return str;
        }
        StringBuffer strBuf = null;
        char[] templates = str.trim().toCharArray();
        int byteSize = 0;
        for (int i = 0, len = templates.length; i < len; i++) {
            // Characters at code 161 or above count as 2 units and all others as 1; six CJK
            // characters give 12, which is over 11, so the text is cut.
            if (templates[i] >= 161) {
                byteSize += 2;
            } else {
                byteSize++;
            }
        }
        // The width is measured on the trimmed text, but a short string is returned untrimmed.
        if (byteSize <= rawSize)
            return str;

        strBuf = new StringBuffer();
        // 截取前size - 3长度的字节，因为还要加上...3个字符的长度
        byteSize = 0;
        // Keeps characters while the running width plus 3 for the ellipsis stays within rawSize.
        // With rawSize 11 this keeps 4 CJK characters (width 8) or 8 ASCII characters (width
        // 8+3=11) before "..." is added.
        for (int i = 0, len = templates.length; i < len; i++) {
            if (templates[i] >= 161) {
                byteSize += 2;
                if (byteSize + 3 > rawSize)
                    break;
                strBuf.append(templates[i]);
            } else {
                byteSize++;
                if (byteSize + 3 > rawSize)
                    break;
                strBuf.append(templates[i]);
            }
        }
        strBuf.append("...");

        return strBuf.toString();
    }

    private float maxValue() {
        // Starts at 0, so an empty list or all-negative values give 0; only key "0" of each map is
        // read.
        float max = 0;
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                float value = ParseUtil.parseFloat(values.get(i).get("0"), 0f);
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    @Override
    protected void initData() {
        chartView.setOnValueTouchListener(new ValueTouchListener());


        DialogHelper.showLoading(mContext);
        // The first query carries only queryDate; the response's first area then sets orgCode for
        // later queries.
        queryParams.put("queryDate", datePickerView.getText().toString());
        loader.queryHouseSummary(queryParams, callback);


    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.report_aids_activity;
    }

    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the raw float of the touched subcolumn.
            Toast.makeText(mContext, value.getValue() + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String lable) {
            // Expects a comma-separated label; "12.0,Zone" would show "Zone 艾滋人员:12", where the
            // number part is cut at its first dot.
            if (lable != null && lable.contains(",")) {
                String[] lables = lable.split(",");
                Toast.makeText(mContext, lables[1] + " 艾滋人员:" + lables[0].substring(0, lables[0].indexOf(".")), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
