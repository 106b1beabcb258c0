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

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 请求到的数据
    private RequestApi requestApi; // 请求方法对象
    private MapListAdapter adapter; // 列表适配器

    @Override
    protected void setupViews() {
        titleBar.setTitletText("邪教人员管理");
    }

    @Override
    protected void releaseResources() {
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
                String appname = AppUtil.getPackageName(mContext);
                // Only this package name opens the Jx add screen. Every other build opens the
                // common one.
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
                Intent intent = new Intent(mContext, ImPopuLationDetailActivity.class);
                // The whole loaded list goes along with the record's index rather than a single
                // record.
                intent.putExtra("listData", (Serializable) dataList);
                intent.putExtra("class", "cult");
                // List positions are one ahead of dataList indices, so position 1 is dataList[0].
                // The same offset is used for the passed index and the delete id.
                intent.putExtra("gridId", (String) dataList.get(position - 1).get("gridId"));
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                DialogHelper.showConfirm(mContext, "提示", "是否删除？", "是","否", new DialogHelper.DialogClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // idStr is written into the shared queryParams and stays there, so later
                        // list loads send it as well.
                        queryParams.put("idStr", (String) dataList.get(position - 1).get("cultId"));
                        requestApi.submitForm21(queryParams, new ResponseCallback(mContext) {

                            @Override
                            protected void onSuccess2(String result) {
                                TipsToast.showShortSuccess(mContext, "删除成功！");
                                loadData();
                            }

                        });
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
        requestApi.submitForm17(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(mContext);
        // A refresh replaces the list. Any other load appends to what is already there.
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
                // before it stay in dataList, but the adapter is not notified. A JSON null arrives
                // as the text "null", which nullToEmpty does not turn into "".
                item.put("name", StringUtil.nullToEmpty(itemObj.getString("name")));
                item.put("sect", StringUtil.nullToEmpty(itemObj.getString("sect")));
                item.put("workUnit", StringUtil.nullToEmpty(itemObj.getString("workUnit")));
                item.put("wuRelaPhone", StringUtil.nullToEmpty(itemObj.getString("wuRelaPhone")));
                item.put("duty", StringUtil.nullToEmpty(itemObj.getString("duty")));
                item.put("wuCoordinator", StringUtil.nullToEmpty(itemObj.getString("wuCoordinator")));
                item.put("disposedSituation", StringUtil.nullToEmpty(itemObj.getString("disposedSituation")));
                item.put("teamList", StringUtil.nullToEmpty(itemObj.getString("teamList")));
                item.put("withSituation", StringUtil.nullToEmpty(itemObj.getString("withSituation")));
                item.put("ciRsId", StringUtil.nullToEmpty(itemObj.getString("ciRsId")));
                item.put("gridName", StringUtil.nullToEmpty(itemObj.getString("gridName")));
                item.put("identityCard", StringUtil.nullToEmpty(itemObj.getString("identityCard")));
                item.put("birthday", StringUtil.nullToEmpty(itemObj.getString("birthday")));
                item.put("gender", StringUtil.nullToEmpty(itemObj.getString("gender")));
                item.put("cultId", StringUtil.nullToEmpty(itemObj.getString("cultId")));
                item.put("gridId", StringUtil.nullToEmpty(itemObj.getString("gridId")));
                // These three values are the same for every record and are not read from the
                // response.
                item.put("visitedType", "004");
                item.put("objId", "cultId");
                item.put("objType", "10");

                item.put("went", StringUtil.nullToEmpty(itemObj.getString("went")));
                String eduSituation = StringUtil.nullToEmpty(itemObj.getString("eduSituation"));
                // Codes are turned into display text here, and the edit screen selects its spinner
                // entry by that text. Any other code becomes empty.
                if("1".equals(eduSituation)){
                    item.put("eduSituation", "已转化");
                }else if("0".equals(eduSituation)){
                    item.put("eduSituation", "未转化");
                }else{
                    item.put("eduSituation", "");
                }
                item.put("went", StringUtil.nullToEmpty(itemObj.getString("went")));
                item.put("eduResule", StringUtil.nullToEmpty(itemObj.getString("eduResule")));

                dataList.add(item);
            }

            // This runs only if the whole array parsed without an exception.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }
}
