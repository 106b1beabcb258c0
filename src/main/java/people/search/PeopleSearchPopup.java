/*
 * Shows a searchable pick list of people inside a CommonListDialog. initSearchView binds the
 * search button and text box, and initAdapter binds the list. loadData sends a gender filter and
 * the typed query through FamilyApi.saveMemberInfo. onDataParsed turns the data.itemList array of
 * a JSON reply into row maps, and choosing a row hands its map to the listener and closes the
 * dialog.
 */
package people.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import app.dispute.adapter.MapListAdapter;
import app.api.family.FamilyApi;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleSearchPopup extends CommonListDialog {

	ImageButton searchButton;
	EditText keywordInput;
	FamilyApi peopleBo;
	String keyword2 = "";
	
	public PeopleSearchPopup(Context context, ListDataCallback listener, String keyword) {
		super(context, listener, keyword);
	}
	
	
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		peopleBo = new FamilyApi(context);
		// keywordInput is assigned only in initSearchView, so that must run before the first
		// loadData or this line throws NullPointerException.
		keyword2 = keywordInput.getText().toString();
		// The inherited keyword is sent as the gender filter, while the typed text goes in q.
		params.put("gender", keyword);
		// q is always sent: an empty box writes an empty string, so a query left in the reused
		// params map by an earlier search is replaced rather than kept.
		if (!TextUtils.isEmpty(keyword2)){
			params.put("q", keyword2);
		}else{
			params.put("q", "");
		}
		peopleBo.saveMemberInfo(params, adapter);
	}
	
	@Override
	protected int getSearchLayoutId() {
		return R.layout.select_people_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		searchButton = (ImageButton) view.findViewById(R.id.searchView);
		keywordInput = (EditText) view.findViewById(R.id.editTextView);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes each search replace the shown rows instead of appending to
				// them.
				dataList.clear();
				loadData();
			}
		});
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onDataParsed(JSONObject json) {
		// 解析数据
		DialogHelper.dismissLoading(context);
		try {
			JSONObject object = json.getJSONObject("data");
			JSONArray array = object.getJSONArray("itemList");
			for (int i = 0; i < array.length(); i++) {
				Map<String,Object> bean = new HashMap<String,Object>();
				JSONObject jsonObject = (JSONObject) array.get(i);				
				// getString throws JSONException on a missing key. The catch then skips
				// notifyDataSetChanged, while rows added before the failure stay in dataList.
				bean.put("name", StringUtil.nullToEmpty(jsonObject.getString("name")));
				bean.put("identityCard", StringUtil.nullToEmpty(jsonObject.getString("identityCard")));
				bean.put("partyId", StringUtil.nullToEmpty(jsonObject.getString("partyId")));
				String gender = StringUtil.nullToEmpty(jsonObject.getString("gender"));
				// Gender becomes a drawable id: "f" or "F" gives woman_icon, "m" or "M" gives
				// man_icon, and any other value leaves the gender key out of the row.
				if ("F".equalsIgnoreCase(gender)){
					bean.put("gender", R.drawable.woman_icon);
				}else if ("M".equalsIgnoreCase(gender)){
					bean.put("gender", R.drawable.man_icon);
				}
				dataList.add(bean);
			}
			loader.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(this.context, dataList, R.layout.popu_father_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 搜索结果选中事件
				itemListener.onItemLoaded(dataList.get(position - 1));
				dismiss();
			}
		});

	}


	

}
