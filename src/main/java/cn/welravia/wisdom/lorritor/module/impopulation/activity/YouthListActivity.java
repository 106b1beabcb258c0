/*
 * Lists records and lets the user open, add and delete them. loadData posts the shared queryParams
 * with submitForm37, and the base class's dataLoader passes the response to onDataLoaded.
 * onDataLoaded turns each item into a map for MapListAdapter and stores the type dictionary in
 * DataMgr and DataManager for the spinners. A tap opens the detail screen with the whole list and
 * the row's index. A long press confirms, deletes with submitForm40, then reloads. The add button
 * picks between two add screens by package name.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重点青少年列表
 */
public class YouthListActivity extends BaseListActivity {
    /**
     * List screen. Each row is a map built in onDataLoaded, and the same map goes to the detail
     * and edit screens.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * itemList is changed in place, and notifyDataSetChanged is called after each load so the rows
     * on screen match it.
     */
    private MapListAdapter adapter;
    private RequestApi dataTask;
    private ExpandDialogSpinner mitypeSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("重点青少年管理");
    }

    @Override
    protected void setupSearchMenu() {
        // The search footer is hidden, and the add button is the only extra control shown.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // An exact match on this package name opens YouthJxAddActivity; any other package
                // name opens YouthAddActivity.
                if (AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jx")) {
                    intent = new Intent(context, YouthJxAddActivity.class);
                } else {
                    intent = new Intent(context, YouthAddActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // One RequestApi serves both loading and deleting, and releaseResources cancels it.
        dataTask = new RequestApi(context);
        adapter = new MapListAdapter(context, itemList,
                R.layout.impopulation_youth_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, ImPopuLationDetailActivity.class);
                // The whole list and the "youth" class tag go to the detail screen together with
                // the tapped row's index.
                intent.putExtra("listData", (Serializable) itemList);
                intent.putExtra("class", "youth");
                // The click position is one ahead of the itemList index: position 1 maps to row 0.
                // Any index used with itemList must subtract one the same way.
                intent.putExtra("position", position - 1);
                intent.putExtra("gridId", (String) itemList.get(position - 1).get("gridId"));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否",
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                // idStr is added to the shared queryParams and is removed again before
                                // the reload below.
                                queryParams.put("idStr", (String) itemList.get(position - 1).get("id"));

                                // On success a toast is shown and the list reloads through
                                // refreshData. loadData then removes idStr before querying again.
                                dataTask.submitForm40(queryParams, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String response) {
                                        TipsToast.showShortSuccess(context, "删除成功！");
                                        // 重新加载列表
                                        YouthListActivity.this.refreshData();
                                    }
                                });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick3(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(context);
                            }
                        });

                // Returning true consumes the long press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_youth_searchview;
    }

    @Override
    protected void onContentInflated(View view) {
        // The search spinner lives in the inflated content layout, and its items are filled in
        // onDataLoaded.
        mitypeSpinner = (ExpandDialogSpinner) view.findViewById(R.id.mitype);
    }

    @Override
    protected void loadData() {
        // The loading dialog is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        // The result goes through dataLoader to onDataLoaded.
        queryParams.remove("idStr");
        dataTask.submitForm37(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new page is appended to the rows already
        // there.
        if (isRefresh) {
            itemList.clear();
        }
        try {
            // The response is parsed two ways. Gson builds IMPopuDetailResp, whose typeDC goes to
            // DataMgr for the edit screen. org.json builds spinner items for DataManager and the
            // search spinner.
            JSONObject dataJson = json.getJSONObject("data");
            Gson gson = new Gson();
            String jsonString = json.toString();
            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            IMPopuDetailResp resp = gson.fromJson(jsonString, type);
            DataMgr.getInstance().setTypeDC(resp.getData().getTypeDC());
            DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(dataJson, "typeDC"));
            mitypeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
            // A JSONException at any key ends the loop. Rows added before it stay in itemList, and
            // the adapter is still notified.
            JSONArray itemsJson = dataJson.getJSONArray("itemList");
            for (int i = 0; i < itemsJson.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject itemJson = (JSONObject) itemsJson.get(i);
                item.put("name", StringUtil.nullToEmpty(itemJson.getString("name")));
                item.put("id", StringUtil.nullToEmpty(itemJson.getString("id")));
                item.put("guarRela", StringUtil.nullToEmpty(itemJson.getString("guarRela")));
                item.put("guarIdcard", StringUtil.nullToEmpty(itemJson.getString("guarIdcard")));
                item.put("guarAddr", StringUtil.nullToEmpty(itemJson.getString("guarAddr")));
                item.put("helping", StringUtil.nullToEmpty(itemJson.getString("helping")));
                String temp = StringUtil.nullToEmpty(itemJson.getString("guarContact"));
                String temp2 = StringUtil.nullToEmpty(itemJson.getString("helpingUcontact"));
                // The bracketed copies are added only when a contact is present. The raw values
                // are also stored under the plain keys that the edit screen reads.
                if (!temp.equals("")) {
                    item.put("kguarContact", "(" + temp + ")");
                }
                if (!temp2.equals("")) {
                    item.put("khelpingUcontact", "(" + temp2 + ")");
                }
                item.put("guarName", StringUtil.nullToEmpty(itemJson.getString("guarName")));
                item.put("helpingUname", StringUtil.nullToEmpty(itemJson.getString("helpingUname")));
                item.put("guarContact", StringUtil.nullToEmpty(itemJson.getString("guarContact")));
                item.put("helpingUcontact", StringUtil.nullToEmpty(itemJson.getString("helpingUcontact")));
                item.put("studyingSituation", StringUtil.nullToEmpty(itemJson.getString("studyingSituation")));
                item.put("mark", StringUtil.nullToEmpty(itemJson.getString("mark")));
                // Only "1" maps to "是"; any other value, including empty, maps to "否". The edit
                // screen selects its yes/no spinner by this text.
                if ("1".equals(StringUtil.nullToEmpty(itemJson.getString("wandering")))) {
                    item.put("wandering", "是");
                } else {
                    item.put("wandering", "否");
                }

                // 类型编码转成显示文字
                String mitype = StringUtil.nullToEmpty(itemJson.getString("mitype"));
                // Converts the type code to its remark. For example, with a typeDC entry of value
                // "A" and remark "R", a code of "A" stores "R". If no entry matches, the row has
                // no "mitype" key.
                List<IMPopuDetailResp.typeDC> typeDc = resp.getData().getTypeDC();
                for (int j = 0; j < typeDc.size(); j++) {
                    if (mitype.equals(typeDc.get(j).getCOLUMN_VALUE())) {
                        item.put("mitype", typeDc.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }
                item.put("orgCode", StringUtil.nullToEmpty(itemJson.getString("orgCode")));
                // These keys are stored without nullToEmpty. ciRsId and gridId are later read by
                // the edit screen's save, and gridId is also sent in the detail intent.
                item.put("ciRsId", itemJson.getString("ciRsId"));
                item.put("gridName", itemJson.getString("gridName"));
                item.put("birthday", itemJson.getString("birthday"));
                item.put("identityCard", itemJson.getString("identityCard"));
                item.put("gridId", itemJson.getString("gridId"));
                item.put("visitedType", "001");
                itemList.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifying here too shows any rows that were added before the parse failed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first load uses whatever queryParams the base class holds at that point.
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the shared task so a pending load or delete does not call back after the screen
        // is released.
        dataTask.cancelTask();
    }

}
