/*
 * Shows one list type of drug-event records as a paged list. It loads them through
 * drugEventManager with a listType query and turns each returned item into a map of display
 * strings for MapListAdapter. The hosting DrugEventListActivity drives it: it calls setListType to
 * pick the list and start a load, receives the server's total count through setTabCount, supplies
 * search parameters on refresh, and is asked to refresh after a delete. Tapping a row opens the
 * detail screen, and a long press deletes only when the list type is "1".
 */
package cn.welravia.wisdom.lorritor.module.drugevent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListFragment;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventDetailActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventListActivity;
import daldenix.DaldeNixBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugEventFragment extends BaseListFragment {

	/**
	 * Created in setupTitleBar, so that setup step must have run before loadData or a delete
	 * request uses it.
	 */
	private DaldeNixBo drugEventManager;
	
	/**
	 * Backing list shared with drugEventAdapter; each map holds daldeNixId plus the three display
	 * strings built in parseList, and row clicks index into it.
	 */
	private List<Map<String, String>> drugEventItems = new ArrayList<Map<String, String>>();
	private MapListAdapter drugEventAdapter = null;
	/**
	 * Set by setListType; it is sent with detail intents and is also the key for the activity's
	 * count.
	 */
	private String listType;

	@Override
	protected void setupTitleBar() {
		titleBar.setVisibility(View.GONE);
		drugEventManager = new DaldeNixBo(context);
	}

	@Override
	protected void setupSearchViews() {
		addButton.setVisibility(View.GONE);		
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupExtras() {
	}

	@Override
	protected void setupAdapter() {
		
		countView.setVisibility(View.GONE);
		drugEventAdapter = new MapListAdapter(context, drugEventItems,
				R.layout.view_drug_event_list_item);
		listView.setAdapter(drugEventAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(context,
						DrugEventDetailActivity.class);

				intent.putExtra("type", listType);
				// Adapter positions are one ahead of drugEventItems, so the row at position 1 maps
				// to item 0; the long-press delete uses the same offset.
				intent.putExtra("daldeNixId",
						drugEventItems.get(position - 1).get("daldeNixId"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onViewCreated() {

	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context, "数据获取中...");
		// The request carries the inherited dataLoader callback and queryParams, which setListType
		// fills before calling here.
		drugEventManager.addDaldeNix(dataLoader, queryParams);
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		// With isRefresh set, the old rows are dropped before the new page is parsed; otherwise
		// new items are appended after the existing ones.
		if (isRefresh) {			
			drugEventItems.clear();
		}
		parseList(json.toString());
	}
	
	private void parseList(String result) {
		
		// Dismissed first so the loading dialog closes even when the response has no data or fails
		// to parse.
		DialogHelper.dismissLoading(context);

		try {
			JSONObject json = new JSONObject(result);
			// A null data field leaves both the list and the activity's count untouched.
			if (!json.isNull("data")) {
				JSONObject data = json.getJSONObject("data");
				JSONArray itemList = data.getJSONArray("itemList");
				// totalSize is the server's full count for this list type, not the length of
				// itemList.
				int totalSize = data.getInt("totalSize");
				((DrugEventListActivity)getActivity()).setTabCount(listType, totalSize);
				
				for (int i = 0; i < itemList.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject o = itemList.getJSONObject(i);
					map.put("daldeNixId", JsonUtil.getStringOrEmpty(o, "daldeNixId"));
					map.put("addictName", JsonUtil.getStringOrEmpty(o, "addictName"));
					// The id card and place values get fixed label prefixes, which are added
					// whatever the field holds.
					map.put("addictIdCard", "身份号码:"+JsonUtil.getStringOrEmpty(o, "addictIdCard"));
					map.put("addictGridPath", "场所:"+JsonUtil.getStringOrEmpty(o, "addictGridPath"));
					drugEventItems.add(map);
				}

				drugEventAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setListType(String listType, boolean isRefresh) {
		this.listType = listType;
		// only list type "1" allows deleting an item by long press
		if("1".equals(listType)) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					DialogHelper.showConfirm(context, "提示",
							"您确定删除该禁毒事件吗", "确定", "取消",
							new DialogHelper.DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();

									// The id is read from drugEventItems when the delete is
									// confirmed, again with the one-row offset.
									drugEventManager.deleteDaldeNix(
											new ResponseCallback(context) {

												@Override
												protected void onSuccess2(
														String result) {
													try {
														JSONObject json = new JSONObject(result);
														if (!json.isNull("data")) {
															JSONObject data = json.getJSONObject("data");
															String desc = json.getString("desc");
															// A resultCode of "0" inside data means success;
															// desc comes from the top-level object and is shown
															// either way, and only success asks the activity to
															// refresh.
															if ("0".equals(data.getString("resultCode"))) {
																TipsToast.showShortSuccess(context, desc);
																((DrugEventListActivity)getActivity()).refreshDraftList();
															} else {																
																TipsToast.showShortError(context, desc);
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
											}, drugEventItems.get(position-1).get("daldeNixId"));
								}
							}, null);

					// Returning true consumes the long press, so the row's normal click does not
					// also open the detail screen.
					return true;
				}

			});

		}
		
		// Parameters are rebuilt on each call: only listType is kept, and the activity's search
		// parameters are added back when isRefresh is true.
		queryParams.clear();
		queryParams.put("listType", listType);
		if(isRefresh) {
			// Only a true argument writes the inherited flag, which onDataLoaded reads to decide
			// whether to clear the list.
			this.isRefresh = isRefresh;
			queryParams.putAll(((DrugEventListActivity)getActivity()).getSearchParams());
		}
		
		loadData();
	}
	
	public void showAddButton(boolean show) {
		addButton.setVisibility(show ? View.VISIBLE : View.GONE);
		// The click listener is attached on every call, whether the button is being shown or
		// hidden.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						DrugEventAddActivity.class);
				
				startActivity(intent);
			}
		});

	}
	
}
