/*
 * Searches people by name and certificate number in a dialog built on BaseListDialog. The search
 * button copies both fields into requestParams and calls refresh, and loadData shows a loading
 * dialog and passes requestParams and responseHandler to BuildingApi.requestPartyList.
 * onDataLoaded turns each data.itemList entry into a map of party fields and updates the adapter.
 * Tapping a row passes its map to listener, shows its partyName in the selected area and closes
 * the dialog. A non-empty hint is shown as the current selection, and the delete button, once
 * confirmed, hides it and calls callback.onDone.
 */
package app.building.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.dispute.adapter.MapListAdapter;
import app.building.api.BuildingApi;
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
 * 搜索人员 弹窗
 */
public class PartySearchPopup extends BaseListDialog {
	// 人员名
	private ExpandEditText nameInput;
	// 证件号码
	private ExpandEditText idCardInput;

	/**
	 * Also used by loadData to post the loading dialog onto the UI thread.
	 */
	private Button searchButton;
	// 数据加载器
	private  BuildingApi dataLoader;

	/**
	 * The constructors only forward to BaseListDialog; hint and callback are later read in
	 * bindContentView for the selected-name area and the delete button.
	 */
	public PartySearchPopup(Context context, ItemClickListener itemClickListener) {
		super(context, itemClickListener);
	}
	public PartySearchPopup(Context context, ItemClickListener itemClick,String hint, OnDoneListener callback) {
		super(context, itemClick,hint,callback);
	}
	public PartySearchPopup(Context context, ItemClickListener itemClickListener, String hint, OnDoneListener callback, boolean isNew) {
		super(context, itemClickListener, hint, callback, isNew);
	}

	public PartySearchPopup(Context context, ItemClickListener itemListener,
			boolean isNew) {
		super(context, itemListener, isNew);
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
		// The request carries the name and idCard values that the search button last stored in
		// requestParams.
		dataLoader.requestPartyList(requestParams, responseHandler);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_building_pop_search_view_top;
	}

	@Override
	protected void bindContentView(View contentView) {
		setTitleText("选择人员");
		// 姓名
		nameInput = (ExpandEditText) contentView.findViewWithTag("name");
		nameInput.setLabelViewVisibility(View.GONE);
		// 证件号码
		idCardInput = (ExpandEditText) contentView.findViewWithTag("idcard");
		idCardInput.setLabelViewVisibility(View.GONE);

		// 查询按钮
		searchButton = (Button) contentView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//请求查询人个信息
				if(!"".equals(nameInput.getValue()) && !"".equals(idCardInput.getValue())) {
					requestParams.put("name", nameInput.getValue());
					requestParams.put("idCard", idCardInput.getValue());
					refresh();
				}else{
					if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")){
						TipsToast.showShortToast(context,"姓名及证件号码不能为空");
					}else{
						requestParams.put("name", nameInput.getValue());
						requestParams.put("idCard", idCardInput.getValue());
						refresh();
					}
				}
			}
		});

		// A null or empty hint leaves the selected-name area as the layout sets it.
		if(hint!=null && !"".equals(hint)){
			selectLayout.setVisibility(View.VISIBLE);
			selectNameView.setText(hint);
		}
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showConfirm(context, "提示", "您确定删除吗？","确定","取消", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no callback, confirming does nothing and the selection stays
						// visible.
						if (callback!=null) {
							selectLayout.setVisibility(View.GONE);
							callback.onDone();
						}
					}
				},null);
			}
		});

	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		// 关闭进度加载进度
		DialogHelper.dismissLoading(context);
		loadingView.setVisibility(View.GONE);
		// 清空原有的数据
		if (isRefresh) {
			dataList.clear();
		}
		try {
			// A missing data.itemList is logged and reported, and the adapter is still notified of
			// rows already added.
			JSONArray itemArray = json.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject object = (JSONObject) itemArray.get(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("partyId", JsonUtil.getStringOrEmpty(object, "partyId"));
				dataMap.put("partyName", JsonUtil.getStringOrEmpty(object, "partyName"));
				dataMap.put("identityCard", JsonUtil.getStringOrEmpty(object, "identityCard"));
				dataMap.put("certTypeCN", JsonUtil.getStringOrEmpty(object, "certTypeCN"));

				dataMap.put("mobilePhone", JsonUtil.getStringOrEmpty(object, "mobilePhone"));
				dataMap.put("typeCN", JsonUtil.getStringOrEmpty(object, "typeCN"));

				dataList.add(dataMap);
			}
			// Done after the loop so the list redraws once per response, not once per row.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			TipsToast.showShortToast(context, "数据加载失败");
		}
	}

	@Override
	protected void initAdapter() {
		adapter = new MapListAdapter(context, dataList, R.layout.common_jj_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 监听器不为空时，回调选中的人员
				if (listener != null) {
					// position is used as the dataList index with no offset, so row 0 is entry 0.
					listener.onItemClick(dataList.get(position));
					// The chosen name goes into the selected area, where the delete button can
					// clear it later.
					selectLayout.setVisibility(View.VISIBLE);
					selectNameView.setText(dataList.get(position).get("partyName").toString());
					dismiss();
				}
			}
		});
	}
}
