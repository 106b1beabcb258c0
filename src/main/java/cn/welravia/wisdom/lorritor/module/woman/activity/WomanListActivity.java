/*
 * Lists resident records through the BaseListActivity hooks. loadData sends queryParams with
 * dataLoader to listPresenter.submitRsForm, and onDataLoaded turns the response into row maps in
 * personList. A refresh clears the list first, and otherwise new rows are appended. Tapping a row
 * opens WomanDetailActivity with its ciRsId. A long press asks for confirmation, then deletes the
 * record through loadRsCd and reloads. The add button opens WomanAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.woman.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.AppConstants;
import app.rsinfo.RsInfoBo;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WomanListActivity extends BaseListActivity {

	private MapListAdapter adapter;

	private List<Map<String, Object>> personList = new ArrayList<Map<String, Object>>();
	/**
	 * Created in setupList. loadData, the delete flow and releaseResources all use it.
	 */
	private RsInfoBo listPresenter;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("妇女信息管理");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	Intent intent = new Intent(context,
						WomanAddActivity.class);
				startActivity(intent);
            }

        });
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.woman_search_view;
	}

	@Override
	protected void setupList() {
		listPresenter = new RsInfoBo(context);
		adapter = new MapListAdapter(context, personList,
				R.layout.woman_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						WomanDetailActivity.class);
				// The adapter position is one above the personList index, so position 1 maps to
				// the first row.
				intent.putExtra("ciRsId", (String)personList.get(position-1).get("ciRsId"));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			DialogHelper.showConfirm(context, "提示",
					"删除人员后，系统将无法查询到该人员！", "确认", "取消", 
		               new DialogHelper.DialogClickListener() {
		                   @Override        		    
		                   public void onClick3(DialogInterface dialog, int which) {
		                	   // Looked up only when the user confirms, using the position
		                	   // captured at the long press.
		                	   String ciRsId = (String)personList.get(position-1).get("ciRsId");
		                	   listPresenter.loadRsCd(ciRsId, new ResponseCallback(
		   							context) {

		   						@Override
		   						protected void onSuccess2(String res) {
		   							TipsToast.showShortSuccess(context, "删除成功！");
		   							// Reloads the list so the deleted row disappears.
		   							refreshData();
		   						}

		   					});
		                   }
		               },
		               
		               new DialogHelper.DialogClickListener() {
		                   @Override        		    
		                   public void onClick3(DialogInterface dialog, int which) {
		                	   // Cancelling only dismisses the loading dialog, and no delete
		                	   // request is sent.
		                	   DialogHelper.dismissLoading(context);
		                   }
		               }); 

			return true;
		}
	});		
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		listPresenter.submitRsForm(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject object) {
		DialogHelper.dismissLoading(context);
		// isRefresh comes from the base list. When it is false, the new page's rows are appended
		// to the existing ones.
		if (isRefresh) {
			personList.clear();
		}
		try {
			JSONObject data = object.getJSONObject("data");
			JSONArray arr = data.getJSONArray("itemList");
			// Replaces the manageType dictionary in the shared DataManager instance on every load.
			DataManager.getInstance().setManageType(
					DictListUtils.parseItemsFromObject(data, "manageType"));
			for (int i = 0; i < arr.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject item = (JSONObject) arr.get(i);
				//南平
				if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
					map.put("name", StringUtil.clean(item.getString("partyName")));
					// 居民电话
					map.put("residentMobile",
							StringUtil.clean(item.getString("mobilePhone")));
					map.put("residenceAddr",
							StringUtil.clean(item.getString("residence")));
					// 居民id
					map.put("ciRsId",
							StringUtil.clean(item.getString("partyId")));
				} else {
				map.put("name", StringUtil.clean(item.getString("name")));
				// 居民电话
				map.put("residentMobile",
						StringUtil.clean(item.getString("residentMobile")));
				map.put("residenceAddr",
						StringUtil.clean(item.getString("residenceAddr")));
				// 居民id
				map.put("ciRsId",
						StringUtil.clean(item.getString("ciRsId")));
				}
				// optString gives an empty string for a missing field instead of throwing, unlike
				// the getString calls above.
				map.put("birthday", StringUtil.clean(item.optString("birthday")));
				map.put("birthday", StringUtil.clean(item.optString("birthday")));
				map.put("holderRelation", StringUtil.clean(item.optString("holderRelation")));
				map.put("phone", StringUtil.clean(item.optString("phone")));
				// 性别
				String g = StringUtil.clean(item.getString("gender"));
				if ("m".equalsIgnoreCase(g)) {
					map.put("gender", R.drawable.man_icon);
				} else if ("f".equalsIgnoreCase(g)) {
					map.put("gender", R.drawable.woman_icon);
				}
				personList.add(map);
			}
			adapter.notifyDataSetChanged();
			

		} catch (JSONException e) {
			// Rows added before the failing item remain and are shown.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onContentInflated(View view) {
		
	}

	@Override
	protected void initData() {
		loadData();
	}
	
	@Override
	protected void releaseResources() {
		// Cancels the presenter's pending request when the screen releases its resources.
		listPresenter.cancelTask();
	}

}
