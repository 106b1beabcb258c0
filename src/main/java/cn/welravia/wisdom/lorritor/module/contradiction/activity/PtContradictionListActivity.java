/*
 * Lists mediation records and opens the add screen from its add button. initData takes an optional
 * "status" extra. loadData then sends that value as "type" through a new PartyEventBo, using the
 * base class's dataLoader. onDataLoaded turns data.itemList into adapter items, replacing them on
 * refresh and appending them otherwise.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import adapter.PtContradictionAdapter;

import app.cache2.PartyEventBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 矛盾纠纷调解列表
 *
 */
public class PtContradictionListActivity extends BaseListActivity {

    private PartyEventBo listTask;

    private PtContradictionAdapter<JSONObject> listAdapter;

    /**
     * Sent as the "type" query parameter. loadIntentData replaces it with the "status" extra
     * when that extra is present.
     */
    private String status = "0";

    @Override
    protected void setupViews() {
        titleBar.setTitletText("矛盾纠纷调解");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        // The add button opens PtContradictionAddActivity with no extras.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PtContradictionAddActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        listAdapter = new PtContradictionAdapter<JSONObject>(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_search_view;
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A new task is created on every load; the previous one is cancelled first.
        queryParams.put("type", status);
        if (listTask != null) {
            listTask.cancelTask();
        }
        listTask = new PartyEventBo(this);
        listTask.submitEventMap(dataLoader, queryParams);

    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        // The loading dialog is closed before parsing, so it closes even when the reply cannot be
        // read.
        DialogHelper.dismissLoading(context);
        try {
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray(
                    "itemList");
            int len = jsonArray.length();
            List<JSONObject> list = new ArrayList<JSONObject>();

            for (int i = 0; i < len; i++) {
                list.add((JSONObject) jsonArray.get(i));
            }
            // When isRefresh is false the new page is appended, so earlier rows stay.
            if (isRefresh) {
                listAdapter.items.clear();
            }
            listAdapter.items.addAll(list);
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // If data.itemList is missing or an entry is not an object, the rows are only
            // collected in a local list, so the adapter is left unchanged and 数据加载失败 is shown.
            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            // The current value, "0", stays when the extra is missing; status "1" also hides the
            // title's right button and the footer.
            status = getIntent().getExtras().getString("status", status);
            if ("1".equals(status)) {
                titleBar.setRightButtonVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
        }
        loadData();

    }

    @Override
    protected void releaseResources() {
        // listTask is set only by loadData, which initData always calls.
        listTask.cancelTask();
    }

    @Override
    protected void onContentInflated(View content) {

    }

}
