/*
 * Shows an address picker. The region spinner and search button fill the inherited params map and
 * call loadData, which sends the query through BuildingApi with the inherited adapter as callback.
 * onDataParsed turns each returned item into a one-entry map shown by MapListAdapter, and a click
 * passes that map to the item listener and closes the dialog. In the JINJIANG region the online
 * search runs first; if the response carries an err text, the user can switch to the local address
 * source.
 */
package app.building.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import app.building.api.BuildingApi;
import app.config.AppConstants;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog.YesNoDialog;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.BaseGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址查询对话框
 */
public class AddressSearchDialog extends CommonListDialog {
	private EditText searchInput;
	private BuildingApi buildingApi;
	private ExpandGridSpinner regionSpinner;
	private ImageButton searchButton;
	
	/**
	 * Selects the local endpoint in the JINJIANG branch. Only the fallback dialog sets it, and
	 * each new spinner or button search clears it again.
	 */
	boolean useLocalAddress = false;

	public AddressSearchDialog(Context context, CommonListDialog.ListDataCallback itemListener) {
		super(context, itemListener);
	}
	
	public AddressSearchDialog(Context context, CommonListDialog.ListDataCallback itemListener, String searchType) {
		super(context, itemListener, searchType);
	}
	
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		loadingLayout.setVisibility(View.VISIBLE);
		
		// Created on the first load and reused afterwards.
		if (buildingApi == null) {
			buildingApi = new BuildingApi(context);
		}
		// keyword is copied into searchType only when set; addrtype is fixed at 1 on every load.
		if (keyword != null) {
			params.put("searchType", keyword);
		}
		params.put("addrtype", "1");
		// Only the JINJIANG region uses the online/local pair. Every other region calls the plain
		// address search, so useLocalAddress has no effect there.
		if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
			if(!useLocalAddress)
				buildingApi.searchAddressOnline(params, this.adapter);
			else
				buildingApi.searchAddressLocal(params, this.adapter);
		} else {
			buildingApi.searchAddress(params, this.adapter);
		}
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.jj_building_address_search_view_top;
	}

	@Override
	protected void initSearchView(View searchLayoutView) {
		setTitle("选择地址");
		regionSpinner = (ExpandGridSpinner) searchLayoutView.findViewById(R.id.grid_expet);
		regionSpinner.setOnAfterListener(new BaseGridSpinner.OnAfterListener() {
			@Override
			public void onAfter(TreeMetadata node) {
				DialogHelper.showLoading(context);
				params.put("regionCode", node.getInfoOrgCode());
				params.put("searchStr", searchInput.getText().toString().trim());
				if (keyword != null) {
					params.put("searchType", keyword);
				}
				params.put("addrtype", "1");
				// Reset so a new search goes online first, even after an earlier switch to local.
				useLocalAddress = false;
				loadData();
			}
		});

		searchInput = (EditText) searchLayoutView.findViewById(R.id.editTextView);
		searchButton = (ImageButton) searchLayoutView.findViewById(R.id.searchView);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(context);
				params.put("regionCode", regionSpinner.getInfoOrgCode());
				params.put("searchStr", searchInput.getText().toString().trim());
				params.put("addrtype", "1");
				if (keyword != null) {
					params.put("searchType", keyword);
				}
				// The button refuses an empty or whitespace-only keyword. The entries above are
				// already written into params, though, so the next load still carries them.
				if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
					useLocalAddress = false;
					params.put("searchStr", searchInput.getText().toString().trim());
					loadData();
				} else {
					TipsToast.showShortToast(context, "请输入关键字");
				}
			}
		});
	}

	@Override
	protected void onDataParsed(JSONObject json) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject object = json.getJSONObject("data");
			// An err text prompts the switch only while still online. The items below are parsed
			// either way, and once in local mode errors are not offered again.
			if(!TextUtils.isEmpty(object.optString("err"))&&!useLocalAddress){
				showOnlineFallbackDialog();
			}
			// A missing itemList throws here and lands in the catch, which shows the load-failure
			// toast.
			JSONArray addresses = object.getJSONArray("itemList");
			for (int index = 0; index < addresses.length(); index++) {
				JSONObject address = (JSONObject) addresses.get(index);

				Map<String, Object> addressMap = new HashMap<String, Object>();
				// Only addressPathName is kept, under the key name; a missing field becomes an
				// empty string.
				addressMap.put("name", JsonUtil.getStringOrEmpty(address, "addressPathName"));
				dataList.add(addressMap);
			}
			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
			TipsToast.showShortToast(context, "地址数据加载失败");
		}
	}
	/**
	 * 提示在线调用地址失败，调用本地地址
	 */
	public void showOnlineFallbackDialog(){
		new YesNoDialog(context, "在线地址调用失败，是否 调用本地地址？", new YesNoDialog.ConfirmListener() {
			@Override
			public void onResult(boolean confirm) {
				if(confirm){
					useLocalAddress=true;
					resetAndLoad();
				}
			}
		}).show();
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList, R.layout.common_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					// Positions are shifted by one, so list row 1 returns dataList index 0 and row
					// 0 never maps to data. Without a listener, a click does nothing, not even
					// close the dialog.
					itemListener.onItemLoaded(dataList.get(position - 1));
					dismiss();
				}
			}
		});
	}

}
