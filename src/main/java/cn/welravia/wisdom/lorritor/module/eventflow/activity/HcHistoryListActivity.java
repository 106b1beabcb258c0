/*
 * Shows a searchable history list of tasks. The search view fills three spinners from array
 * resources and lets the event type be picked from a dialog. loadData posts the query through
 * TaskRemote, and onDataLoaded turns each entry of data.itemList into a map in dataList, which
 * backs the list adapter. Tapping a row opens HcTaskDetailActivity with that row's taskId, type
 * label and joined time, marked as history. A refresh clears dataList before parsing, and any
 * other load appends to it.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api.TaskRemote;
import app.category.SelectEventTypeDialog;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 核查历史列表
 */
public class HcHistoryListActivity extends BaseListActivity {
    private ExpandSelectList eventTypeSelect;
    /**
     * Created on the first tap of the event type field and then reused, so its callback and
     * selection state persist across taps.
     */
    private SelectEventTypeDialog eventTypeDialog;

    /**
     * The same list instance is handed to the adapter in setupList and filled in onDataLoaded, so
     * each change must be followed by notifyDataSetChanged for the rows to redraw.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    /**
     * Built in setupList; loadData and releaseResources use it, so both depend on setupList having
     * run first.
     */
    private TaskRemote taskService;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("历史记录");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zhiyu_historylist_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        ExpandSpinner type = (ExpandSpinner) contentView
                .findViewById(R.id.type);
        ExpandSpinner eventLevel = (ExpandSpinner) contentView
                .findViewById(R.id.eventLevel);
        ExpandSpinner importantLevel = (ExpandSpinner) contentView
                .findViewById(R.id.importantLevel);

        eventTypeSelect = (ExpandSelectList) contentView
                .findViewById(R.id.eventTypeStr);// 事件类型数据字典
        // Each spinner gets its items from a string array resource; the three spinners are local,
        // not kept in fields.
        type.populate(
                DictListUtils.loadItemsFromArray(
                        context,
                        R.array.array_zhiyu_historylist_type),
                true);
        eventLevel.populate(
                DictListUtils.loadItemsFromArray(
                        context,
                        R.array.array_zhiyu_tasklist_emergency),
                true);
        importantLevel
                .populate(
                        DictListUtils.loadItemsFromArray(
                                context,
                                R.array.array_zhiyu_tasklist_important),
                        true);

        eventTypeSelect.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lazy creation keeps one dialog for the activity's lifetime instead of building a
                // new one on every tap.
                if (eventTypeDialog == null) {
                    eventTypeDialog = new SelectEventTypeDialog(context,
                            new SelectEventTypeDialog.SelectCallback() {
                                @Override
                                public void onSelected(Map<String, String> item) {
                                    String name = item.get("name");
                                    String code = item.get("value");

                                    // The visible text is the item's name, while the stored value
                                    // is its code, so later readers of the field get the code.
                                    eventTypeSelect.setText(name);
                                    eventTypeSelect.setValue(code);
                                }
                            });
                }
                eventTypeDialog.show();
                // After each show, the dialog window's width is set to the full display width.
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = eventTypeDialog.getWindow()
                        .getAttributes();
                layoutParams.width = display.getWidth();
                eventTypeDialog.getWindow().setAttributes(layoutParams);
            }
        });
    }

    @Override
    protected void setupSearchMenu() {
        // This screen has no footer actions, so the footer bar is hidden.
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        taskService = new TaskRemote(context);

        adapter = new MapListAdapter(context, dataList,
                R.layout.zhiyu_histroylist_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(HcHistoryListActivity.this.context,
                        HcTaskDetailActivity.class);
                // Rows are read at position - 1, so the clicked list position is taken as one more
                // than the dataList index.
                intent.putExtra("taskId",
                        (String) dataList.get(position - 1).get("taskId"));
                // This passes the label mapped in onDataLoaded, not the raw code, and happenTime
                // receives the joined hTime value.
                intent.putExtra("type",
                        (String) dataList.get(position - 1).get("type"));
                intent.putExtra("happenTime",
                        (String) dataList.get(position - 1).get("hTime"));
                intent.putExtra("history", true);
                HcHistoryListActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The loading dialog shown here is closed at the start of onDataLoaded.
        DialogHelper.showLoading(context);

        // The remote call receives the base class's current queryParams and its dataLoader.
        taskService.postTaskReopen(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // Dismissing before parsing closes the loading dialog even when the JSON turns out to be
        // malformed.
        DialogHelper.dismissLoading(context);
        // If this is not a refresh, parsed items are appended after the existing rows, so repeated
        // loads accumulate.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // If data or itemList is missing, getJSONObject or getJSONArray throws JSONException
            // and control jumps to the catch.
            JSONArray jArray = data.getJSONObject("data")
                    .getJSONArray("itemList");
            JSONObject jsonObj;
            for (int i = 0; i < jArray.length(); i++) {
                Map tMap = new HashMap();
                jsonObj = (JSONObject) jArray.get(i);
                String happenTime = StringUtil
                        .nullToEmpty(jsonObj.getString("happenTime"));
                // With no space, or when empty, hpTime has one element and hTime is just
                // hpTime[0]. For "X Y", happenTime becomes "X" and hTime becomes "XY".
                String[] hpTime = happenTime.split("\\ ", -1);
                tMap.put("happenTime", hpTime[0]);
                tMap.put("hTime", hpTime.length > 1 ? hpTime[0] + hpTime[1] : hpTime[0]);
                tMap.put("eventName",
                        StringUtil.nullToEmpty(jsonObj.getString("eventName")));
                tMap.put("eventTypeStr",
                        StringUtil.nullToEmpty(jsonObj.getString("eventTypeStr")));
                tMap.put("taskId",
                        StringUtil.nullToEmpty(jsonObj.getString("taskId")));
                // Codes 01 to 09 become display labels. Any other code, including an empty one,
                // leaves the map without a "type" key, so a later tap passes a null type extra.
                String type = StringUtil.nullToEmpty(jsonObj.getString("type"));
                if ("01".equals(type)) {
                    tMap.put("type", "已核实");
                } else if ("02".equals(type)) {
                    tMap.put("type", "已核查");
                } else if ("03".equals(type)) {
                    tMap.put("type", "已采集");
                } else if ("04".equals(type)) {
                    tMap.put("type", "已处理");
                } else if ("05".equals(type)) {
                    tMap.put("type", "领导批示件");
                } else if ("06".equals(type)) {
                    tMap.put("type", "领导审核件");
                } else if ("07".equals(type)) {
                    tMap.put("type", "已审核");
                } else if ("08".equals(type)) {
                    tMap.put("type", "已审批");
                } else if ("09".equals(type)) {
                    tMap.put("type", "已审核");
                }
                dataList.add(tMap);
            }

            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /**
     * Reloads using whatever queryParams currently hold; whether dataList is cleared depends on
     * isRefresh.
     */
    protected void onRefresh() {
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels the pending remote request.
        taskService.cancelTask();
    }
}
