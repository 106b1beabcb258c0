/*
 * Lists places held as JSONObject rows in the public items list, showing each place's name and
 * routing a tap. A place flagged isNanKang opens SafeCheckNKAddActivity directly. Any other place
 * first goes through submitRectify with siteType and cbiId placed in the shared checkParams map.
 * The reply then decides between an alert and an add screen, which is picked by the region set
 * through setRegion. Rows that are not a JSONObject keep whatever text and listener the recycled
 * view already had.
 */
package app.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjPlaceAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.PlaceAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckPlaceAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private PlaceHolder holder;
	private Context context;
	/**
	 * Callers fill this list directly and must call notifyDataSetChanged afterwards; position
	 * indexes straight into it.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	/**
	 * Reused for every tap: setSiteParams overwrites both keys, so each request carries only the
	 * place tapped last.
	 */
	private Map<String, String> checkParams = new HashMap<String, String>();
	private FireCheckRequests api;
	/**
	 * Sent as the site type for every existence check made from this adapter.
	 */
	private String siteType = "2"; // 2表示场所
	/**
	 * Null unless setRegion is called; compared with "晋江" after the existence check to pick
	 * JjPlaceAddActivity over PlaceAddActivity.
	 */
	private String region;
	
	public CheckPlaceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.api = new FireCheckRequests(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// Inflates only when there is no recycled view; otherwise the PlaceHolder stored in
			// the tag saves the findViewById lookup.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.fire_check_location_view, null);
				this.holder = new PlaceHolder();
				this.holder.nameView = (TextView) convertView
						.findViewById(R.id.locationName);
				convertView.setTag(holder);
			} else {
				holder = (PlaceHolder) convertView.getTag();
			}

			T obj = items.get(position);
			if (obj instanceof JSONObject) {
				try {
					final JSONObject place = (JSONObject) obj;
					holder.nameView.setText(JsonUtil.getStringOrEmpty(place,
							"plaName"));
					
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A missing or non-boolean isNanKang counts as false, so the place
							// takes the existence-check path.
							if(place.optBoolean("isNanKang",false)){
								Intent intent = new Intent(context, SafeCheckNKAddActivity.class);
								intent.putExtra("plaId", JsonUtil.getStringOrEmpty(place,"plaId"));
								intent.putExtra("checkPlace", JsonUtil.getStringOrEmpty(place,"plaName"));
								intent.putExtra("gridId", JsonUtil.getStringOrEmpty(place,"gridId"));
								context.startActivity(intent);
								return;
							}else{
								setSiteParams(siteType,JsonUtil.getStringOrEmpty(place,"plaId"));
								api.submitRectify(new ResponseCallback(context){

									@Override
									protected void onSuccess2(String result) {
										try {
											JSONObject jsonObject = new JSONObject(result);
											JSONObject data = jsonObject.getJSONObject("data");
											// A true data.result means the place already has an
											// open item, so an alert is shown instead of the add
											// screen; a missing key throws and is only logged.
											boolean isExist = data.getBoolean("result");
											
											if(isExist){
												DialogToastUtil.showAlert(context,"该对象已存在，并且还在处理中");
												DialogHelper.dismissLoading(context);
											}else{
												Intent intent ;
												if("晋江".equals(region)){
													intent = new Intent(context, JjPlaceAddActivity.class);
												}else{
													intent = new Intent(context, PlaceAddActivity.class);
												}
												intent.putExtra("plaId", JsonUtil.getStringOrEmpty(place,"plaId"));
												intent.putExtra("checkPlace", JsonUtil.getStringOrEmpty(place,"plaName"));
												context.startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									
								},checkParams);
							}
							
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	static class PlaceHolder {
		TextView nameView;
	}
	
	/**
	 * Writes siteType and cbiId into checkParams, replacing the values from any earlier call.
	 */
	public void setSiteParams(String siteType,String siteId) {
		checkParams.put("siteType", siteType);
		checkParams.put("cbiId", siteId);
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
