/*
 * Shows a searchable list of families loaded from the server, where a tap opens a family's detail
 * and a long press offers to delete it. loadData creates a new FamilyBo and sends queryParams with
 * dataLoader. onDataLoaded turns each item of data.itemList into a display map in familyList,
 * which familyAdapter renders. It also stores the item's full JSON text in familyJsonMap under its
 * familyId. Both click handlers read the row's familyid text and use it as the key, so they depend
 * on that view showing the same familyId. familyTask is assigned only in loadData, so delete and
 * releaseResources use the instance created by the latest load.
 */
package cn.welravia.wisdom.lorritor.module.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.family.FamilyBo;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.DomainPopup;

/**
 * 家庭管理列表界面
 */
public class FamilyListActivity extends BaseListActivity {

    /**
     * Rows rendered by familyAdapter; cleared only when isRefresh is set, otherwise each load
     * appends to them.
     */
    private List<Map<String, String>> familyList = new ArrayList<Map<String, String>>();

    private DomainPopup listHelper;
    private FamilyBo familyTask;

    private MapListAdapter familyAdapter;

    /**
     * Maps familyId to the item's full JSON text. Entries are only added or overwritten here, so a
     * later item with the same id replaces the earlier one.
     */
    private Map<String, String> familyJsonMap = new HashMap<String, String>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("家庭管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // The adapter is built on familyList itself, so changing that list and calling
        // notifyDataSetChanged is enough to update the rows.
        familyAdapter = new MapListAdapter(context, familyList, R.layout.family_list_item);
        listView.setAdapter(familyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView familyId = null;
                // Rows without a familyid view ignore the tap; an id never stored in familyJsonMap
                // puts a null jsonString extra.
                if ((familyId = (TextView) view.findViewById(R.id.familyid)) != null) {
                    String str = familyId.getText().toString();
                    Intent intent = new Intent(context, FamilyDetailActivity.class);
                    intent.putExtra("jsonString", familyJsonMap.get(str));
                    context.startActivity(intent);
                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                TextView familyId = null;
                if ((familyId = (TextView) view.findViewById(R.id.familyid)) != null) {
                    // Declared final so the dialog listener below can capture it.
                    final String str = familyId.getText().toString();
                    DialogHelper.showConfirm(FamilyListActivity.this, "提示", "确定要删除该家庭吗",
                            "确定", "取消", new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick3(DialogInterface dialog, int which) {
                                    familyTask.deleteFamily(str);
                                    dialog.dismiss();
                                    // refreshData runs right after deleteFamily returns, not from
                                    // a result of the delete request.
                                    refreshData();
                                }
                            }, null);
                }
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }

        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.family_search_view;
    }

    @Override
    protected void onContentInflated(View view) {
        ExpandDialogSpinner ljySpinner = (ExpandDialogSpinner) view
                .findViewById(R.id.family_search_ljy);
        ExpandDialogSpinner dbhSpinner = (ExpandDialogSpinner) view
                .findViewById(R.id.family_search_dbh);
        // Both search spinners get the same yes/no items.
        ljySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        dbhSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
    }

    protected void applySearchFilter() {
        // isLike stays in queryParams for later loads, since nothing here removes it.
        queryParams.put("isLike", "true");
        loadData();
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context);
        // A fresh FamilyBo on every load; the delete handler and releaseResources use whichever
        // one was created last.
        familyTask = new FamilyBo(context);
        familyTask.sendGetRequest(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        DialogHelper.dismissLoading(context);
        if (isRefresh) {
            familyList.clear();
        }
        try {
            // Expects {data:{itemList:[...]}}; a missing key throws JSONException, which is
            // handled below.
            JSONObject data = json.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, String> familyMap = new HashMap<String, String>();
                JSONObject familyJson = (JSONObject) itemList.get(i);
                // optString gives an empty string when familyId is absent, so the loop goes on.
                System.out.println(familyJson.optString("familyId"));
                familyMap.put("familyId", JsonUtil.getStringOrEmpty(familyJson, "familyId"));
                familyMap.put("gridName", JsonUtil.getStringOrEmpty(familyJson, "gridName"));
                // Labels are prefixed into the stored value; an absent field gives just "户主:".
                familyMap.put("houseHoldName",
                        "户主:" + JsonUtil.getStringOrEmpty(familyJson, "houseHoldName"));
                familyMap.put("familySn", JsonUtil.getStringOrEmpty(familyJson, "familySn"));
                familyMap.put("householdAddress",
                        "户籍地址:" + JsonUtil.getStringOrEmpty(familyJson, "householdAddress"));
                familyJsonMap.put(JsonUtil.getStringOrEmpty(familyJson, "familyId"),
                        familyJson.toString());
                familyList.add(familyMap);
            }
            familyAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // On a parse error, rows added before the failing item stay and are still shown.
            familyAdapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {
        familyTask.cancelTask();
    }

}
