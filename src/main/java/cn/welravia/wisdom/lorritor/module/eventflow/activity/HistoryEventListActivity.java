/*
 * Shows the archived event list, with a search panel offering a grid tree and two event-type
 * spinners. loadData replaces the TaskRemote and queries task history into dataLoader.
 * onDataLoaded appends the returned items to EventListAdapter's events list. When a response
 * carries eventTypeDD, it is stored in DataMgr; after each parse that gets through the rows,
 * MSG_UPDATE_TYPES is posted so the handler rebuilds the spinners from what DataMgr holds. The
 * grid tree loads nodes on demand: top-level grids when there is no parent, and children by the
 * parent's gridId.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.adapter.EventListAdapter;
import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.model.eventtype.EventTypeHelper;

import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEventListActivity extends BaseListActivity {

    private ExpandSpinner typeSpinner;

    private ExpandSpinner secondTypeSpinner;

    private ExpendSelectTree gridTree;

    private EventListAdapter historyAdapter;

    /**
     * Holds the eventTypeDD read from the last response, and later the value the handler reads
     * back from DataMgr.
     */
    private JSONArray eventTypes;

    /**
     * Null until the first loadData; replaced on every load.
     */
    private TaskRemote taskHelper;

    /**
     * Created in onContentInflated. onDataLoaded posts to it, so the content must be inflated
     * before any response is parsed.
     */
    private Handler messageHandler;

    /**
     * The only message code the handler acts on.
     */
    private static final int MSG_UPDATE_TYPES = 1;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("归档列表");
    }

    @Override
    protected void setupSearchMenu() {
        super.footerBar.setVisibility(View.GONE);
    }


    @Override
    protected void setupList() {
        historyAdapter = new EventListAdapter(context);
        this.listView.setAdapter(this.historyAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.event_search_view;
    }

    @Override
    protected void onContentInflated(View contentView) {
        gridTree = (ExpendSelectTree) contentView.findViewById(R.id.gridId);
        typeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type);
        secondTypeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type1);
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> grids;
                // A null parent means the root level, fetched with 0 and no filter. Deeper levels
                // pass 1 with the parent's flag as gridId, so the gridId stored as each node's
                // flag below is what loads its children.
                if (parent == null) {
                    grids = NetGridChooser
                            .fetchGrids(0, null,
                                    context);
                } else {
                    String flag = parent.getValue().getFlag();
                    JSONObject temp = new JSONObject();
                    try {
                        temp.put("gridId", flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    grids = NetGridChooser
                            .fetchGrids(1, temp,
                                    context);
                }
                List<TreeMetadata> result = new ArrayList<TreeMetadata>();

                // A null grid list gives an empty node list rather than null.
                if (grids != null) {
                    for (JSONObject grid : grids) {
                        TreeMetadata temp = new TreeMetadata();
                        // A missing key stops filling this node at that field, but the node is
                        // still added with the fields set so far.
                        try {
                            temp.setFlag(grid.getString("gridId"));
                            temp.setLeaf(grid.getBoolean("isLeaf"));
                            temp.setText(grid.getString("gridName"));
                            temp.setDesc(grid.getString("gridCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        result.add(temp);
                    }
                }

                return result;
            }
        });
        messageHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Messages with any other code fall through and are ignored.
                switch (msg.what) {
                    case MSG_UPDATE_TYPES:
                        // The types are read back from DataMgr rather than from the last response.
                        // When a response lacks eventTypeDD, the spinners still fill from types
                        // stored by an earlier load.
                        HistoryEventListActivity.this.eventTypes = DataMgr.getInstance().getEventType();
                        if (HistoryEventListActivity.this.eventTypes != null) {
                            EventTypeHelper
                                    .groupByParent(EventTypeHelper.parseEventTypes(HistoryEventListActivity.this.eventTypes));
                            EventTypeHelper.initSpinners(HistoryEventListActivity.this.typeSpinner,
                                    HistoryEventListActivity.this.secondTypeSpinner);
                        }
                        break;
                }
            }
        };
    }


    @Override
    protected void loadData() {
        DialogHelper.showLoading(this.context);
        // A new TaskRemote is created for every load; the previous one is cancelled first.
        if (this.taskHelper != null) {
            this.taskHelper.cancelTask();
        }
        this.taskHelper = new TaskRemote(context);
        this.taskHelper.queryTaskHistory(this.dataLoader, queryParams);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // A refresh clears the adapter's events; otherwise new rows are appended after the
        // existing ones.
        if (this.isRefresh) {
            this.historyAdapter.events.clear();
        }

        try {
            JSONObject dataDetial = data.getJSONObject("data");
            JSONArray itemListTemp = dataDetial.getJSONArray("itemList");

            // eventTypeDD may be missing; DataMgr then keeps its event types and the rows are
            // still added.
            this.eventTypes = dataDetial.optJSONArray("eventTypeDD");
            if (this.eventTypes != null) {
                DataMgr.getInstance().setEventType(this.eventTypes);
            }

            List<JSONObject> eventsTemp = null;

            int length = itemListTemp.length();
            eventsTemp = new ArrayList<JSONObject>();
            for (int index = 0; index < length; index++) {
                // Entries that are not JSON objects are skipped.
                JSONObject eventJson = itemListTemp.optJSONObject(index);
                if (eventJson != null) {
                    eventsTemp.add(eventJson);
                }
            }
            // The adapter is set to "history" on every load, before the rows are added.
            this.historyAdapter.setEventType("history");
            this.historyAdapter.events.addAll(eventsTemp);
            this.historyAdapter.notifyDataSetChanged();

            //获取事件主类型
            this.messageHandler.sendEmptyMessage(MSG_UPDATE_TYPES);
        } catch (Exception e) {
            // Any failure, including a missing data or itemList, only prints the trace: the
            // adapter is not notified and no spinner update is posted.
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        // eventType=history is added to queryParams before the first load.
        this.queryParams.put("eventType", "history");
        this.loadData();
    }


    @Override
    protected void releaseResources() {
        // Cancels the TaskRemote created by the most recent loadData.
        this.taskHelper.cancelTask();
    }

}
