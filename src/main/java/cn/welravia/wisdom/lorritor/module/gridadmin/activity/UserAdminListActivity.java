/*
 * Lists grid administrators with filter criteria. loadData strips empty or catch-all filter values
 * from queryParams and submits them through GridAdminBo. onDataLoaded turns the response's
 * itemList into maps for MapListAdapter. The same response also supplies dictionaries, which are
 * stored in the DataManager singleton, and the duty options, which fill the duty spinner only
 * once. Tapping a row opens UserAdminDetailActivity with that row's gridAdminId. The task is
 * cancelled both in releaseResources and in onDestroy.
 */
package cn.welravia.wisdom.lorritor.module.gridadmin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dialog.DialogHelper;

import org.peltevia.GridAdminBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：网格管理员列表
 */
public class UserAdminListActivity extends BaseListActivity {

    private ExpandSpinner dutySpinner;
    private ExpandSpinner secondSpinner;
    private ExpandSpinner thirdSpinner;

    /**
     * Backing list shared with the adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Starts empty. The first response fills it with a leading "全部" entry plus the server's duty
     * dictionary, and later responses leave it alone.
     */
    private List<SpinnerItem> dutyOptions = new ArrayList<SpinnerItem>();

    private MapListAdapter adapter;
    private GridAdminBo gridAdminTask;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("网格管理员管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        // loadData and both cancel calls use this task, so it must exist before any of them run.
        gridAdminTask = new GridAdminBo(context);

        adapter = new MapListAdapter(context, items, R.layout.useradmin_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, UserAdminDetailActivity.class);
                // The list position is one ahead of the index in items, e.g. tapping position 1
                // reads items.get(0).
                intent.putExtra("gridAdminId", (String) items.get(position - 1)
                        .get("gridAdminId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.useradmin_search_view;
    }

    @Override
    protected void onContentInflated(View content) {
        dutySpinner = (ExpandSpinner) content.findViewById(R.id.duty);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);

        // Drops duty when it is the "全部" placeholder or empty, so choosing all sends no duty
        // filter. An absent duty is left as it is, since get returns null and neither check
        // matches.
        if ((queryParams.containsKey("duty") && "全部".equals(queryParams.get("duty")))||"".equals(queryParams.get("duty"))) {
            queryParams.remove("duty");
        }
        // The other text filters are removed only when present and empty, so the server receives
        // no blank criteria.
        if (queryParams.containsKey("name")&&"".equals(queryParams.get("name"))) {
            queryParams.remove("name");
        }
        if (queryParams.containsKey("gridId")&&"".equals(queryParams.get("gridId"))) {
            queryParams.remove("gridId");
        }
        if (queryParams.containsKey("mobileTelephone")&&"".equals(queryParams.get("mobileTelephone"))) {
            queryParams.remove("mobileTelephone");
        }
        gridAdminTask.submitForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new rows are appended to those already shown.
        if (isRefresh) {
            items.clear();
        }
        try {
            JSONObject result = response.getJSONObject("data");

            // These dictionaries are overwritten on every response, unlike the duty options below.
            DataManager.getInstance().setQ_status(
                    DictListUtils.parseItemsFromObject(result, "status"));
            DataManager.getInstance().setErrType(
                    DictListUtils.parseItemsFromObject(result, "errType"));
            DataManager.getInstance().setPriorityType(
                    DictListUtils.parseItemsFromObject(result, "priorityType"));

            //职责字典
            if (dutyOptions.size() < 1) {
                SpinnerItem all = new SpinnerItem("全部", "全部");
                dutyOptions.add(all);
                dutyOptions
                        .addAll(DictListUtils.parseItemsFromObject(result, "duty"));
                dutySpinner.populate(dutyOptions, true);
            }
            JSONArray itemList = result.getJSONArray("itemList");

            // 获取服务器返回列表
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject itemObj = (JSONObject) itemList.get(i);

                item.put("dutyLabel", StringUtil.nullToEmpty(itemObj.optString("dutyLabel")));
                item.put("partyName", StringUtil.nullToEmpty(itemObj.optString("partyName")));
                item.put("gridPath", StringUtil.nullToEmpty(itemObj.optString("gridPath")));
                item.put("gridAdminId", StringUtil.nullToEmpty(itemObj.optString("gridAdminId")));
                item.put("mobileTelephone", StringUtil.nullToEmpty(itemObj.optString("mobileTelephone")));
                item.put("fixedTelephone", StringUtil.nullToEmpty(itemObj.optString("fixedTelephone")));

                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Still notifies on a parse failure, so a refresh that has already cleared items shows
            // an empty list rather than stale rows.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the value under targetKey with the option text whose value matches the source's
     * string under the same key. It does nothing without a source or options, and any error is
     * only printed.
     */
    private void putMappedField(Map<String, Object> target,
                                String targetKey, JSONObject source, List<SpinnerItem> options) {
        if (source != null && options.size() > 0) {
            try {
                target.put(targetKey, DictListUtils.findTextByValue(options,
                        JsonUtil.getStringOrEmpty(source, targetKey)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy, in addition to the cancel in releaseResources.
        gridAdminTask.cancelTask();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        gridAdminTask.cancelTask();
    }
}
