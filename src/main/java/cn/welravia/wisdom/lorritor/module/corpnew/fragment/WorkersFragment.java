/*
 * Lists the workers of the legal entity shown by the hosting CorpNewDetailActivity and offers a
 * filter panel for name and department. loadData sends legalId plus the form values through
 * RemoteDataService.saveRecord. parseWorkers appends each returned item as a map with a url_photo
 * entry, then notifies the adapter bound in setupAdapter. Tapping a row, or the add button when
 * visible, opens a worker screen with the activity's dictionaries and a have_frdb flag. An OK
 * result from REQUEST_WORKER_EDIT triggers a full refresh, as does every onResume.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.DialogHelper;

import api.RemoteDataService;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListFragment;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddWorkerActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewWorkerActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业详情-从业人员列表
 */
public class WorkersFragment extends BaseListFragment {
    private String pendingKey;
    /**
     * This is kept as a field because the toggle re-registers itself with countView each time the
     * action label switches between 筛选 and 关闭.
     */
    View.OnClickListener filterClickListener;
    /* presenter */
    private RemoteDataService workerPresenter;

    @Override
    protected void setupExtras() {
    }

    CorpNewDetailActivity detailActivity;

    @Override
    protected void onViewCreated() {
        refreshData();
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setVisibility(View.GONE);

        // loadData calls this service, so this step must run before the first load.
        workerPresenter = new RemoteDataService(context);
    }

    @Override
    protected void setupSearchViews() {
        // The button is hidden even though its click handler is set just below.
        // initDrugEventButton shows it and replaces that handler.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpNewAddWorkerActivity.class);
                // have_frdb is true when any listed worker has occupationType "015"; for example,
                // one such worker among five gives true.
                boolean have_frdb = false;
                for (int i = 0; i < workers.size(); i++) {
                    if ("015".equals(workers.get(i).get("occupationType"))) {
                        have_frdb = true;
                    }
                }
                intent.putExtra("isAdd", true);
                intent.putExtra("legalId", detailActivity.legalId);
                intent.putExtra("have_frdb", have_frdb);
                intent.putExtra("certTypeDC", (Serializable) detailActivity.certTypes);
                intent.putExtra("careerTypeDC", (Serializable) detailActivity.careerTypes);
                startActivityForResult(intent, CorpNewWorkerActivity.REQUEST_WORKER_EDIT);
            }
        });
        footerBar.setVisibility(View.GONE);
    }

    private List<Map<String, Object>> workers = new ArrayList<>();
    private MapListAdapter adapter = null; // 数据适配器

    List<Map<String, String>> departments = new ArrayList<>();

    /**
     * 初始化数据列表adapter
     */
    @Override
    protected void setupAdapter() {
        // The cast requires a CorpNewDetailActivity host, whose legalId, dictionaries, domain and
        // department list are used by loads, clicks and parsing.
        detailActivity = (CorpNewDetailActivity) getActivity();
        countView.setVisibility(View.VISIBLE);
        filterClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Departments are taken from the activity on the first tap that finds the list
                // empty, and a non-empty list is reused after that.
                if (departments == null || departments.size() <= 0) {
                    departments = detailActivity.getDepartmentList();
                }
                // Opening the panel refills the department spinner and relabels the action 关闭,
                // while closing it restores 筛选.
                if (searchLayout.getVisibility() == View.GONE) {
                    countView.setAction("关闭", filterClickListener);
                    departmentSpinner
                            .setSpinnerItem(buildSpinnerItems(departments));
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    countView.setAction("筛选", filterClickListener);
                    searchLayout.setVisibility(View.GONE);
                }
            }
        };
        countView.setAction("筛选", filterClickListener);
        searchButton.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query runs fresh with the form's current values, then the panel closes and
                // the label resets.
                refresh(true);
                searchLayout.setVisibility(View.GONE);
                countView.setAction("筛选", filterClickListener);
            }
        });
        searchButton.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form and query parameters are cleared without reloading, so the list changes
                // only on the next search or refresh.
                nameEdit.setValue("");
                departmentSpinner.setSelectedByValue("");
                queryParams.clear();
            }
        });
        adapter = new MapListAdapter(context, workers,
                R.layout.v3_item_corpnew_workers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one from workers, so position 1 opens workers.get(0).
                // have_frdb is set only when some other worker has careerType "015", so opening
                // that worker itself gives false.
                boolean have_frdb = false;
                for (int i = 0; i < workers.size(); i++) {
                    if ("015".equals(workers.get(i).get("careerType")) && i != (position - 1)) {
                        have_frdb = true;
                    }
                }
                Intent intent = new Intent(context, CorpNewWorkerActivity.class);
                intent.putExtra("workerDetails", (Serializable) workers.get(position - 1));
                intent.putExtra("certTypeDC", (Serializable) detailActivity.certTypes);
                intent.putExtra("have_frdb", have_frdb);
                intent.putExtra("careerTypeDC", (Serializable) detailActivity.careerTypes);
                intent.putExtra("legalId", detailActivity.legalId);
                startActivityForResult(intent, CorpNewWorkerActivity.REQUEST_WORKER_EDIT);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the filter panel is open, list touches are consumed so rows cannot be
                // tapped, and lifting the finger closes the panel.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        searchLayout.setVisibility(View.GONE);
                        countView.setAction("筛选", filterClickListener);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context, "数据获取中...");
        queryParams.put("legalId", detailActivity.legalId);
        // The loading dialog opened above is closed at the start of parseWorkers.
        workerPresenter.saveRecord(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject response) {
        // A refresh drops the old rows; otherwise new pages are appended to the existing list.
        if (isRefresh) {
            workers.clear();
        }
        parseWorkers(response.toString());
    }

    private void parseWorkers(String sb) {
        // The dialog is dismissed before parsing, so it closes even when the JSON below throws.
        DialogHelper.dismissLoading(context);
        try {
            JSONObject object = new JSONObject(sb);
            if (!object.isNull("data")) {
                JSONObject data = object.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("itemList");
                // getInt throws when totalSize is missing or not numeric, which sends control to
                // the catch before any row is added.
                data.getInt("totalSize");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> map = JsonUtil.toLinkedHashMap(jsonArray.getString(i));
                    workers.add(map);
                    // A non-empty photo path gets the activity's domain prefixed, so domain "d/"
                    // and photo "p.jpg" give "d/p.jpg". Otherwise the placeholder drawable's
                    // resource id is stored.
                    if ((map.containsKey("photo") && !TextUtils.isEmpty(map.get("photo").toString()))) {
                        map.put("url_photo", detailActivity.domain + String.valueOf(map.get("photo")));
                    } else {
                        map.put("url_photo", R.drawable.popu_photo);
                    }

                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even after a parse error, any rows appended before the failure are shown.
            adapter.notifyDataSetChanged();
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

    public void initDrugEventButton(final boolean hasEditPermission) {
        // This shows the hidden add button and replaces its worker-add handler with one that opens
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and edit screens are started with REQUEST_WORKER_EDIT, so an OK result from
        // either reloads the list.
        if (requestCode == CorpNewWorkerActivity.REQUEST_WORKER_EDIT && resultCode == Activity.RESULT_OK) {
            refresh(true);
        }
    }
}
