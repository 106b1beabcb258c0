/*
 * Lists food and drug enterprises with a search panel, add button, tap-to-open and long-press
 * delete. setupViews sets zhangzhouMode from the stored org-code prefix, and onContentInflated
 * uses it to show extra search fields. loadData fills "infoOrgCode" in the base class's
 * queryParams, creates a CbiBo and requests a page through dataLoader. onDataLoaded refreshes the
 * spinner choices and adds one map per row to items, the list shared with the adapter and the
 * click handlers. Tapping a row opens EntDetailActivity with its cbiId, and confirming a long
 * press deletes that record and reloads the list.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import taltafen.CbiBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntListActivity extends BaseListActivity {

    /**
     * This is the same list object the adapter holds, so rows are only added or cleared, never
     * replaced. Each map has cbiId, corName, and corAddr and categoryStr with a label already put
     * in front.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private ExpandDialogSpinner categorySpinner;
    ExpandEditText registrationNumInput;
    ExpandDialogSpinner gradeSpinner;

    ExpandGridSpinner gridSpinner;

    ExpandDialogSpinner mapTypeSpinner;

    private CbiBo entService;
    private MapListAdapter adapter;
    private String orgCode;
    /**
     * True when the stored "userOrgCode" starts with "3506". It enables the mapType, grade and
     * registration number fields and the grade choices.
     */
    private boolean zhangzhouMode = false;

    @Override
    protected void setupViews() {
        String oraCode = PreferenceHelper.getString5(context, "userOrgCode");
        // Must be set before onContentInflated and onDataLoaded, which both read it.
        if (oraCode.startsWith("3506")) {
            zhangzhouMode = true;
        }
        titleBar.setTitletText("食药企业");
    }

    @Override
    protected void setupSearchMenu() {

        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, EntAddActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void setupList() {

        adapter = new MapListAdapter(context, items, R.layout.ent_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(context, EntDetailActivity.class);
                // List positions are one ahead of items: position 1 maps to items.get(0). The
                // stored cbiId is always a String, empty if the server left it out.
                i.putExtra("cbiId", items.get(position - 1).get("cbiId")
                        .toString());
                startActivity(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The record is deleted only from the confirm button's listener. position is final
                // so the listener can use it later.
                DialogHelper.showConfirm(context, "提示", "确定删除该条记录吗",
                        "确认", "取消", new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                String cbiId = (String) items.get(position - 1)
                                        .get("cbiId");
                                // entService is assigned in loadData. Delete relies on at least
                                // one load having run, which initData makes sure of.
                                entService
                                        .deleteRecord(
                                                new ResponseCallback(context) {
                                                    @Override
                                                    protected void onSuccess2(
                                                            String response) {
                                                        try {
                                                            JSONObject data = new JSONObject(
                                                                    response)
                                                                    .getJSONObject("data");
                                                            // Only a resultCode of "0" counts as success, and
                                                            // only then is the list reloaded. Any other code
                                                            // shows the failure toast and leaves the list as it
                                                            // is.
                                                            if ("0".equals(data
                                                                    .getString("resultCode"))) {
                                                                TipsToast
                                                                        .showShortSuccess(
                                                                                context,
                                                                                "删除成功！");
                                                                refreshData();
                                                            } else {
                                                                TipsToast
                                                                        .showShortError(
                                                                                context,
                                                                                "删除失败");
                                                            }
                                                        } catch (Exception e) {
                                                            // Parse errors are printed with no toast, so the
                                                            // user gets no result message.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, cbiId);

                            }
                        }, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick3(DialogInterface dialog,
                                                 int which) {
                                // The cancel button only calls dismissLoading; the dialog is
                                // closed by DialogHelper.
                                DialogHelper.dismissLoading(context);
                            }
                        });
                // Returning true consumes the long press, so the normal item click does not also
                // open the detail screen.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ent_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        // The category spinner is found by its view tag, while the other fields are found by id.
        categorySpinner = (ExpandDialogSpinner) contentView
                .findViewWithTag("category");
        gridSpinner = (ExpandGridSpinner) contentView.findViewById(R.id.gridId);
        if (zhangzhouMode) {
            mapTypeSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.ent_search_mapType);
            gradeSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.ent_search_grade);
            registrationNumInput = (ExpandEditText) contentView.findViewById(R.id.registrationNum);
            // The two choices carry the values "1" and "0", which is what the spinner reports when
            // one is picked.
            SpinnerItem item = new SpinnerItem("是", "1");
            SpinnerItem item1 = new SpinnerItem("否", "0");
            List<SpinnerItem> items = new ArrayList<SpinnerItem>();
            items.add(item);
            items.add(item1);
            mapTypeSpinner.setSpinnerItem(items);
            mapTypeSpinner.setVisibility(View.VISIBLE);
            gradeSpinner.setVisibility(View.VISIBLE);
            // The ExpandEditText gets this text only in the mode.
            registrationNumInput.setText("工商注册号（营业执照）");

        }

    }

    /**
     * 加载数据。
     */
    @Override
    protected void loadData() {

        DialogHelper.showLoading(context);
        // When no grid is chosen, the stored "rsOrgCode" is used instead. For example, an empty
        // grid code with rsOrgCode "3506" sends infoOrgCode "3506".
        if (TextUtils.isEmpty(gridSpinner.getInfoOrgCode())) {
            queryParams.put("infoOrgCode",
                    PreferenceHelper.getString5(context, "rsOrgCode"));
        } else {
            queryParams.put("infoOrgCode", gridSpinner.getInfoOrgCode());
        }
        // A new CbiBo is made for each load, and onDestroy cancels the task of whichever instance
        // is current.
        entService = new CbiBo(context);
        entService.listRecords(dataLoader, queryParams);

    }

    /**
     * 重写该方法以实现对数据的装载。
     */
    @Override
    protected void onDataLoaded(JSONObject response) {
        DialogHelper.dismissLoading(context);
        // On a refresh the rows are cleared. Otherwise the new page is added after the existing
        // rows.
        if (isRefresh == true)
            this.items.clear();
        try {
            JSONObject data = response.getJSONObject("data");
            JSONArray array = data.getJSONArray("itemList");
            // The category choices, and in the mode the grade choices from "fengxianDC", are
            // reloaded from each response's dictionaries.
            categorySpinner.setSpinnerItem(DictUtil
                    .parseItemsFromObject(data, "category"));
            if (zhangzhouMode) {
                gradeSpinner.setSpinnerItem(DictUtil
                        .parseItemsFromObject(data, "fengxianDC"));
            }

            // Only four fields per row are kept. An empty corAddr still shows its label with
            // nothing after it.
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = (JSONObject) array.get(i);
                map.put("cbiId", JsonUtil.getStringOrEmpty(item, "cbiId"));
                map.put("corName", JsonUtil.getStringOrEmpty(item, "corName"));
                map.put("corAddr", "企业地址:"
                        + JsonUtil.getStringOrEmpty(item, "corAddr"));
                map.put("categoryStr", "企业类型:"
                        + JsonUtil.getStringOrEmpty(item, "categoryStr"));
                items.add(map);
            }

            // The adapter shares items, so notifying it is enough to show the rows added above.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // If parsing fails partway, the rows already added stay in the list but the adapter is
            // not notified.
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {

        // Makes the first request directly, when the screen is set up.
        loadData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The null check covers a screen destroyed before loadData ever ran.
        if (entService != null) {
            entService.cancelTask();
        }
    }

    @Override
    protected void releaseResources() {
    }

}
