/*
 * Searches people by name and certificate number in a dialog built on CommonListDialog. The search
 * button puts name and idCard into params and calls refreshList, and loadData posts a loading
 * dialog and passes params, the adapter and listType to BuildingApi.requestByFlag. onDataParsed
 * maps each data.itemList entry, reading different source keys when listType is 0, so that both
 * cases fill ciRsId, name, residentMobile and ethnicCN. Tapping a row sends its map to
 * itemListener, shows its name in the selected area and closes the dialog. A non-empty title is
 * shown as the current selection, and the delete button, once confirmed, hides it and calls
 * refreshListener.onRefresh.
 */
package app.building.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.dispute.adapter.MapListAdapter;
import app.building.api.BuildingApi;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员搜索弹窗
 */
public class PersonSearchPopup extends CommonListDialog {
	// 人员名称
	private ExpandEditText nameInput;
	// 证件号码
	private ExpandEditText idCardInput;
	// 查询按钮
	private Button searchButton;
	// 数据加载器
	private BuildingApi dataLoader;
	//模式
	private int mode = 0;

	public PersonSearchPopup(Context context, ListDataCallback listener) {
		super(context, listener);
	}

	public PersonSearchPopup(Context context, ListDataCallback listener, boolean isAutoLoad) {
		super(context, listener, isAutoLoad);
	}

	/**
	 * mode is passed to super as well as stored here.
	 */
	public PersonSearchPopup(Context context, ListDataCallback listener, int mode) {
		super(context, listener, mode);
		this.mode = mode;
	}

	/**
	 * Unlike the constructor above, mode goes only to this field; super receives just isAutoLoad.
	 */
	public PersonSearchPopup(Context context, ListDataCallback listener, boolean isAutoLoad, int mode) {
		super(context, listener, isAutoLoad);
		this.mode = mode;
	}

	/**
	 * title is later shown as the current selection in initSearchView, and refreshListener is what
	 * the delete button calls.
	 */
	public PersonSearchPopup(Context context, ListDataCallback listener, String title, RefreshListener refreshListener) {
		super(context, listener, title, refreshListener);
	}

	public PersonSearchPopup(Context context, ListDataCallback listener, String title, RefreshListener refreshListener, boolean isAutoLoad) {
		super(context, listener, title, refreshListener, isAutoLoad);
	}

	public PersonSearchPopup(Context context, ListDataCallback listener, String title, RefreshListener refreshListener, boolean isAutoLoad, int mode) {
		super(context, listener, title, refreshListener, isAutoLoad, mode);
		this.mode = mode;
	}

	@Override
	protected void loadData() {
		// 显示加载进度
		searchButton.post(new Runnable() {
			public void run() {
				DialogHelper.showLoading(context);
			}
		});
		// 数据加载器
		if (dataLoader == null) {
			dataLoader = new BuildingApi(context);
		}
		// listType is passed with the request and also chooses the key mapping in onDataParsed.
		dataLoader.requestByFlag(params, adapter,listType);
	}

	@Override
	protected int getSearchLayoutId() {
		return R.layout.jj_building_pop_search_view_top;
	}

	@Override
	protected void initSearchView(View searchView) {
		setTitle("选择人员");
		// 人员名称
		nameInput = (ExpandEditText) searchView.findViewWithTag("name");
		nameInput.setLabelViewVisibility(View.GONE);
		// 证件号码
		idCardInput = (ExpandEditText) searchView.findViewWithTag("idcard");
		idCardInput.setLabelViewVisibility(View.GONE);

		// 查询按钮
		searchButton = (Button) searchView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//请求查询人个信息
				if(!"".equals(nameInput.getValue()) && !"".equals(idCardInput.getValue())) {
					params.put("name", nameInput.getValue());
					params.put("idCard", idCardInput.getValue());
					refreshList();
				}else{
					if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")){
						TipsToast.showShortToast(context,"姓名及证件号码不能为空");
					}else{
						params.put("name", nameInput.getValue());
						params.put("idCard", idCardInput.getValue());
						refreshList();
					}
				}
			}
		});


		// A null or empty title leaves the selected-name area as the layout sets it.
		if(title!=null && !"".equals(title)){
			selectLayout.setVisibility(View.VISIBLE);
			selectName.setText(title);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, "提示", "您确定删除吗？","确定","取消", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no refreshListener, confirming does nothing and the selection stays
						// visible.
						if (refreshListener!=null) {
							selectLayout.setVisibility(View.GONE);
							refreshListener.onRefresh();
						}
					}
				},null);
			}
		});

	}

	@Override
	protected void onDataParsed(JSONObject json) {
		// 关闭进度加载进度
		DialogHelper.dismissLoading(context);
		loadingLayout.setVisibility(View.GONE);
		// 清空原有的数据
		if (isRefresh) {
			dataList.clear();
		}
		// A missing data.itemList is logged and reported, and rows already added are still shown.
		try {
			JSONArray itemArray  = json.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject object = (JSONObject) itemArray.get(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("partyId", JsonUtil.getStringOrEmpty(object, "partyId"));
				dataMap.put("identityCard", JsonUtil.getStringOrEmpty(object, "identityCard"));
				dataMap.put("certTypeCN", JsonUtil.getStringOrEmpty(object, "certTypeCN"));
				dataMap.put("genderCN", JsonUtil.getStringOrEmpty(object, "genderCN"));
				dataMap.put("educationCN", JsonUtil.getStringOrEmpty(object, "educationCN"));
				dataMap.put("residence", JsonUtil.getStringOrEmpty(object, "residence"));
				// These keys are read under the same names for every listType; the branch below
				// adds the rest and, for listType 0, overwrites educationCN.
				dataMap.put("residenceAddr", JsonUtil.getStringOrEmpty(object, "residenceAddr"));

				// 列表类型为0时, 返回数据的字段名不同
				if (listType == 0) {
					dataMap.put("ciRsId", JsonUtil.getStringOrEmpty(object, "partyId"));
					dataMap.put("name", JsonUtil.getStringOrEmpty(object, "partyName"));
					dataMap.put("residentMobile", JsonUtil.getStringOrEmpty(object, "mobilePhone"));
					dataMap.put("educationCN", JsonUtil.getStringOrEmpty(object, "educationLevelCN"));
					dataMap.put("ethnicCN", JsonUtil.getStringOrEmpty(object, "nactionCN"));
				} else {
					dataMap.put("ciRsId", JsonUtil.getStringOrEmpty(object, "ciRsId"));
					dataMap.put("name", JsonUtil.getStringOrEmpty(object, "name"));
					dataMap.put("ethnicCN", JsonUtil.getStringOrEmpty(object, "ethnicCN"));
					dataMap.put("residentMobile", JsonUtil.getStringOrEmpty(object, "residentMobile"));
					dataMap.put("typeCN", JsonUtil.getStringOrEmpty(object, "typeCN"));
				}

				dataList.add(dataMap);
			}
			// Done after the loop so the list redraws once per response.
			loader.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			loader.notifyDataSetChanged();
			TipsToast.showShortToast(context, "数据解析失败");
		}
	}

	@Override
	protected void initAdapter() {
		loader = new MapListAdapter(context, dataList, R.layout.common_list_item);
		listView.setAdapter(loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 监听器不为空时，回调选中的人员
				if (itemListener != null) {
					// position - 1 maps the clicked row into dataList, so position 1 returns entry
					// 0.
					itemListener.onItemLoaded(dataList.get(position - 1));
					selectLayout.setVisibility(View.VISIBLE);
					// name is filled by both listType branches, so it is read here whatever the
					// list type.
					selectName.setText(dataList.get(position - 1).get("name").toString());
					dismiss();
				}
			}
		});
	}
}
