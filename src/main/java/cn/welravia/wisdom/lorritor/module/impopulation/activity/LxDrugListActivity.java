/*
 * Lists records page by page, with search and delete. loadData sends queryParams through the
 * service to the inherited dataLoader, and onDataLoaded turns each returned item into a map in
 * drugList, which MapListAdapter renders. A tap opens the detail screen, the add button opens the
 * add screen, and a long press asks before sending a delete request whose callback refreshes the
 * list. Each load also refreshes the drug-type dictionary in DataManager and the matching search
 * spinner.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.api2.AttachmentBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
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
 * 吸毒人员
 */
public class LxDrugListActivity extends BaseListActivity {
    private MapListAdapter adapter;
    /**
     * Created once in setupList and reused for every delete request.
     */
    private ResponseCallback deleteCallback;
    private ExpandDialogSpinner genderSpinner;
    private ExpandDialogSpinner dtypeSpinner;
    private AttachmentBo service = null;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> drugList = new ArrayList<Map<String, Object>>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("吸毒人员管理");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LxDrugAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(this.context, drugList, R.layout.lx_drug_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LxDrugDetailActivity.class);
                // The data index is the clicked position minus one, so position 1 opens drugList
                // entry 0.
                intent.putExtra("drId", drugList.get(position - 1).get("drId").toString());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // With an empty list no dialog appears, and returning false leaves the long press
                // unconsumed.
                if (drugList.size() == 0) {
                    return false;
                }
                DialogHelper.showConfirm(LxDrugListActivity.this, "提示", "确定要删除数据吗", "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // The id is read only when the user confirms and is sent under the key
                        // "idStr".
                        String drId = drugList.get(position - 1).get("drId").toString();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("idStr", drId);
                        service.submitAction7(params, deleteCallback);
                    }
                }, null);
                return true;
            }
        });

        // Assigned in the same setupList call that installs the listeners, so it is set before any
        // delete can be confirmed.
        deleteCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(LxDrugListActivity.this.context);
                Map<String, Object> resultVal = JsonUtil.toLinkedHashMap(result);
                // Success requires resultCode "0". Confirming the success alert reloads the list
                // through refreshData, and any other code shows a failure message.
                if (resultVal.get("resultCode") != null && resultVal.get("resultCode").toString().equalsIgnoreCase("0")) {
                    DialogHelper.showAlert(context, "删除成功", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {
                            refreshData();
                        }
                    });
                } else {
                    DialogHelper.showMessage(context, "删除失败");
                }
            }
        };

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lx_drug_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {
        genderSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.gender);
        // Gender options come from a string-array resource, while the drug-type spinner is filled
        // later from loaded data.
        genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_sex));
        dtypeSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.dtype);
    }

    @Override
    protected void loadData() {
        // The service is created on the first load and reused for later pages and deletes.
        if (service == null) {
            service = new AttachmentBo(context);
        }
        // Dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(this.context);
        service.submitAction2(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // A refresh clears the list first; otherwise new items are appended as the next page.
        if (isRefresh) {
            drugList.clear();
        }
        try {
            JSONObject jsonObject = result.getJSONObject("data");
            // Every load replaces the shared drug-type dictionary and the spinner's items with
            // those from the response.
            DataManager.getInstance().setDtype(DictListUtils.parseItemsFromObject(jsonObject, "dtype"));
            dtypeSpinner.setSpinnerItem(DataManager.getInstance().getDtype()); //吸毒类型
            JSONArray itemList = jsonObject.getJSONArray("itemList");
            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject userJson = (JSONObject) itemList.get(i);
                map.put("name", JsonUtil.getStringOrEmpty(userJson, "name"));
                map.put("drId", JsonUtil.getStringOrEmpty(userJson, "drId"));
                map.put("identityCard", JsonUtil.getStringOrEmpty(userJson, "identityCard"));
                map.put("dtypeLabel", JsonUtil.getStringOrEmpty(userJson, "dtypeLabel"));
                map.put("exeArea", JsonUtil.getStringOrEmpty(userJson, "exeArea"));
                map.put("exeOffice", JsonUtil.getStringOrEmpty(userJson, "exeOffice"));
                map.put("testResult", JsonUtil.getStringOrEmpty(userJson, "testResult"));
                // "1" shows 阳性, and any other value, including empty, shows 阴性.
                map.put("testResult", "1".equals(JsonUtil.getStringOrEmpty(userJson, "testResult")) ? "阳性" : "阴性");
                drugList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // The adapter is notified even on a parse failure, so a list cleared by a refresh is
            // redrawn empty.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * A refresh calls loadData directly.
     */
    protected void refresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the service's pending work. onDestroy does the same after the base cleanup.
        if (this.service != null) {
            this.service.cancelTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.service != null) {
            this.service.cancelTask();
        }
    }
}
