/*
 * Shows a searchable, paged list of organizations and returns the tapped one as a map. The typed
 * legal name goes into the inherited params under "legalName", and resetAndLoad starts the query
 * again. loadData shows the loading layout and sends params to HouseRequestBo.loadOrgList.
 * onDataParsed builds one map per itemList entry with the keys legalId, name, registrationAddr,
 * gridId and gridName. Tapping a row hands that map to itemListener and dismisses the dialog.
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

public class OrgSearchDialog extends CommonListDialog {
	private ExpandEditText legalNameEdit;
	private Button searchButton;
	/**
	 * Built lazily on the first load and kept for every later request.
	 */
	private HouseRequestBo orgBo;

	public OrgSearchDialog(Context mContext, ListDataCallback listener) {
		super(mContext, listener);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.view_jj_norrira_corp_search_top;
	}

	@Override
	protected void initSearchView(View searchView) {
		setTitle("选择组织");
		legalNameEdit = (ExpandEditText) searchView
				.findViewById(R.id.legalName);
		searchButton = (Button) searchView.findViewById(R.id.search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.put("legalName", legalNameEdit.getValue());
				resetAndLoad();
			}
		});
	}

	@Override
	protected void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		if (orgBo == null) {
			orgBo = new HouseRequestBo(context);
		}
		orgBo.loadOrgList(params, adapter);
	}

	@Override
	protected void onDataParsed(JSONObject result) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		// A refresh drops the previous rows before the new ones are added. A non-refresh call
		// appends the next page to what is already shown.
		if (isRefresh) {
			dataList.clear();
		}

		// A missing "data" or "itemList" throws and is logged. The list stays as it was
		// (already emptied on a refresh) and the adapter is notified.
		try {
			JSONArray unitArray = result.getJSONObject("data").getJSONArray(
					"itemList");
			for (int i = 0; i < unitArray.length(); i++) {
				JSONObject unit = (JSONObject) unitArray.get(i);
				Map<String, Object> m = new HashMap<String, Object>();
				// The id keeps its server key legalId, while legalName is stored as name and
				// regAddr as registrationAddr.
				m.put("legalId", JsonUtil.getStringOrEmpty(unit, "legalId"));
				m.put("name", JsonUtil.getStringOrEmpty(unit, "legalName"));
				m.put("registrationAddr",
						JsonUtil.getStringOrEmpty(unit, "regAddr"));
				m.put("gridId", JsonUtil.getStringOrEmpty(unit, "gridId"));
				m.put("gridName", JsonUtil.getStringOrEmpty(unit, "gridName"));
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
					// dataList is indexed at position - 1, so the row at position 3 maps to
					// dataList entry 2.
					itemListener.onItemLoaded(dataList.get(position - 1));
					dismiss();
				}
			}
		});
	}
}
