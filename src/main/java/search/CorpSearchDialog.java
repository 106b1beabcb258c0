/*
 * Dialog for picking a company to inspect, with filters for name and category. loadData copies
 * both filters into the inherited params map and posts them through FormBo.submitReview, using the
 * inherited adapter as the callback. onDataParsed turns the response into row maps in dataList,
 * which MapListAdapter displays. It also fills the category spinner when the server sends
 * categories. Clicking a row hands its map to itemListener and closes the dialog.
 */
package search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.CommonListDialog;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import api4.FormBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpSearchDialog extends CommonListDialog {

	private ExpandEditText corNameInput;

	private ExpandDialogSpinner categorySpinner;

	private SlideFooterView footer;

	/**
	 * Created on the first load and reused for later pages and searches.
	 */
	private FormBo formBo;

	public CorpSearchDialog(Context context, ListDataCallback callback) {
		super(context, callback);
	}

	public CorpSearchDialog(Context context, ListDataCallback callback, String searchType) {
		super(context, callback, searchType);
	}

	@Override
	protected void loadData() {
		// The loading dialog shown here is dismissed in onDataParsed.
		DialogHelper.showLoading(context);
		// Both filters are read from the inputs on every load, so the reset button only needs to
		// clear them and load the first page again.
		params.put("corName", corNameInput.getValue());
		params.put("category", categorySpinner.getSelectedItemValue());
		loadingLayout.setVisibility(View.VISIBLE);
		if (formBo == null) {
			formBo = new FormBo(context);
		}
		// searchType is added only when a keyword was given. It is never removed, so it stays in
		// params for every later load.
		if (keyword != null) {
			params.put("searchType",keyword);
		}
		formBo.submitReview(params, adapter);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.sycheck_top_search;
	}

	@Override
	protected void initSearchView(View layout) {
		corNameInput = (ExpandEditText) layout.findViewById(R.id.corName);
		categorySpinner = (ExpandDialogSpinner) layout.findViewById(R.id.category);
		setTitle("检查对象");
		footer = (SlideFooterView) layout.findViewById(R.id.search_footer);
		footer.setLeftButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The left button clears both filters before reloading. The right button
						// reloads with whatever the inputs currently hold.
						corNameInput.setValue("");
						categorySpinner.setSelectedByValue("");
						resetAndLoad();
					}
				});

		footer.setRightButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetAndLoad();
					}
				});
	}

	@Override
	protected void onDataParsed(JSONObject result) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);

		// A refresh replaces the list. Otherwise the new page's rows are appended to the ones
		// already shown.
		if (isRefresh) {
			dataList.clear();
		}
		try {
			JSONObject data = result.getJSONObject("data");
			JSONArray items = data.getJSONArray("itemList");
			// Categories come only when the response includes them. They are stored in DataManager
			// for other screens and also fed to the spinner used as a filter.
			if(data.has("category")){
				JSONArray Category = data.getJSONArray("category");
				DataManager.getInstance().setCategory(
						DictListUtils.parseItems(Category));
				categorySpinner.setSpinnerItem(DictListUtils.parseItems(Category));

			}
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				Map<String,Object> datas = new HashMap<>();
				datas.put("cbiId", JsonUtil.getStringOrEmpty(item,"cbiId"));
				datas.put("corName", JsonUtil.getStringOrEmpty(item,"corName"));
				// The label is stored with its caption already attached, so the row layout shows
				// it as is.
				datas.put("categoryLabel", "企业类型:" + JsonUtil.getStringOrEmpty(item,"categoryLabel"));
				dataList.add(datas);
			}

			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
		}
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context,dataList, R.layout.sy_corp_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				if (itemListener != null) {
					// Click positions run one ahead of dataList, so position 1 maps to entry 0.
					// Without a listener, a click neither reports nor closes the dialog.
					itemListener.onItemLoaded(dataList.get(index - 1));
					dismiss();
				}
			}
		});
	}

}
