/*
 * Lists the parent and child organisations of the legal entity shown by the hosting
 * CorpNewDetailActivity. Each load sends the activity's legalId and the search form values through
 * RemoteDataService.saveDraft, with the base list's dataLoader as the receiver. parseRelations
 * turns data.LegalInfoTree into maps, adds the display labels legalTypeCN and relationsCN, and
 * binds a fresh adapter. It then updates the empty-state footer after a short delay. The list
 * reloads from scratch on every onResume.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import api.RemoteDataService;

import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListFragment;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业上下级关系数据展示列表
 */
public class RelationFragment extends BaseListFragment {

    @Override
    protected void setupExtras() {
    }

    /* presenter */
    private RemoteDataService legalPresenter;
    CorpNewDetailActivity detailActivity;
    @Override
    protected void onViewCreated() {
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setVisibility(View.GONE);

        // loadData calls this instance, so this setup step must run before the first load.
        legalPresenter = new RemoteDataService(context);
    }

    @Override
    protected void setupSearchViews() {
        addButton.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    private List<Map<String, Object>> legalInfos = new ArrayList<>();
    private MapListAdapter adapter = null; // 数据适配器

    /**
     * 初始化数据列表adapter
     */
    @Override
    protected void setupAdapter() {
        // The cast requires the fragment to be hosted by CorpNewDetailActivity, and loadData reads
        // legalId from it, so this must run before any load.
        detailActivity = (CorpNewDetailActivity) getActivity();
        countView.setVisibility(View.GONE);
        adapter = new MapListAdapter(context, legalInfos,
                R.layout.item_corpnew_relation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context, "数据获取中...");
        queryParams.put("legalId", detailActivity.legalId);
        // The loading dialog opened above is closed at the start of parseRelations.
        legalPresenter.saveDraft(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        // On a refresh the old rows are dropped; otherwise the new rows are appended after the
        // existing ones.
        if (isRefresh) {
            legalInfos.clear();
        }
        parseRelations(response.toString());
    }

    private void parseRelations(String sb) {
        // The dialog is dismissed before parsing, so it closes even when the JSON below throws.
        DialogHelper.dismissLoading(context);
        try {
            JSONObject object = new JSONObject(sb);
            if (!object.isNull("data")) {
                JSONObject data = object.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("LegalInfoTree");
                JSONArray legalTypeArray = data.getJSONArray("legalTypeDC");
                // Only rows added by this response are labelled; with 3 existing rows and 2 new
                // ones, start is 3 and indexes 3 and 4 are processed.
                int start = legalInfos.size();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> map = JsonUtil
                            .parseJsonToMap(jsonArray.getJSONObject(i).toString());
                    legalInfos.add(map);
                }
                for (int i = start; i < legalInfos.size(); i++) {
                    // legalType is compared with each code in legalTypeDC, and a match stores that
                    // entry's tagName as legalTypeCN. When several entries match, the last one
                    // wins, and when none matches, legalTypeCN stays unset.
                    if(legalInfos.get(i).get("legalType") != null && !TextUtils.isEmpty(legalInfos.get(i).get("legalType").toString())){
                        for (int j = 0; j < legalTypeArray.length(); j++) {
                            if(legalInfos.get(i).get("legalType").equals(legalTypeArray.getJSONObject(j).getString("code"))){
                                legalInfos.get(i).put("legalTypeCN",legalTypeArray.getJSONObject(j).getString("tagName"));
                            }
                        }
                    }else{
                        legalInfos.get(i).put("legalTypeCN","");
                    }
                    if (legalInfos.get(i).get("relations") != null && !TextUtils.isEmpty(legalInfos.get(i).get("relations").toString())) {
                        // Only "f" (上级) and "c" (下级) get labels; any other non-empty value leaves
                        // relationsCN unset.
                        if ("f".equals(legalInfos.get(i).get("relations"))) {
                            legalInfos.get(i).put("relationsCN", "上级");
                        } else if ("c".equals(legalInfos.get(i).get("relations"))) {
                            legalInfos.get(i).put("relationsCN", "下级");
                        }
                    } else {
                        legalInfos.get(i).put("relationsCN", "");
                    }
                }
                // A new adapter over the whole list is bound on each response, so both refreshed
                // and appended rows appear.
                adapter = new MapListAdapter(context, legalInfos,
                        R.layout.item_corpnew_relation);
                listView.setAdapter(adapter);
                Handler handler = new Handler();
                // The footer update runs 300 ms later on the looper of the current thread. An
                // empty list shows 暂无数据 and hides moreText, while a non-empty list hides the
                // footer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (legalInfos == null || legalInfos.size() <= 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无数据");
                            moreText.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            noDataText.setText("暂无数据");
                            moreText.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            // Any parse error, including a missing LegalInfoTree or legalTypeDC array, is only
            // printed, and the adapter and footer are not updated for that response.
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据
     *
     * @param isRefresh
     */
    public void refresh(boolean isRefresh) {
        // 获取查询条件的值
        queryParams.clear();
        // The search form values replace all earlier query parameters, and loadData adds legalId
        // back afterwards.
        Map<String, String> values = FormViewHelper.collectValues(searchLayout);
        queryParams.putAll(values);
        // Passing false leaves isRefresh at whatever value it already holds rather than setting it
        // to false.
        if (isRefresh) {
            this.isRefresh = isRefresh;
        }
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the list with the current form values.
        refresh(true);
    }

    public void initAddButton(final boolean hasEditPermission) {
        // This shows the add button that setupSearchViews hides and makes it open
        // DrugEventAddActivity; hasEditPermission is not read.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DrugEventAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each department becomes a spinner item whose value and code are both corpDepartmentId and
     * whose text is corpDepartmentName.
     */
    public List<SpinnerItem> buildSpinnerItems(List<Map<String, String>> items) {
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        for (int i = 0; i < items.size(); i++) {
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setValue(items.get(i).get("corpDepartmentId"));
            spinnerItem.setText(items.get(i).get("corpDepartmentName"));
            spinnerItem.setCode(items.get(i).get("corpDepartmentId"));
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }
}
