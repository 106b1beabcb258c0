/*
 * Shows a searchable building picker built on CommonListDialog. The search button copies the name,
 * address and use-nature inputs into the inherited params map and calls loadData, which lazily
 * creates a BuildingApi and requests data with those params. When onDataParsed receives a
 * response, it fills dataList with one map per building and resets the use-nature options. Tapping
 * a row hands that map to itemListener and closes the dialog, while the selection row's delete
 * button asks refreshListener to clear the current choice.
 */
package app.corp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.dispute.adapter.MapListAdapter;

import app.building.api.BuildingApi;

import app.dialog.CommonListDialog;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingSearchDialog extends CommonListDialog {
	
	private BuildingApi listBo;
	
	// 顶部搜索模块
	private ExpandEditText buildingNameInput;
	private ExpandEditText buildingAddressInput;
	private ExpandDialogSpinner useNatureSpinner;
	private Button searchButton;

	
	public BuildingSearchDialog(Context context, ListDataCallback itemLoaded) {
		super(context, itemLoaded);
	}

	public BuildingSearchDialog(Context context, ListDataCallback itemLoaded, String title, RefreshListener refreshListener) {
		super(context, itemLoaded, title, refreshListener);
	}


	@Override
	protected void loadData() {
		// Made visible here and hidden again in onDataParsed, whether parsing succeeds or fails.
		loadingLayout.setVisibility(View.VISIBLE);
		if (listBo == null) {
			listBo = new BuildingApi(context);
		}
		listBo.requestMd(params, adapter);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.jj_corp_building_search_view_top;
	}

	@Override
	protected void initSearchView(View topView) {
		setTitle("选择楼宇");
		// Inputs are found by tag, so these strings must match the tags in the search layout; a
		// missing tag leaves the field null and the search click then throws NullPointerException.
		buildingNameInput = (ExpandEditText) topView.findViewWithTag("buildingName");
		buildingAddressInput = (ExpandEditText) topView.findViewWithTag("buildingAddress");
		useNatureSpinner = (ExpandDialogSpinner) topView.findViewWithTag("useNature");
		searchButton = (Button) topView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.showLoading(context);
				// put replaces the earlier value for each key, so every search sends the current
				// three filters rather than accumulating old ones. The loading dialog shown above
				// is dismissed in onDataParsed.
				params.put("buildingName", buildingNameInput.getValue());
				params.put("buildingAddress", buildingAddressInput.getValue());
				params.put("useNature", useNatureSpinner.getValue());
				loadData();
			}
		});

		// title is the current selection: shown in the selection row; deleting it (after a confirm)
		// hides the row and asks refreshListener to clear it.
		if (title != null && !"".equals(title)) {
			selectLayout.setVisibility(View.VISIBLE);
			selectName.setText(title);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, "提示", "您确定删除吗？", "确定", "取消", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a refreshListener, confirming does nothing and the selection row
						// stays visible.
						if (refreshListener != null) {
							selectLayout.setVisibility(View.GONE);
							refreshListener.onRefresh();
						}
					}
				}, null);
			}
		});
	}

	@Override
	protected void onDataParsed(JSONObject out) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		
		// When isRefresh is false, the new rows are appended to those already listed.
		if (isRefresh)
			dataList.clear();
		// A response without "data" or "itemList" is logged and the list is redrawn. The loading
		// views are already hidden.
		try {
			JSONObject jo = out.getJSONObject("data");
			JSONArray ja = jo.getJSONArray("itemList");
			// The use-nature options are replaced from each response's data object before its rows
			// are read.
			useNatureSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jo, "useNature"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject categroy = (JSONObject) ja.get(i);
				Map<String, Object> item = new HashMap<String, Object>();
				// Each row map carries buildingId, name (taken from buildingName), buildingFloor
				// and buildingAddress; this is the map itemListener later receives.
				item.put("buildingId", JsonUtil.getStringOrEmpty(categroy, "buildingId"));
				item.put("name", JsonUtil.getStringOrEmpty(categroy, "buildingName"));
				item.put("buildingFloor", JsonUtil.getStringOrEmpty(categroy, "buildingFloor"));
				item.put("buildingAddress", JsonUtil.getStringOrEmpty(categroy, "buildingAddress"));
				dataList.add(item);
			}
			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
		}
	}

	@Override
	protected void initAdapter() {
		
		// The adapter reads dataList directly, so every change to it must be followed by
		// notifyDataSetChanged, as onDataParsed does.
		loader = new MapListAdapter(context, dataList, R.layout.common_list_item);
		listView.setAdapter(loader);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					// position includes the list header, hence the offset
					itemListener.onItemLoaded(dataList.get(position - 1));
					// The dialog closes only when a listener is set; otherwise taps are ignored.
					dismiss();
				}
			}
		});
	}
}
