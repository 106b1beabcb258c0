/*
 * Fetches one report response and shows it either as a column chart or table of counts per region
 * ("pop" mode) or as a ring-shaped pie of counts per type ("org" mode). initComponents builds the
 * views, the HouseQueryBo and the shared ResponseCallback, and initData then sends the first
 * request with empty params. Each successful response is cached in jsonObject, fills the area
 * picker once, and is redrawn by loadChart or loadPie according to mode. Switching mode redraws
 * from the cached response, while picking an area stores its orgCode in params and sends a new
 * request through the same callback.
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

import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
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

import cn.welravia.wisdom.base.tools.DensityUtil;

import house.query.HouseQueryBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;

import widget.stripe.StripedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialOrgReportActivity extends BaseActivity {

    /**
     * Table view of the region counts, shown only in "pop" mode while typeShow is "table".
     */
    private LinearLayout popTableLayout;
    private ListView dataList;
    private TextView typeCountView1;
    private TextView typeCountView2;
    private TextView typeCountView3;
    private TextView typeCountView4;
    private TextView typeCountView5;
    private TextView typeCountView6;
    private TextView typeCountView7;
    private TextView typeCountView8;
    private TextView typeCountView9;
    private TextView typeCountView10;
    private TextView typeCountView11;
    private TextView typeCountView12;
    private TextView typeCountView13;
    private TextView typeCountView14;
    private TextView typeCountView15;
    /**
     * Sum of the integer VALUE fields from the last pie render. Zero switches the pie to a
     * placeholder slice and silences slice toasts.
     */
    private int pieTotal;
    private ColumnChartData columnData;
    private LinearLayout chartLayout;
    private ColumnChartView columnChart;
    private PieChartView pieChart;
    private PieChartData pieData;
    private LinearLayout pieLayout;
    private LinearLayout tipLayout1;
    private LinearLayout tipLayout2;
    private TextView areaText;
    private LinearLayout areaLayout;
    private TextView type;
    private Dialog areaDialog;
    /**
     * Area choices for the picker dialog, filled only from the first response that arrives while
     * the list is empty.
     */
    private List<SpinnerItem> areaItems = new ArrayList<>();
    /**
     * Query parameters for every request: empty on the first load, then holding the orgCode of the
     * chosen area.
     */
    private Map<String, String> params = new HashMap<>();
    private Button areaBtn;
    private Button orgBtn;
    private HouseQueryBo bo;
    /**
     * The initial load and every area reload share this callback.
     */
    private ResultCallback callback;
    /**
     * Last parsed response, which both loaders read. Until the first response arrives it is null,
     * so a loader called earlier fails inside its try block and only logs the error.
     */
    private org.json.JSONObject jsonObject;
    private String area;
    /**
     * "pop" selects the region column chart and "org" the type pie. The buttons set it, and the
     * callback and onResume read it.
     */
    private String mode;
    /**
     * Number of region entries in the last response, used to build columns and by adjustViewport.
     */
    private int columnLength;
    /**
     * Sub-columns per column. loadChart sets it to 1, so only columnColor[0] is used.
     */
    private int height;
    /**
     * "chart" or "table", toggled by the type view. loadChart re-applies it after each rebuild.
     */
    private String typeShow = "chart";
    /**
     * Region names in reversed response order. values1 holds the matching values, each in a map
     * keyed by the sub-column index as a string ("0").
     */
    private List<String> labels = new ArrayList<>();
    private List<Map<String, String>> values1 = new ArrayList<>();
    /**
     * One colour per type slice, chosen by the slice's position in the "type" array. It has
     * fifteen entries, the same as labels1 and dataTvs.
     */
    private int[] pieColor = {
            Color.rgb(47, 168, 225), Color.rgb(99, 198, 245), Color.rgb(161, 221, 249), Color.rgb(249, 227, 161)
            , Color.rgb(237, 212, 164), Color.rgb(252, 159, 168), Color.rgb(236, 169, 209), Color.rgb(168, 111, 182)
            , Color.rgb(0, 186, 204), Color.rgb(91, 225, 223), Color.rgb(168, 237, 230), Color.rgb(252, 199, 159)
            , Color.rgb(220, 173, 137), Color.rgb(216, 197, 214), Color.rgb(201, 139, 181)
    };
    /**
     * Indexed by sub-column; with height fixed at 1, only the first colour is drawn.
     */
    private int[] columnColor = {
            Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)
    };
    /**
     * Slice labels, listed in the order the "type" array positions are read.
     */
    private List<String> labels1 = new ArrayList<>();
    /**
     * Colour of the single placeholder slice drawn when the type total is zero.
     */
    private int[] pieColor1 = {
            Color.rgb(209, 232, 247)
    };
    /**
     * Count text views tv1 to tv15. Position i receives the VALUE of the i-th "type" entry.
     */
    private List<TextView> dataTvs = new ArrayList<>();
    /**
     * Stays true until a response has been parsed, so onResume does not redraw the pie before any
     * data exists.
     */
    private boolean isCreate = true;

    /**
     * Binds views, wires the listeners and creates bo and callback. initData depends on both, so
     * this must run first.
     */
    @Override
    protected void initComponents() {
        columnChart = (ColumnChartView) this.findViewById(R.id.chart);
        chartLayout = (LinearLayout) this.findViewById(R.id.chartLayout);
        pieChart = (PieChartView) this.findViewById(R.id.pieChart);
        // Only the slice listener is set here; the column listener is set in initData.
        pieChart.setOnValueTouchListener(new PieSliceTouchListener());
        pieLayout = (LinearLayout) this.findViewById(R.id.pieLayout);
        tipLayout1 = (LinearLayout) this.findViewById(R.id.tip1);
        tipLayout2 = (LinearLayout) this.findViewById(R.id.tip2);
        areaBtn = (Button) this.findViewById(R.id.areaBtn);
        areaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaBtn.setSelected(true);
                orgBtn.setSelected(false);
                type.setVisibility(View.VISIBLE);
                mode = "pop";
                // Redraws the column chart from the cached response without a new request.
                loadChart(mode, true);
                areaBtn.setTextColor(Color.parseColor("#ffffff"));
                orgBtn.setTextColor(Color.parseColor("#000000"));
            }
        });
        orgBtn = (Button) this.findViewById(R.id.orgBtn);
        orgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orgBtn.setSelected(true);
                areaBtn.setSelected(false);
                // The chart/table toggle is hidden in org mode because the table only exists for
                // region data.
                type.setVisibility(View.GONE);
                mode = "org";
                // Redraws the pie from the cached response without a new request.
                loadPie(mode);
                areaBtn.setTextColor(Color.parseColor("#000000"));
                orgBtn.setTextColor(Color.parseColor("#ffffff"));

            }
        });
        // Starts in "pop" mode, so the first response is drawn as a column chart.
        areaBtn.setSelected(true);
        areaBtn.setTextColor(Color.parseColor("#ffffff"));
        mode = "pop";
        areaText = (TextView) this.findViewById(R.id.area);
        areaLayout = (LinearLayout) this.findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused on later taps.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaItems, new ReportSelectDialog.OnReportItemSelectedListener() {
                        @Override
                        public void onItemSelected(SpinnerItem spinnerItem) {
                            areaText.setText(spinnerItem.getText());
                            area = spinnerItem.getValue();
                            // An empty code still updates the displayed name but sends no request.
                            if (area == null || "".equals(area)) {
                                return;
                            }
                            // The code stays in the shared params map, so later requests also
                            // carry it.
                            params.put("orgCode", area);
                            DialogHelper.showLoading(context);
                            // The reply returns through the same callback, which redraws for
                            // whichever mode is current.
                            bo.queryHouseUnits(callback, params);
                        }
                    });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });
        type = (TextView) this.findViewById(R.id.type);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chart view switches to table view. The table is shown only in "pop" mode;
                // otherwise both views end up hidden.
                if ("chart".equals(typeShow)) {
                    chartLayout.setVisibility(View.GONE);
                    type.setBackgroundResource(R.drawable.report_data_icon);
                    if ("pop".equals(mode)) {
                        popTableLayout.setVisibility(View.VISIBLE);
                    } else {
                        popTableLayout.setVisibility(View.GONE);
                    }
                    typeShow = "table";
                } else {
                    type.setBackgroundResource(R.drawable.report_table_icon);
                    popTableLayout.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    typeShow = "chart";
                }
            }
        });

        // These must exist before initData sends its first request.
        bo = new HouseQueryBo(context);
        callback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                // The loading dialog is dismissed here and again in finally.
                DialogHelper.dismissLoading(SocialOrgReportActivity.this.context);
                try {
                    jsonObject = new org.json.JSONObject(result);
                    // If "data" or "area" is missing, the exception is only logged, nothing is
                    // redrawn, and isCreate stays true.
                    org.json.JSONArray jsonArr1 = jsonObject.getJSONObject("data").getJSONArray("area");
                    // The area list is filled only once, so later area-filtered responses do not
                    // replace it. The first entry becomes the displayed area and current code.
                    if (areaItems.size() == 0) {
                        for (int i = 0; i < jsonArr1.length(); i++) {
                            org.json.JSONObject obj = jsonArr1.getJSONObject(i);
                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(obj, "orgName"));
                                area = JsonUtil.getStringOrEmpty(obj, "orgCode");
                            }
                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(obj, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(obj, "orgCode"));
                            areaItems.add(item);
                        }
                    }
                    if ("pop".equals(mode)) {
                        loadChart(mode, true);
                    } else {
                        loadPie(mode);
                    }
                    // Reached only after the area block parsed, which lets onResume start
                    // redrawing the pie.
                    isCreate = false;

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(SocialOrgReportActivity.this.context);
                }
            }
        };
        popTableLayout = (LinearLayout) this.findViewById(R.id.popTable);
        dataList = (ListView) popTableLayout.findViewById(R.id.lv_data);
        // Fifteen type labels, whose positions line up with pieColor, dataTvs and the "type"
        // array.
        labels1.add("社会团体");
        labels1.add("学术性团体");
        labels1.add("行业性团体");
        labels1.add("专业性团体");
        labels1.add("联合性团体");
        labels1.add("行业协会");
        labels1.add("民办非企业单位");
        labels1.add("基金会");
        labels1.add("社区活动团队");
        labels1.add("中介组织");
        labels1.add("非盈利机构");
        labels1.add("党组织");
        labels1.add("妇联组织");
        labels1.add("工会组织");
        labels1.add("团组织");

        typeCountView1 = (TextView) this.findViewById(R.id.tv1);
        typeCountView2 = (TextView) this.findViewById(R.id.tv2);
        typeCountView3 = (TextView) this.findViewById(R.id.tv3);
        typeCountView4 = (TextView) this.findViewById(R.id.tv4);
        typeCountView5 = (TextView) this.findViewById(R.id.tv5);
        typeCountView6 = (TextView) this.findViewById(R.id.tv6);
        typeCountView7 = (TextView) this.findViewById(R.id.tv7);
        typeCountView8 = (TextView) this.findViewById(R.id.tv8);
        typeCountView9 = (TextView) this.findViewById(R.id.tv9);
        typeCountView10 = (TextView) this.findViewById(R.id.tv10);
        typeCountView11 = (TextView) this.findViewById(R.id.tv11);
        typeCountView12 = (TextView) this.findViewById(R.id.tv12);
        typeCountView13 = (TextView) this.findViewById(R.id.tv13);
        typeCountView14 = (TextView) this.findViewById(R.id.tv14);
        typeCountView15 = (TextView) this.findViewById(R.id.tv15);
        // Added in order so that list index i maps to the view for the i-th type.
        dataTvs.add(typeCountView1);
        dataTvs.add(typeCountView2);
        dataTvs.add(typeCountView3);
        dataTvs.add(typeCountView4);
        dataTvs.add(typeCountView5);
        dataTvs.add(typeCountView6);
        dataTvs.add(typeCountView7);
        dataTvs.add(typeCountView8);
        dataTvs.add(typeCountView9);
        dataTvs.add(typeCountView10);
        dataTvs.add(typeCountView11);
        dataTvs.add(typeCountView12);
        dataTvs.add(typeCountView13);
        dataTvs.add(typeCountView14);
        dataTvs.add(typeCountView15);
    }

    @Override
    protected void initData() {
        // Shows the loading dialog and requests with the still-empty params, so the first response
        // comes without an orgCode filter.
        columnChart.setOnValueTouchListener(new ColumnTouchListener());
        DialogHelper.showLoading(context);
        bo.queryHouseUnits(callback, params);
    }

    /**
     * Rebuilds both the region table and the column chart from jsonObject. num is passed to
     * setStacked, and both callers pass true. Shows the chart layout, then restores the table if
     * the user had chosen it.
     */
    private void loadChart(String mode, boolean num) {
        chartLayout.setVisibility(View.VISIBLE);
        pieLayout.setVisibility(View.GONE);
        popTableLayout.setVisibility(View.GONE);
        try {
            org.json.JSONObject data = this.jsonObject.getJSONObject("data");

            // Cleared so each redraw starts from this response only.
            labels.clear();
            values1.clear();
            org.json.JSONArray jsonArr = data.getJSONArray("region");
            columnLength = jsonArr.length();
            // Walks regions from last to first. For example, regions [A, B, C] give labels [C, B,
            // A].
            for (int i = jsonArr.length() - 1; i >= 0; i--) {
                org.json.JSONObject obj = jsonArr.getJSONObject(i);
                labels.add(JsonUtil.getStringOrEmpty(obj, "NAME"));
                height = 1;
                Map<String, String> map = new HashMap<>();
                // An empty or non-numeric VALUE is drawn as 0 here and in maxValue().
                map.put("0", JsonUtil.getStringOrEmpty(obj, "VALUE"));
                values1.add(map);
            }
            // Table rows: an optional "total" row first, then the regions in the same reversed
            // order as the chart.
            List<Map<String, String>> dataList1 = new ArrayList<>();
            if (!data.isNull("total")) {
                org.json.JSONObject obj = data.getJSONObject("total");
                Map<String, String> map = new HashMap<>();
                map.put("gridName", JsonUtil.getStringOrEmpty(obj, "NAME"));
                map.put("total", JsonUtil.getStringOrEmpty(obj, "TOTAL"));
                dataList1.add(map);
            }
            for (int i = jsonArr.length() - 1; i >= 0; i--) {
                org.json.JSONObject obj = jsonArr.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("gridName", JsonUtil.getStringOrEmpty(obj, "NAME"));
                map.put("total", JsonUtil.getStringOrEmpty(obj, "VALUE"));
                dataList1.add(map);
            }
            // StripedAdapter copies the gridName and total keys into the row views with the
            // matching ids.
            StripedAdapter dataAdapter = new StripedAdapter(context, dataList1, R.layout.report_table_aids_item,
                    new String[]{"gridName", "total"}, new int[]{R.id.gridName, R.id.total}, true);
            dataList.setAdapter(dataAdapter);


            List<Column> columns = new ArrayList<Column>();
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            // One column per region, each with one sub-column. Its axis value i is labelled with
            // the name shortened to width 11.
            for (int i = 0; i < columnLength; ++i) {
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < height; ++j) {
                    values.add(new SubcolumnValue(ParseUtil.parseFloat(values1.get(i).get("" + j), 0f), columnColor[j]));
                    axisValues.add(new AxisValue(i).setLabel(ellipsize(labels.get(i), 11)));
                }
                Column column = new Column(values);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }
            // For example, a largest value of 4 gives 10, and one of 57 stays 57.
            float maxValue = maxValue();
            if (maxValue <= 10) {
                maxValue = 10;
            }
            // transparent column that keeps the y axis at least as high as the largest value (minimum 10)
            List<SubcolumnValue> maxValues = new ArrayList<SubcolumnValue>();
            maxValues.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));
            // The transparent column gets an axis value with an empty label, so no text appears
            // under it.
            axisValues.add(new AxisValue(30).setLabel(""));
            Column column = new Column(maxValues);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
            columnData = new ColumnChartData(columns);
            columnData.setStacked(num);
            columnData.setLabel(labels);

            Axis axisX = new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14);
            // Y labels get at least 4 characters, or the float's text length minus 2. For example,
            // 10.0 gives "10.0", so 4 - 2 = 2 and 4 is used; 123456.0 gives 8 - 2 = 6.
            axisY.setMaxLabelChars(String.valueOf(maxValue).length() - 2 > 4 ? String.valueOf(maxValue).length() - 2 : 4);
            columnData.setAxisXBottom(axisX);
            columnData.setAxisYLeft(axisY);
            columnChart.setColumnChartData(columnData);

            // Zooming is disabled, so the visible range comes only from adjustViewport.
            columnChart.setZoomType(ZoomType.HORIZONTAL);
            columnChart.setZoomEnabled(false);
            adjustViewport();

            // Keeps table view if the user had switched to it before this redraw.
            if ("table".equals(typeShow)) {
                chartLayout.setVisibility(View.GONE);
                popTableLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pie layout at once, but posts the drawing to areaText's message queue, so it runs
     * on the UI thread after loadPie returns. Each "type" entry's VALUE is read twice: as a float
     * for its slice and as an int for the total.
     */
    private void loadPie(String mode) {
        chartLayout.setVisibility(View.GONE);
        pieLayout.setVisibility(View.VISIBLE);
        popTableLayout.setVisibility(View.GONE);
        areaText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    org.json.JSONObject obj = jsonObject.getJSONObject("data");
                    org.json.JSONArray jsonArr = obj.getJSONArray("type");
                    // Reset so each redraw sums only the current response.
                    pieTotal = 0;
                    List<Float> values1 = new ArrayList<>();
                    List<SliceValue> values = new ArrayList<SliceValue>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        org.json.JSONObject obj1 = jsonArr.getJSONObject(i);
                        // An empty or non-numeric VALUE throws here; the whole pie redraw is
                        // abandoned and only logged.
                        values1.add(Float.valueOf(JsonUtil.getStringOrEmpty(obj1, "VALUE")));
                        pieTotal += obj1.getInt("VALUE");
                        TextView tv = dataTvs.get(i);
                        tv.setText(JsonUtil.getStringOrEmpty(obj1, "VALUE"));
                    }
                    // With a zero total, the slices are replaced by one slice of value 1 in the
                    // placeholder colour so the ring still draws, and every count view shows "0".
                    if (pieTotal == 0) {
                        values1.clear();
                        values1.add(Float.valueOf("1"));
                        for (int i = 0; i < jsonArr.length(); i++) {
                            TextView tv = dataTvs.get(i);
                            tv.setText("0");
                        }
                        values.add(new SliceValue(values1.get(0), pieColor1[0]));
                    } else {
                        // Slice i gets pieColor[i], matching the label position in labels1.
                        for (int i = 0; i < values1.size(); i++) {
                            values.add(new SliceValue(values1.get(i), pieColor[i]));
                        }
                    }
                    pieData = new PieChartData(values);
                    pieData.setHasLabels(true);
                    pieData.setHasLabelsOnlyForSelected(false);
                    pieData.setHasLabelsOutside(false);
                    pieData.setHasCenterCircle(true);
                    pieData.setCenterCircleScale(0.5f);
                    pieData.setSlicesSpacing(0);
                    // 设置环形中心的背景颜色
                    pieData.setCenterCircleColor(Color.parseColor("#ffffff"));
                    // 设置环形中心的文字
                    pieData.setCenterText1("" + pieTotal);

                    // The dimension is read in pixels and converted to sp using the display's
                    // scaled density.
                    pieData.setCenterText1FontSize(DensityUtil.px2sp(getResources().getDisplayMetrics().scaledDensity,
                            (int) getResources().getDimension(R.dimen.pie_text_size)));

                    pieData.setCenterText2("总数");
                    pieData.setCenterText2FontSize(DensityUtil.px2sp(getResources().getDisplayMetrics().scaledDensity,
                            (int) getResources().getDimension(R.dimen.pie_text_size1)));

                    // 当数据为0时隐藏label标签
                    if (pieTotal == 0) {
                        pieData.setHasLabels(false);
                    }

                    pieData.setLabel(labels1);
                    // Lets the chart compute its own viewport from the new slice data.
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
     * Shows a toast with the tapped slice's label and integer count.
     */
    private class PieSliceTouchListener implements PieChartOnValueSelectListener {
        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            Toast.makeText(context, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueSelectedWithLabel(int arcIndex, SliceValue value, String label) {
            // For example, a slice value of 12.0 becomes "12.0", and the text before the "." gives
            // "12".
            String value1 = String.valueOf(value.getValue());
            // Skipped for the zero-total placeholder slice, so it shows no count.
            if (pieTotal != 0) {
                Toast.makeText(context, label + " " + value1.substring(0, value1.indexOf(".")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the tapped region's name and integer count in a toast.
     */
    private class ColumnTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Toast.makeText(context, "" + value.getValue(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label) {
            // label is "value,name"
            if (label != null && label.contains(",")) {
                String[] labels = label.split(",");
                // For example, a label of "57.0,X" shows X, the caption, and 57 (the text before
                // the ".").
                Toast.makeText(context, labels[1] + " 组织数量" + ":" + labels[0].substring(0, labels[0].indexOf(".")), Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * On returning in org mode after data has loaded, clicking the org button again redraws the
     * pie from the cache and reapplies the button colours.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreate && "org".equals(mode)) {
            orgBtn.performClick();
        }
    }

    // shows about 8 columns at once, centred in the full viewport
    private void adjustViewport() {
        // The visible range is a copy of the full viewport, inset on both sides.
        Viewport v = new Viewport(columnChart.getMaximumViewport());
        // Columns beyond eight are the excess; an odd excess is rounded up to even so it splits
        // evenly. For example, 13 regions give 5, which becomes 6, and each side is inset by 3.
        int zoomLength = columnLength - 8;
        if (zoomLength % 2 > 0) {
            zoomLength += 1;
        }
        // Integer division happens before the float conversion. With 8 or fewer regions the excess
        // is zero or negative, so stepX becomes 0 and nothing is inset.
        float score = zoomLength / 2;
        float stepX = score < 0 ? 0 : score;
        v.inset(stepX, 0);
        columnChart.setCurrentViewport(v);
    }

    // shortens a label to the given width, counting non-Latin characters as two
    private String ellipsize(String label, int length) {
        // Null is returned unchanged.
        if (label == null) {
            return label;
        }
        StringBuffer tempStr = new StringBuffer();
        // Trimming affects only the counting; a label that fits is returned untrimmed.
        char[] chars = label.trim().toCharArray();
        int count = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Characters from 0x00A1 upward count as two width units, and all others as one.
            if (c >= 0x00A1) {
                count += 2;
            } else {
                count += 1;
            }
        }
        if (count <= length) {
            return label;
        } else {
            count = 0;
            // Keeps characters while the running width plus 3 stays within length, leaving room
            // for "...". For example, six wide characters with length 11 total 12; the loop keeps
            // four (8 + 3 = 11) and stops at the fifth (10 + 3 = 13).
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c >= 0x00A1) {
                    count += 2;
                    if (count + 3 > length) {
                        break;
                    } else {
                        tempStr.append(chars[i]);
                    }
                } else {
                    count += 1;
                    if (count + 3 > length) {
                        break;
                    } else {
                        tempStr.append(chars[i]);
                    }
                }
            }
        }
        return tempStr.append("...").toString();
    }

    /**
     * Returns the largest "0" value in values1. Because the scan starts at 0, negative values
     * never raise it; for example, values 3, 57 and -2 give 57.
     */
    private float maxValue() {
        List<Map<String, String>> values = this.values1;
        float maxValue = 0;
        if ((values != null && values.size() > 0)) {
            for (int i = 0; i < values.size(); i++) {
                // An empty or non-numeric "0" entry counts as 0. An empty list yields 0, which
                // loadChart raises to 10.
                float value = ParseUtil.parseFloat(values.get(i).get("0"), 0f);
                if (value > maxValue) {
                    maxValue = value;
                }
            }
        }
        return maxValue;
    }

    /**
     * This layout must contain every view id looked up in initComponents.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.report_social_org_activity;
    }

}
