/*
 * Shows event records from a list of JSON objects as ListView rows, each with a title, an address,
 * a next step and an appeal date. getView binds fields from the item and from its nested
 * relaInputBean onto a recycled row. A tap opens EventsDetailActivity with the item's JSON text. A
 * long press can delete the event through PartyManBo after a confirm dialog, and a successful
 * delete sets the shared refresh flag in DataMgr and starts EventsListActivity. Elements that are
 * not JSONObject get no binding.
 */
package app.adapter2;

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
import app.resident.request.PartyManBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.events.activity.EventsDetailActivity;
import cn.welravia.wisdom.lorritor.module.events.activity.EventsListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T only types the elements of items; a row is bound only when its element is a JSONObject.
 */
public class EventListAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the row being bound; getView reassigns it on every call before using it, so it carries
	 * nothing from one row to the next.
	 */
	private EventViewHolder holder;
	/**
	 * Public and filled by callers; the adapter keeps no copy, so a change shows only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	private View.OnClickListener clickListener;
	private PartyManBo requestHelper;
	private Context context;
	
	public EventListAdapter(Context context) {
		this.context = context;
		this.inflater =LayoutInflater.from(context);
		// The cast requires context to be an Activity; any other Context makes the constructor
		// throw ClassCastException.
		this.requestHelper = new PartyManBo((Activity)context);
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through its tagged holder when one is given, otherwise inflates
	 * event_list_item. Any exception is printed, and the view is returned as far as it was bound.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			 
			if (convertView == null) {
				// 获得视图
				convertView = this.inflater.inflate(R.layout.event_list_item,
						null);
				// 获得holder
				this.holder = new EventViewHolder();

				// 获得保存显示数据的view

				this.holder.title = (TextView) convertView.findViewById(R.id.title);
				this.holder.person = (TextView) convertView.findViewById(R.id.person);
				this.holder.date = (TextView) convertView.findViewById(R.id.date);
				this.holder.address = (TextView) convertView.findViewById(R.id.address);
				this.holder.scroll = (RelativeLayout) convertView.findViewById(R.id.scroll);
				this.holder.frontBar = convertView.findViewById(R.id.frontBar);
				
				// The tag lets a recycled row skip the findViewById lookups.
				convertView.setTag(this.holder);
			} else {
				this.holder = (EventViewHolder) convertView.getTag();
			}
			
			Object object = this.items.get(position);

			if (object instanceof JSONObject) {// 如果object是JSONObject
				try {
					final JSONObject item = (JSONObject) object;
					// Without relaInputBean this throws before any text is set, and the row is
					// cleared in the catch below.
					JSONObject jsonObject1 = item.getJSONObject("relaInputBean");
					this.holder.title.setText(JsonUtil.getStringOrEmpty(jsonObject1, "eventCondition"));
					this.holder.address.setText("地址：" + JsonUtil.getStringOrEmpty(jsonObject1, "addressColumn"));
					// Gives "步骤：" plus nextNode, followed by nextUser in parentheses only when
					// nextUser is non-empty; for example nextNode "A" and nextUser "B" give
					// "步骤：A(B)", and an empty nextUser gives "步骤：A".
					this.holder.person.setText("步骤：" + JsonUtil.getStringOrEmpty(item, "nextNode") + (JsonUtil.getStringOrEmpty(item, "nextUser").equals("") ? JsonUtil.getStringOrEmpty(item, "nextUser") : "(" + JsonUtil.getStringOrEmpty(item, "nextUser") + ")"));
					this.holder.date.setText(JsonUtil.getStringOrEmpty(jsonObject1, "appealDateStr"));
					
					int width = context.getResources().getDisplayMetrics().widthPixels;
					// Stretches frontBar to the screen width in pixels; changing the LayoutParams
					// field alone starts no layout pass, hence requestLayout.
					this.holder.frontBar.getLayoutParams().width = width;
					this.holder.frontBar.requestLayout();
					
					// Listeners are set on every bind and replace those of the row's previous
					// item, so a tap acts on the item now shown.
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent(context, EventsDetailActivity.class);
							it.putExtra("jsonString", item.toString());
							context.startActivity(it);
						}
					});
					
					convertView.setLongClickable(true);
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							// Deletion goes ahead only when state is "004" and parentInsId is
							// "-1"; any other case shows a toast. Returning true consumes the
							// press, so no tap follows it.
							if (!"004".equals(JsonUtil.getStringOrEmpty(item, "state")) || !"-1".equals(JsonUtil.getStringOrEmpty(item, "parentInsId")))
							{
								TipsToast.showShortError(context, "不可删除");
								return true;
							}
							DialogHelper.showConfirm(context,
									"提示", context.getResources().getString(R.string.delect_event_tips),
									"是", "否", new DialogHelper.DialogClickListener() {
										@Override
										public void onClick3(DialogInterface dialog, int which) {
											// The loading dialog is closed in the finally block of
											// onSuccess2 below.
											DialogHelper.showLoading(context,"删除中......");
											// Sends the item's eventID, flowInsId and inputID.
											requestHelper.submitInput(
											 		new ResponseCallback(context) {
											 			@Override
											 			protected void onSuccess2(
											 					String name) {
											 				try {
											 					// Expects a body such as
											 					// {"data":{"resultCode":"0"}}; a missing data or
											 					// resultCode throws JSONException and ends in the
											 					// catch.
											 					JSONObject jo = new JSONObject(name);
											 					jo = jo.getJSONObject("data");
											 					// Success requires resultCode "0" inside data. Other
											 					// codes and a malformed response show a failure toast.
											 					if ("0".equals(jo.getString("resultCode"))) {
											 						DataMgr.getInstance().setRefreshList(true);
											 						Intent it = new Intent(context, EventsListActivity.class);
											 						context.startActivity(it);
											 					}else{
											 						TipsToast.showShortError(context, "删除失败");
											 					}
															} catch (Exception e) {
																e.printStackTrace();
																TipsToast.showShortError(context, "删除失败");
															}finally{
																// Runs after success, a failure code and a parse
																// error alike, so a response handled here never
																// leaves the loading dialog up.
																DialogHelper.dismissLoading(context);
															}
											 			}
											 		}
											 		, JsonUtil.getStringOrEmpty(item, "eventID")
											 		, JsonUtil.getStringOrEmpty(item, "flowInsId")
											 		, JsonUtil.getStringOrEmpty(item, "inputID")
											 		);
										}
									}, null);
									
							return true;
						}
					});
					
				} catch (JSONException e) {
					// Blanks the row and removes its listeners, so a recycled view keeps neither
					// the previous item's text nor its delete action.
					this.holder.title.setText("");
					this.holder.address.setText("");
					this.holder.person.setText("");
					this.holder.date.setText("");
					convertView.setOnClickListener(null);
					convertView.setOnLongClickListener(null);
					e.printStackTrace();
				}
			} 

		} catch (Exception e) {
			// Other failures are only printed; convertView is returned in whatever state it
			// reached.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 对应的view holder
	 * 
	 */
	static class EventViewHolder {
		TextView title;
		TextView person;
		TextView date;
		TextView address;
		RelativeLayout scroll;
		View frontBar;
	}
}
