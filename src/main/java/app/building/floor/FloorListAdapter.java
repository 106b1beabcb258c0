/*
 * Shows a building as rows of floors, each holding a grid of room cells. loadRooms requests the
 * building's rooms and adds one Object[] {floor, room list} per entry of each returned map.
 * getView reads those pairs back, labels the row with the floor and fills a nested adapter; each
 * cell shows the room code, resident count and a background chosen by usage, and opens
 * HomeDetailActivity when tapped. Started tasks are kept so cancelTasks can stop them.
 */
package app.building.floor;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.config.ApiUrls;

import app.dialog.DialogHelper;

import app.http.HttpRequest;

import callback2.UploadTask;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.HomeDetailActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloorListAdapter extends ArrayAdapter {
	/**
	 * Holds every task started by loadRooms. Entries are never removed, so cancelTasks also
	 * reaches tasks that have already finished.
	 */
	private List<UploadTask> items = new ArrayList<UploadTask>();
	public FloorListAdapter(Activity context) {
		super(context, 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.hc_build_floor_list_item, null);
		}
		// Items are the Object[] pairs added in loadRooms: [0] is the floor label and [1] is that
		// floor's list of room maps.
		Object[] obj = (Object[]) getItem(position);
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		textView.setText("第" + obj[0] + "层");
		
		GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
		final List<Map<String, String>> rooms = (List<Map<String, String>>) obj[1];
		gridView.setAdapter(new ArrayAdapter<Map<String, String>>(getContext(), 0) {
			@Override
			public int getCount() {
				return rooms.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Map<String, String> map = rooms.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.hc_build_home_list_item, null);
				}
				// The listener is set on every bind, so a recycled cell opens the room it
				// currently shows. The room map is sent as its toString text under the json extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), HomeDetailActivity.class);
						intent.putExtra("json", map.toString());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}
				});
				TextView textView;
				String code = map.get("unitCode");
				textView = (TextView) convertView.findViewById(R.id.unit_code);
				textView.setText("#"+code);
				
				String mun = map.get("rsTotal");
				System.out.println("住户数：" + mun);
				textView = (TextView) convertView.findViewById(R.id.mun);
				// A blank or missing rsTotal shows as 0; for example, null gives 共 0 人.
				textView.setText("共 "+(StringUtil.isBlankOrNullString(mun) ? "0" : mun)+" 人");
				
				String uses = map.get("unitUses");
				// Background is chosen by unitUses. Any other value, including null, gets the same
				// drawable as 自用.
				if ("出租".equals(uses)) {
					convertView.setBackgroundResource(R.drawable.hc_build_house_item_cz);
				} else if("自用".equals(uses)){
					convertView.setBackgroundResource(R.drawable.hc_build_house_item_zy);
				} else if("出售".equals(uses)){
					convertView.setBackgroundResource(R.drawable.hc_build_house_item_cs);
				} else if("空置".equals(uses)){
					convertView.setBackgroundResource(R.drawable.hc_build_house_item_kz_new);
				} else {
					convertView.setBackgroundResource(R.drawable.hc_build_house_item_zy);
				}
				return convertView;
			}
			
		});
		return convertView;
	}
	
	public void loadRooms(String buildingId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.BUILDING_ROOMS);
		RequestHelper.addCommonParams(httpRequest, getContext());
		httpRequest.setParam("buildingId", buildingId);
		UploadTask task = new UploadTask(httpRequest, new ResponseCallback(getContext()) {

			@Override
			public void onSuccess2(String response) {
				Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.fromJsonAuto(response);
				Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");

				// Each map entry becomes one row: {1: [...], 2: [...]} adds floors 1 and 2. Rows
				// are appended, not replaced, so a second call adds them again.
				List<Map<String, String>> list = (List<Map<String, String>>) dataMap.get("rooms");
				if (list != null) {
					for(Map<String, String> map : list) {
						Set<Map.Entry<String, String>> set = map.entrySet();
						for(Map.Entry<String, String> entry : set) {
							FloorListAdapter.this.add(new Object[]{entry.getKey(), entry.getValue()});
						}
					}
				}
				// The loading dialog shown after task.start is dismissed only here, on success.
				DialogHelper.dismissLoading(FloorListAdapter.this.getContext());
			}
			
		});
		task.start();
		DialogHelper.showLoading(getContext());
		items.add(task);
	}
	
	public void cancelTasks() {
		for(UploadTask item: items) {
			if (item != null) {
				item.cancel(true);
			}
		}
	}
	
}
