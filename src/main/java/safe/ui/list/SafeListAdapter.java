/*
 * Shows event records as rows of a BaseAdapter: items holds the rows, and getView binds only
 * entries that are JSONObject, filling name, person, project and date. Tapping a row opens
 * SafeDetailActivity with the record as a JSON string. A long press offers deletion when the
 * record's state allows it and sends the delete through SafeEventRequest.submitEventInput. On a
 * status of 0 it flags DataMgr and starts SafeListActivity. The single holder field is overwritten
 * on every getView call, so it only points at the row currently being bound.
 */
package safe.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeDetailActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeListActivity;

import http2.ResponseCallback;

import safe.event.request.SafeEventRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SafeListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public and filled by the caller; getCount and getItem read it directly, so changes show only
	 * after the adapter is notified.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	private ItemHolder holder;
	private Context context;
	private View.OnClickListener clickListener;
	private SafeEventRequest requestor;


	public SafeListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Casts the context to Activity, so the adapter must be built with an Activity; any other
		// Context throws ClassCastException here.
		requestor = new SafeEventRequest((Activity) context);
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ItemHolder {
		TextView enterpriseName;
		TextView mainPeople;
		TextView projectLabel;
		TextView createDate;
		RelativeLayout scrollView;
		View frontBar;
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
		// The position doubles as the id, so ids shift whenever items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if (convertView == null) {
				// Inflated with a null parent, so the inflater does not apply the root layout
				// parameters from the XML.
				convertView = inflater.inflate(R.layout.safe_list_item, null);
				holder = new ItemHolder();

				holder.enterpriseName = (TextView) convertView.findViewById(R.id.enterpriseName);
				holder.mainPeople = (TextView) convertView.findViewById(R.id.mainProple);
				holder.projectLabel = (TextView) convertView.findViewById(R.id.projectLabel);
				holder.createDate = (TextView) convertView.findViewById(R.id.createDateStr);
				holder.scrollView = (RelativeLayout) convertView.findViewById(R.id.scroll);
				holder.frontBar = convertView.findViewById(R.id.frontBar);
				convertView.setTag(holder);
			} else {
				// 取得holder
				holder = (ItemHolder) convertView.getTag();
			}

			final T item = items.get(position);
			// Items of any other type leave the view as inflated or recycled, with whatever text
			// and listeners it already had.
			if (item instanceof JSONObject) {
				try {
					final JSONObject json = (JSONObject)item;
					// A missing relaInputBean shows empty fields; the listeners below are still set.
					JSONObject relaInputBean = json.optJSONObject("relaInputBean");
					holder.enterpriseName.setText(JsonUtil.getStringOrEmpty(relaInputBean, "enterpriseName"));
					holder.mainPeople.setText("负责人：" + JsonUtil.getStringOrEmpty(relaInputBean, "mainProple"));
					holder.projectLabel.setText("隐患项目：" + JsonUtil.getStringOrEmpty(relaInputBean, "projectLabel"));


					// getString throws if createDateStr is absent; the catch below then logs it,
					// and this row gets no new listeners in this pass. A longer value is cut to
					// its first 10 characters, so a 19-character timestamp keeps only its leading
					// 10.
					String date = StringUtil.nullToEmpty(((JSONObject) item).getString("createDateStr"));
					if (date.length() > 10)
					{
						date = date.substring(0, 10);
					}
					holder.createDate.setText(date);

					// 设置前景的宽度为屏幕的宽度
					holder.frontBar.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
					// requestLayout makes the new width take effect on a reused view as well.
					holder.frontBar.requestLayout();
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context,
									SafeDetailActivity.class);
							// The detail screen receives the whole record as a string extra, not
							// the object itself.
							intent.putExtra("jsonString", json.toString());
							context.startActivity(intent);

						}
					});

					convertView.setLongClickable(true);
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// 状态为004且parentInsId为-1时才可删除
							if ("004".equals(JsonUtil.getStringOrEmpty(json, "state")) && "-1".equals(JsonUtil.getStringOrEmpty(json, "parentInsId"))) {
								// Deletion starts only from onClick3 of this confirm dialog.
								DialogHelper.showConfirm(context,"提示",context.getResources().getString(
										R.string.delect_event_tips),"是", "否",
										new DialogHelper.DialogClickListener()
										{

											@Override
											public void onClick3(DialogInterface dialog, int which) {
												//删除

												DialogHelper.showLoading(context,"删除中......");
												// The record's eventID, flowInsId and inputID values
												// are sent as the three ids; any missing key is read
												// as an empty string.
												requestor.submitEventInput(new ResponseCallback(context) {
													@Override
													protected void onSuccess2(String resultStr)
													{
														try {
															// This json is the server reply and, inside this
															// method, hides the row record of the same name.
															JSONObject json = new JSONObject(resultStr);
															if ("0".equals(json.getString("status"))) {
																//刷新列表
																DataMgr.getInstance().setRefreshList(true);
																Intent intent = new Intent(context,
																		SafeListActivity.class);
																context.startActivity(intent);
															} else {
																TipsToast.showShortError(context,json.getString("desc"));
															}
														} catch (Exception e) {
															e.printStackTrace();
															TipsToast.showShortError(context, "删除失败");
														}
														finally {
															// The loading dialog is dismissed after a success,
															// an error status or a parse failure alike.
															DialogHelper.dismissLoading(context);
														}
													}
												},JsonUtil.getStringOrEmpty(json, "eventID"),JsonUtil.getStringOrEmpty(json, "flowInsId"),JsonUtil.getStringOrEmpty(json, "inputID"));
											}
										},null);
							} else {
								TipsToast.showShortError(context,"不可删除");
							}
							// Returning true consumes the long press in both branches, so the
							// row's click does not also fire.
							return true;
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return convertView;
	}

}
