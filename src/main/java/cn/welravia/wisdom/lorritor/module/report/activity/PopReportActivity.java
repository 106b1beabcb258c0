/*
 * Shows a population report for one selected area, either as a stacked two-series column chart or
 * as a striped table, in two modes: per-area agricultural/non-agricultural counts ("pop") and
 * 5-year age bands by sex ("age"). initComponents wires the views, the area dialog and the
 * response callback, and initData then starts the first query. Each successful response is kept in
 * responseJson; the area list is filled from the first one, and renderChart is called. renderChart
 * rebuilds the chart and the table for the current statType from responseJson, then applies
 * visibility for viewMode. The mode buttons and the area dialog only change statType or
 * queryParams and redraw or re-query, while the chart/table toggle only switches visibility.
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
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;

import cn.welravia.wisdom.lorritor.tools.hellocharts.gesture.ZoomType;
import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import house.query.HouseQueryBo;
import http2.ResponseCallback;
import widget.stripe.StripedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopReportActivity extends BaseActivity {
    private TextView areaText;

    private HouseQueryBo dataLoader;
    /**
     * Last parsed response; it stays null until the first success, and renderChart does nothing
     * while it is null.
     */
    private JSONObject responseJson;
    /**
     * Sent with every query; it starts empty, so the first query has no orgCode, and it later
     * holds only the orgCode picked in the dialog.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Area choices for the dialog, filled only from the first response that arrives while the list
     * is empty.
     */
    private List<SpinnerItem> areaItems = new ArrayList<SpinnerItem>();
    private String selectedOrgCode;

    private ResultCallback reportCallback;
    private LinearLayout areaLayout;
    private TextView typeToggle;

    // data/chart
    private String viewMode = "chart";
    /**
     * Either "pop" or "age"; any value other than "pop" is drawn as the age breakdown.
     */
    private String statType;
    private ColumnChartView chartView;
    private ColumnChartData chartData;
    private LinearLayout chartLayout;
    private LinearLayout popTableLayout;
    private LinearLayout ageTableLayout;
    private ListView popListView;
    private ListView ageListView;
    private TextView firstTipText;
    private TextView secondTipText;
    /**
     * Index i of categoryLabels and of seriesData describe the same column; both are cleared and
     * refilled on each render.
     */
    private List<String> categoryLabels = new ArrayList<String>();
    /**
     * One map per column, with key "0" for the first series and "1" for the second, holding the
     * raw strings from the response.
     */
    private List<Map<String, String>> seriesData = new ArrayList<Map<String, String>>();
    private int columnCount;
    private int seriesCount;
    /**
     * Indexed by series number, so seriesCount must not exceed the two colours listed here.
     */
    private int[] seriesColors = {Color.rgb(247, 156, 27), Color.rgb(64, 175, 240)};
    private Button areaButton, ageButton;
    /**
     * Created on the first click of the area row and reused for every later click.
     */
    private Dialog areaDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.report_pop_new_activity;
    }

    @Override
    protected void initComponents() {
        chartView = (ColumnChartView) findViewById(R.id.chart);

        // 图表视图
        chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
        areaButton = (Button) findViewById(R.id.areaBtn);
        // Switches to per-area mode and redraws; before any response arrives, the redraw returns
        // at once and only the button state changes.
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaButton.setSelected(true);
                ageButton.setSelected(false);
                statType = "pop";
                // renderChart also re-applies visibility, so in table mode this swaps to the
                // per-area table.
                PopReportActivity.this.renderChart(statType, true);
                areaButton.setTextColor(Color.parseColor("#ffffff"));
                ageButton.setTextColor(Color.parseColor("#000000"));
            }
        });
        ageButton = (Button) findViewById(R.id.ageBtn);
        // Mirror of the area button handler for the age breakdown.
        ageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaButton.setSelected(false);
                ageButton.setSelected(true);
                statType = "age";
                PopReportActivity.this.renderChart(statType, true);
                areaButton.setTextColor(Color.parseColor("#000000"));
                ageButton.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Initial state matches statType "pop", so the first render after loading draws the
        // per-area chart.
        areaButton.setSelected(true);
        areaButton.setTextColor(Color.parseColor("#ffffff"));
        statType = "pop";
        areaText = (TextView) findViewById(R.id.area);
        areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaItems,
                            new ReportSelectDialog.OnReportItemSelectedListener() {

                                @Override
                                public void onItemSelected(SpinnerItem item) {
                                    areaText.setText(item.getText());
                                    selectedOrgCode = item.getValue();
                                    // An empty code still updates the label but sends no query, so
                                    // the shown data stays that of the previous area.
                                    if (selectedOrgCode != null && !"".equals(selectedOrgCode)) {
                                        queryParams.put("orgCode", selectedOrgCode);
                                        DialogHelper.showLoading(context);
                                        // The new response reaches reportCallback, which redraws;
                                        // areaItems is already filled, so the area list is left as
                                        // it is.
                                        dataLoader.queryHouseList(reportCallback, queryParams);
                                    }
                                }
                            });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });
        typeToggle = (TextView) findViewById(R.id.type);
        typeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility and the icon change here; no data is rebuilt, so the table shown
                // is the one for the current statType from the last render.
                if ("chart".equals(viewMode)) {
                    chartLayout.setVisibility(View.GONE);
                    typeToggle.setBackgroundResource(R.drawable.report_data_icon);

                    if ("pop".equals(statType)) {
                        popTableLayout.setVisibility(View.VISIBLE);
                        ageTableLayout.setVisibility(View.GONE);
                    } else {
                        popTableLayout.setVisibility(View.GONE);
                        ageTableLayout.setVisibility(View.VISIBLE);
                    }
                    viewMode = "table";
                } else {
                    typeToggle.setBackgroundResource(R.drawable.report_table_icon);

                    popTableLayout.setVisibility(View.GONE);
                    ageTableLayout.setVisibility(View.GONE);

                    chartLayout.setVisibility(View.VISIBLE);

                    // The legend texts follow statType: agricultural and non-agricultural for
                    // "pop", male and female for "age".
                    if ("pop".equals(statType)) {
                        firstTipText.setText("农业");
                        secondTipText.setText("非农业");
                    } else {
                        firstTipText.setText("男");
                        secondTipText.setText("女");
                    }

                    viewMode = "chart";
                }
            }
        });

        dataLoader = new HouseQueryBo(context);
        // Shared by the first load and every area query, so its parsing must handle both.
        reportCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(context);
                try {
                    responseJson = new JSONObject(data);
                    JSONArray areas = responseJson.getJSONObject("data").getJSONArray("area");
                    // On the first response, the first area also becomes the label text and
                    // selectedOrgCode, matching data loaded without an orgCode.
                    if (areaItems.size() == 0) {
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject item = areas.getJSONObject(i);
                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(item, "orgName"));
                                selectedOrgCode = JsonUtil.getStringOrEmpty(item, "orgCode");
                            }
                            SpinnerItem areaItem = new SpinnerItem();
                            areaItem.setText(JsonUtil.getStringOrEmpty(item, "orgName"));
                            areaItem.setValue(JsonUtil.getStringOrEmpty(item, "orgCode"));
                            areaItems.add(areaItem);
                        }
                    }
                    // Redraws with whichever mode the user has selected at the moment the response
                    // arrives.
                    renderChart(statType, true);
                } catch (Exception e) {
                    // Any parse failure, such as a missing "data" or "area" key, leaves the
                    // previous chart and table unchanged.
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the loading indicator cannot stay up after
                    // a bad response.
                    DialogHelper.dismissLoading(context);
                }
            }
        };

        // 表格视图
        popTableLayout = (LinearLayout) findViewById(R.id.popTable);
        // Both table layouts contain a list with the same id, so each lookup is scoped to its own
        // container.
        popListView = (ListView) popTableLayout.findViewById(R.id.lv_data);

        ageTableLayout = (LinearLayout) findViewById(R.id.ageTable);
        ageListView = (ListView) ageTableLayout.findViewById(R.id.lv_data);

        firstTipText = (TextView) findViewById(R.id.tip1);
        secondTipText = (TextView) findViewById(R.id.tip2);

    }

    @Override
    protected void initData() {
        // Touch handling is set before the first data arrives, so taps on the chart after any
        // render show a toast.
        chartView.setOnValueTouchListener(new ChartTouchListener());
        DialogHelper.showLoading(context);
        // Relies on dataLoader and reportCallback having been created in initComponents.
        this.dataLoader.queryHouseList(reportCallback, queryParams);
    }


    /**
     * Both callers pass isStack as true, so the two series are always stacked here. Failures in
     * JSON access or number parsing are caught at the end, and everything set before the failure
     * stays as it was.
     */
    private void renderChart(String statType, boolean isStack) {
        try {
            if (responseJson == null) {
                return;
            }
            JSONObject data = responseJson.getJSONObject("data");
            // Cleared on every call so that repeated renders do not append columns from an earlier
            // mode.
            categoryLabels.clear();
            seriesData.clear();
            if (!"pop".equals(statType)) {
                // 年龄
                JSONObject ageJsonObject = data.getJSONObject("age");

                this.categoryLabels.add("0-4岁");
                this.categoryLabels.add("5-9岁");
                this.categoryLabels.add("10-14岁");
                this.categoryLabels.add("15-19岁");
                this.categoryLabels.add("20-24岁");
                this.categoryLabels.add("25-29岁");
                this.categoryLabels.add("30-34岁");
                this.categoryLabels.add("35-39岁");
                this.categoryLabels.add("40-44岁");
                this.categoryLabels.add("45-49岁");
                this.categoryLabels.add("50-54岁");
                this.categoryLabels.add("55-59岁");
                this.categoryLabels.add("60-64岁");
                this.categoryLabels.add("65-69岁");
                this.categoryLabels.add("70-74岁");
                this.categoryLabels.add("75-79岁");
                this.categoryLabels.add("80-84岁");
                this.categoryLabels.add("85-89岁");
                this.categoryLabels.add("90-94岁");
                this.categoryLabels.add("95-99岁");
                this.categoryLabels.add("100岁以上");

                // 21 bands from 0 to 100 in steps of 5, matching the 21 labels above.
                columnCount = 21;
                seriesCount = 2;

                for (int i = 0; i <= 20; i++) {
                    Map<String, String> pointData = new HashMap<String, String>();
                    // Example: i = 7 gives idx "35", which reads TOTAL_M_35 and TOTAL_F_35 for the
                    // column labelled "35-39岁".
                    String idx = "" + (i * 5);
                    pointData.put("0", JsonUtil.getStringOrEmpty(ageJsonObject, "TOTAL_M_" + idx));
                    pointData.put("1", JsonUtil.getStringOrEmpty(ageJsonObject, "TOTAL_F_" + idx));

                    seriesData.add(pointData);
                }

                List<Map<String, String>> ageTableListData = new ArrayList<Map<String, String>>();
                // buildAgeRow declares Exception, so the table rows are wrapped separately; a
                // failure there leaves the rows built so far, and the adapter is still set.
                try {
                    {
                        for (int i = 0; i <= 20; i++) {
                            ageTableListData.add(buildAgeRow(ageJsonObject, "" + (i * 5)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ageListView.setAdapter(new StripedAdapter(context, ageTableListData,
                        R.layout.report_table_pop_item_new, new String[]{"type", "male", "female", "total"},
                        new int[]{R.id.type, R.id.male, R.id.female, R.id.total}, false));
            } else {
                // One column per area entry; an empty array gives zero data columns, and
                // seriesCount keeps its earlier value.
                JSONArray popArray = data.getJSONArray("pop");
                columnCount = popArray.length();

                for (int i = 0; i < popArray.length(); i++) {
                    JSONObject item = popArray.getJSONObject(i);
                    categoryLabels.add(JsonUtil.getStringOrEmpty(item, "ORGNAME"));
                    this.seriesCount = 2;

                    Map<String, String> popPointData = new HashMap<String, String>();
                    popPointData.put("0", JsonUtil.getStringOrEmpty(item, "TOTAL_IF"));
                    popPointData.put("1", JsonUtil.getStringOrEmpty(item, "TOTAL_NF"));

                    this.seriesData.add(popPointData);
                }

                List<Map<String, String>> popTableListData = new ArrayList<Map<String, String>>();
                // The overall total, when present and not JSON null, is the first table row.
                if (!data.isNull("total")) {
                    JSONObject total = data.getJSONObject("total");
                    Map<String, String> totalData = new HashMap<String, String>();
                    totalData.put("gridName", JsonUtil.getStringOrEmpty(total, "NAME"));
                    totalData.put("hj", JsonUtil.getStringOrEmpty(total, "TOTAL_IF"));
                    totalData.put("ld", JsonUtil.getStringOrEmpty(total, "TOTAL_NF"));
                    totalData.put("zj", JsonUtil.getStringOrEmpty(total, "TOTAL"));
                    popTableListData.add(totalData);
                }
                // Area rows are added in reverse order of the response array, below the total row.
                for (int i = popArray.length() - 1; i >= 0; i--) {
                    JSONObject item = popArray.getJSONObject(i);
                    Map<String, String> popItem = new HashMap<String, String>();
                    popItem.put("gridName", JsonUtil.getStringOrEmpty(item, "ORGNAME"));
                    popItem.put("hj", JsonUtil.getStringOrEmpty(item, "TOTAL_IF"));
                    popItem.put("ld", JsonUtil.getStringOrEmpty(item, "TOTAL_NF"));
                    // An empty TOTAL is shown as "0" in this table; the age table shows its totals
                    // unchanged.
                    popItem.put("zj", "".equals(JsonUtil.getStringOrEmpty(item, "TOTAL")) ? "0" : JsonUtil.getStringOrEmpty(item, "TOTAL"));

                    popTableListData.add(popItem);
                }
                popListView.setAdapter(new StripedAdapter(context, popTableListData,
                        R.layout.report_table_pop_base_item, new String[]{"gridName", "hj", "ld", "zj"},
                        new int[]{R.id.gridName, R.id.hj, R.id.ld, R.id.zj}, true));

            }

            List<Column> columns = new ArrayList<>();
            List<SubcolumnValue> subcolumnValues;
            List<AxisValue> xAisValues = new ArrayList<>();
            for (int i = 0; i < columnCount; ++i) {
                subcolumnValues = new ArrayList<>();
                for (int j = 0; j < seriesCount; ++j) {
                    // Float.valueOf throws NumberFormatException on an empty or non-numeric value;
                    // it is caught at the end of this method, so the chart is then not replaced.
                    subcolumnValues.add(new SubcolumnValue(Float.valueOf(seriesData.get(i).get("" + j)), seriesColors[j]));
                }
                // Labels are cut to a width of 11 units by truncateLabel, while the full texts are
                // passed to chartData separately.
                xAisValues.add(new AxisValue(i).setLabel(truncateLabel(categoryLabels.get(i), 11)));
                Column column = new Column(subcolumnValues);
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(false);
                columns.add(column);
            }
            //补齐
            float maxValue = maxColumnTotal();
            if (maxValue <= 10) {
                maxValue = 10;
            }
            subcolumnValues = new ArrayList<>();
            subcolumnValues.add(new SubcolumnValue(maxValue, Color.parseColor("#00000000")));
            xAisValues.add(new AxisValue(30).setLabel(""));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

            chartData = new ColumnChartData(columns);
            chartData.setStacked(isStack);
            chartData.setLabel(this.categoryLabels);

            Axis axisX = new Axis(xAisValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(4);
            // Label width follows the length of the max value: 12345.0 has 7 characters, giving 5;
            // 10.0 has 4 characters, giving 2, which is raised to the minimum of 4.
            Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14)
                    .setMaxLabelChars(String.valueOf(maxValue).length() - 2 > 4 ? String.valueOf(maxValue).length() - 2 : 4);
            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            chartView.setColumnChartData(chartData);

            // Zooming is turned off, and the visible range comes only from updateViewport.
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setZoomEnabled(false);
            updateViewport();


            // Applies viewMode and statType again after every redraw, in step with the toggle
            // handler.
            if ("chart".equals(viewMode)) {
                chartLayout.setVisibility(View.VISIBLE);

                popTableLayout.setVisibility(View.GONE);
                ageTableLayout.setVisibility(View.GONE);

                if ("pop".equals(statType)) {
                    firstTipText.setText("农业");
                    secondTipText.setText("非农业");
                } else {
                    firstTipText.setText("男");
                    secondTipText.setText("女");
                }
            } else {
                chartLayout.setVisibility(View.GONE);

                if ("pop".equals(statType)) {
                    popTableLayout.setVisibility(View.VISIBLE);
                    ageTableLayout.setVisibility(View.GONE);
                } else {
                    popTableLayout.setVisibility(View.GONE);
                    ageTableLayout.setVisibility(View.VISIBLE);
                }

            }

        } catch (JSONException | NumberFormatException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 构建一个年龄台账记录
     */
    private Map<String, String> buildAgeRow(JSONObject ageJsonObject, String age) throws Exception {
        // Reads the male, female and total counts for one band suffix; for example, "15" reads
        // TOTAL_M_15, TOTAL_F_15 and TOTAL_15 and gives the type "15-19岁". A suffix not listed
        // below leaves "type" unset.
        Map<String, String> totalAgeRecord = new HashMap<String, String>();
        totalAgeRecord.put("male", JsonUtil.getStringOrEmpty(ageJsonObject, "TOTAL_M_" + age));
        totalAgeRecord.put("female", JsonUtil.getStringOrEmpty(ageJsonObject, "TOTAL_F_" + age));
        totalAgeRecord.put("total", JsonUtil.getStringOrEmpty(ageJsonObject, "TOTAL_" + age));

        if ("0".equals(age)) {
            totalAgeRecord.put("type", "0-4岁");
        } else if ("5".equals(age)) {
            totalAgeRecord.put("type", "5-9岁");
        } else if ("10".equals(age)) {
            totalAgeRecord.put("type", "10-14岁");
        } else if ("15".equals(age)) {
            totalAgeRecord.put("type", "15-19岁");
        } else if ("20".equals(age)) {
            totalAgeRecord.put("type", "20-24岁");
        } else if ("25".equals(age)) {
            totalAgeRecord.put("type", "25-29岁");
        } else if ("30".equals(age)) {
            totalAgeRecord.put("type", "30-34岁");
        } else if ("35".equals(age)) {
            totalAgeRecord.put("type", "35-39岁");
        } else if ("40".equals(age)) {
            totalAgeRecord.put("type", "40-44岁");
        } else if ("45".equals(age)) {
            totalAgeRecord.put("type", "45-49岁");
        } else if ("50".equals(age)) {
            totalAgeRecord.put("type", "50-54岁");
        } else if ("55".equals(age)) {
            totalAgeRecord.put("type", "55-59岁");
        } else if ("60".equals(age)) {
            totalAgeRecord.put("type", "60-64岁");
        } else if ("65".equals(age)) {
            totalAgeRecord.put("type", "65-69岁");
        } else if ("70".equals(age)) {
            totalAgeRecord.put("type", "70-74岁");
        } else if ("75".equals(age)) {
            totalAgeRecord.put("type", "75-79岁");
        } else if ("80".equals(age)) {
            totalAgeRecord.put("type", "80-84岁");
        } else if ("85".equals(age)) {
            totalAgeRecord.put("type", "85-89岁");
        } else if ("90".equals(age)) {
            totalAgeRecord.put("type", "90-94岁");
        } else if ("95".equals(age)) {
            totalAgeRecord.put("type", "95-99岁");
        } else if ("100".equals(age)) {
            totalAgeRecord.put("type", "100岁以上");
        }

        return totalAgeRecord;
    }

    private void updateViewport() {
        // Begins from the full data range, padding column included, and narrows it on both sides
        // so that roughly eight columns stay in view.
        Viewport vp = new Viewport(chartView.getMaximumViewport());//拿到最大的视图
        int disNum = columnCount - 8;
        // The difference is rounded up to even; negative values are left as they are, because
        // Java's % keeps the sign (-3 % 2 is -1).
        if (disNum % 2 > 0) {
            disNum++;
        }
        // Integer division happens before the widening to float. Example: 21 columns give 13,
        // rounded to 14, so the viewport is inset by 7 on each side; 5 columns give -3, then -1,
        // which is clamped to 0.
        float abscissa = disNum / 2;//横坐标需要多少
        if (abscissa < 0) {
            abscissa = 0;
        }
        vp.inset(abscissa, 0);//拉伸
        chartView.setCurrentViewport(vp);

    }

    /**
     * 对字符串进行部分截取,然后补"..."号
     *
     * @param s   字符串
     * @param len 保留长度
     */
    private String truncateLabel(String s, int len) {
        // A null label is returned as null.
        if (s == null) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        // Each char at code 161 or above counts as 2 width units and any other char counts as 1;
        // the trimmed text is measured.
        char[] chars = s.trim().toCharArray();

        int length = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 161) {
                length += 2;
            } else {
                length += 1;
            }
        }

        // A label that fits is returned untrimmed, as it was passed in.
        if (length <= len) {
            return s;
        }

        int currentLength = 0;
        // Keeps chars while the running width plus 3 for the dots stays within len, with the width
        // counted before the check. Example: six 2-unit chars with len 11 give widths 5, 7, 9, 11
        // and then 13, so 4 chars plus "..." remain.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 161) {
                currentLength += 2;
                if (currentLength + 3 > len) {
                    break;
                }
                sb.append(chars[i]);
            } else {
                currentLength += 1;
                if (currentLength + 3 > len) {
                    break;
                }
                sb.append(chars[i]);
            }
        }
        sb.append("...");

        return sb.toString();
    }

    /**
     * 查询数组中的最大总数
     */
    private float maxColumnTotal() {
        // Sums series "0" and "1" for each column and returns the largest sum, or 0 when there are
        // no columns; for example, "3" and "5" give 8. Empty strings throw NumberFormatException,
        // which renderChart catches.
        float totalMax = 0;
        if (seriesData != null && seriesData.size() > 0) {
            float tempTotal = 0;
            for (int i = 0; i < seriesData.size(); i++) {
                Map<String, String> item = seriesData.get(i);
                tempTotal = Float.valueOf(item.get("0"));
                tempTotal += Float.valueOf(item.get("1"));
                if (tempTotal > totalMax) {
                    totalMax = tempTotal;
                }
            }
        }
        return totalMax;
    }

    /**
     * Reacts to taps on chart values with short toasts.
     */
    private class ChartTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the raw float of the tapped sub-column, for example "12.0".
            Toast.makeText(context, "" + value.getValue(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String extra) {
            // Expects at least three comma-separated parts in extra: the first two are values
            // whose text before the first "." is shown, and the third is the name. Example:
            // "12.0,30.0,A" shows A with 12 and 30.
            if (extra != null && extra.contains(",")) {
                String[] values = extra.split(",");
                if ("pop".equals(statType)) {
                    Toast.makeText(context, values[2] + " 农业:" + values[0].substring(0, values[0].indexOf(".")) + " 非农业:" + values[1].substring(0, values[1].indexOf(".")), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, values[2] + " 男:" + values[0].substring(0, values[0].indexOf(".")) + " 女:" + values[1].substring(0, values[1].indexOf(".")), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onValueDeselected() {
        }
    }


}
