/*
 * Shows a searchable list of aided persons, with buttons and gestures to add, open or delete one.
 * setupList creates the request service and the adapter over helpDataList. loadData sends the
 * shared queryParams through submitForm56 to the inherited dataLoader. onDataLoaded turns the JSON
 * reply into one map per row and stores the code tables for object level and kind in the DataMgr
 * singleton. fillSpinners then rebuilds both filter spinners from those tables. A long press sends
 * a delete through submitForm60 and reloads the list on success, so both requests share
 * queryParams.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 帮扶人员列表（搜索界面）
 */
@SuppressLint("UseValueOf")
public class HelpListActivity extends BaseListActivity {
    private RequestApi helpService;
    private MapListAdapter helpAdapter;
    /**
     * Row maps shown by helpAdapter; the list is changed in place and the adapter is then
     * notified, so it must not be replaced by a new list object.
     */
    private List<Map<String, Object>> helpDataList = new ArrayList<Map<String, Object>>();
    private ExpandDialogSpinner objectLevelSpinner;
    private ExpandDialogSpinner kindSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("帮扶人员管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // Opens the add screen; nothing here reloads the list when that screen returns.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        helpService = new RequestApi(context);

        helpAdapter = new MapListAdapter(context, helpDataList,
                R.layout.impopulation_help_item);
        listView.setAdapter(helpAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context,
                        HelpDetialActivity.class);
                // Sends the whole row list plus an index; the list position is shifted down by one
                // to match the helpDataList index, and gridId is read from that same row.
                intent.putExtra("listData", (Serializable) helpDataList);
                intent.putExtra("position", position - 1);
                intent.putExtra("gridId", (String) helpDataList.get(position - 1).get("gridId"));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // The "yes" listener sends the delete; the "no" listener only dismisses the
                // loading dialog.
                DialogHelper.showConfirm(context,
                        "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                    int whichButton) {
                                // The id goes into the same queryParams the list query sends;
                                // loadData removes it again before the list query.
                                queryParams
                                        .put("idStr",
                                                (String) helpDataList.get(position-1).get(
                                                        "aidId"));
                                // Only a success branch is handled here: it shows a toast, then
                                // refreshData reloads the list so the deleted row disappears.
                                helpService.submitForm60(queryParams,
                                        new ResponseCallback(context) {

                                            @Override
                                            protected void onSuccess2(String response) {
                                                TipsToast.showShortSuccess(
                                                        context, "删除成功！");
                                                refreshData();
                                            }
                                        });

                            }

                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                    int whichButton) {
                                DialogHelper.dismissLoading(context);
                            }
                        });
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_help_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // Both spinners live in the search view and stay empty until fillSpinners runs after the
        // first successful load.
        objectLevelSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.objectLevel);
        kindSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.kind);
    }

    /**
     * Builds one SpinnerItem per code-table entry, using the remark as the visible text and the
     * code as the value. It reads DataMgr, so it must run after onDataLoaded has stored fresh
     * tables there.
     */
    private void fillSpinners() {
        List<IMPopuDetailResp.objectLevelDC> objectLevelDcs = DataMgr.getInstance().getObjectLevelDC();
        List<SpinnerItem> objectLevelItems = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.objectLevelDC dc : objectLevelDcs) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            objectLevelItems.add(item);
        }
        objectLevelSpinner.setSpinnerItem(objectLevelItems);

        List<IMPopuDetailResp.kindDC> kindDcs = DataMgr.getInstance().getKindDC();
        List<SpinnerItem> kindItems = new ArrayList<SpinnerItem>();
        for (IMPopuDetailResp.kindDC dc : kindDcs) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            kindItems.add(item);
        }
        kindSpinner.setSpinnerItem(kindItems);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A blank orgId is dropped so the list query does not send an empty filter.
        if (StringUtil.isEmpty(queryParams.get("orgId"))) {
            queryParams.remove("orgId");
        }
        queryParams.remove("idStr");
        // A changed filter or a delete id left in queryParams would otherwise travel with this
        // query.
        helpService.submitForm56(queryParams, dataLoader);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new page is appended to the rows already
        // shown.
        if (isRefresh) {
            helpDataList.clear();
        }
        try {
            JSONObject dataObject = result.getJSONObject("data");

            //临时保存码表
            String jsonStr = result.toString();
            // The same reply is parsed a second time with Gson into the typed IMPopuDetailResp,
            // only to reach its code tables.
            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            Gson gson = new Gson();
            IMPopuDetailResp data = gson.fromJson(jsonStr, type);

            // Storing the tables in the singleton makes them available to fillSpinners and to any
            // other reader of DataMgr.
            DataMgr.getInstance().setObjectLevelDC(data.getData().getObjectLevelDC());
            DataMgr.getInstance().setKindDC(data.getData().getKindDC());

            // The spinners are rebuilt on every load, including loads of later pages.
            fillSpinners();

            JSONArray itemArray = dataObject.getJSONArray("itemList");
            for (int i = 0; i < itemArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject info = (JSONObject) itemArray.get(i);
                // 姓名
                map.put("name", StringUtil.nullToEmpty(info
                        .getString("name")));

                // Turns a stored code into its display text. If objectLevel equals an entry's
                // COLUMN_VALUE, the map gets that entry's COLUMN_VALUE_REMARK. With no match, the
                // "objectLevel" key is left out of the row. Kind is handled the same way below.
                String objectLevel = StringUtil.nullToEmpty(info.getString("objectLevel"));
                List<IMPopuDetailResp.objectLevelDC> objectLevelDcs = data.getData().getObjectLevelDC();
                for (int j = 0; j < objectLevelDcs.size(); j++) {
                    if (objectLevel.equals(objectLevelDcs.get(j).getCOLUMN_VALUE())) {
                        objectLevel = objectLevelDcs.get(j).getCOLUMN_VALUE_REMARK();
                        map.put("objectLevel", objectLevel);
                        break;
                    }
                }

                String kind = StringUtil.nullToEmpty(info.getString("kind"));
                List<IMPopuDetailResp.kindDC> kindDcs = data.getData().getKindDC();
                for (int j = 0; j < kindDcs.size(); j++) {
                    if (kind.equals(kindDcs.get(j).getCOLUMN_VALUE())) {
                        kind = kindDcs.get(j).getCOLUMN_VALUE_REMARK();
                        map.put("kind", kind);
                        break;
                    }
                }
                // getString throws JSONException when a key is absent, which stops the whole page
                // at that row; nullToEmpty turns any null result into an empty string.
                map.put("ciRsId", StringUtil.nullToEmpty(info.getString("ciRsId")));
                map.put("aidId", StringUtil.nullToEmpty(info.getString("aidId")));
                map.put("orgId", StringUtil.nullToEmpty(info.getString("orgId")));
                map.put("desciption", StringUtil.nullToEmpty(info.getString("desciption")));
                map.put("leaderName", StringUtil.nullToEmpty(info.getString("leaderName")));
                map.put("department", StringUtil.nullToEmpty(info.getString("department")));
                map.put("updateTimeStr", StringUtil.nullToEmpty(info.getString("updateTimeStr")));
                map.put("orgName", StringUtil.nullToEmpty(info.getString("orgName")));

                // birthday holds epoch milliseconds and is formatted as yyyy-MM-dd in the device's
                // default time zone. A missing or bad value leaves the empty string.
                String strbirthday = "";
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    strbirthday = formatter.format(new Date(info.getLong("birthday")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("birthday", strbirthday);

                // 性别图标
                String flagImage = StringUtil.nullToEmpty(info.getString("gender"));
                // Only these two values get an icon; any other gender leaves the "gender" key out
                // of the row.
                if ("男".equals(flagImage)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("女".equals(flagImage)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                helpDataList.add(map);
            }
            helpAdapter.notifyDataSetChanged();
            listView.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
            helpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A pull refresh reruns the query with whatever filters queryParams currently hold.
     */
    protected void onPullRefresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the outstanding requests of this screen's service.
        helpService.cancelTask();
    }

}
