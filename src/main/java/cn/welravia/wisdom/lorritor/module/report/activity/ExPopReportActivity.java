/*
 * Shows a pie chart of per-category counts for one area and writes each count into one of seven
 * text views. loadData sends a query through HouseQueryBo with queryParams. The ResponseCallback
 * stores the parsed JSON in dataJson, builds the area list from the first response, and calls
 * refreshChart, which rebuilds the chart from dataJson on the UI thread. Picking an area in the
 * dialog puts its orgCode into queryParams and repeats the query through the same callback.
 * onResume redraws from the cached dataJson once the first response has cleared firstLoad.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.base.tools.DensityUtil;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.ReportSelectDialog;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.PieChartOnValueSelectListener;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.PieChartView;

import house.query.HouseQueryBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExPopReportActivity extends BaseActivity {

    private PieChartView pieChartView;
    private PieChartData pieChartData;

    private LinearLayout.LayoutParams layoutParams;

    private Button nameButton;

    private TextView areaText;
    private LinearLayout areaLayout;

    /**
     * Filled from the response's area array only while it is still empty, so later responses never
     * change the choices offered in the area dialog.
     */
    private List<SpinnerItem> areaItems = new ArrayList<SpinnerItem>();

    private HouseQueryBo reportService;
    /**
     * Shared by every request: it is empty on the first load, and afterwards holds the last
     * non-empty orgCode picked in the dialog.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    private JSONObject dataJson;
    /**
     * Taken from data.total on each refresh. Zero switches the chart to a single placeholder slice
     * and makes slice taps do nothing.
     */
    private int total;
    private ResultCallback reportCallback;

    private String orgCode;

    private Dialog areaDialog;

    /**
     * Slice i gets pieColors[i % 7], so slices past the seventh reuse colours. For example, index
     * 8 gives 8 % 7 = 1, which is the second colour.
     */
    private int[] pieColors = {Color.rgb(8, 190, 208), Color.rgb(58, 189, 175), Color.rgb(80, 209, 204),
            Color.rgb(120, 231, 230), Color.rgb(252, 199, 159), Color.rgb(255, 191, 83),
            Color.rgb(240, 116, 116)};
    private int[] emptyPieColors = {Color.rgb(209, 232, 247)};
    /**
     * Seven labels, filled once in initView and passed to the chart data through setLabel on every
     * refresh.
     */
    private List<String> sliceLabels = new ArrayList<String>();

    private TextView countView1;
    private TextView countView2;
    private TextView countView3;
    private TextView countView4;
    private TextView countView5;
    private TextView countView6;
    private TextView countView7;


    /**
     * Entry i shows the count of itemList entry i. An itemList longer than seven makes
     * countViews.get throw, which the catch in refreshChart prints, and the chart is not updated.
     */
    private List<TextView> countViews = new ArrayList<TextView>();

    /**
     * Stays true until a response has been parsed and the chart refresh queued, which stops
     * onResume from reading a null dataJson.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.report_pop_ex_activity;
    }

    @Override
    protected void initView() {
        pieChartView = (PieChartView)findViewById(R.id.chart);
        pieChartView.setOnValueTouchListener(new PieValueTouchListener());

        this.nameButton = (Button)findViewById(R.id.nameBtn);
        this.nameButton.setSelected(true);
        this.nameButton.setTextColor(Color.parseColor("#ffffff"));

        this.areaText = (TextView)findViewById(R.id.area);
        this.areaLayout = (LinearLayout)findViewById(R.id.areaLayout);

        this.areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap from areaItems as it stands then. Later
                // taps reuse the same instance.
                if (areaDialog == null) {
                    areaDialog = new ReportSelectDialog(context, areaItems,
                                    new ReportSelectDialog.OnReportItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(SpinnerItem item) {
                                            areaText.setText(item.getText());
                                            orgCode = item.getValue();
                                            // An empty code still updates the label and orgCode
                                            // but sends no request, so the chart keeps the
                                            // previous area's data.
                                            if (orgCode != null && !"".equals(orgCode)) {
                                                queryParams.put("orgCode", orgCode);
                                                DialogHelper.showLoading(context);
                                                reportService.queryHouseOwners(reportCallback,
                                                                queryParams);
                                            }
                                        }
                                    });
                }
                DialogHelper.showDialog(context, areaDialog);
            }
        });
        reportService = new HouseQueryBo(context);
        reportCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                // The loading indicator is dismissed before parsing, so it clears even when the
                // JSON below fails to parse.
                DialogHelper.dismissLoading(ExPopReportActivity.this.context);
                try {
                    dataJson = new JSONObject(result);
                    JSONArray areaList = dataJson.getJSONObject("data").getJSONArray("area");
                    // the area list is only filled from the first response
                    if (areaItems.size() == 0) {
                        for (int i = 0; i < areaList.length(); i++) {
                            JSONObject area = areaList.getJSONObject(i);
                            // The first area becomes the displayed default and its code goes into
                            // orgCode, but not into queryParams. Requests keep their earlier
                            // parameters until the user picks an area.
                            if (i == 0) {
                                areaText.setText(JsonUtil.getStringOrEmpty(area, "orgName"));
                                orgCode = JsonUtil.getStringOrEmpty(area, "orgCode");
                            }
                            SpinnerItem item = new SpinnerItem();
                            item.setText(JsonUtil.getStringOrEmpty(area, "orgName"));
                            item.setValue(JsonUtil.getStringOrEmpty(area, "orgCode"));
                            areaItems.add(item);
                        }
                    }

                    // refreshChart only queues the drawing. firstLoad therefore turns false before
                    // the chart is drawn, and it stays true if parsing above throws first.
                    refreshChart();
                    firstLoad = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        this.sliceLabels.add("上访");
        this.sliceLabels.add("吸毒");
        this.sliceLabels.add("邪教");
        this.sliceLabels.add("矫正");
        this.sliceLabels.add("刑释解教");
        this.sliceLabels.add("重精神病");
        this.sliceLabels.add("危险品");


        this.countView1 = (TextView)this.findViewById(R.id.tv1);
        this.countView2 = (TextView)this.findViewById(R.id.tv2);
        this.countView3 = (TextView)this.findViewById(R.id.tv3);
        this.countView4 = (TextView)this.findViewById(R.id.tv4);
        this.countView5 = (TextView)this.findViewById(R.id.tv5);
        this.countView6 = (TextView)this.findViewById(R.id.tv6);
        this.countView7 = (TextView)this.findViewById(R.id.tv7);

        this.countViews.add(this.countView1);
        this.countViews.add(this.countView2);
        this.countViews.add(this.countView3);
        this.countViews.add(this.countView4);
        this.countViews.add(this.countView5);
        this.countViews.add(this.countView6);
        this.countViews.add(this.countView7);


    }

    private void refreshChart() {
        // Posting to areaText runs the rebuild on the UI thread. dataJson is read when the
        // Runnable runs, so a newer response stored before then is the one drawn.
        areaText.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject data = dataJson.getJSONObject("data");
                    JSONArray list = data.getJSONArray("itemList");
                    total = data.getInt("total");

                    List<Float> values = new ArrayList<Float>();
                    List<SliceValue> pieData = new ArrayList<SliceValue>();
                    // With a zero total the counts are still written to the text views, but the
                    // chart gets one value of 1 so it draws a full ring instead of nothing.
                    if (total == 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            TextView txt = countViews.get(i);
                            txt.setText(JsonUtil.getStringOrEmpty(item, "count"));
                        }
                        // a single placeholder slice fills the chart when there is no data
                        values.add(1F);
                    } else {
                        // The chart is made visible only in this branch. The zero-total branch
                        // leaves its visibility as it was.
                        pieChartView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            // Each count string is parsed with Float.valueOf. A missing or
                            // non-numeric count throws, the catch below prints it, and the whole
                            // refresh is abandoned.
                            values.add(Float.valueOf(JsonUtil.getStringOrEmpty(item, "count")));
                            TextView txt = countViews.get(i);
                            txt.setText(JsonUtil.getStringOrEmpty(item, "count"));
                        }
                    }

                    if (total == 0) {
                        // emptyPieColors[0] gives the placeholder slice its own colour, apart from
                        // the category palette.
                        pieData.add(new SliceValue(values.get(0), emptyPieColors[0]));
                    } else {
                        for (int i = 0; i < values.size(); i++) {
                            // Example: counts 3, 5 and 2 give three slices coloured pieColors[0],
                            // [1] and [2], with 10 shown as the centre total.
                            pieData.add(new SliceValue(values.get(i), pieColors[i % 7]));
                        }
                    }


                    pieChartData = new PieChartData(pieData);
                    pieChartData.setHasLabels(true);
                    pieChartData.setHasLabelsOnlyForSelected(false);
                    pieChartData.setHasCenterCircle(true);
                    pieChartData.setCenterCircleScale(0.5F);
                    pieChartData.setSlicesSpacing(0);
                    pieChartData.setCenterCircleColor(Color.parseColor("#ffffff"));
                    pieChartData.setCenterText1(total + "");
                    // Converts the pixel dimension to sp using scaledDensity. The int cast drops
                    // any fractional pixels first.
                    pieChartData.setCenterText1FontSize(DensityUtil.px2sp(getResources()
                                    .getDisplayMetrics().scaledDensity, (int)getResources()
                                    .getDimension(R.dimen.pie_text_size)));
                    pieChartData.setCenterText2("人员总数");
                    pieChartData.setCenterText2FontSize(DensityUtil.px2sp(getResources()
                                    .getDisplayMetrics().scaledDensity, (int)getResources()
                                    .getDimension(R.dimen.pie_text_size1)));

                    // Labels were switched on above. They are turned off here for the placeholder
                    // so no category label appears on the empty ring.
                    if (total == 0) {
                        pieChartData.setHasLabels(false);
                    }
                    pieChartData.setLabel(sliceLabels);

                    // A new PieChartData is built on every refresh and replaces the old one, so
                    // nothing from an earlier area's slices is carried over.
                    pieChartView.setViewportCalculationEnabled(true);
                    pieChartView.setPieChartData(pieChartData);
                    pieChartView.setCircleFillRatio(0.95F);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached dataJson without sending a new request. It is skipped before the
        // first response, when dataJson is still null.
        if (!firstLoad) {
            refreshChart();
        }
    }

    @Override
    protected void loadData() {
        // The loading indicator shown here is dismissed only by onSuccess2.
        DialogHelper.showLoading(context);
        this.reportService.queryHouseOwners(reportCallback, queryParams);

    }

    private class PieValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelectedWithLabel(int arcIndex, SliceValue value, String unit) {
            // The float is turned into text such as "12.0", and the substring up to the dot leaves
            // "12" for the toast.
            String data = String.valueOf(value.getValue());
            // Taps on the zero-total placeholder slice show nothing.
            if (total == 0) {
                return;
            }
            Toast.makeText(context, unit + " " + data.substring(0, data.indexOf(".")) + "人", Toast.LENGTH_SHORT)
                            .show();
        }

        @Override
        public void onValueDeselected() {
        }

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            // Shows the SliceValue's string form directly, without the unit and whole-number
            // formatting used in onValueSelectedWithLabel.
            Toast.makeText(context, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }
    }
}
