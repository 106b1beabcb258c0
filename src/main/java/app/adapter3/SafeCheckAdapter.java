/*
 * Binds safety check records, each a string map from the list passed to the constructor, to rows
 * showing target name, check date and a safe flag. A check detail line is shown only when that
 * flag is "是". A tap opens SafeCheckNKDetailActivity with the record's safeCheckId. A confirmed
 * long press sends that id as idStr through fetchDeviceList, and a resultCode "0" reply sets the
 * DataMgr refresh flag and opens SafeCheckNKListActivity.
 */
package app.adapter3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SafeCheckAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself rather than a copy, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public SafeCheckAdapter(Activity activity , List<Map<String, String>> list) {
		this.context=activity;
		this.list = list;
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view but looks up every child view on each call, since no holder is
		// kept in the tag.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.nk_item_safecheck, null);
		}
		final TextView tagetName = (TextView) view.findViewById(R.id.tagetName);
		final TextView checkDateStr = (TextView) view.findViewById(R.id.checkDateStr);
		final TextView isSafeStr = (TextView) view.findViewById(R.id.isSafeStr);
		final TextView isCheckStr = (TextView) view.findViewById(R.id.isCheckStr);
		final LinearLayout isCheckLinear=(LinearLayout) view.findViewById(R.id.isCheckLinear);
		tagetName.setText(list.get(position).get("tagetName"));
		checkDateStr.setText(list.get(position).get("checkDateStr"));
		isSafeStr.setText(list.get(position).get("isSafeStr"));
		// Visibility is set in both branches so a recycled row never keeps the check line state of
		// the row it showed before.
		if(list.get(position).get("isSafeStr").equals("是")){
			isCheckStr.setText(list.get(position).get("isCheckStr"));
			isCheckLinear.setVisibility(View.VISIBLE);
		}else{
			isCheckLinear.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SafeCheckNKDetailActivity.class);
				intent.putExtra("safeCheckId", list.get(position).get("safeCheckId"));
				context.startActivity(intent);
				
			}
		});
		
		view.setLongClickable(true);
		view.setOnLongClickListener(new  View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogHelper.showConfirm(context, "提示", "确定删除该检查记录吗", "是", "否", new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// The loading dialog shown here is dismissed in the finally block, whether
						// the reply reports success, reports failure or cannot be parsed.
						DialogHelper.showLoading(context, "删除中......");
						FireCheckRequests api = new FireCheckRequests(context);
						Map<String, String> params = new HashMap<String, String>();
						// position is captured when the view is bound, so the id read at confirm
						// time comes from whatever map sits at that index then.
						params.put("idStr", list.get(position).get("safeCheckId"));
						api.fetchDeviceList(new ResponseCallback(context) {

							@Override
							protected void onSuccess2(String result) {
								try {
									JSONObject data = new JSONObject(result).getJSONObject("data");
									if("0".equals(data.getString("resultCode"))){
										DataMgr.getInstance().setRefreshList(true);
										Intent intent = new Intent(context, SafeCheckNKListActivity.class);
										context.startActivity(intent);
									}else{
										TipsToast.showShortError(context, "删除失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
									TipsToast.showShortError(context, "删除失败");
								}finally{
									DialogHelper.dismissLoading(context);
								}
							}
						}, params);
					}
				}, null);
				// Returning true consumes the long press so the click does not also open the
				// detail screen.
				return true;
			}
		});
		
		return view;
	}

}
