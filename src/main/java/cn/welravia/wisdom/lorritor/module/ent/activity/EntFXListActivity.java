/*
 * Lists the risk-level entries for one enterprise, identified by the cbiId intent extra.
 * setupViews checks the id and hides the title button and secondary menu, and setupSearchMenu
 * hides the add button and footer, leaving only the list. onResume calls refreshData on every
 * return to the screen. loadData sends cbiId through CbiBo.countRecords with the base class's
 * dataLoader, and onDataLoaded turns data.itemList into string maps shown by a MapListAdapter with
 * the item_ent_fx layout.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.text.TextUtils;
import android.view.View;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import taltafen.CbiBo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntFXListActivity extends BaseListActivity {

    CbiBo entService;
    String cbiId;
    /**
     * onDataLoaded replaces this list with a new object each time, so the adapter made in
     * setupList no longer sees it. That is why onDataLoaded builds a new adapter too.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    private MapListAdapter adapter = null;

    @Override
    protected void setupViews() {
        entService = new CbiBo(context);
        cbiId = getIntent().getStringExtra("cbiId");
        // A null or empty id closes the screen with an error toast. The return skips the title
        // setup for a screen that is already finishing.
        if (TextUtils.isEmpty(cbiId)) {
            TipsToast.showShortError(context, "数据出错！");
            finish();
            return;
        }

        titleBar.setTitletText("风险等级");

        titleBar.setRightButtonVisibility(View.GONE);
        setSecondaryMenuEnabled(false);
    }

    @Override
    protected void setupSearchMenu() {

        addButton.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return -1; // BaseListActivity: -1 = no search panel
    }

    @Override
    protected void onContentInflated(View contentView) {

    }

    @Override
    protected void setupList() {

        adapter = new MapListAdapter(context, items, R.layout.item_ent_fx);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return from another screen, so the data is always
        // fresh. This is also why initData is left empty.
        refreshData();
    }

    /**
     * 加载数据。
     */
    @Override
    protected void loadData() {

        DialogHelper.showLoading(context, "数据获取中...");
        // put replaces any earlier "cbiId" entry, so repeated loads always send the same single
        // id.
        queryParams.put("cbiId", cbiId);
        entService.countRecords(dataLoader, queryParams);
    }

    /**
     * 重写该方法以实现对数据的装载。
     */
    @Override
    protected void onDataLoaded(JSONObject response) {

        // This only empties the old list object; items is reassigned below whenever data is
        // present.
        if (isRefresh == true)
            this.items.clear();
        DialogHelper.dismissLoading(context);
        // A missing or null "data" leaves the current list on screen and shows no error. The
        // loading indicator has already been dismissed above.
        if (!response.isNull("data")) {
            try {
                JSONObject data = response.getJSONObject("data");
                JSONArray array = data.getJSONArray("itemList");
                Gson gson = new Gson();
                // Gson turns each itemList object into a Map<String, String>; for example,
                // [{"a":"1"},{"a":"2"}] gives two maps.
                items = gson.fromJson(array.toString(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // A new adapter is needed because items now refers to a different list object from
                // the one the previous adapter holds.
                adapter = new MapListAdapter(context, items,
                        R.layout.item_ent_fx);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                // Parse errors are only printed, and the list keeps its previous adapter.
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {
    }

}
