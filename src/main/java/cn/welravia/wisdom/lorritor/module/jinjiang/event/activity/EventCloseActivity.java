/*
 * Lists history events, with a category picker and a header that shows the total count plus five
 * bars filtering by handleDateFlag. Each bar edits handleDateFlag in the shared queryParams,
 * highlights itself and calls loadData. loadData cancels the previous TaskRemote, pins eventType
 * and methodType, and installs its own callback. That callback passes the response to
 * onDataLoaded, which turns itemList into maps of strings and drawable ids for the adapter and
 * caches the event type tree. It then reads totalSize to pick the footer state and update the
 * count. Tapping a row opens its detail screen with eventType history.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.event.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.EventTypeCache;
import app.api.TaskRemote;
import app.category.EventCategoryDialog;
import app.dialog.DialogHelper;
import app.model.eventtype.EventTypeHelper;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrDetail;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCloseActivity extends BaseListActivity {
    /**
     * Backing rows for the adapter. Values are strings except the badge and status image keys,
     * which hold drawable resource ids.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Holds the last eventTypeDD array received; it changes only when a response carries one.
     */
    private JSONArray eventTypeArray;

    /**
     * Shows totalSize, set by updateCountText after every successful response.
     */
    private TextView recordCountView;

    protected LinearLayout allBar;
    protected LinearLayout emgBar;
    protected LinearLayout soonBar;
    protected LinearLayout outtimeBar;
    protected LinearLayout nomalBar;

    private MapListAdapter adapter;


    /**
     * Replaced on every loadData; releaseResources cancels whichever one is current.
     */
    private TaskRemote loadTask;

    private EventCategoryDialog categoryDialog;

    private ComClickForText categoryView;

    @Override
    protected void setupViews() {

        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitletText("归档事件");
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setRightButtonVisibility(View.VISIBLE);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.event_search_view_new;
    }

    @Override
    protected void onContentInflated(View contentView) {
        categoryView = (ComClickForText) contentView.findViewById(R.id.category);
        categoryView.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused. A selection puts the item's
                // name into the view's text and its value into the view's value.
                if (categoryDialog == null) {
                    categoryDialog = new EventCategoryDialog(context, new EventCategoryDialog.OnEventSelectedListener() {
                        @Override
                        public void onSelected(Map<String, String> selectedItem) {
                            categoryView.setText(selectedItem.get("name"));
                            categoryView.setValue(selectedItem.get("value"));
                        }
                    });
                }
                categoryDialog.show();
            }
        });


    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {

        footerView.setBackgroundResource(R.drawable.event_mgr_list_footbar_bg);

        // The base count area is emptied and replaced by a custom header that holds the record
        // count and the five filter bars.
        countView.removeAllViews();
        View customCountView = LayoutInflater.from(context).inflate(R.layout.event_mgr_titlebar, null);
        recordCountView = (TextView) customCountView.findViewById(R.id.event_record);
        allBar = (LinearLayout) customCountView.findViewById(R.id.allBar);
        allBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The all bar removes handleDateFlag, so the query carries no such filter; each
                // other bar sets its own fixed value.
                queryParams.remove("handleDateFlag");

                resetBarColors();
                allBar.setBackgroundColor(Color.parseColor("#88323232"));

                loadData();

            }
        });
        emgBar = (LinearLayout) customCountView.findViewById(R.id.emgBar);
        emgBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only one bar is highlighted at a time: resetBarColors clears all five, then the
                // tapped bar gets the shaded colour. The flag stays in queryParams for later loads
                // until another bar changes it.
                queryParams.put("handleDateFlag", "0");

                resetBarColors();
                emgBar.setBackgroundColor(Color.parseColor("#88323232"));
                loadData();
            }
        });
        soonBar = (LinearLayout) customCountView.findViewById(R.id.soonBar);
        soonBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryParams.put("handleDateFlag", "2");

                resetBarColors();
                soonBar.setBackgroundColor(Color.parseColor("#88323232"));
                loadData();
            }
        });
        outtimeBar = (LinearLayout) customCountView.findViewById(R.id.outtimeBar);
        outtimeBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryParams.put("handleDateFlag", "3");

                resetBarColors();
                outtimeBar.setBackgroundColor(Color.parseColor("#88323232"));
                loadData();
            }
        });
        nomalBar = (LinearLayout) customCountView.findViewById(R.id.nomalBar);
        nomalBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryParams.put("handleDateFlag", "1");

                resetBarColors();
                nomalBar.setBackgroundColor(Color.parseColor("#88323232"));
                loadData();
                loadData();

            }
        });

        customCountView.setPadding(15, 10, 15, 0);
        countView.addView(customCountView);
        adapter = new MapListAdapter(context, items, R.layout.event_mgr_todo_item);

        listView.setDividerHeight(15);
        listView.setAdapter(adapter);
        listView.setPadding(10, 0, 10, 15);

        // 设置具体列表项响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, EventMgrDetail.class);
                if (!items.isEmpty()) {

                    // Rows sit one position after their index in items, so position p reads
                    // items[p - 1].
                    String eventId = (String) items.get(position - 1).get("eventId");
                    String instanceId = (String) items.get(position - 1).get("instanceId");
                    String workFlowId = (String) items.get(position - 1).get("workFlowId");
                    String todo = (String) items.get(position - 1).get("todo");
                    String taskId = (String) items.get(position - 1).get("taskId");

                    intent.putExtra("eventId", eventId);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("instanceId", instanceId);
                    intent.putExtra("workFlowId", workFlowId);
                    // The detail screen receives eventType history, the same value this screen
                    // puts into every query.
                    intent.putExtra("eventType", "history");

                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Both colours are #AARRGGBB: alpha 00 here makes every bar fully transparent, while the
     * selected bar uses alpha 88, a partly see-through dark grey.
     */
    private void resetBarColors() {
        allBar.setBackgroundColor(Color.parseColor("#00323232"));
        emgBar.setBackgroundColor(Color.parseColor("#00323232"));
        soonBar.setBackgroundColor(Color.parseColor("#00323232"));
        outtimeBar.setBackgroundColor(Color.parseColor("#00323232"));
        nomalBar.setBackgroundColor(Color.parseColor("#00323232"));
    }

    @Override
    protected void loadData() {

        DialogHelper.showLoading(context);


        // A new TaskRemote is made per load; the previous one is cancelled first.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        loadTask = new TaskRemote(context);

        // Written on every call rather than once, so every request, including page loads that
        // reuse queryParams, carries these two values.
        queryParams.put("eventType", "history");

        queryParams.put("methodType", "1");

        // Replaces the base dataLoader so that, after onDataLoaded builds the rows, the same
        // callback can read totalSize and set the footer.
        dataLoader = new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String loaderString) {

                try {
                    listView.stopRefresh();
                    JSONObject responseInfo = new JSONObject(loaderString);
                    onDataLoaded(responseInfo);
                    JSONObject data;

                    // totalSize is a field. If data is null, or parsing fails before this point,
                    // it keeps the previous response's value, and the finally block works from
                    // that.
                    if (!responseInfo.isNull("data")) {
                        data = responseInfo.getJSONObject("data");
                        totalSize = data.getInt("totalSize");
                    }

                } catch (JSONException e) {
                    // the list footer and count are still updated below
                } finally {
                    // Example with pageSize 10: totalSize 0 shows 暂无数据, and 8 hides the footer
                    // because everything fits in one page. 15 on pageNum 2 passes 15 ≤ 20 and
                    // shows the last-page message, while 15 on pageNum 1 shows load more. Every
                    // branch updates the count.
                    if (totalSize == 0) {
                        showEmptyMessage("暂无数据");
                        updateCountText();
                    } else if (totalSize <= pageSize * 1) {
                        hideFooter();
                        updateCountText();
                    } else if (totalSize <= pageNum * pageSize) {
                        showEmptyMessage("已经是最后一页");
                        updateCountText();
                    } else {
                        showLoadMore();
                        updateCountText();
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                // Runs the base error handling first, then stops the list refresh, as the success
                // path does.
                super.onError(error);
                listView.stopRefresh();
            }

        };

        loadTask.queryTaskHistory(dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject responseObject) {

        // Dismisses the dialog shown in loadData. Only a refresh clears items; other loads append
        // a page.
        DialogHelper.dismissLoading(context);

        if (isRefresh) {

            items.clear();
        }

        try {
            JSONObject data;
            JSONArray array;

            data = responseObject.getJSONObject("data");
            // The event type tree is rebuilt and cached only when the response carries
            // eventTypeDD; otherwise the cache is not touched.
            if (!data.isNull("eventTypeDD")) {
                eventTypeArray = data.getJSONArray("eventTypeDD");
                EventTypeCache.getInstance().setEventTypes(
                        EventTypeHelper.buildFullEventTree(eventTypeArray));
            }

            array = data.getJSONArray("itemList");

            for (int i = 0; i < array.length(); i++) {

                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject subItem = (JSONObject) array.get(i);

                item.put("eventName", JsonUtil.getStringOrEmpty(subItem, "eventName"));
                item.put("eventClass", JsonUtil.getStringOrEmpty(subItem, "eventClass"));
                item.put("happenTimeStr", JsonUtil.getStringOrEmpty(subItem, "happenTimeStr"));
                item.put("eventId", JsonUtil.getStringOrEmpty(subItem, "eventId"));
                item.put("instanceId", JsonUtil.getStringOrEmpty(subItem, "instanceId"));
                item.put("workFlowId", JsonUtil.getStringOrEmpty(subItem, "workFlowId"));
                item.put("content", JsonUtil.getStringOrEmpty(subItem, "content"));
                item.put("taskId", JsonUtil.getStringOrEmpty(subItem, "taskId"));

                // handleDateFlag 2 gets the soon badge and 3 the overdue badge; any other value
                // sets neither handleStatus key.
                String handleDateFlag = JsonUtil.getStringOrEmpty(subItem, "handleDateFlag");

                if (handleDateFlag != null && "2".equals(handleDateFlag)) {
                    item.put("handleStatus", R.drawable.eventmgr_soon);
                    item.put("handleStatusText", "将到期");
                } else if (handleDateFlag != null && "3".equals(handleDateFlag)) {
                    item.put("handleStatus", R.drawable.eventmgr_outtime);
                    item.put("handleStatusText", "已过期");
                }

                String urgencyDegree = JsonUtil.getStringOrEmpty(subItem, "urgencyDegree");

                // Every urgencyDegree except exactly 01, including null, gets the urgent badge.
                if (!"01".equals(urgencyDegree)) {
                    item.put("urgencyDegree", R.drawable.eventmgr_emg);
                    item.put("urgencyDegreeText", "紧急");
                }

                // If remindStatus is absent or 1, no key is set. A value of 2 gets
                // event_mgr_remindstatus_duban, and any other value gets a transparent drawable.
                if (!subItem.isNull("remindStatus") && !"1".equals(JsonUtil.getStringOrEmpty(subItem, "remindStatus"))) {
                    if ("2".equals(JsonUtil.getStringOrEmpty(subItem, "remindStatus"))) {
                        item.put("remindStatus",
                                R.drawable.event_mgr_remindstatus_duban);
                    } else {
                        item.put("remindStatus",
                                R.drawable.transparent);
                    }

                }

                if (!subItem.isNull("status")) {
                    // This only runs when status is present. subStatus 03 is checked first and
                    // wins over status. Otherwise status 00 to 04 picks the image, with 01 and 02
                    // sharing one, and any other status sets no status keys. Each matched case
                    // uses statusName as the text.
                    if (!subItem.isNull("subStatus") && "03".equals(JsonUtil.getStringOrEmpty(subItem, "subStatus"))) {
                        item.put("status_img",
                                R.drawable.event_mgr_list_sl);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));

                    } else if ("00".equals(JsonUtil.getStringOrEmpty(subItem, "status"))) {

                        item.put("status_img",
                                R.drawable.event_mgr_list_sl);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));
                    } else if ("01".equals(JsonUtil.getStringOrEmpty(subItem, "status"))) {

                        item.put("status_img",
                                R.drawable.event_mgr_list_sb);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));
                    } else if ("02".equals(JsonUtil.getStringOrEmpty(subItem, "status"))) {
                        item.put("status_img",
                                R.drawable.event_mgr_list_sb);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));
                    } else if ("03".equals(JsonUtil.getStringOrEmpty(subItem, "status"))) {
                        item.put("status_img",
                                R.drawable.event_mgr_list_ja);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));
                    } else if ("04".equals(JsonUtil.getStringOrEmpty(subItem, "status"))) {
                        item.put("status_img",
                                R.drawable.event_mgr_list_gd);
                        item.put("statusText", JsonUtil.getStringOrEmpty(subItem,
                                "statusName"));
                    }

                }


                items.add(item);
            }

            // On a JSONException this is skipped and the catch below notifies instead.
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }

    }


    private void updateCountText() {
        // Renders the total in red followed by 条; for example, totalSize 15 shows a red 15 and
        // then 条.
        recordCountView.setText(Html.fromHtml("<font color=red>"
                + String.valueOf(totalSize) + "</font>条"));
    }

    protected void onRetry() {
        loadData();
    }

    @Override
    protected void releaseResources() {

        // Cancels the TaskRemote created by the most recent loadData.
        loadTask.cancelTask();
    }


}
