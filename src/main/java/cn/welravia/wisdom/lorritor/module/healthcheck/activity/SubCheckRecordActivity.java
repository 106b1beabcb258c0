/*
 * Shows the check records of one site as a list, filled by one shared response callback from
 * either of two requests. initComponents builds that callback and the adapter, and adds a row
 * click that opens a CheckRecordDialog only when the host is HealthDetailTabActivity. initData
 * then reads the host's params and sends loadSiteCheck for a detail host, or getCheckStatus for an
 * edit host, which first switches mode to edit. The callback parses data.itemList into maps,
 * shaping each row by mode, and refreshes the adapter. initData reads parentActivity, which
 * initComponents sets, so it must run after initComponents.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import http2.ResponseCallback;

import checkapi.CheckApi;

import checkrecord.CheckRecordDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场所检查记录
 *
 */
public class SubCheckRecordActivity extends BaseActivity{


	/**
	 * Backing list shared with the adapter; the callback appends to it and row clicks read checkId
	 * from it by position.
	 */
	private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	private CheckApi checkApi;
	private ResultCallback callback = null;
	private MapListAdapter adapter;
	private ListView listView;
	private String cbiId;
	private String siteType;
	/**
	 * Selects how the callback builds rows; it stays detail unless initData finds an edit host.
	 */
	private String mode = "detail";
	//编辑状态参数
	private String checkId;
	private String corplaceName;
	private Activity parentActivity;

	/**
	 * Created on the first row click and reused for later clicks, so its title is set once.
	 */
	private CheckRecordDialog recordDialog;
	@Override
	protected int getMainContentViewId() {
		return R.layout.health_check_record_detail_activity;
	}

	@Override
	protected void initComponents() {
		listView = (ListView) findViewById(R.id.list_view);
		checkApi = new CheckApi(activity);
		callback = new ResponseCallback(activity){
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(SubCheckRecordActivity.this.activity);
				try {
					JSONObject reJSONObject = new JSONObject(response);
					JSONObject reObjData = reJSONObject.getJSONObject("data");
					JSONArray ja = reObjData.getJSONArray("itemList");
					// Detail rows take corplaceName, site type and checkId from each item itself.
					if("detail".equals(mode)){
						for(int i = 0;i< ja.length();i++){
							Map<String ,Object> map = new HashMap<String,Object>();
							JSONObject jo = (JSONObject)ja.get(i);
							map.put("corplaceName",JsonUtil.getStringOrEmpty(jo,"corplaceName"));
							map.put("siteTypeLabel", "对象类型:" + formatSiteType(JsonUtil.getStringOrEmpty(jo, "siteType")));
							map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(jo, "checkUserName"));
							map.put("checkResult","检查结果:" + DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(jo, "checkResult")));
							map.put("checkDate",DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(jo, "checkDate")));
							map.put("checkId", JsonUtil.getStringOrEmpty(jo, "checkId"));
							records.add(map);
						}
						
					}else{
						// Edit rows take corplaceName from the host params and label the check
						// type in place of the site type.
						for(int i = 0;i< ja.length();i++){
							Map<String ,Object> map = new HashMap<String,Object>();
							JSONObject jo = (JSONObject)ja.get(i);
							map.put("corplaceName",corplaceName);
							map.put("siteTypeLabel", formatCheckType(JsonUtil.getStringOrEmpty(jo, "checkType")));
							map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(jo, "checkUserName"));
							map.put("checkResult","检查结果:" + DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(jo, "checkResult")));
							map.put("checkDate",DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(jo, "checkDate")));
							map.put("checkId", JsonUtil.getStringOrEmpty(reJSONObject, "checkId"));
							records.add(map);
						}
					}
					
					// An exception at any earlier step skips this refresh; rows already added stay
					// in records.
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		adapter = new MapListAdapter(activity, records, R.layout.health_list_item);
		listView.setAdapter(adapter);
		// getParent is non-null only when this activity is embedded as a child, such as a tab;
		// otherwise neither host branch in initData matches and nothing is requested.
		parentActivity = this.getParent();
		if(parentActivity instanceof HealthDetailTabActivity){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(recordDialog==null){
						recordDialog = new CheckRecordDialog( activity,"检查记录");
					}
					recordDialog.show();
					// checkId was stored as a String, so toString yields that same id for the
					// dialog to load.
					recordDialog.loadRecords(records.get(position).get("checkId").toString());
				}
			});
		}

	}

	@Override
	protected void initData() {
		if(parentActivity instanceof  HealthDetailTabActivity){
			cbiId = ((HealthDetailTabActivity)parentActivity).params.get("cbiId");
			siteType = ((HealthDetailTabActivity)parentActivity).params.get("siteType");
			DialogHelper.showLoading(activity);
			// A detail host loads every check of the site, keyed by site type and cbiId.
			checkApi.loadSiteCheck(callback,siteType,cbiId);
		}
		if(parentActivity instanceof  HealthEditTabActivity){
			mode = "edit";
			cbiId = ((HealthEditTabActivity)parentActivity).params.get("cbiId");
			siteType = ((HealthEditTabActivity)parentActivity).params.get("siteType");
			checkId = ((HealthEditTabActivity)parentActivity).params.get("checkId");
			corplaceName = ((HealthEditTabActivity)parentActivity).params.get("corplaceName");
			DialogHelper.showLoading(activity);
			// An edit host loads by checkId; mode was already set to edit, so the callback builds
			// edit rows.
			checkApi.getCheckStatus(callback,checkId);
		}

	}

	/**
	 * Maps a site type code to its label, for example 2 gives 场所; null or any code other than 1, 2
	 * or 3 gives an empty string.
	 */
	private String formatSiteType(String siteType){
		if(siteType!=null){
			if("1".equals(siteType)){
				return "企业";
			}else if("2".equals(siteType)){
				return "场所";
			}else if("3".equals(siteType)){
				return "出租屋";
			}
		}
		return "";
	}

	/**
	 * Maps a check type code to its label, for example 002 gives 整改复查; null or any other code
	 * gives an empty string.
	 */
	private String formatCheckType(String checkType){
		if(checkType!=null){
			if("001".equals(checkType)){
				return "一般检查";
			}else if("002".equals(checkType)){
				return "整改复查";
			}
		}
		return "";
	}
}
