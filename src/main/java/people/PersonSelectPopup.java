/*
 * Shows a searchable list dialog of people and reports the chosen row to a listener. Searching
 * stores the typed name under "q" in the shared params map and reloads. loadData shows a loading
 * indicator and asks BuildingApi for data with those params. onDataParsed turns each entry of
 * data.itemList into a five-field map, then refreshes the adapter. Tapping a row passes its map to
 * itemListener, shows the name in the top bar and closes the dialog. A confirmed delete hides that
 * bar and calls refreshListener.
 */
package people;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.building.api.BuildingApi;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择人员的弹框
 *
 */
public class PersonSelectPopup extends CommonListDialog {
	
	/**
	 * This field is created lazily on the first loadData and reused for every later page or
	 * search.
	 */
	private BuildingApi buildingApi;
	
	private ExpandEditText nameInput;
	private Button searchButton;
	

	public PersonSelectPopup(Context context, ListDataCallback itemListener) {
		super(context, itemListener);
	}

	public PersonSelectPopup(Context context, ListDataCallback itemListener, String title,
			RefreshListener refreshListener) {
		super(context, itemListener, title, refreshListener);
	}

	public PersonSelectPopup(Context context, ListDataCallback itemListener, boolean clearable) {
		super(context, itemListener, clearable);
	}

	@Override
	protected void loadData() {
		// The loading dialog is posted through searchButton, so initSearchView must have run
		// before loadData, or searchButton is still null.
		searchButton.post(new Runnable() {

			@Override
			public void run() {
				DialogHelper.showLoading(context);
			}
		});
		if (buildingApi == null) {
			buildingApi = new BuildingApi(context);
		}
		buildingApi.requestJT(params, adapter);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.ent_pop_search_view_top;
	}

	@Override
	protected void initSearchView(View view) {
		setTitle("选择人员");
		nameInput = (ExpandEditText) view.findViewWithTag("name");
		nameInput.setLabelViewVisibility(View.GONE);
		searchButton = (Button) view.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query stays in params after this, so later loads keep filtering by it until
				// it is replaced.
				params.put("q", nameInput.getValue());
				resetAndLoad();
			}
		});

		// A non-empty title is shown as the current selection in the top bar when the search view
		// is built.
		if (title != null && !"".equals(title)) {
			selectLayout.setVisibility(View.VISIBLE);
			selectName.setText(title);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, "提示", "您确定删除吗？", "确定", "取消",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm does nothing without a refreshListener; with one, it
								// hides the selection bar and lets the listener refresh.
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
	protected void onDataParsed(JSONObject json) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		// A refresh replaces the list. Otherwise the new items are appended to what is already
		// loaded.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject data = json.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJSON = (JSONObject) jsonArray.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ciRsId", JsonUtil.getStringOrEmpty(itemJSON, "CI_RS_ID"));
				map.put("partyId", JsonUtil.getStringOrEmpty(itemJSON, "PARTY_ID"));
				map.put("name", JsonUtil.getStringOrEmpty(itemJSON, "I_NAME"));
				map.put("identityCard", JsonUtil.getStringOrEmpty(itemJSON, "I_IDENTITY_CARD"));
				map.put("residentMobile", JsonUtil.getStringOrEmpty(itemJSON,"RESIDENT_MOBILE"));
				dataList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
		loader.notifyDataSetChanged();

	}


	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList, R.layout.common_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击列表项
				if (itemListener != null) {
					// The tapped position is shifted down by one, so row 1 maps to
					// dataList.get(0).
					itemListener.onItemLoaded(dataList.get(position - 1));
					// 选择完成后在最上层显示选择的内容
					selectLayout.setVisibility(View.VISIBLE);
					selectName.setText(dataList.get(position-1).get("name").toString());
					dismiss();
				}
			}
		});
	}
}
