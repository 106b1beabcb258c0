/*
 * Lists inspection logs through BaseListActivity's hooks. setupList builds the adapter over
 * logItems, loadData sends the inherited queryParams with the inherited dataLoader callback, and
 * onDataLoaded turns a response into display maps. Each parsed response also stores the
 * catalogCode and type_ dictionaries in the DataManager singleton, which is where the edit screen
 * reads its catalog choices. A long press asks for confirmation, then deletes the log by its
 * wliId.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.party.activity.PartyAddActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import app.inspection.service.InspectionRequestService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionLogListActivity extends BaseListActivity {
    private ExpandSpinner typeSpinner;
    private MapListAdapter listAdapter;
    private InspectionRequestService presenter;
    /**
     * Backing list shared with listAdapter. onDataLoaded changes it in place and then notifies the
     * adapter, so the field must keep referring to the same list object.
     */
    private List<Map<String, Object>> logItems = new ArrayList<>();
    /**
     * Lets typeSpinner be populated only on the first response, even though the dictionaries are
     * stored again on every response.
     */
    private boolean firstLoad = true;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("巡查日志列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PartyAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        presenter = new InspectionRequestService(mActivity);
        listAdapter = new MapListAdapter(mActivity, logItems, R.layout.inspectionlog_list_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(mActivity, "提示", "确定删除该日志?", "确认", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        String wliId = (String) logItems.get(position).get("wliId");
                        presenter.removeByIdStr(wliId, new ResponseCallback(mActivity) {
                            @Override
                            protected void onSuccess2(String result) {
                                TipsToast.showShortSuccess(InspectionLogListActivity.this.mActivity, "删除成功！");
                                // Reloads from page 1 with the current queryParams, clearing
                                // the list first.
                                refreshData();
                            }
                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.inspectionlog_search_view;
    }

    @Override
    protected void onContentInflated(View parent) {
        typeSpinner = (ExpandSpinner) parent.findViewById(R.id.logtype);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mActivity);
        // The loading dialog shown here is dismissed first thing in onDataLoaded, and that happens
        // on parse failure too.
        presenter.updateRecord(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(mActivity);
        // isRefresh is an inherited flag. When it is set, the old rows are dropped before the new
        // ones are appended; otherwise the rows accumulate across loads.
        if (isRefresh) {
            logItems.clear();
        }
        try {
            JSONObject json = data.getJSONObject("data");
            JSONArray catalogArray = json.getJSONArray("catalogCode");
            JSONArray typeArray = json.getJSONArray("type_");
            DataManager.getInstance().setCatalogCode(DictUtil.parseItems(catalogArray));
            DataManager.getInstance().setType_(DictUtil.parseItems(typeArray));
            if (firstLoad) {
                firstLoad = false;
                // The type spinner is filled from the catalog codes rather than from the type_
                // list.
                typeSpinner.populate(DataManager.getInstance().getCatalogCode(),true);
            }
            JSONArray jsonArray = json.getJSONArray("itemList");// logs
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> item = new HashMap<>();
                JSONObject tmp = (JSONObject) jsonArray.get(i);
                item.put("eventTitle", StringUtil.nullToEmpty(tmp.getString("eventTitle")));
                item.put("createTime", StringUtil.nullToEmpty(tmp.getString("createTime")));
                item.put("wliId", StringUtil.nullToEmpty(tmp.getString("wliId")));
                // isReport "0" maps to 未上报 and any other value to 已上报; likewise status "1" maps to
                // 正常 and anything else to 草稿. A missing field makes getString throw, which lands
                // in the catch below.
                if("0".equals(StringUtil.nullToEmpty(tmp.getString("isReport")))){
                    item.put("isReport", "未上报");
                } else {
                    item.put("isReport", "已上报");
                }
                if ("1".equals(StringUtil.nullToEmpty(tmp.getString("status")))) {
                    item.put("status", "正常");
                } else {
                    item.put("status", "草稿");
                }
                logItems.add(item);
            }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
            Toast.makeText(mActivity, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        presenter.cancelTask();
    }
}
