/*
 * Shows a list of check records in one of two modes, chosen by the hosting parent activity. Under
 * FireCheckDetailActivity it loads the records for the object's cbiId via submitAudit, lists them
 * with the place name, and opens a CheckRecordDialog on tap. Under FireCheckEditTabActivity it
 * loads the records for the current checkId via submitRectify and puts a check-type label in the
 * name slot. initComponents sets parentActivity, the service and the shared callback, and initData
 * reads them, so initData has to run after it. The type field tells the callback which row format
 * to build.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog2.CheckRecordDialog;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireCheckRecordActivity extends BaseActivity {

    private ListView listView;
    private MapListAdapter adapter;

    private UploadBo service;

    private Activity parentActivity;

    private String cbiId;
    private String checkId;

    private CheckRecordDialog recordDialog;

    //列表
    private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();

    private ResultCallback callback = null;

    /**
     * Starts as "detail" and is set to "edit" in initData before the edit request is sent, so the
     * callback sees the right mode when the response arrives. One callback and this field serve
     * both modes.
     */
    private String type = "detail";

    @Override
    protected int getMainContentViewId() {
        return R.layout.firecheck_record_detail_activity;
    }

    @Override
    protected void initData() {
        // Each block picks its own row layout and its own request. A parent of neither type gets
        // no adapter and sends no request.
        if (parentActivity instanceof FireCheckDetailActivity) {
            adapter = new MapListAdapter(context, recordList, R.layout.firecheck_history_list_item);
            listView.setAdapter(adapter);
            cbiId = ((FireCheckDetailActivity) parentActivity).params.get("cbiId");
            DialogHelper.showLoading(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("cbiId", cbiId);
            service.submitAudit(params, callback);
        }
        if (parentActivity instanceof FireCheckEditTabActivity) {
            adapter = new MapListAdapter(context, recordList, R.layout.firecheck_list_item_no_tag);
            listView.setAdapter(adapter);
            type = "edit";
            checkId = ((FireCheckEditTabActivity) parentActivity).params.get("checkId");
            DialogHelper.showLoading(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("checkId", checkId);
            service.submitRectify(params, callback);
        }
    }

    @Override
    protected void initComponents() {
        listView = (ListView) this.findViewById(R.id.list_view);
        service = new UploadBo(this.context);
        callback = new ResponseCallback(this
                .context) {
            @Override
            protected void onSuccess2(String data) {
                // The dialog is dismissed before parsing, so it clears even when parsing fails.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject result = new JSONObject(data).getJSONObject("data");
                    JSONArray array = result.getJSONArray("itemList");

                    // Rows are appended to recordList without clearing it first, so each response
                    // adds to the rows already shown.
                    if ("detail".equals(type)) {
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject check = (JSONObject) array.get(i);
                            map.put("corplaceName", JsonUtil.getStringOrEmpty(check, "corplaceName"));
                            map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(check, "checkUserName"));
                            map.put("checkResult", "处理状态:" + DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(check, "checkResult")));
                            map.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(check, "checkDate")));
                            map.put("checkId", JsonUtil.getStringOrEmpty(check, "checkId"));
                            recordList.add(map);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject check = (JSONObject) array.get(i);
                            // In edit mode the corplaceName key, which the row layout binds, holds
                            // the check-type label instead of a place name. For example, "002"
                            // becomes 整改复查.
                            map.put("corplaceName", toCheckTypeLabel(JsonUtil.getStringOrEmpty(check, "checkType")));
                            map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(check, "checkUserName"));
                            map.put("checkResult", "处理状态:" + DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(check, "checkResult")));
                            map.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(check, "checkDate")));
                            map.put("checkId", JsonUtil.getStringOrEmpty(check, "checkId"));
                            recordList.add(map);
                        }
                    }
                    // On a parse failure the empty catch skips this call and shows nothing. Rows
                    // appended before the failure stay in recordList and are not redrawn at this
                    // point.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        };

        // parentActivity is set here, and initData depends on it to choose its mode. The click
        // listener is attached only under a FireCheckDetailActivity parent.
        parentActivity = this.getParent();
        if (parentActivity instanceof FireCheckDetailActivity) {
            listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The dialog is built once and reused, and each tap reloads it for the
                            // tapped row's checkId. Here position maps straight to recordList, so
                            // position 0 reads recordList.get(0).
                            if (recordDialog == null) {
                                recordDialog = new CheckRecordDialog(context, "检查记录");
                            }
                            recordDialog.show();

                            recordDialog.loadByCheckId(recordList.get(position).get("checkId").toString());
                        }
                    }
            );
        }

    }

    /**
     * Maps "001" to 一般检查 and "002" to 整改复查. A null or any other code, such as "003", gives an
     * empty string.
     */
    private String toCheckTypeLabel(String checkType) {

        if (null != checkType) {
            if ("001".equals(checkType)) {
                return "一般检查";
            } else if ("002".equals(checkType)) {
                return "整改复查";
            }
        }
        return "";
    }
}
