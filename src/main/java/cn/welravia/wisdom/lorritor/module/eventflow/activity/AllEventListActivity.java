/*
 * Shows events reported within the user's area, with a grid tree and two event-type spinners in
 * the search panel. loadData replaces any running request with a new history query built from
 * queryParams. onDataLoaded appends the itemList objects to the adapter, clearing it first on a
 * refresh. Event types pass from the response into DataMgr, and a message to eventTypeHandler then
 * rebuilds the spinners from DataMgr. The grid tree loads lazily: the root level and each expanded
 * node trigger their own fetch.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import app.dialog.DialogHelper;

import app.adapter.EventListAdapter;

import app.api.TaskRemote;

import app.model.eventtype.EventTypeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：
 * 辖区上报的事件
 */
public class AllEventListActivity extends BaseListActivity {

	/**
	 * The only what value eventTypeHandler acts on; other messages are ignored.
	 */
	private static final int MSG_EVENT_TYPE = 1;

	private TaskRemote listTask;

	private ExpendSelectTree gridTree;
	private ExpandSpinner searchTypeSpinner;
	private ExpandSpinner subSearchTypeSpinner;

	private JSONArray eventTypes;

	private EventListAdapter eventAdapter;
	private Handler eventTypeHandler;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("辖区事件");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		eventAdapter = new EventListAdapter(context);
		listView.setAdapter(eventAdapter);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		gridTree = (ExpendSelectTree) contentView.findViewById(R.id.gridId);
		searchTypeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type);
		subSearchTypeSpinner = (ExpandSpinner) contentView.findViewById(R.id.search_type1);

		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

			@Override
			public List<TreeMetadata> loadNodes(TreeNode parentNode) {
				// Root nodes use fetch mode 0 with no condition. Children use mode 1 with the
				// parent's gridId, which is stored as the node flag below.
				List<JSONObject> result = null;

				if (parentNode == null) {
					result = NetGridChooser.fetchGrids(0, null, context);
				}
				else {
					TreeMetadata mdata = parentNode.getValue();
					String gridId = mdata.getFlag();
					JSONObject condition = new JSONObject();
					try {
						condition.put("gridId", gridId);
					}
					catch (JSONException exception) {
						exception.printStackTrace();
					}
					result = NetGridChooser.fetchGrids(1, condition, context);
				}

				List<TreeMetadata> metadatas = new ArrayList<TreeMetadata>();
				if (result != null) {
					// A missing field stops filling that entry, but the partly filled metadata is
					// still added. A null result gives an empty list.
					for (JSONObject jsonObj : result) {
						TreeMetadata md = new TreeMetadata();
						try {
							md.setFlag(jsonObj.getString("gridId"));
							md.setLeaf(jsonObj.getBoolean("isLeaf"));
							md.setText(jsonObj.getString("gridName"));
							md.setDesc(jsonObj.getString("gridCode"));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						metadatas.add(md);
					}
				}
				return metadatas;
			}

		});

		// Bound to the looper of the thread running onContentInflated. Because dispatchMessage is
		// overridden, every message reaches this code, and it filters on what itself.
		eventTypeHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {

				if (msg.what == MSG_EVENT_TYPE) {
					eventTypes = DataMgr.getInstance().getEventType();
					if (eventTypes != null) {
						// Types are grouped through EventTypeHelper's static helpers before both
						// spinners are set up. If DataMgr holds no types, the spinners are left
						// unchanged.
						EventTypeHelper.groupByParent(EventTypeHelper
								.parseEventTypes(eventTypes));
						EventTypeHelper.initSpinners(searchTypeSpinner,
								subSearchTypeSpinner);
					}
				}
			}

		};
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// The previous task is cancelled before the field is overwritten, because it can no longer
		// be reached afterwards.
		if (listTask != null) {
			listTask.cancelTask();
		}
		listTask = new TaskRemote(context);
		listTask.queryTaskHistory(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);

		// Clearing happens before parsing, so a refresh whose response cannot be parsed leaves the
		// list empty.
		if (isRefresh) {
			eventAdapter.events.clear();
		}

		try {
			JSONObject jsonObj = result.getJSONObject("data");
			JSONArray jsonArray = jsonObj.getJSONArray("itemList");
			// eventTypeDD may be missing; DataMgr then keeps its event types and the rows are
			// still added.
			eventTypes = jsonObj.optJSONArray("eventTypeDD");
			if (eventTypes != null) {
				DataMgr.getInstance().setEventType(eventTypes);
			}

			int length = jsonArray.length();
			List<JSONObject> lists = new ArrayList<JSONObject>();
			JSONObject event = null;
			// optJSONObject returns null for entries that are not objects; these are skipped
			// rather than failing the whole page.
			for (int i = 0; i < length; i++) {
				event = jsonArray.optJSONObject(i);
				if (event != null) {
					lists.add(event);
				}
			}

			eventAdapter.setEventType("all");
			eventAdapter.events.addAll(lists);
			eventAdapter.notifyDataSetChanged();

			// Sent after the list update, so the spinners are rebuilt on a later turn of the
			// handler's queue. This happens even when eventTypeDD was absent, in which case the
			// types already in DataMgr are used.
			eventTypeHandler.sendEmptyMessage(MSG_EVENT_TYPE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// eventType is "all" both in the query and in the adapter's setEventType call in
		// onDataLoaded.
		queryParams.put("eventType", "all");
		loadData();
	}

	@Override
	protected void releaseResources() {
		// Each loadData cancels the listTask it replaces, so only the current one is left here.
		listTask.cancelTask();
	}

}
