/*
 * Shows the list of events of kind "done" and fills the two event-type search spinners from the
 * same response. refreshData puts eventType into the inherited queryParams, and loadData sends
 * them through a new TaskRemote. onDataLoaded appends the returned items to the adapter, stores
 * eventTypeDD in the DataMgr singleton and posts MSG_LOAD_TYPES. The handler for that message
 * reads the types back from DataMgr and builds the spinners. The grid tree loads its nodes one
 * level per call through NetGridChooser.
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

public class DoneEventListActivity extends BaseListActivity {

	/** 事件类型加载消息 */
	private static final int MSG_LOAD_TYPES = 0x001;

	/// 任务操作接口类
	private TaskRemote taskHelper;
	
	/// 事件搜索模块
	private ExpendSelectTree gridTree;
	private ExpandSpinner searchTypeSpinner;
	private ExpandSpinner searchTypeSpinner1;
	/**
	 * Set from each response's eventTypeDD, which is null when the key is absent, and then
	 * replaced in the handler by what DataMgr holds. After a response without the key, it still
	 * ends up with the types stored earlier.
	 */
	private JSONArray eventTypes;
	
	/** 事件搜索条件消息处理 */
	private Handler handler;

	private EventListAdapter adapter;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("经办事件");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		adapter = new EventListAdapter<>(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		gridTree = (ExpendSelectTree)contentView.findViewById(R.id.gridId);
		searchTypeSpinner = (ExpandSpinner)contentView.findViewById(R.id.search_type);
		searchTypeSpinner1 = (ExpandSpinner)contentView.findViewById(R.id.search_type1);
		// Builds one tree level per call. A null parent fetches level 0 with no parameters; any
		// other parent fetches level 1, filtered by the gridId kept in that parent's flag.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> nets = null;
				if (parent == null) {
					nets = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridId = parent.getValue().getFlag();
					JSONObject params = new JSONObject();
					try {
						params.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nets = NetGridChooser.fetchGrids(1, params, context);
				}
				List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
				if (nets != null) {
					for (JSONObject net : nets) {
						TreeMetadata node = new TreeMetadata();
						// Keys are read in order, and a missing key skips the rest, but the node
						// is still added. With no isLeaf, for example, the node keeps its gridId
						// flag but gets no leaf flag, text or desc.
						try {
							node.setFlag(net.getString("gridId"));
							node.setLeaf(net.getBoolean("isLeaf"));
							node.setText(net.getString("gridName"));
							node.setDesc(net.getString("gridCode"));						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						nodes.add(node);
					}
				}
				return nodes;
			}
		});
		// dispatchMessage is overridden, so every message sent to this handler reaches this code.
		// Only MSG_LOAD_TYPES is acted on, and nothing happens while DataMgr has no types.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				if(msg.what == MSG_LOAD_TYPES){
					DataMgr mgr = DataMgr.getInstance();
					eventTypes = mgr.getEventType();
					if (eventTypes != null) {
						EventTypeHelper.groupByParent(EventTypeHelper.parseEventTypes(eventTypes));
						EventTypeHelper.initSpinners(searchTypeSpinner, searchTypeSpinner1);
					}
				}
			}
			
		};
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		if (taskHelper != null) {
			taskHelper.cancelTask();
		}
		taskHelper = new TaskRemote(context);
		taskHelper.queryTaskHistory(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);
		//如果是下拉刷新，则清空重查
		if (this.isRefresh) {
			adapter.events.clear();
		}
		try {	

			// A missing data or itemList makes these calls throw. The catch then skips everything
			// below, including notifyDataSetChanged and the spinner message.
			JSONObject dataJson = result.getJSONObject("data");
			JSONArray listArray = dataJson.getJSONArray("itemList");
			// eventTypeDD may be missing; DataMgr then keeps its event types and the rows are
			// still added.
			this.eventTypes = dataJson.optJSONArray("eventTypeDD");
			
			DataMgr mgr = DataMgr.getInstance();
			if (this.eventTypes != null) {
				mgr.setEventType(this.eventTypes);
			}
						
			// Rows are gathered first and added with one addAll. A response of 5 elements with 1
			// non-object adds 4 rows and needs a single redraw.
			int length = listArray.length();
			List<JSONObject> items = new ArrayList<JSONObject>();
			for(int index=0; index<length; index++){
				// An element that is not an object is skipped; the other rows are still added.
				JSONObject item = listArray.optJSONObject(index);
				if (item != null) {
					items.add(item);
				}
			}
			adapter.setEventType("done");
			adapter.events.addAll(items);
			adapter.notifyDataSetChanged();
			// Sent only after the adapter is updated and DataMgr holds any new types, so the
			// spinners are rebuilt from the latest dictionary.
			handler.sendEmptyMessage(MSG_LOAD_TYPES);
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
    	// The key is overwritten on every refresh, so queryParams holds "done" for it before
    	// loadData runs.
    	queryParams.put("eventType", "done");
    	loadData();
    }
    
	@Override
	protected void releaseResources() {
		// Each loadData cancels the TaskRemote it replaces, so only the current one is left here.
		taskHelper.cancelTask();
	}

}
