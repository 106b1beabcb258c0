/*
 * Lists the inspection records requested with the host's pCheckId and opens any of them in a new
 * detail screen. initViews creates recordTask and recordHandler, and under SyCheckDetailActivity
 * it also adds the row click listener. initData then, only under that same host, attaches
 * listAdapter to records and requests the rows through submitRevoke. parentActivity is set in
 * initViews and read in initData, so initViews must run first. recordHandler turns each returned
 * item into a row map with label-prefixed text fields and notifies the adapter.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import api4.FormBo;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog2.CheckRecordDialog;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyCheckRecordActivity extends BaseActivity {
    private ListView listView;
    /**
     * Created in initViews and used for the single record request in initData.
     */
    private FormBo recordTask;
    /**
     * Copied from the host's formParams in initData and sent as the only request parameter.
     */
    private String pCheckId;
    private CheckRecordDialog detailHelper;
    private Activity parentActivity;
    private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private MapListAdapter listAdapter;
    /**
     * Declared as ResultCallback but holds a ResponseCallback, whose onSuccess2 receives the raw
     * reply text.
     */
    private ResultCallback recordHandler = null;
    /**
     * Chooses which loop in recordHandler builds the rows; it stays detail here, and both loops
     * fill the same keys with the same values.
     */
    private String viewMode = "detail";

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        recordTask = new FormBo(context);

        recordHandler = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(SyCheckRecordActivity.this.context);
                // Rows are appended without clearing, so each response adds to the list. Any parse
                // error is logged and reported, after the loading dialog has been dismissed.
                try {
                    JSONObject resultCode = new JSONObject(result);
                    JSONObject resultDate = resultCode
                            .getJSONObject("data");
                    // The reply must hold data.itemList; if either one is missing, the catch below
                    // shows the load-failure toast.
                    JSONArray items = resultDate.getJSONArray("itemList");
                    if ("detail".equals(viewMode)) {
                        for (int i = 0; i < items.length(); i++) {
                            Map<String, Object> record = new HashMap<String, Object>();
                            JSONObject temp = (JSONObject) items.get(i);
                            record.put("checkId",
                                    JsonUtil.getStringOrEmpty(temp, "checkId"));
                            record.put("pCheckId",
                                    JsonUtil.getStringOrEmpty(temp, "pCheckId"));
                            record.put("checkObjectName", JsonUtil.getStringOrEmpty(temp, "checkObjectName"));
                            record.put("checkObjectType",
                                    JsonUtil.getStringOrEmpty(temp, "checkObjectType"));
                            record.put("checkTime",
                                    DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(
                                            temp, "checkTime")));
                            // Label prefixes are stored together with the values, as in the main
                            // list, whose row layout this list reuses.
                            record.put("responsiblePerson", "负责人员：" + JsonUtil.getStringOrEmpty(temp, "responsiblePerson"));
                            record.put("inspectionResultLabel",
                                    "巡查结果：" + JsonUtil.getStringOrEmpty(temp,
                                            "inspectionResultLabel"));
                            record.put("checkStatusLabel",
                                    "整改情况：" + JsonUtil.getStringOrEmpty(temp,
                                            "checkStatusLabel"));
                            records.add(record);
                        }
                    } else {
                        for (int i = 0; i < items.length(); i++) {
                            Map<String, Object> record = new HashMap<String, Object>();
                            JSONObject temp = (JSONObject) items.get(i);
                            record.put("checkId",
                                    JsonUtil.getStringOrEmpty(temp, "checkId"));
                            record.put("pCheckId",
                                    JsonUtil.getStringOrEmpty(temp, "pCheckId"));
                            record.put("checkObjectType",
                                    JsonUtil.getStringOrEmpty(temp, "checkObjectType"));
                            record.put("checkObjectName",
                                    JsonUtil.getStringOrEmpty(temp, "checkObjectName"));
                            record.put("checkTime",
                                    DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(
                                            temp, "checkTime")));
                            record.put("responsiblePerson", "负责人员："
                                    + JsonUtil.getStringOrEmpty(temp, "responsiblePerson"));
                            record.put("inspectionResultLabel",
                                    "巡查结果："
                                            + JsonUtil.getStringOrEmpty(temp,
                                            "inspectionResultLabel"));
                            record.put("checkStatusLabel",
                                    "整改情况："
                                            + JsonUtil.getStringOrEmpty(temp,
                                            "checkStatusLabel"));
                            records.add(record);
                        }
                    }

                    // The adapter is set only under SyCheckDetailActivity, which is also the only
                    // host for which a request is sent.
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(SyCheckRecordActivity.this.context, "数据加载失败");
                }
            }
        };
        // getParent returns the activity that embeds this one, or null if there is none; rows are
        // clickable only under SyCheckDetailActivity.
        parentActivity = getParent();
        if (parentActivity instanceof SyCheckDetailActivity) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    Intent detail = new Intent(context,
                            SyCheckDetailActivity.class);
                    // Here position indexes records directly; the new detail screen gets the row's
                    // checkId, pCheckId and type, plus fromDetail set to 1.
                    detail.putExtra("checkId", records.get(position).get("checkId")
                            .toString());
                    detail.putExtra("pCheckId",
                            records.get(position).get("pCheckId").toString());
                    detail.putExtra("checkObjectType",
                            records.get(position).get("checkObjectType").toString());
                    detail.putExtra("fromDetail", "1");
                    startActivity(detail);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Any other host shows an empty list with no adapter and sends no request.
        if (parentActivity instanceof SyCheckDetailActivity) {
            listAdapter = new MapListAdapter(context, records,
                    R.layout.sycheck_list_item);
            listView.setAdapter(listAdapter);
            // pCheckId is read from the host's formParams, so the host must have filled that map
            // before this tab initialises.
            pCheckId = ((SyCheckDetailActivity) parentActivity).formParams
                    .get("pCheckId");
            // Dismissed at the start of recordHandler's onSuccess2.
            DialogHelper.showLoading(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pCheckId", pCheckId);
            recordTask.submitRevoke(params, recordHandler);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain R.id.list_view, which initViews looks up.
        return R.layout.firecheck_record_detail_activity;
    }
}
