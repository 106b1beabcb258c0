package selector;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.dispute.adapter.MapListAdapter;
import app.firecheck.api.FireCheckRequests;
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
 * 场所选择: the fire-check places (the list PlaceListActivity shows), searched by name.
 * The title given to the constructor is the current selection: it shows in the selection row,
 * and deleting it there (after a confirm) hides the row and calls the refresh listener.
 */
public class PlaceSelectDialog extends CommonListDialog {
	// 场所名称
	private ExpandEditText nameInput;
	// 查询按钮
	private Button searchButton;
	// 数据加载器
	private FireCheckRequests dataLoader;

	public PlaceSelectDialog(Context context, ListDataCallback listener, String title, RefreshListener refreshListener) {
		super(context, listener, title, refreshListener);
	}

	@Override
	protected void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The loader is created on first load and reused for later loads.
		if (dataLoader == null) {
			dataLoader = new FireCheckRequests(context);
		}
		dataLoader.submitPerson(adapter, params);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.selector_name_search_view;
	}

	@Override
	protected void initSearchView(View searchView) {
		setTitle("选择场所");
		nameInput = (ExpandEditText) searchView.findViewWithTag("name");
		nameInput.setLabelViewVisibility(View.GONE);
		searchButton = (Button) searchView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name filter stays in params, so paging keeps the same search.
				params.put("plaName", nameInput.getValue());
				refreshList();
			}
		});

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
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONArray itemArray = json.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject object = (JSONObject) itemArray.get(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("plaId", JsonUtil.getStringOrEmpty(object, "plaId"));
				// plaName is shown and handed on under "name".
				dataMap.put("name", JsonUtil.getStringOrEmpty(object, "plaName"));
				dataMap.put("gridName", JsonUtil.getStringOrEmpty(object, "gridName"));
				dataList.add(dataMap);
			}
			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
		}
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList, R.layout.common_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					// position counts the list header, hence the offset
					itemListener.onItemLoaded(dataList.get(position - 1));
					selectLayout.setVisibility(View.VISIBLE);
					selectName.setText(dataList.get(position - 1).get("name").toString());
					dismiss();
				}
			}
		});
	}
}
