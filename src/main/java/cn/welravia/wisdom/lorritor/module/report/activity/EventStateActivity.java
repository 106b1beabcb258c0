/*
 * Shows a gauge with done, in-progress and timed-out event counts for one area and month.
 * loadInitialData reads the stored org code and the current month. loadData puts them into
 * queryParams and sends a HouseQueryBo request with a new ReportCallback. The callback fills the
 * views from data.eventCount, or shows a failure toast on error.
 */
package cn.welravia.wisdom.lorritor.module.report.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.xclchart.EventGaugeChartView;

import house.query.HouseQueryBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件概括统计
 */
public class EventStateActivity extends BaseActivity {
    private EventGaugeChartView gaugeView;
    private View poorImageView;
    private View generalImageView;
    private View goodImageView;
    private TextView doneCountView;
    private TextView doingCountView;
    private TextView timeoutCountView;
    private TextView doneRadioView;
    private HouseQueryBo reportRequest;
    private Map<String, String> queryParams = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.report_event_state_activity;
    }

    @Override
    protected void initViews() {
        gaugeView = (EventGaugeChartView) findViewById(R.id.event_gauge_view);
        poorImageView = findViewById(R.id.poorImage);
        generalImageView = findViewById(R.id.generalImage);
        goodImageView = findViewById(R.id.goodImage);
        // Fixed colors for the three rating markers, red, orange and green.
        poorImageView.setBackgroundColor(Color.rgb(224, 62, 54));
        generalImageView.setBackgroundColor(Color.rgb(247, 156, 27));
        goodImageView.setBackgroundColor(Color.rgb(73, 172, 72));
        doneCountView = (TextView) findViewById(R.id.doneCount);
        doingCountView = (TextView) findViewById(R.id.doingCount);
        timeoutCountView = (TextView) findViewById(R.id.timeoutCount);
        doneRadioView = (TextView) findViewById(R.id.doneRadio);
        reportRequest = new HouseQueryBo(context);
    }

    /**
     * Loads the user's org for the current month on start.
     */
    @Override
    protected void loadInitialData() {
        loadData(PreferenceHelper.getString(context, "rsOrgCode"), DateUtils.getCurrentTime("yyyy-MM"));
    }

    public void loadData(String orgCode, String queryDate) {
        // With a null or empty orgCode neither key is put, so the request carries whatever the map
        // already holds, which on the first call is nothing.
        if (orgCode != null && !"".equals(orgCode)) {
            queryParams.put("orgCode", orgCode);
            queryParams.put("queryDate", queryDate);
        }
        DialogHelper.showLoading(context);
        // A new callback is created for each request; it closes the loading dialog on success and
        // on error.
        reportRequest.queryHouseMembers(new ReportCallback(), queryParams);
    }

    /**
     * Fills the same views as ReportCallback.onSuccess from a response that is already parsed;
     * null is ignored.
     */
    public void showData(JSONObject responseData) {
        if (responseData != null) {
            try {
                JSONObject obj = responseData.getJSONObject("data").getJSONObject("eventCount");
                doneCountView.setText(JsonUtil.getStringOrEmpty(obj, "done"));
                doingCountView.setText(JsonUtil.getStringOrEmpty(obj, "doing"));
                timeoutCountView.setText(JsonUtil.getStringOrEmpty(obj, "timeout"));
                doneRadioView.setText("     " + JsonUtil.getStringOrEmpty(obj, "ratio") + "%");
                // ratio is a percentage, so "60" sets the gauge to 0.6; a ratio that does not
                // parse throws after the counts are set and is only printed.
                gaugeView.setAngleAndRedraw(Double.valueOf(JsonUtil.getStringOrEmpty(obj, "ratio")) / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ReportCallback implements ResultCallback {

        @Override
        public void onSuccess(String result) {
            DialogHelper.dismissLoading(context);
            try {
                JSONObject responseData = new JSONObject(result);
                // A response without data.eventCount throws here, and the views keep their
                // previous text.
                JSONObject obj = responseData.getJSONObject("data").getJSONObject("eventCount");
                doneCountView.setText(JsonUtil.getStringOrEmpty(obj, "done"));
                doingCountView.setText(JsonUtil.getStringOrEmpty(obj, "doing"));
                timeoutCountView.setText(JsonUtil.getStringOrEmpty(obj, "timeout"));
                doneRadioView.setText("     " + JsonUtil.getStringOrEmpty(obj, "ratio") + "%");
                gaugeView.setAngleAndRedraw(Double.valueOf(JsonUtil.getStringOrEmpty(obj, "ratio")) / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onError(RequestError error) {
            // On failure the loading dialog is closed and a short toast reports the failed load.
            DialogHelper.dismissLoading(context);
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
