/*
 * Shows a pageable list of enterprises with two filter spinners, an add button, and per-row detail
 * and delete actions. loadData sends queryParams through a BuildingRequestBo that it creates on
 * first use. onDataLoaded turns the response's itemList into string maps in corpList, which backs
 * the adapter, and hands four dictionaries from the same response to the DataManager singleton. A
 * long press stores the row's cbiId in deleteParams, asks for confirmation, deletes through the
 * same request object and calls refreshData on success. onDestroy cancels that request object.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.corp.request.BuildingRequestBo;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JJCorpListActivity extends BaseListActivity {

    /**
     * Created on the first loadData call and then reused by the delete path, so a load has to run
     * before a delete can be sent.
     */
    private BuildingRequestBo corpTask;

    /**
     * Rows shown by the adapter, each a map of string values under corName, corTypeLabel,
     * representativeName, corAddr and cbiId.
     */
    private List<Map<String, Object>> corpList = new ArrayList<Map<String, Object>>();

    private MapListAdapter adapter = null;

    /**
     * Shared across long presses: each press overwrites cbiId, so the request sent carries
     * whichever row was pressed last.
     */
    private Map<String, String> deleteParams = new HashMap<String, String>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.jj_corp_search_view;
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("企业列表");
    }

    /**
     * Fills the two spinners with items from string-array resources. The spinners are looked up by
     * view tag rather than id, so the layout must keep the tags corType and status.
     */
    @Override
    protected void onContentInflated(View contentView) {
        ((ExpandDialogSpinner) contentView.findViewWithTag("corType")).setSpinnerItem(DictListUtils
                .loadItemsFromArray(context, R.array.array_cormgr_type));
        ((ExpandDialogSpinner) contentView.findViewWithTag("status")).setSpinnerItem(DictListUtils
                .loadItemsFromArray(context, R.array.array_cormgr_status));
    }

    @Override
    protected void setupSearchMenu() {

        // The bottom bar is hidden, and new entries come from the add button, which opens
        // CorpAddActivity without asking for a result.
        footerBar.setVisibility(View.GONE);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {

        adapter = new MapListAdapter(context, corpList, R.layout.jj_corp_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CorpDetailActivity.class);
                // List positions run one ahead of corpList indexes, so position p reads corpList[p
                // - 1]. Position 0 would ask for index -1 and throw.
                intent.putExtra("cbiId", corpList.get(position - 1).get("cbiId").toString());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // On an empty list, returning false lets the press pass without a dialog.
                // Otherwise the row is mapped with position - 1, as in the click handler.
                if (corpList.size() == 0) return false;

                deleteParams.put("cbiId", corpList.get(position - 1).get("cbiId").toString());

                DialogHelper.showConfirm(context, "提示", "您确定要删除该企业信息吗", "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DialogHelper.showLoading(context, "删除中...");

                        corpTask.deleteCorp(deleteParams, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String loaderString) {

                                try {

                                    DialogHelper.dismissLoading(context);

                                    // Only resultCode "0" inside the data object counts as
                                    // deleted, and only then does refreshData reload the list. Any
                                    // other code shows the failure message, and so does a parse
                                    // error such as a missing data object.
                                    JSONObject jsonObj = new JSONObject(loaderString);
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    String resultCode = JsonUtil.getStringOrEmpty(data, "resultCode");

                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortToast(context, "删除成功");
                                        refreshData();
                                    } else {
                                        DialogHelper.showMessage(context, "删除失败");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DialogHelper.showMessage(context, "删除失败");
                                }

                            }
                        });

                    }
                }, null);


                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void loadData() {
        // The loading dialog shown here is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);

        if (corpTask == null) {
            corpTask = new BuildingRequestBo(context);
        }

        corpTask.loadCorpList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject responseObject) {

        DialogHelper.dismissLoading(context);

        // Only a refresh clears the rows; any other load appends its page to the rows already
        // shown.
        if (isRefresh) {
            corpList.clear();
        }

        try {
            JSONObject data = responseObject.getJSONObject("data");
            JSONArray array = data.getJSONArray("itemList");

            // The four dictionaries are read from the same data object as the rows and are passed
            // to the DataManager singleton on every load.
            DataManager.getInstance().setCorTypeDD(DictListUtils.parseItemsFromObject(data, "corType"));
            DataManager.getInstance().setCategoryDD(DictListUtils.parseItemsFromObject(data, "category"));
            DataManager.getInstance().setEconomicTypeDD(DictListUtils.parseItemsFromObject(data, "economicType"));
            DataManager.getInstance().setRegisteredCurrencyDD(DictListUtils.parseItemsFromObject(data, "registeredCurrency"));


            for (int i = 0; i < array.length(); i++) {

                Map<String, Object> item = new HashMap<String, Object>();
                // getString throws when a key is missing. Parsing then stops and rows added so far
                // stay.
                JSONObject subItem = (JSONObject) array.get(i);

                item.put("corName", StringUtil.nullToEmpty(subItem.getString("corName")));
                item.put("corTypeLabel", StringUtil.nullToEmpty(subItem.getString("corTypeLabel")));
                // A blank representative name or address shows the placeholder 暂无 instead of an
                // empty cell; the other fields may stay empty.
                item.put("representativeName", StringUtil.defaultIfBlank(StringUtil.nullToEmpty(subItem.getString("representativeName")), "暂无"));
                item.put("corAddr", StringUtil.defaultIfBlank(StringUtil.nullToEmpty(subItem.getString("corAddr")), "暂无"));
                item.put("cbiId", StringUtil.nullToEmpty(subItem.getString("cbiId")));

                corpList.add(item);
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            // The adapter is notified on failure too, so rows added before the error still appear.
            adapter.notifyDataSetChanged();
        }

    }

    protected void onRetry() {
        loadData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels work on corpTask when the screen goes away; corpTask stays null if no load ever
        // ran, hence the check.
        if (corpTask != null) {
            corpTask.cancelTask();
        }

    }

}
