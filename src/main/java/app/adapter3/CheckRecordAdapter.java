/*
 * Shows check records, held as JSONObject rows in items, as list entries with code, date, target,
 * site type label and checker. The result is coloured red unless it is one of two finished labels,
 * and for one region a green status label is added. A tap opens a detail screen chosen by siteType
 * and region, passing the record's ids and flags as extras. A long press on an unfinished record
 * asks for confirmation, puts its checkId in checkParams and calls submitReview. A resultCode "0"
 * reply sets the refresh flag in DataMgr and reopens FireMainActivity.
 */
package app.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.ApartDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjApartDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjBuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjCorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjPlaceDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.PlaceDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckRecordAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * One holder reference is shared across rows and reassigned on every getView call, so it is
	 * only valid for the row being bound.
	 */
	private CheckItemHolder holder;
	private Context context;
	/**
	 * Filled by callers, who must call notifyDataSetChanged after changing it.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	/**
	 * Carries only checkIds, which setCheckIds overwrites on each long press before the request is
	 * sent.
	 */
	private Map<String, String> checkParams = new HashMap<String, String>();
	private FireCheckRequests api;
	
	/**
	 * Set through setRegion; when it equals "晋江" the Jj detail activities are used and the status
	 * column is filled.
	 */
	private String region;

	public CheckRecordAdapter(Context context) {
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
			// Builds a holder with all seven text views once per inflated view and keeps it in the
			// tag for recycled views.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.fire_check_list_item, null);
				this.holder = new CheckItemHolder();
				
				this.holder.codeText = (TextView) convertView
						.findViewById(R.id.checkCode);
				this.holder.timeText = (TextView) convertView
						.findViewById(R.id.checkTime);
				this.holder.objectText = (TextView) convertView
						.findViewById(R.id.checkObject);
				this.holder.projectText = (TextView) convertView
						.findViewById(R.id.checkProject);
				this.holder.checkerText = (TextView) convertView
						.findViewById(R.id.checker);
				this.holder.resultText = (TextView) convertView
						.findViewById(R.id.checkResult);
				this.holder.statusText = (TextView) convertView
						.findViewById(R.id.checkStatus);
				
				convertView.setTag(holder);
			} else {
				holder = (CheckItemHolder) convertView.getTag();
			}
			
			T obj = items.get(position);
			if (obj instanceof JSONObject) {
				try {
					final JSONObject object = (JSONObject) obj;
					
					holder.codeText.setText(JsonUtil.getStringOrEmpty(object, "checkCode"));
					holder.timeText.setText(JsonUtil.getStringOrEmpty(object, "checkDateStr"));
					holder.objectText.setText("检查对象：" + JsonUtil.getStringOrEmpty(object, "corPlaceName"));
					holder.projectText.setText("对象类型：" + siteTypeLabel(JsonUtil.getStringOrEmpty(object, "siteType")));
					holder.checkerText.setText("检查人：" + JsonUtil.getStringOrEmpty(object, "checker"));
					// markResult may wrap the label in a font tag, so Html.fromHtml renders it red
					// instead of showing the tag as text.
					holder.resultText.setText(Html.fromHtml("检查结果：" + markResult(JsonUtil.getStringOrEmpty(object, "disposeStatusLabel"))));
					
					if(region!=null && "晋江".equals(region)){
						// statusLabel returns HTML, so it goes through Html.fromHtml like the
						// result line.
						holder.statusText.setText(Html.fromHtml(statusLabel(JsonUtil.getStringOrEmpty(object, "status"))));
					}
					
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = null;
							// siteType "1" to "4" select the Corp, Place, Apart and Building
							// detail screens, each with a Jj variant for the region; "4" has no
							// screen outside that region, which leaves intent null.
							if ("1".equals(JsonUtil.getStringOrEmpty(object, "siteType"))) {
								if(region!=null && "晋江".equals(region)){
									intent = new Intent(context, JjCorpDetailActivity.class);
								}else{
									intent = new Intent(context, CorpDetailActivity.class);
								}
							} else if ("2".equals(JsonUtil.getStringOrEmpty(object, "siteType"))) {
								if(region!=null && "晋江".equals(region)){
									intent = new Intent(context, JjPlaceDetailActivity.class);
								}else{
									intent = new Intent(context, PlaceDetailActivity.class);
								}
							} else if ("3".equals(JsonUtil.getStringOrEmpty(object, "siteType"))) {
								if(region!=null && "晋江".equals(region)){
									intent = new Intent(context, JjApartDetailActivity.class);
								}else{
									intent = new Intent(context, ApartDetailActivity.class);
								}
							}else if("4".equals(JsonUtil.getStringOrEmpty(object, "siteType"))){
								if(region!=null && "晋江".equals(region)){
									intent = new Intent(context, JjBuildingDetailActivity.class);
								}
							}

							// no detail screen for this site type in this region
							if (intent == null) {
								return;
							}

							intent.putExtra("cbiId", JsonUtil.getStringOrEmpty(object, "cbiId"));
							intent.putExtra("corPlaceName", JsonUtil.getStringOrEmpty(object, "corPlaceName"));
							intent.putExtra("siteType", JsonUtil.getStringOrEmpty(object, "siteType"));
							// checkFlag is "1" when markResult added the font tag, that is when
							// the label is neither "无隐患" nor "已整改合格"; for those two it is "0".
							intent.putExtra("checkFlag", markResult(JsonUtil.getStringOrEmpty(object, "disposeStatusLabel")).contains("font")?"1":"0");
							intent.putExtra("checkCode", JsonUtil.getStringOrEmpty(object, "checkCode"));
							intent.putExtra("checkId", JsonUtil.getStringOrEmpty(object, "checkId"));
							intent.putExtra("status", JsonUtil.getStringOrEmpty(object, "status"));
							context.startActivity(intent);
						}
					});
					
					convertView.setOnLongClickListener(new View.OnLongClickListener(){

						@Override
						public boolean onLongClick(View v) {
							// Records with one of the two finished labels are refused with a tip;
							// any other label, including an empty one, goes to the delete
							// confirmation.
							if("无隐患".equals(JsonUtil.getStringOrEmpty(object, "disposeStatusLabel")) || "已整改合格".equals(JsonUtil.getStringOrEmpty(object, "disposeStatusLabel"))){
								TipsToast.showShortError(context, "不可删除");
							}else{
								// checkParams is set before the dialog opens, so the id sent on
								// confirm is that of the row long-pressed last.
								setCheckIds(JsonUtil.getStringOrEmpty(object, "checkId"));
								DialogHelper.showConfirm(context, "提示", "你确定要删除该条记录吗",
										"是", "否", new DialogHelper.DialogClickListener() {
											@Override
											public void onClick3(DialogInterface dialog,
													int which) {
												// The request runs only inside the confirm listener;
												// the cancel button gets a null listener.
												api.submitReview(new ResponseCallback(context){

															@Override
															protected void onSuccess2(
																	String result) {
																try {
																	JSONObject jsonObject = new JSONObject(result);
																	JSONObject data = jsonObject.getJSONObject("data");
																	
																	// Only resultCode "0" counts as deleted. It sets the
																	// refresh flag and reopens FireMainActivity. Other
																	// codes and parse errors show an error tip, and the
																	// finally always dismisses the loading dialog.
																	if("0".equals(data.getString("resultCode"))){
																		DataMgr.getInstance().setRefreshList(true);
																		Intent intent = new Intent(context, FireMainActivity.class);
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
												}, checkParams);
											}
										}, null);
								}
								// Returning true consumes the long press so the click listener
								// does not also fire.
								return true;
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
	

	/**
	 * Returns the label unchanged for "无隐患" and "已整改合格"; any other value, e.g. "X", becomes "<font
	 * color=red>X</font>".
	 */
	public String markResult(String result) {
		String str = result;
		if(!"无隐患".equals(result)&&!"已整改合格".equals(result)){
			str = "<font color=red>" + result + "</font>";
		}
		return str;
	}

	/**
	 * Maps siteType codes "1" to "4" to their display labels; any other value, including empty,
	 * yields an empty string.
	 */
	public String siteTypeLabel(String siteType) {
		if ("1".equals(siteType)) {
			return "企业";
		} else if ("2".equals(siteType)) {
			return "场所";
		} else if ("3".equals(siteType)) {
			return "出租屋";
		} else if ("4".equals(siteType)) {
			return "楼栋";
		} else {
			return "";
		}
	}

	/**
	 * 检查状态判断显示
	 * @return 001归档，002草稿
	 */
	private String statusLabel(String status) {
		String str = "";
		if(status!=null){
			if("001".equals(status)){
				str = "<font color=green>" + "归档" + "</font>";
			}else if("002".equals(status)){
				str = "<font color=green>" + "草稿" + "</font>";
			}
		}
		return str;
	}
	
	static class CheckItemHolder {
		TextView codeText;
		TextView timeText;
		TextView objectText;
		TextView projectText;
		TextView checkerText;
		TextView resultText;
		TextView statusText;
	}
	
	/**
	 * Replaces the single checkIds entry, so each request carries exactly one id.
	 */
	public void setCheckIds(String ids) {
		checkParams.put("checkIds", ids);
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
