/*
 * Looks up people's combined information by certificate number in a list dialog. The search button
 * checks the typed number and calls loadData, which puts certType and identityCard into params and
 * passes them with the adapter to AttachmentRequestBo.loadPersonInfoList. onDataParsed turns each
 * data.itemList entry into a map and tags it 编辑 or 引用 by comparing its orgCode with sortField. The
 * confirm button returns only the typed number, marked 回填, while tapping a row returns that row's
 * map; both go to itemListener and then close the dialog.
 */
package app.building.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import app.dispute.adapter.MapListAdapter;
import app.attachment.request.AttachmentRequestBo;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据证件号 获取人员综合信息
 */
public class IdCardSearchPopup extends CommonListDialog {
	/**
	 * Created on the first loadData call and reused for later searches.
	 */
	private AttachmentRequestBo dataLoader;
	private EditText idCardInput;
	private Button searchButton;
	private Button confirmButton;

	public IdCardSearchPopup(Context context, ListDataCallback listener,
			String title, String params, String currentOrgCode) {
		super(context, listener, title, params, currentOrgCode);
		// Called after super, so this fixed text is the last title set, whatever title was passed
		// in.
		setTitle("证件号人员综合信息");
	}

	@Override
	protected void loadData() {
	// Shown first, then hidden again on the empty-input path below or in onDataParsed.
	loadingLayout.setVisibility(View.VISIBLE);
		// 数据加载器
		if (dataLoader == null) {
			dataLoader = new AttachmentRequestBo(context);
		}
		// sortOrder is sent as certType on every request; the confirm button compares the same
		// value with 001.
		params.put("certType", sortOrder);
		String idCard = idCardInput.getText().toString().trim();
		// Empty input stops here without a request, so the loading views are undone; this also
		// covers calls to loadData that don't come from the search button, which checks for empty
		// input itself.
		if(StringUtil.isEmpty(idCard)){
			loadingLayout.setVisibility(View.GONE);
			DialogHelper.dismissLoading(context);
			return;
		}
		params.put("identityCard", idCard);

		// The loading dialog stays up until onDataParsed or dismiss closes it.
		DialogHelper.showLoading(context);
		dataLoader.loadPersonInfoList(params,adapter);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.jj_popu_search_view;
	}

	@Override
	protected void initSearchView(View searchView) {
		idCardInput = (EditText) searchView.findViewById(R.id.editTextView);
		idCardInput.setText(sortDirection);

		// 查询按钮
		searchButton = (Button) searchView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idCard = idCardInput.getText().toString().trim();
				if(StringUtil.isEmpty(idCard)){
					DialogHelper.showMessage(context, "请输入证件号");
					return;
				}
				loadData();
			}
		});

		// 确定按钮
		confirmButton = (Button) searchView.findViewById(R.id.btn_sure);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idCard = idCardInput.getText().toString().trim();
				if(StringUtil.isEmpty(idCard)){
					DialogHelper.showMessage(context, "请输入证件号");
					return;
				}
				// The number is checked against the two ValidateUtil formats only when sortOrder
				// is 001, and it passes if either one accepts it; for any other sortOrder, any
				// non-empty text is returned.
				if(sortOrder.equals("001")){
					if(!ValidateUtil.isIdCardNumber(idCard) && !ValidateUtil.isLegacyIdCardNumber(idCard)){
						DialogHelper.showMessage(context, "身份证格式不正确");
						return;
					}
				}
				// Without itemListener the dialog stays open and nothing is returned.
				if (itemListener != null) {
					// opt 回填 lets the receiver tell a typed number from a list row, whose opt is
					// 编辑 or 引用.
					Map<String, Object> params =  new HashMap<String, Object>();
					params.put("opt","回填");
					params.put("identityCard", idCard);
					itemListener.onItemLoaded(params);
					dismiss();
				}
			}
		});
	}

	@Override
	protected void onDataParsed(JSONObject json) {
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		// 清空原有的数据
		if (isRefresh) {
			dataList.clear();
		}
		try {
			// A missing data or itemList throws into the catch, which still notifies the adapter
			// so rows added before the failure appear; the user is shown no message.
			JSONArray itemArray = json.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject object = (JSONObject) itemArray.get(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("name", JsonUtil.getStringOrEmpty(object, "name"));
				dataMap.put("gridName", JsonUtil.getStringOrEmpty(object, "gridName"));
				dataMap.put("identityCard", JsonUtil.getStringOrEmpty(object, "identityCard"));
				dataMap.put("ciRsId", JsonUtil.getStringOrEmpty(object, "ciRsId"));
				dataMap.put("partyId", JsonUtil.getStringOrEmpty(object, "partyId"));
					// 组织编码以当前组织编码开头时为编辑, 否则为引用
					String orgCode = JsonUtil.getStringOrEmpty(object, "orgCode");
					// This is a prefix match. With the current org code "3501", orgCode "350102" gives
					// "编辑" and "350201" gives "引用".
					if (orgCode.indexOf(sortField) == 0) {
						dataMap.put("opt", "编辑");
					} else {
						dataMap.put("opt", "引用");
					}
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
		loader = new MapListAdapter(context, dataList,R.layout.jj_pop_search_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position - 1 maps the clicked row into dataList, so the row at position 1
				// returns entry 0.
				Map<String, Object> result = dataList.get(position - 1);
				if (itemListener != null) {
					itemListener.onItemLoaded(result);
					dismiss();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// 关闭进度加载进度
		DialogHelper.dismissLoading(context);
		// The loading dialog is closed before super.dismiss so one opened by loadData does not
		// outlive this dialog.
		super.dismiss();
	}
}
