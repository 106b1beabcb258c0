/*
 * Shows a paged list of records loaded with submitForm17. The user can open one in
 * ImPopuLationDetailActivity, delete one with a long press through submitForm21, or start an add
 * screen. Both requests share queryParams: a delete writes idStr into it, and loadData removes
 * that key before each list request. onDataLoaded flattens each item of data.itemList into a
 * string map, adds fixed visit fields, turns the eduSituation code into a label, and appends the
 * map to dataList, which backs the MapListAdapter.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.api2.RequestApi;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import http2.ResponseCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@class  邪教人员列表
 */

public class CultListActivity extends BaseListActivity {

    /**
     * The adapter reads this list directly. onDataLoaded clears it only on refresh and otherwise
     * appends, so later pages add to the same list.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 请求到的数据
    private RequestApi requestApi; // 请求方法对象
    private MapListAdapter adapter; // 列表适配器

    @Override
    protected void setupViews() {
        titleBar.setTitletText("邪教人员管理");
    }

    @Override
    protected void releaseResources() {
        // requestApi is created in setupList, so this relies on setupList having run before
        // resources are released.
        requestApi.cancelTask();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_cult_searchview;
    }

    @Override
    protected void onContentInflated(View root) {
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it;
                // The add screen depends on the installed package name. An exact match on the
                // ".jx" package opens CultJxAddActivity, and any other package opens
                // CultAddActivity.
                String appname = AppUtil.getPackageName(mContext);
                if(appname.equals("cn.welravia.wisdom.lorritor.jx")){
                    it = new Intent(mContext, CultJxAddActivity.class);
                }else{
                    it = new Intent(mContext, CultAddActivity.class);
                }
                startActivity(it);
            }
        });
    }

    @Override
    protected void setupList() {
        requestApi = new RequestApi(mContext);

        adapter = new MapListAdapter(mContext, dataList, R.layout.impopulation_cult_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are offset by one, so position 1 is dataList index 0. The whole
                // list and that index are passed along with the record type "cult".
                Intent intent = new Intent(mContext, ImPopuLationDetailActivity.class);
                intent.putExtra("listData", (Serializable) dataList);
                intent.putExtra("class", "cult");
                intent.putExtra("gridId", (String) dataList.get(position - 1).get("gridId"));
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                // Returning true below consumes the long press, so the item click does not also
                // fire.
                DialogHelper.showConfirm(mContext, "提示", "是否删除？", "是","否", new DialogHelper.DialogClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // idStr is written into the shared queryParams and is removed again before
                        // the next list load.
                        queryParams.put("idStr", (String) dataList.get(position - 1).get("cultId"));
                        requestApi.submitForm21(queryParams, new ResponseCallback(mContext) {

                            @Override
                            protected void onSuccess2(String result) {
                                // On success the list reloads through refreshData. No onError is
                                // overridden, so a failed delete shows nothing here.
                                TipsToast.showShortSuccess(mContext, "删除成功！");
                                refreshData();
                            }

                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "否" dismisses the loading dialog and sends no request.
                        DialogHelper.dismissLoading(mContext);
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mContext);
        queryParams.remove("idStr");
        requestApi.submitForm17(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(mContext);
        // isRefresh is inherited. When it is false the result is treated as another page and
        // appended.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONObject obj = result.getJSONObject("data");
            JSONArray array = obj.getJSONArray("itemList");
            Map<String, Object> item;
            JSONObject itemObj;
            for (int i = 0; i < array.length(); i++, item = null) {
                item = new HashMap<String, Object>();
                itemObj = (JSONObject) array.get(i);
                // getString throws when a key is absent, and that ends the loop. Records added
                // before it stay in dataList, and the adapter is notified in the catch. A JSON null
                // becomes an empty string.
                item.put("name", getText(itemObj, "name"));
                item.put("sect", getText(itemObj, "sect"));
                item.put("workUnit", getText(itemObj, "workUnit"));
                item.put("wuRelaPhone", getText(itemObj, "wuRelaPhone"));
                item.put("duty", getText(itemObj, "duty"));
                item.put("wuCoordinator", getText(itemObj, "wuCoordinator"));
                item.put("disposedSituation", getText(itemObj, "disposedSituation"));
                item.put("teamList", getText(itemObj, "teamList"));
                item.put("withSituation", getText(itemObj, "withSituation"));
                item.put("ciRsId", getText(itemObj, "ciRsId"));
                item.put("gridName", getText(itemObj, "gridName"));
                item.put("identityCard", getText(itemObj, "identityCard"));
                item.put("birthday", getText(itemObj, "birthday"));
                item.put("gender", getText(itemObj, "gender"));
                item.put("cultId", getText(itemObj, "cultId"));
                item.put("gridId", getText(itemObj, "gridId"));
                // These three fixed values are the same for every record and travel with the map
                // to the screens that receive it.
                item.put("visitedType", "004");
                item.put("objId", "cultId");
                item.put("objType", "10");

                item.put("went", getText(itemObj, "went"));
                String eduSituation = getText(itemObj, "eduSituation");
                // Turns the code into its label, so "1" becomes "已转化" and "0" becomes "未转化". Any
                // other value, including an empty one, becomes an empty string.
                if("1".equals(eduSituation)){
                    item.put("eduSituation", "已转化");
                }else if("0".equals(eduSituation)){
                    item.put("eduSituation", "未转化");
                }else{
                    item.put("eduSituation", "");
                }
                item.put("went", getText(itemObj, "went"));
                item.put("eduResule", getText(itemObj, "eduResule"));

                dataList.add(item);
            }

            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The has-and-isNull test runs first because getString on a JSON null returns the text "null"
     * rather than throwing.
     */
    private static String getText(JSONObject obj, String key) throws JSONException {
        return obj.has(key) && obj.isNull(key) ? "" : StringUtil.nullToEmpty(obj.getString(key));
    }

    @Override
    protected void initData() {
        // The first page goes through the same loadData path that later refreshes use.
        loadData();
    }
}
