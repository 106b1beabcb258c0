/*
 * Lists the user's message notifications. loadData shows a loading dialog and asks HomeBo to query
 * with msgStatus 0, and onDataLoaded turns each itemList entry into a string map shown by
 * MapListAdapter. A refresh replaces the list, while any other load appends to it. Tapping a row
 * opens MessageDetailActivity with that message's fields.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import home.HomeBo;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * app消息通知列表
 *
 */
public class MessageCenterListActivity extends BaseListActivity {

	private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
	
	private MapListAdapter adapter = null;
	
	private HomeBo homeBo;

	@Override
	protected void setupViews() {

		titleBar.setTitletText("消息通知");
		titleBar.setRightButtonVisibility(View.GONE);
		homeBo = new HomeBo(context);
	}

	@Override
	protected void setupSearchMenu() {
		
		// The search menu, footer and add button are all hidden, leaving only the list.
		setSecondaryMenuEnabled(false);
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		
		adapter = new MapListAdapter(
				context, messageList,
				R.layout.view_home_jx_notice_list_item);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(context,MessageDetailActivity.class);
				// The clicked position is one past the message's index in messageList, so the
				// first message row, at position 1, reads messageList.get(0).
				intent.putExtra("msgId", messageList.get(position - 1).get("msgId"));
				intent.putExtra("messageType", messageList.get(position - 1).get("messageType"));
				intent.putExtra("messageContent", messageList.get(position - 1).get("messageContent"));
				// The detail extras use the raw sender name and time stored under mSenderName and
				// mSendTimeStr, not the prefixed display strings.
				intent.putExtra("senderName", messageList.get(position - 1).get("mSenderName"));
				intent.putExtra("sendTimeStr", messageList.get(position - 1).get("mSendTimeStr"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {

		DialogHelper.showLoading(context);
		// msgStatus 0 is put on every load, replacing any earlier value in the shared queryParams.
		queryParams.put("msgStatus", "0");
		homeBo.queryWithParams(dataLoader, queryParams);

	}
	
	@Override
	protected void initView() {
		// The first load runs as soon as the view is initialised.
		loadData();
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		// The loading dialog is dismissed before parsing, so it closes even when the response
		// cannot be parsed.
		DialogHelper.dismissLoading(context);
		
		// isRefresh comes from the base list screen; when it is false, new items are appended
		// after the existing ones.
		if (isRefresh) {
			messageList.clear();
		}

		try {
			JSONObject data = jsonObject
					.getJSONObject("data");
			// 列表
			JSONArray itemList = data.getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {

				JSONObject jObj = itemList.getJSONObject(i);

				Map<String, String> map = new HashMap<String, String>();
				
				map.put("messageType", JsonUtil.getStringOrEmpty(jObj, "moduleCodeCN"));
				
				map.put("messageContent", JsonUtil.getStringOrEmpty(jObj, "msgContent"));
				
				// 发送人姓名
				map.put("senderName", "发送人:"+ JsonUtil.getStringOrEmpty(
						jObj, "senderName"));
				
				// 发送时间
				map.put("sendTimeStr", "发送时间:"+ JsonUtil.getStringOrEmpty(
						jObj, "sendTimeStr"));
				
				// 消息id
				map.put("msgId", JsonUtil.getStringOrEmpty(
						jObj, "msgId"));
				
				map.put("mSenderName", JsonUtil.getStringOrEmpty(jObj, "senderName"));
				
				map.put("mSendTimeStr", JsonUtil.getStringOrEmpty(jObj, "sendTimeStr"));
				
				messageList.add(map);
			}

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onContentInflated(View view) {
	}

	@Override
	protected int getContentLayoutId() {
		
		return 0;
	}
}
