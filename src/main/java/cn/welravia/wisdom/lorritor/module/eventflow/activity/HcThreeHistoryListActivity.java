/*
 * Shows a paged list of past tasks and opens the detail screen in history mode. It follows the
 * same pattern as the pending list. setupList binds itemList to a MapListAdapter and builds the
 * TaskRemote, loadData posts queryParams through postTaskReopen into dataLoader, and onDataLoaded
 * maps each item to a row whose type code becomes a display label. The detail screen gets the date
 * and time joined under hTime, plus a history flag set to true. The search panel's event-type
 * field uses a dialog built once, on the first tap.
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

public class HcThreeHistoryListActivity extends BaseListActivity {

    /**
     * Created in setupList; loadData and releaseResources depend on it having been built first.
     */
    private TaskRemote taskHelper;
    private SelectEventTypeDialog selectDialog;
    /**
     * The adapter shares this list, so rows change by mutating it and then calling
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;
    private ExpandSelectList eventTypeList;

    @Override
    protected void setupViews() {
        this.titleBar.setTitletText("历史记录");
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
                // Reads itemList at position - 1, so list position 1 maps to the first row.
                intent.putExtra("taskId", (String) itemList.get(position - 1).get("taskId"));
                intent.putExtra("type", (String) itemList.get(position - 1).get("type"));
                // The detail screen receives hTime, the date and time joined, rather than the
                // row's happenTime.
                intent.putExtra("happenTime", (String) itemList.get(position - 1).get("hTime"));
                // Marks the detail screen as opened from the history list.
                intent.putExtra("history", true);

                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zhiyu_historylist_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        ExpandSpinner typeSpinner = (ExpandSpinner) contentView.findViewById(R.id.type);
        ExpandSpinner eventLevelSpinner = (ExpandSpinner) contentView.findViewById(R.id.eventLevel);
        ExpandSpinner importantLevelSpinner = (ExpandSpinner) contentView.findViewById(R.id.importantLevel);
        eventTypeList = (ExpandSelectList) contentView.findViewById(R.id.eventTypeStr);


        typeSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_historylist_type), true);
        eventLevelSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_tasklist_emergency), true);
        importantLevelSpinner
                .populate(DictListUtils.loadItemsFromArray(
                        context, R.array.array_zhiyu_tasklist_important), true);

        eventTypeList.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog and its callback are created only on the first tap and reused after
                // that.
                if (selectDialog == null) {
                    selectDialog = new SelectEventTypeDialog(context,
                            new SelectEventTypeDialog.SelectCallback() {

                                @Override
                                public void onSelected(Map<String, String> data) {
                                    String name = data.get("name");
                                    String value = data.get("value");

                                    eventTypeList.setText(name);
                                    eventTypeList.setValue(value);
                                }
                            });
                }
                // The width is reset to the display's width after each show().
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
        this.taskHelper.postTaskReopen(this.queryParams, this.dataLoader);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(this.context);

        // A refresh replaces the rows; any other load appends to them.
        if (this.isRefresh) {
            this.itemList.clear();
        }

        try {
            // If data or itemList is missing, a JSONException ends parsing and the catch still
            // notifies the adapter.
            JSONArray itemListTemp = data.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < itemListTemp.length(); i++) {
                Map<String, Object> temp = new HashMap<String, Object>();

                JSONObject jobj = (JSONObject) itemListTemp.get(i);

                // getString throws when happenTime is absent, which ends the loop; nullToEmpty
                // covers only a null result.
                String happentime = StringUtil.nullToEmpty(jobj.getString("happenTime"));
                // The value is split at the space. For example,
                // "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd" and "HH:mm:ss". A value with no space
                // leaves the time part empty.
                String[] temTimes = happentime.split("\\ ");
                // happenTime first holds just the date part. hTime holds the date followed
                // directly by the time with nothing between, e.g. "yyyy-MM-dd" and "HH:mm:ss" give
                // "yyyy-MM-ddHH:mm:ss", or just the date when there is no space.
                temp.put("happenTime", temTimes[0]);
                temp.put("hTime", temTimes[0] + (temTimes.length > 1 ? temTimes[1] : ""));
                temp.put("eventTypeStr", JsonUtil.getStringOrEmpty(jobj, "eventTypeStr"));
                temp.put("taskId", JsonUtil.getStringOrEmpty(jobj, "taskId"));
                temp.put("type", JsonUtil.getStringOrEmpty(jobj, "type"));
                // This put replaces the date-only happenTime with the full string from the item,
                // so the row holds the complete value.
                temp.put("happenTime", JsonUtil.getStringOrEmpty(jobj, "happenTime"));
                temp.put("eventName", JsonUtil.getStringOrEmpty(jobj, "eventName"));

                // getString throws when type is absent, which sends control to the catch; rows
                // already added stay in the list.
                final String type = StringUtil
                        .nullToEmpty(jobj.getString("type"));   //工单状态

                // A known code becomes a display label. "06" and "14" share one label, as do "07"
                // and "09". A code with no branch, such as "10", keeps the raw value stored above.
                if ("00".equals(type)) {
                    temp.put("type", "退回件");
                } else if ("01".equals(type)) {
                    temp.put("type", "已核实");
                } else if ("02".equals(type)) {
                    temp.put("type", "已核查");
                } else if ("03".equals(type)) {
                    temp.put("type", "已采集");
                } else if ("04".equals(type)) {
                    temp.put("type", "待派遣");
                } else if ("05".equals(type)) {
                    temp.put("type", "待结案");
                } else if ("06".equals(type)) {
                    temp.put("type", "核查反馈件");
                } else if ("07".equals(type)) {
                    temp.put("type", "已审核");
                } else if ("08".equals(type)) {
                    temp.put("type", "已审批");
                } else if ("09".equals(type)) {
                    temp.put("type", "已审核");
                } else if ("11".equals(type)) {
                    temp.put("type", "核实反馈件");
                } else if ("12".equals(type)) {
                    temp.put("type", "已派遣");
                } else if ("13".equals(type)) {
                    temp.put("type", "已结案");
                } else if ("14".equals(type)) {
                    temp.put("type", "核查反馈件");
                }

                this.itemList.add(temp);
            }
            this.adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // Rows parsed before the failure are already in itemList, so this notify still shows
            // them.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }


    @Override
    protected void initData() {
        // The first load runs as soon as the screen is set up.
        this.loadData();
    }


    @Override
    protected void releaseResources() {
        // Cancels any request still pending on the shared TaskRemote.
        this.taskHelper.cancelTask();
    }
}
