/*
 * A building list screen that RentalAddActivity opens as a picker. The base list class drives
 * loading: loadData calls requestData, which shows a loading dialog and queries through a fresh
 * RentalApi with the base class's dataLoader and queryParams, and onDataLoaded appends the
 * data.itemList objects to the adapter, clearing it first on refresh. The search view offers a
 * grid filter dialog and a use-nature spinner. When a screen started with request code 2 returns
 * data, that intent is passed on as this screen's result with code 0 and the screen finishes.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;

import rental.RentalBuildingAdapter;
import rental.api.RentalApi;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房屋-楼宇列表页面
 *
 */
public class RentalBuildingListActivity extends BaseListActivity {

    private RentalApi listRequest;
    private RentalBuildingAdapter listAdapter;
    private GridSelectDialog treeDialog;
    /**
     * Read from preferences when the search view is inflated and passed to the grid dialog.
     */
    private String positionId;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("楼宇列表");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        listAdapter = new RentalBuildingAdapter(context);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.rental_building_search_view;
    }

    @Override
    protected void onContentInflated(View searchView) {
        positionId = PreferenceHelper.getString(this, "positionId");
        final ExpandSelectList gridSelect = (ExpandSelectList) searchView.findViewById(R.id.gridId);
        gridSelect.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused after that, so it keeps the
                // positionId read at that time.
                if (treeDialog == null) {
                    // 选择网格弹出框
                    treeDialog = new GridSelectDialog(context, "", positionId, new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata treeNode) {
                            // The chosen node's flag becomes the filter value and its text the
                            // shown label.
                            gridSelect.setValue(treeNode.getFlag());
                            gridSelect.setText(treeNode.getText());
                        }
                    });
                }
                treeDialog.show();
            }
        });
        ExpandSpinner useNatureSpinner = (ExpandSpinner) searchView.findViewById(R.id.useNature);
        useNatureSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this.context, R.array.array_building_use_type));
    }

    @Override
    protected void requestData() {
        // Dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        // Each request creates a new RentalApi; the previous one is cancelled first.
        if (listRequest != null) {
            listRequest.cancelTask();
        }
        listRequest = new RentalApi(context);
        listRequest.queryList(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the items; otherwise the new page is appended.
        if (isRefresh) {
            listAdapter.items.clear();
        }
        try {
            JSONObject dataObj = json.getJSONObject("data");

            JSONArray arrayJson = dataObj.getJSONArray("itemList");
            int count = arrayJson.length();
            // Items are gathered into a temporary list first, so if any entry is not a JSONObject
            // the cast throws and nothing from this response is added.
            List<JSONObject> list = new ArrayList<JSONObject>();

            for (int i = 0; i < count; i++) {
                JSONObject itemObj = (JSONObject) (arrayJson.get(i));

                list.add(itemObj);
            }
            listAdapter.items.addAll(list);
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // Still notified so that a list cleared for refresh is redrawn empty.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data from a screen started with request code 2 is forwarded;
        // other results are ignored.
        if (requestCode == 2 && data != null) {
            // The child's intent is returned unchanged, with result code 0, to whichever screen
            // opened this one.
            context.setResult(0, data);
            context.finish();
        }
    }

    @Override
    protected void releaseResources() {
        // listRequest is assigned in requestData, which loadData calls.
        listRequest.cancelTask();
    }

}
