/*
 * Lists messages passed in by the launching intent as a JSON array string, without making any
 * request. initRequest creates the adapter over itemList, and initData turns each array item into
 * a row map with a formatted send time and the content. Because initData notifies that adapter,
 * initRequest must have run first.
 */
package cn.welravia.wisdom.lorritor.module.message.activity;

import android.content.Intent;
import android.view.View;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：MessageListActivity
 * @描述：未读消息/消息列表
 */
public class MessageListActivity extends BaseDetailListActivity {
	
	private MapListAdapter adapter;
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	
	private JSONArray itemArray;

	@Override
	protected void initCountView() {
		footerBar.setVisibility(View.GONE);
	}

	/**
	 * Both load hooks are left empty; rows come only from initData.
	 */
	@Override
	protected void loadData() {
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
	}

	@Override
	protected void initRequest() {
		
		adapter = new MapListAdapter(mContext, itemList, R.layout.message_list_item);
		listView.setAdapter(adapter);
		
		
	}

	@Override
	protected void initData() {

		Intent intent = this.getIntent();
		String value = intent.getStringExtra("itemList");
		
		// On unparsable text itemArray stays null, the loop below throws, and the second catch
		// leaves the list empty.
		try {
			itemArray = new JSONArray(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			for(int i=0; i<itemArray.length(); i++){
				Map<String, Object> map = new HashMap<String, Object>();  
				JSONObject obj = (JSONObject) itemArray.get(i);
				// A missing sendTime throws and ends the loop; rows added so far stay in itemList,
				// but the adapter is not notified.
				map.put("sendTime", DateUtils.formatTimestampWithPattern(obj.getLong("sendTime"), "yyyy-MM-dd HH:mm:ss"));
				map.put("msgContent", JsonUtil.getStringOrEmpty(obj, "msgContent"));
				itemList.add(map);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void initTitleBar() {
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("未读消息");
	}
	
}
