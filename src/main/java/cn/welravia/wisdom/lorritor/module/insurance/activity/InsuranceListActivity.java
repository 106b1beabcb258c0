/*
 * Lists insurance records through the base list class and opens, adds or deletes them. loadData
 * passes the base class's queryParams and dataLoader to submitCheck, and onDataLoaded turns
 * data.itemList into row maps. It also stores the response's paymentType and securityType
 * dictionaries in DataManager, where the detail screen's edit dialog reads them. A tap opens
 * InsuranceDetailActivity with the row's ciRsId, and a confirmed long press removes the record and
 * refreshes the list.
 */
package cn.welravia.wisdom.lorritor.module.insurance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.checkitem.service.CheckRecordService;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceListActivity extends BaseListActivity {
    private MapListAdapter itemAdapter;
    /**
     * Shared with itemAdapter; a refresh clears it, while other loads append to it.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private CheckRecordService insuranceService;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("投保管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InsuranceAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // initData calls loadData, which uses this service, so setupList must run before initData.
        insuranceService = new CheckRecordService(context);
        itemAdapter = new MapListAdapter(context, items, R.layout.woman_list_item);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, InsuranceDetailActivity.class);
                // The list position is one higher than the index in items, so position 1 opens
                // items[0]; the long-press handler applies the same shift.
                String ciRsId = (String) items.get(position - 1).get("ciRsId");
                intent.putExtra("ciRsId", ciRsId);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "删除人员后，系统将无法查询到该人员！", "确认",
                        "取消", new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is read when the user confirms, using the position
                                // captured at the long press.
                                String id = (String) items.get(position - 1)
                                        .get("ciRsId");
                                insuranceService.removeByCiRsId(id,
                                        new ResponseCallback(context) {
                                            @Override
                                            protected void onSuccess2(String data) {
                                                // The response body is ignored, and the whole list
                                                // is refreshed rather than the row being removed
                                                // locally.
                                                TipsToast.showShortSuccess(InsuranceListActivity.this.context, "删除成功！");
                                                refreshData();
                                            }
                                        });
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 隐藏加载中
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    @Override
    protected void onContentInflated(View view) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.woman_search_view;
    }

    @Override
    protected void loadData() {
        // 显示加载中
        DialogHelper.showLoading(context);
        // The loading indicator shown here is dismissed at the start of onDataLoaded.
        insuranceService.submitCheck(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jso) {
        // 隐藏加载中
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the parsed rows are appended after the existing
        // ones.
        if (isRefresh) {
            items.clear();
        }
        try {
            jso = jso.getJSONObject("data");
            JSONArray array = jso.getJSONArray("itemList");
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject itemJson = (JSONObject) array.get(i);

                // optString returns an empty string for a missing key, so a missing field becomes
                // "" instead of throwing.
                item.put("name", StringUtil.nullToEmpty(itemJson.optString("name")));
                item.put("birthday", StringUtil.nullToEmpty(itemJson.optString("birthday")));
                item.put("residentMobile", StringUtil.nullToEmpty(itemJson.optString("residentMobile")));
                item.put("residenceAddr", StringUtil.nullToEmpty(itemJson.optString("residenceAddr")));
                item.put("birthday", StringUtil.nullToEmpty(itemJson.optString("birthday")));
                item.put("ciRsId", StringUtil.nullToEmpty(itemJson.optString("ciRsId")));
                item.put("holderRelation", StringUtil.nullToEmpty(itemJson.optString("holderRelation")));
                item.put("phone", StringUtil.nullToEmpty(itemJson.optString("phone")));
                String gender = StringUtil.nullToEmpty(itemJson.optString("gender"));
                // Gender becomes a drawable id; any value other than m or f, in either case,
                // leaves the gender key unset.
                if ("m".equalsIgnoreCase(gender)) {
                    item.put("gender", R.drawable.man_icon);
                } else if ("f".equalsIgnoreCase(gender)) {
                    item.put("gender", R.drawable.woman_icon);
                }
                // The dictionaries are read from data, not from the item, so every pass stores the
                // same values; when itemList is empty they are not read and DataManager keeps what
                // it had.
                JSONArray paymentTypeArray = jso.getJSONArray("paymentType");
                JSONArray securityTypeArray = jso.getJSONArray("securityType");
                DataManager.getInstance().setPaymentType(DictListUtils.parseItems(paymentTypeArray));
                DataManager.getInstance().setSecurityType(DictListUtils.parseItems(securityTypeArray));
                items.add(item);
            }
            itemAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The adapter is notified even on failure, so rows cleared by a refresh disappear from
            // the view.
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first load starts here with whatever queryParams the base class holds.
        loadData();
    }

    @Override
    protected void releaseResources() {
        insuranceService.cancelTask();
    }
}
