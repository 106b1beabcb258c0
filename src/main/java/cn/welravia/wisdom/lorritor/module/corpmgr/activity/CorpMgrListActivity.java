/*
 * Lists companies loaded through LorritorService and lets the user open an entry's detail tabs,
 * add a new one, or confirm a long-press action on one. loadData shows a loading dialog and sends
 * queryParams through queryUnits. onDataLoaded dismisses that dialog, hands six dictionaries to
 * the DataManager singleton and turns each itemList entry into a display map in dataList, the
 * adapter's backing list. cbiIdMap resolves a tapped row's visible id to the cbiId passed to
 * CorpDetailTabActivity. corpRequest is created on each load and is also used by the long-press
 * confirm and by releaseResources, so loadData must have run before those.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.lorritor.remote.LorritorService;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *         企业/机构列表
 */
public class CorpMgrListActivity extends BaseListActivity {
    private MapListAdapter adapter;
    /**
     * Backing list shared with the adapter. New rows are appended to it, and it is cleared only on
     * a refresh.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Maps the cbiId with null turned to empty onto the cbiId as read from the item. Row taps look
     * it up by the text of the row's chiId view.
     */
    private Map<String, String> cbiIdMap = new HashMap<String, String>();
    private LorritorService corpRequest;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("企业列表");
    }

    @Override
    protected void setupSearchMenu() {
        // Hides the footer and shows the add button, which opens the add form with isAdd set.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpMgrAddActivity.class);
                intent.putExtra("isAdd", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.corpmgr_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose layout has no chiId view do nothing on tap.
                if ((TextView) view.findViewById(R.id.chiId) != null) {
                    String chiId = ((TextView) view.findViewById(R.id.chiId)).getText().toString();
                    Intent intent = new Intent(context, CorpDetailTabActivity.class);
                    intent.putExtra("cbiId", cbiIdMap.get(chiId));
                    context.startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该企业信息？", "确认", "取消",
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list position is shifted down by one before indexing
                                // dataList, so list position 3 reads the row at index 2.
                                String cbiId = dataList.get(position - 1).get("cbiId");
                                // Relies on corpRequest having been created by loadData. On
                                // success the list is reloaded through refreshData.
                                corpRequest.fetchDetail(cbiId, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String responseString) {
                                        TipsToast.showShortSuccess(context, "删除成功！");
                                        refreshData();
                                    }
                                });
                            }
                        }, new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel button only dismisses any loading dialog, and nothing
                                // is sent.
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // The jj package uses its own layout. onContentInflated matches this by looking up the
        // status spinner only under jj.
        if (AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            return R.layout.corpmgr_jj_listview_search_slidingmenu;
        }else{
            return R.layout.corpmgr_listview_search_slidingmenu;
        }
    }

    @Override
    protected void onContentInflated(View content) {

        ExpandSpinner type = (ExpandSpinner) content.findViewById(R.id.type);
        // Both spinners are filled from string-array resources.
        type.populate(DictListUtils.loadItemsFromArray(context, R.array.array_cormgr_type), true);
        if (AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            ExpandSpinner status = (ExpandSpinner) content.findViewById(R.id.status);
            status.populate(DictListUtils.loadItemsFromArray(context, R.array.array_cormgr_status), true);
        }
    }

    @Override
    protected void loadData() {
        /**
         * 1、加载等待ProgressDialog
         */
        DialogHelper.showLoading(context);
        /**
         * 2、生成网络请求对象，请求数据
         */
        corpRequest = new LorritorService(context);
        // A new service object is made on each load, so releaseResources cancels only the most
        // recent one.
        corpRequest.queryUnits(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        /**
         * 取消ProgressDialog
         */
        DialogHelper.dismissLoading(context);

        // A refresh replaces the rows. Otherwise the parsed rows are appended after the existing
        // ones.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // All six dictionaries and itemList are required. A missing key throws JSONException,
            // which is logged, and the adapter is notified of the rows kept so far.
            JSONObject resultJo = result.getJSONObject("data");
            JSONArray jsonArray = null;
            JSONArray jsonArray1 = resultJo.getJSONArray("corTypeDD");
            JSONArray jsonArray2 = resultJo.getJSONArray("registeredCurrencyDD");
            JSONArray jsonArray3 = resultJo.getJSONArray("categoryDD");
            JSONArray jsonArray4 = resultJo.getJSONArray("economicTypeDD");
            JSONArray jsonArray5 = resultJo.getJSONArray("unitScaleDD");
            JSONArray jsonArray6 = resultJo.getJSONArray("safetyDegreeDD");
            // The six parsed dictionaries are handed to the DataManager singleton on every load.
            DataManager.getInstance().setCorTypeDD(DictListUtils.parseItems(jsonArray1));
            DataManager.getInstance().setRegisteredCurrencyDD(DictListUtils.parseItems(jsonArray2));
            DataManager.getInstance().setCategoryDD(DictListUtils.parseItems(jsonArray3));
            DataManager.getInstance().setEconomicTypeDD(DictListUtils.parseItems(jsonArray4));
            DataManager.getInstance().setUnitScaleDD(DictListUtils.parseItems(jsonArray5));
            DataManager.getInstance().setSafetyDegreeDD(DictListUtils.parseItems(jsonArray6));
            jsonArray = resultJo.getJSONArray("itemList");

            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> iMap = new HashMap<String, String>();
                JSONObject io = (JSONObject) jsonArray.get(i);
                iMap.put("corName", StringUtil.nullToEmpty(io.getString("corName")));
                // Display strings carry a label prefix: a corAddr of X shows as 法人地址：X. cbiId is
                // stored without a prefix so the long-press handler can read it.
                iMap.put("corTypeLabel", "企业类型：" + StringUtil.nullToEmpty(io.getString("corTypeLabel")));
                iMap.put("representativeName", "法人代表：" + StringUtil.nullToEmpty(io.getString("representativeName")));
                iMap.put("corAddr", "法人地址：" + StringUtil.nullToEmpty(io.getString("corAddr")));
                iMap.put("cbiId", StringUtil.nullToEmpty(io.getString("cbiId")));
                // Key and value differ only when the server value is null. The key is the
                // empty-normalised form that the row shows.
                cbiIdMap.put(StringUtil.nullToEmpty(io.getString("cbiId")), io.getString("cbiId"));

                dataList.add(iMap);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Retry repeats the whole load, including a new service object and a new loading dialog.
     */
    protected void onRetry() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Assumes loadData has run, since corpRequest is assigned only there.
        corpRequest.cancelTask();
    }

}
