/*
 * Shows a searchable, paged list of companies and returns the tapped one as a map. Tapping the
 * search button stores the typed name under "legalName" in the inherited params and calls
 * resetAndLoad. loadData then shows the inline loading layout and passes params and the inherited
 * adapter to HouseRequestBo.loadCorpList. onDataParsed turns the returned itemList into maps in
 * dataList and notifies loader. Tapping a row sends that map to itemListener and closes the
 * dialog.
 */
package cn.welravia.wisdom.lorritor.module.norrira.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.house.request.HouseRequestBo;
import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpSearchDialog extends CommonListDialog {
	private ExpandEditText corpNameEdit;
	private Button searchButton;
	/**
	 * Created on the first loadData call and reused for every later page or search.
	 */
	private HouseRequestBo corpBo;

	public CorpSearchDialog(Context mContext, ListDataCallback listener) {
		super(mContext, listener);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.view_norrira_corp_search_top;
	}

	@Override
	protected void initSearchView(View searchView) {
		setTitle("选择企业");
		// The name field is found by its view tag rather than by an id.
		corpNameEdit = (ExpandEditText) searchView.findViewWithTag("corName");
		searchButton = (Button) searchView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The global loading indicator resetAndLoad shows is dismissed in onDataParsed.
				params.put("legalName", corpNameEdit.getValue());
				resetAndLoad();
			}
		});
	}

	@Override
	protected void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		if (corpBo == null) {
			corpBo = new HouseRequestBo(context);
		}
		corpBo.loadCorpList(params, adapter);
	}

	@Override
	protected void onDataParsed(JSONObject result) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		// On a refresh the new page replaces the old rows. Otherwise it is appended, so each later
		// page grows the list.
		if (isRefresh) {
			dataList.clear();
		}

		// If "data" or "itemList" is absent, the exception is logged and the adapter is still
		// notified, so a refresh ends with an empty list.
		try {
			JSONArray unitArray = result.getJSONObject("data").getJSONArray(
					"itemList");
			for (int i = 0; i < unitArray.length(); i++) {
				JSONObject unit = (JSONObject) unitArray.get(i);
				Map<String, Object> m = new HashMap<String, Object>();
				// Server field names are mapped to the keys callers read: legalId becomes cbiId,
				// legalName becomes name and regAddr becomes registrationAddr. The remaining
				// fields keep their names.
				m.put("cbiId", JsonUtil.getStringOrEmpty(unit, "legalId"));
				m.put("name", JsonUtil.getStringOrEmpty(unit, "legalName"));
				m.put("registrationAddr",
						JsonUtil.getStringOrEmpty(unit, "regAddr"));
				m.put("gridId", JsonUtil.getStringOrEmpty(unit, "gridId"));
				m.put("gridName", JsonUtil.getStringOrEmpty(unit, "gridName"));
				m.put("permitNum", JsonUtil.getStringOrEmpty(unit, "permitNum"));
				m.put("startPermitDateStr",
						JsonUtil.getStringOrEmpty(unit, "startPermitDateStr"));
				m.put("endPermitDateStr",
						JsonUtil.getStringOrEmpty(unit, "endPermitDateStr"));
				dataList.add(m);
			}
			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
		}
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList,
				R.layout.common_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemListener != null) {
					// dataList is indexed at position - 1, so the row at position 1 returns
					// dataList entry 0.
					itemListener.onItemLoaded(dataList.get(position - 1));
					dismiss();
				}
			}
		});
	}
}
