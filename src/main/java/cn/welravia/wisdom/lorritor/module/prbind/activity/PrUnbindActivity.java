/*
 * Shows people without a bound room as a paged list, using the base list's paging and footer
 * handling. loadData requests the unbound list with the shared parameters, and onDataLoaded turns
 * data.itemList into row maps. Tapping a row stores its position and opens a popup menu, and both
 * of its actions read the selected row's ciRsId. One action opens BindRoomDialog and submits the
 * chosen building and room; the other opens PrbindDetailActivity. A successful submission sets the
 * shared DataMgr refresh flag and reloads the list.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.BindRoomDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 未绑定房屋的人员列表
 */
public class PrUnbindActivity extends BaseBindListActivity {

    private MenuPopup popupMenu;
    /**
     * Click position from the list. The menu actions read dataList at selectedPosition - 1, so the
     * position is treated as one ahead of the data index.
     */
    private int selectedPosition;

    @Override
    protected void initListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores clicks, such as on the footer, while there are no rows, so the menu
                // never opens without data.
                if (dataList.size() == 0) {
                    return;
                }
                selectedPosition = position;
                popupMenu.showAtCenter(getWindow().getDecorView().getRootView());
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(activity);
        // Uses requestCallback from the base class, so this must run after initViews has built it.
        // Paging and search values come from queryParams.
        apiService.unbindRoom(queryParams, requestCallback);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        DialogHelper.dismissLoading(activity);
        // A refresh or search replaces the list, while a load-more appends to it.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject dataJson = jsonObject.getJSONObject("data");
            JSONArray itemList = dataJson.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {

                Map<String, Object> map = new HashMap<>();
                JSONObject object = (JSONObject) itemList.get(i);

                // Every field must be present. getString throws on a missing key, and the rest of
                // the page is then skipped; the catch block still calls notifyDataSetChanged.
                map.put("name", StringUtil.nullToEmpty(object.getString("name")));
                map.put("residenceAddr", StringUtil.nullToEmpty(object.getString("residenceAddr")));
                map.put("gridName", StringUtil.nullToEmpty(object.getString("gridName")));
                map.put("buildingId", StringUtil.nullToEmpty(object.getString("buildingId")));
                map.put("roomId", StringUtil.nullToEmpty(object.getString("roomId")));
                map.put("ciRsId", StringUtil.nullToEmpty(object.getString("ciRsId")));
                dataList.add(map);

            }
            // The adapter is notified once, after the whole page has been added.
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // Rows added before the failure are still shown.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    public void applySearchParams(Map<String, String> searchParams) {
        // Each search entry overwrites the same key in queryParams. Keys absent from searchParams
        // keep their earlier values, and pageNum and isRefresh are not reset here.
        Set<String> keySet = searchParams.keySet();
        for (String key : keySet) {
            String value = searchParams.get(key);
            queryParams.put(key, value);
        }
    }

    @Override
    protected void initView() {

        // The menu must exist before any row can be clicked.
        initPopupMenu();
        loadData();
    }

    private void initPopupMenu() {
        popupMenu = new MenuPopup(activity);
        popupMenu.addItem("人房关系绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new BindRoomDialog(activity, new BindRoomDialog.OnRoomSelectedListener() {
                    @Override
                    public void onRoomSelected(Map<String, String> params) {

                        // The dialog returns the room id under "value". The same map is then
                        // cleared and refilled with the keys submitUnbind sends, with idStr set to
                        // the selected person's ciRsId.
                        String buildingId = params.get("buildingId");
                        String roomId = params.get("value");
                        Map<String, Object> currentItem = dataList.get(selectedPosition - 1);
                        String ciRsId = (String) currentItem.get("ciRsId");
                        params.clear();
                        params.put("buildingId", buildingId);
                        params.put("roomId", roomId);
                        params.put("idStr", ciRsId);
                        PrUnbindActivity.this.submitUnbind(params);
                    }
                }).show();

                // The menu closes straight away; the dialog's callback does the rest.
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("人员信息查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> currentItem = dataList.get(selectedPosition - 1);
                Intent intent = new Intent(activity, PrbindDetailActivity.class);
                // Passes the person id that PrbindDetailActivity reads to load the details.
                intent.putExtra("ciRsId", currentItem.get("ciRsId").toString());
                startActivity(intent);
                popupMenu.dismiss();

            }
        });

    }

    /**
     * This parameter shadows the queryParams field: it holds the binding request, not the list
     * query.
     */
    private void submitUnbind(Map<String, String> queryParams) {
        DialogHelper.showLoading(activity);
        apiService.queryRoomBinding(queryParams, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String s) {
                try {
                    JSONObject result = new JSONObject(s);

                    JSONObject resultObject = result.getJSONObject("data");
                    String desc = result.getString("desc");
                    String rc=resultObject.getString("resultCode");
                    // Success is signalled by data.resultCode equal to "0". The top-level desc is
                    // shown in either case.
                    if("0".equals(rc)){
                        TipsToast.showShortSuccess(activity,desc);
                        // Marks lists for refresh on their next onResume, then reloads this list
                        // with its current parameters.
                        DataMgr.getInstance().setRefreshList(true);
                        loadData();
                    }else{
                        TipsToast.showShortError(activity,desc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Dismissed in finally so that the loading dialog closes even when parsing
                    // fails.
                    DialogHelper.dismissLoading(activity);
                }
            }
        });
    }
}
