/*
 * Shows a line chart of event collection totals for the six months ending at a chosen month.
 * onCreateView wires up the chart and the title bar and loads the current month first. The title
 * bar's trigger passes a "time" value to loadData, or clears the chart when that value is empty.
 * loadData shows a loading dialog and requests monthly stats through dataLoader. It then reads
 * data.result, keyed by year and two-digit month, into values oldest first and hands them to the
 * chart with a matching title.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderBaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.tools.xclchart.LeaderLineView;

import app.dialog.DialogHelper;
import evaluation.EvaluationStatsBo;
import http2.ResponseCallback;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导信息统计--工作情况  子页面2
 *
 */
public class WorkFmTwo extends Fragment {
    private ExpandSpinner regionSpinner;
    /**
     * Reused for every load and cleared before each rebuild, so points from an earlier month never
     * remain.
     */
    private LinkedList<Double> values = new LinkedList<Double>();
    private LeaderLineView lineChart;
    private LeaderBaseTitleView titleView;
    private String[] levelCodes = {"3", "4", "5"};
    private EvaluationStatsBo dataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leader_line_layout, container,
                false);
        lineChart = (LeaderLineView) view
                .findViewById(R.id.leaderLineView);
        lineChart.setTitle("事件采集总量趋势图");
        dataLoader = new EvaluationStatsBo(getActivity());


        titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
        titleView.setTitletText("网格工作情况");
        titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {
            @Override
            public void onTrigger(Map<String, String> params) {
                String time = params.get("time");
                if ("".equals(time)) {
                    lineChart.clearData();
                } else {
                    loadData(time);
                }

            }
        });
        loadData(DateUtils.getCurrentTime("yyyy-MM"));  //显示当前月份的事件采集总量趋势图

        return view;
    }


    /**
     * month must be at least seven characters in yyyy-MM form: the year comes from characters 0 to
     * 3 and the month number from 5 and 6. Only JSONException is caught, and a missing result key
     * resets the chart to its plain title.
     */
    private void loadData(final String month) {
        DialogHelper.showLoading(getActivity());
        dataLoader.getMonthStatsB(month, new ResponseCallback(getActivity()) {
            @Override
            protected void onSuccess2(String jsonData) {
                try {
                    DialogHelper.dismissLoading(getActivity());
                    JSONObject jobj = new JSONObject(jsonData);
                    JSONObject resultObj = jobj.getJSONObject("data")
                            .getJSONObject("result");
                    String key = month.substring(0, 4);

                    int recentMonths = Integer.valueOf(month.substring(5, 7));
                    int monthsValue;
                    lineChart.setRecentMonths(recentMonths);
                    values.clear();
                    // Walks i from 5 down to 0, so values runs from five months back up to the
                    // chosen month, six points in all. Months at zero or below wrap into the
                    // previous year: for month 3, i=5 gives -2, which becomes 10 and reads key
                    // (year-1)-10, while i=2 gives 1 and reads year-01.
                    for (int i = 5; i >= 0; i--) {


                        monthsValue = recentMonths - i;  //该月往前推i个月
                        // Months 6 to 9 need a leading zero, and 10 to 12 fall through to the last
                        // branch unchanged; for example, month 8 reads year-08.
                        if (monthsValue < 10 && monthsValue > 5) {
                            values.add(resultObj.getDouble(key + "-0" + monthsValue));

                        } else if (monthsValue < 6) {
                            if (monthsValue <= 0) {
                                monthsValue = monthsValue + 12;
                                if (monthsValue > 9) {

                                    values.add(resultObj.getDouble(""
                                            + (Integer.valueOf(key) - 1) + "-" + monthsValue));
                                } else {
                                    values.add(resultObj.getDouble(""
                                            + (Integer.valueOf(key) - 1) + "-0" + monthsValue));
                                }
                            } else {
                                values.add(resultObj.getDouble(key + "-0" + monthsValue));
                            }
                        } else {
                            values.add(resultObj.getDouble(key + "-" + monthsValue));
                        }

                    }
                    // The title spans the same six months: for month 8 it reads 3月~8月, and for
                    // month 3 the start wraps to 10, giving 10月~3月.
                    if (recentMonths > 5) {
                        lineChart.setTitle((recentMonths - 5) + "月~"
                                + recentMonths + "月事件采集总量趋势图");

                    } else {
                        lineChart.setTitle((recentMonths - 5 + 12) + "月~"
                                + recentMonths + "月事件采集总量趋势图");
                    }
                    lineChart.setLineData(values, "采集量");
                    lineChart.setRecentMonths(recentMonths);

                } catch (JSONException e) {
                    e.printStackTrace();
                    values.clear();
                    lineChart.clearData();
                    lineChart.setTitle("事件采集总量趋势图");
                }
            }
        });

    }


}
