/*
 * Shows a paged list of pending tasks and opens a detail screen for the one tapped. setupList
 * builds the TaskRemote and binds itemList to a MapListAdapter. loadData posts queryParams through
 * postTaskResume with the shared dataLoader. onDataLoaded turns each returned item into a map,
 * swaps a known type code for a display label and appends the map to itemList. The search panel
 * holds three dictionary spinners and an event-type field filled through a selection dialog that
 * is built on first use.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.api.TaskRemote;
import app.category.SelectEventTypeDialog;
import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcThreeEventToDoListActivity extends BaseListActivity {

    /**
     * Created in setupList; loadData, onDestroy and releaseResources all call it, so it must exist
     * before any of them runs.
     */
    private TaskRemote taskHelper;
    /**
     * Built on the first tap of the event-type field and reused after that, so the callback below
     * is registered only once.
     */
    private SelectEventTypeDialog selectDialog;
    /**
     * The adapter was given this same list instance, so rows change by mutating it and then
     * calling notifyDataSetChanged, not by handing the adapter a new list.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    private ExpandSelectList eventTypeList;

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("事件处理列表");
    }

    @Override
    protected void setupSearchMenu() {
        super.footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        this.taskHelper = new TaskRemote(this.context);

        this.adapter = new MapListAdapter(this.context, this.itemList,
                R.layout.zhiyu_hcthreetodolist_item);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, HcThreeDetailActivity.class);
                // The listener reads itemList at position - 1, so list position 1 maps to the
                // first item. Here type is the display label set in onDataLoaded when the code was
                // known, and happenTime is already cut to 10 characters.
                intent.putExtra("taskId", (String) itemList.get(position - 1).get("taskId"));
                intent.putExtra("type", (String) itemList.get(position - 1).get("type"));
                intent.putExtra("happenTime", (String) itemList.get(position - 1).get("happenTime"));

                startActivity(intent);
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zhiyu_tasklist_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        ExpandSpinner typeSpinner = (ExpandSpinner) contentView.findViewById(R.id.type);
        ExpandSpinner eventLevelSpinner = (ExpandSpinner) contentView.findViewById(R.id.eventLevel);
        ExpandSpinner importantLevelSpinner = (ExpandSpinner) contentView.findViewById(R.id.importantLevel);
        eventTypeList = (ExpandSelectList) contentView.findViewById(R.id.eventTypeStr);


        typeSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_hc3tasklist_type), true);
        eventLevelSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_tasklist_emergency), true);
        importantLevelSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_tasklist_important), true);

        eventTypeList.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first tap creates the dialog; later taps reuse it and its callback.
                if (selectDialog == null) {
                    selectDialog = new SelectEventTypeDialog(context,
                            new SelectEventTypeDialog.SelectCallback() {

                                @Override
                                public void onSelected(Map<String, String> data) {
                                    String name = data.get("name");
                                    String value = data.get("value");

                                    // The field shows the chosen name and keeps the chosen value
                                    // alongside it.
                                    eventTypeList.setText(name);
                                    eventTypeList.setValue(value);
                                }
                            });
                }
                // The width is set after show() on every tap, replacing the dialog window's width
                // with the display's width.
                selectDialog.show();
                //设置弹出框的宽度为屏幕宽度
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = selectDialog.getWindow()
                        .getAttributes();
                p.width = display.getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度
                selectDialog.getWindow().setAttributes(p);
            }
        });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(this.context);
        // The loading dialog opened here is closed at the start of onDataLoaded.
        this.taskHelper.postTaskResume(this.queryParams, this.dataLoader);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(this.context);

        // A refresh drops the old rows. Otherwise new rows are appended after the existing ones,
        // so successive loads build one longer list.
        if (this.isRefresh) {
            this.itemList.clear();
        }

        try {
            // Rows are read from data.itemList. If either key is missing, a JSONException skips
            // all rows and the adapter is still notified in the catch.
            JSONArray itemListTemp = data.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemListTemp.length(); i++) {
                Map<String, Object> temp = new HashMap<String, Object>();

                JSONObject jobj = (JSONObject) itemListTemp.get(i);

                // Each field falls back to an empty string when missing, so the row map holds no
                // null for these keys.
                temp.put("eventTypeStr", JsonUtil.getStringOrEmpty(jobj, "eventTypeStr"));
                temp.put("limitTime", JsonUtil.getStringOrEmpty(jobj, "limitTime"));
                temp.put("taskId", JsonUtil.getStringOrEmpty(jobj, "taskId"));
                temp.put("type", JsonUtil.getStringOrEmpty(jobj, "type"));
                temp.put("eventName", JsonUtil.getStringOrEmpty(jobj, "eventName"));
                // Keeps only the first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
                // "yyyy-MM-dd". A happenTime shorter than 10 characters is kept as it is.
                String happenTime = JsonUtil.getStringOrEmpty(jobj, "happenTime");
                if (happenTime.length() > 10) {
                    happenTime = happenTime.substring(0, 10);
                }
                temp.put("happenTime", happenTime);

                // Unlike the earlier read of "type", getString throws when the key is absent. That
                // ends the loop through the catch, and rows added before it stay in the list.
                final String type = StringUtil
                        .nullToEmpty(jobj.getString("type"));   //工单状态

                // A known code is replaced by a display label, e.g. "12" becomes "待派遣". Any other
                // code keeps the raw value stored above.
                if ("00".equals(type)) {
                    temp.put("type", "退回件");
                } else if ("05".equals(type)) {
                    temp.put("type", "领导批示件");
                } else if ("11".equals(type)) {
                    temp.put("type", "核实反馈件");
                } else if ("12".equals(type)) {
                    temp.put("type", "待派遣");
                } else if ("13".equals(type)) {
                    temp.put("type", "待结案");
                } else if ("14".equals(type)) {
                    temp.put("type", "核查反馈件");
                }

                this.itemList.add(temp);
            }
            this.adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // Rows parsed before the failure are already in itemList, so notifying here still
            // shows them.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request before the base class tears the activity down.
        this.taskHelper.cancelTask();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The first load runs as soon as the screen is set up.
        this.loadData();
    }


    @Override
    protected void releaseResources() {
        this.taskHelper.cancelTask();
    }
}
