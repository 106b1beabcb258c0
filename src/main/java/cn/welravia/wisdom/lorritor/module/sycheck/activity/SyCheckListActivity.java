/*
 * Shows a list of inspection records that a search filters, and lets the user open, add or delete
 * records. The base list activity drives the flow: setupSearchMenu and setupList wire the add
 * menu, row clicks and the delete handler, onContentInflated builds the filter widgets, and
 * loadData sends queryParams through requestTask, whose reply reaches onDataLoaded. checkItems is
 * shared with listAdapter, so each load changes that list in place and then notifies the adapter.
 * checkObjectType carries the type code chosen in the add menu into SyCorpListForAddActivity, and
 * selectedObjectId carries the object picked in the search dialog into the next query.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api4.FormBo;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import search.CorpSearchDialog;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyCheckListActivity extends BaseListActivity {

    /**
     * Created by the first loadData call and then reused; the delete confirmation sends through
     * this same instance, and onDestroy cancels it.
     */
    private FormBo requestTask;

    private ExpandDialogSpinner checkStatusSpinner;// 检查状态
    private ExpandDialogSpinner inspectionResultSpinner;// 巡查结果
    private ExpandDialogSpinner checkObjectTypeSpinner;// 检查对象类型
    private ExpandDialogSpinner rectifyStatusSpinner;// 整改状况
    private ExpandSelectText objectSelector; // 检查对象

    /**
     * Rows backing listAdapter, one map per record holding the keys that the click handlers read;
     * a refresh replaces them and any other load appends to them.
     */
    private List<Map<String, Object>> checkItems = new ArrayList<Map<String, Object>>();

    /**
     * Reply handler for delete requests, built at the end of setupList and passed to submitClose
     * when a deletion is confirmed.
     */
    private ResponseCallback deleteHandler;
    private MenuPopup typeDialog;
    /**
     * Object search dialog, built on the first tap of objectSelector and reused for every later
     * tap.
     */
    CorpSearchDialog objectDialog;
    private MapListAdapter listAdapter = null;
    /**
     * Type code sent to the add screen; starts at the first menu entry's code and is overwritten
     * by each menu choice and by a non-empty checkObjectType query filter in loadData.
     */
    private String checkObjectType = "SPSCXC";// 检查对象类型
    /**
     * Id of the object chosen in the search dialog, taken from its cbiId field.
     */
    private String selectedObjectId = "";// 对象ID

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("食药监巡查");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button is shown instead; tapping it opens the type
        // menu, so initTypeDialog must run before the listener is set.
        this.footerBar.setVisibility(View.GONE);
        initTypeDialog();
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeDialog.showAtCenter(contentLayout);
            }
        });

    }

    /**
     * Builds the add menu with eight entries; each one sets checkObjectType to its own code before
     * calling openCorpList, so the code is in place when that method reads it. The codes match the
     * ones offered by checkObjectTypeSpinner in onContentInflated.
     */
    private void initTypeDialog() {
        typeDialog = new MenuPopup(context);

        typeDialog.addItem("食品生产", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "SPSCXC";
                openCorpList();
            }
        });

        typeDialog.addItem("食品流通", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "SPLTQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("餐饮服务", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "CYFWQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("药品零售", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "YPLSQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("保健食品", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "BJSPLTQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("化妆品", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "HZPLTQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("器械经营", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "QXJYQYXC";
                openCorpList();
            }
        });

        typeDialog.addItem("医疗机构", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkObjectType = "YLJGYQXC";
                openCorpList();
            }
        });

    }

    /**
     * Starts the company list screen with the current checkObjectType as its checkObjectType
     * extra, then closes the menu. For example, choosing the second entry sends SPLTQYXC.
     */
    private void openCorpList() {
        Intent i = new Intent(context, SyCorpListForAddActivity.class);
        i.putExtra("checkObjectType", checkObjectType);
        startActivity(i);
        typeDialog.dismiss();
    }

    @Override
    protected void setupList() {
        // The adapter holds checkItems itself, so onDataLoaded only has to change that list and
        // call notifyDataSetChanged.
        listAdapter = new MapListAdapter(context, checkItems,
                R.layout.sycheck_list_item);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // List positions run one ahead of checkItems indexes, so position - 1 selects the
                // row: tapping position 1 opens checkItems.get(0). Each value is converted with
                // toString, so all five keys must be in the row map; onDataLoaded puts every one
                // of them into each row.
                Intent detail = new Intent(context, SyCheckDetailActivity.class);
                detail.putExtra("checkId",
                        checkItems.get(position - 1).get("checkId").toString());
                detail.putExtra("gridId",
                        checkItems.get(position - 1).get("gridId").toString());
                detail.putExtra("corName",
                        checkItems.get(position - 1).get("checkObjectName")
                                .toString());
                detail.putExtra("checkObjectId",
                        checkItems.get(position - 1).get("checkObjectId")
                                .toString());
                detail.putExtra("checkObjectType",
                        checkItems.get(position - 1).get("checkObjectType")
                                .toString());
                startActivity(detail);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // An empty list has nothing to delete, so the long press is not consumed.
                if (checkItems.size() == 0) {
                    return false;
                }
                DialogHelper.showConfirm(SyCheckListActivity.this, "提示",
                        "确定要删除该检查记录吗", "确定", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The row is read when the user confirms, using the position
                                // captured at the long press and the same offset of one; the
                                // request carries only that checkId.
                                String deleteId = checkItems
                                        .get(position - 1).get("checkId")
                                        .toString();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("checkId", deleteId);
                                // The reply goes to deleteHandler, which reloads the list only
                                // after a successful result.
                                requestTask.submitClose(params, deleteHandler);
                            }

                        }, null);
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }

        });
        // Built after the listeners, but they read it only when a deletion is confirmed, and
        // setupList has finished by then.
        deleteHandler = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String result) {

                DialogHelper.dismissLoading(SyCheckListActivity.this.context);
                // A delete counts as done only when the reply has a resultCode whose text equals
                // 0, ignoring case; a missing resultCode or any other value shows the failure
                // message. On success, refreshData reloads the list once the user closes the
                // alert.
                Map resultCode = JsonUtil
                        .toLinkedHashMap(result);
                if (resultCode.get("resultCode") != null
                        && resultCode.get("resultCode").toString()
                        .equalsIgnoreCase("0")) {
                    DialogHelper.showAlert(SyCheckListActivity.this.context, "删除成功",
                            new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    SyCheckListActivity.this.refreshData();
                                }

                            });
                } else {
                    DialogHelper.showMessage(SyCheckListActivity.this.context, "删除失败");
                }
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sycheck_search_view;
    }

    @Override
    protected void onContentInflated(View parent) {
        checkStatusSpinner = (ExpandDialogSpinner) parent
                .findViewById(R.id.checkStatus);
        inspectionResultSpinner = (ExpandDialogSpinner) parent
                .findViewById(R.id.inspectionResult);
        checkObjectTypeSpinner = (ExpandDialogSpinner) parent
                .findViewById(R.id.checkObjectType);
        rectifyStatusSpinner = (ExpandDialogSpinner) parent
                .findViewById(R.id.rectifyStatus);

        // The object-type filter uses a fixed list whose codes match the add menu; the other three
        // spinners are filled from the server's reply in onDataLoaded.
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("食品生产", "SPSCXC"));
        items.add(new SpinnerItem("食品流通", "SPLTQYXC"));
        items.add(new SpinnerItem("餐饮服务", "CYFWQYXC"));
        items.add(new SpinnerItem("药品零售", "YPLSQYXC"));
        items.add(new SpinnerItem("保健食品", "BJSPLTQYXC"));
        items.add(new SpinnerItem("化妆品", "HZPLTQYXC"));
        items.add(new SpinnerItem("器械经营", "QXJYQYXC"));
        items.add(new SpinnerItem("医疗机构", "YLJGYQXC"));
        checkObjectTypeSpinner.setSpinnerItem(items);

        objectSelector = (ExpandSelectText) parent
                .findViewById(R.id.checkObjectId);
        objectSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built only once; its callback shows corName in the selector and
                // keeps cbiId in selectedObjectId for the next query.
                if (objectDialog == null) {
                    objectDialog = new CorpSearchDialog(context,
                            new CommonListDialog.ListDataCallback() {
                                @Override
                                public void onItemLoaded(Map<String, Object> result) {
                                    objectSelector
                                            .setSelectValue(result.get("corName")
                                                    .toString());
                                    selectedObjectId = result.get("cbiId").toString();
                                }
                            });
                }
                objectDialog.show();
            }
        });
    }

    @Override
    protected void loadData() {
        // The loading dialog shown here is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        if (requestTask == null) {
            requestTask = new FormBo(context);
        }
        // pCheckId is set to -1 in every query from this list.
        this.queryParams.put("pCheckId", "-1");
        // checkObjectId is added only while the selector shows text, and it uses the id saved by
        // the search dialog's callback.
        if (!StringUtil.isEmpty(objectSelector.getTextValue())) {
            this.queryParams.put("checkObjectId", selectedObjectId);
        }
        // A non-empty checkObjectType filter also becomes the type passed to the add screen.
        if (!StringUtil.isEmpty(queryParams.get("checkObjectType"))) {
            this.checkObjectType = queryParams.get("checkObjectType");
        }

        // The reply is handled through the base class's dataLoader.
        requestTask.submitCheck(queryParams, this.dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the rows; otherwise the new rows are added after the ones already
        // shown.
        if (isRefresh) {
            this.checkItems.clear();
        }
        try {
            JSONObject result = jsonObject
                    .getJSONObject("data");
            // The three dictionaries are optional in the reply; each one present is parsed twice,
            // once for DataManager and once for its spinner.
            if (result.has("checkStatus")) {
                JSONArray items = result.getJSONArray("checkStatus");
                DataManager.getInstance().setCheckStatus(
                        DictListUtils.parseItems(items));
                this.checkStatusSpinner.setSpinnerItem(DictListUtils
                        .parseItems(items));
            }
            if (result.has("rectifyStatus")) {
                JSONArray items = result.getJSONArray("rectifyStatus");
                DataManager.getInstance().setRectifyStatus(
                        DictListUtils.parseItems(items));
                this.rectifyStatusSpinner.setSpinnerItem(DictListUtils
                        .parseItems(items));
            }
            if (result.has("inspectionResult")) {
                JSONArray items = result.getJSONArray("inspectionResult");
                DataManager.getInstance().setInspectionResult(
                        DictListUtils.parseItems(items));
                this.inspectionResultSpinner.setSpinnerItem(DictListUtils
                        .parseItems(items));
            }
            // itemList is required: if it or data is missing, the JSONException is caught below
            // and only printed, and the adapter is not notified.
            JSONArray data = result.getJSONArray("itemList");
            for (int i = 0; i < data.length(); i++) {
                JSONObject temp = (JSONObject) data.get(i);
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("checkId", JsonUtil.getStringOrEmpty(temp, "checkId"));
                item.put("gridId", JsonUtil.getStringOrEmpty(temp, "gridId"));
                item.put("checkObjectId",
                        JsonUtil.getStringOrEmpty(temp, "checkObjectId"));
                item.put("checkObjectType",
                        JsonUtil.getStringOrEmpty(temp, "checkObjectType"));
                item.put("checkObjectName",
                        JsonUtil.getStringOrEmpty(temp, "checkObjectName"));
                // checkTime is stored already formatted, and the next three fields are stored with
                // their label prefixes already attached.
                item.put("checkTime",
                        DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(
                                temp, "checkTime")));
                item.put("responsiblePerson", "负责人员："
                        + JsonUtil.getStringOrEmpty(temp, "responsiblePerson"));
                item.put("inspectionResultLabel",
                        "巡查结果："
                                + JsonUtil.getStringOrEmpty(temp,
                                "inspectionResultLabel"));
                item.put("checkStatusLabel",
                        "整改情况："
                                + JsonUtil.getStringOrEmpty(temp,
                                "checkStatusLabel"));
                checkItems.add(item);
            }

            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failed parse is only printed; the loading dialog was already dismissed at the top
            // of this method.
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        // The first load runs through the same loadData path as every later reload.
        loadData();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestTask exists only after loadData has run, so the null check covers a screen
        // destroyed before its first load.
        if (requestTask != null) {
            requestTask.cancelTask();
        }
    }
}
