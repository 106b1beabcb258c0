/*
 * Fills one radar chart tab with the "js" data. When its view is created, it reads the org code
 * from the hosting NewTabRadarActivity, shows a loading dialog and asks OrgBo for the data. On
 * success it passes the response string to the chart.
 */
package cn.welravia.wisdom.lorritor.module.leader.complete.fragment;

import android.view.View;

import app.dialog.DialogHelper;
import callback2.ResultCallback;
import http2.ResponseCallback;
import organization.OrgBo;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.leader.complete.activity.NewTabRadarActivity;
import cn.welravia.wisdom.lorritor.tools.xclchart.RadarChartView;

public class JsFragment extends BaseFragment {

    private OrgBo loader;

    private RadarChartView chartView;

    private ResultCallback callback;

    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.leader_data_base_fragment;
    }

    @Override
    protected void initViews(View root) {
        System.out.println("---------Js init----------");
        chartView = (RadarChartView) root.findViewById(R.id.rkChartView);
        // The cast requires the host to be NewTabRadarActivity; any other activity throws
        // ClassCastException here.
        loadData(((NewTabRadarActivity) getActivity()).getOrgCode());
    }

    public void loadData(String orgCode) {

        if (firstLoad) {
            System.out.println("---------Js----------");
            DialogHelper.showLoading(context);
            callback = new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(JsFragment.this.context);

                    JsFragment.this.chartView.setData(response);
                }
            };
            loader = new OrgBo(context);
            loader.queryOrgs("js", orgCode, callback);

            // Set as soon as the request is sent, so every later loadData call returns early, even
            // one with a different org code.
            firstLoad = false;
        }
    }
}
