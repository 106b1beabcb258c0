/*
 * Lists the events of type "my": refreshData sets the "eventType" query parameter and loadData
 * sends queryParams through a new TaskRemote's queryTaskHistory, passing dataLoader. onDataLoaded
 * appends the JSON items to the EventListAdapter, stores any "eventTypeDD" array in DataMgr and
 * posts MSG_EVENT_TYPES, whose handler rebuilds the event types from DataMgr and fills the two
 * type spinners. The grid tree loads its nodes level by level from NetGridChooser. The handler is
 * created in onContentInflated, so that must run before onDataLoaded.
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

/**
 * 我的事件列表查询
 * 
 */

public class MyEventListActivity extends BaseListActivity {

  /**
   * Message code that asks the handler to refill the type spinners from DataMgr.
   */
  private static final int MSG_EVENT_TYPES = 1;

  private EventListAdapter adapter;

  private JSONArray eventTypes;
  private Handler handler;
  /**
   * 查询条件
   */
  private ExpendSelectTree gridTree;
  private ExpandSpinner    typeSpinner;
  private ExpandSpinner    subTypeSpinner;

  private TaskRemote       task;

  @Override
  protected void setupViews() {
    titleBar.setTitletText("发起事件");
  }

  @Override
  protected void setupSearchMenu() {
    footerBar.setVisibility(View.GONE);
  }

  @Override
  protected void setupList() {
    adapter = new EventListAdapter(context);
    listView.setAdapter(adapter);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.event_search_view;
  }

  @Override
  protected void onContentInflated(View contentView) {
    gridTree = (ExpendSelectTree) contentView.findViewById(R.id.gridId);
    typeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type);
    subTypeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type1);
    gridTree.setAdapter(new TreeSelectDialog.DataLoader(this) {

      // A null parent means the top level, loaded with fetchGrids(0, null); for a child level the
      // parent's flag, which holds its gridId, is sent as {"gridId": id} to fetchGrids(1, ...).
      @Override
      public List<TreeMetadata> loadNodes(TreeNode parent) {
        List<JSONObject> netGrids = null;
        if (parent == null) {
          netGrids = NetGridChooser.fetchGrids(0, null, context);
        } else {
          String gridId = parent.getValue().getFlag();
          JSONObject params = new JSONObject();
          try {
            params.put("gridId", gridId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          netGrids = NetGridChooser.fetchGrids(1, params, context);

        }

        List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
        if (netGrids != null) {
          for (JSONObject netGrid : netGrids) {
            TreeMetadata node = new TreeMetadata();
            // Fields are set in the order flag, leaf, text, desc; a JSONException stops the rest,
            // e.g. a missing "isLeaf" leaves text and desc unset, but the node is still added.
            try {
              node.setFlag(netGrid.getString("gridId"));
              node.setLeaf(netGrid.getBoolean("isLeaf"));
              node.setText(netGrid.getString("gridName"));
              node.setDesc(netGrid.getString("gridCode"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
            nodes.add(node);
          }
        }
        // An empty list is returned when fetchGrids gives null.
        return nodes;
      }
    });

    // The handler is bound to the thread that runs onContentInflated, so the spinner work runs on
    // a later pass of its message loop, after onDataLoaded returns.
    handler = new Handler() {
      @Override
      public void dispatchMessage(Message msg) {
        switch (msg.what) {
          case MSG_EVENT_TYPES:
            // The types are reread from DataMgr, so a response without "eventTypeDD" still uses
            // the types stored by an earlier one.
            eventTypes = DataMgr.getInstance().getEventType();
            if (eventTypes != null) {
              EventTypeHelper.initEventTypes(EventTypeHelper.parseEventTypes(eventTypes));
              EventTypeHelper.initSpinners(typeSpinner, subTypeSpinner);
            }
            break;
          default:
            break;
        }
      }
    };
  }

  @Override
  protected void loadData() {
    DialogHelper.showLoading(context);
    // A new task is created for each load; the previous one is cancelled first.
    if (task != null) {
      task.cancelTask();
    }
    task = new TaskRemote(context);
    task.queryTaskHistory(dataLoader, queryParams);
  }

  @Override
  protected void onDataLoaded(JSONObject jsonObj) {
    DialogHelper.dismissLoading(context);
    // A refresh clears the adapter first; otherwise new rows are appended.
    if (isRefresh) {
      adapter.events.clear();
    }
    JSONArray jsonList = null;
    try {
      JSONObject data = jsonObj.getJSONObject("data");
      jsonList = data.getJSONArray("itemList");
      // eventTypeDD may be missing; the rows are still added and DataMgr keeps its event types.
      eventTypes = data.optJSONArray("eventTypeDD");
      if (eventTypes != null) {
        DataMgr.getInstance().setEventType(eventTypes);
      }
      int size = jsonList.length();
      List<JSONObject> events = new ArrayList<JSONObject>();
      for (int i = 0; i < size; i++) {
        // Items that are not JSON objects are skipped.
        JSONObject eventObj = jsonList.optJSONObject(i);
        if (eventObj != null) {
          events.add(eventObj);
        }
      }
      // 添加大类型参数
      adapter.setEventType("my");
      adapter.events.addAll(events);
      adapter.notifyDataSetChanged();

      handler.sendEmptyMessage(MSG_EVENT_TYPES);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void initData() {
    refreshData(); // the first load carries this list's eventType, as History's and All's initData do
  }

  @Override
  public void refreshData() {
    // Each refresh resends "my" as the "eventType" query parameter before loading.
    queryParams.put("eventType", "my");
    loadData();
  }

  @Override
  protected void releaseResources() {
    task.cancelTask();
  }

}
