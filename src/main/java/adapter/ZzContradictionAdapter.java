/*
 * Binds dispute records, held as JSONObject entries in the public items list, to rows of the
 * mdjftj_list_item layout, showing dispute condition, creation date, initiator and current step.
 * Tapping a row opens PtContradictionDetailActivity with the record's JSON text and a fixed
 * eventId extra. A long press on a deletable record confirms, then deletes through a PartyEventBo
 * built in the constructor. On resultCode "0" it sets the DataMgr refresh flag and restarts
 * ZzContradictionListActivity; on any other code it shows the server's message. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cache2.PartyEventBo;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionDetailActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ZzContradictionListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZzContradictionAdapter<T> extends BaseAdapter {

	/**
	 * Callers fill this directly; only JSONObject entries are bound, and rows for other types are
	 * returned unchanged.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned at the start of every getView call and read only within that call.
	 */
	private ZzContradictionViewHolder holder;
	private PartyEventBo deleteTask;

	public ZzContradictionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity because of this cast; any other Context type throws
		// ClassCastException.
		deleteTask = new PartyEventBo((Activity) context);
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
		// Ids are positions, so they shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // A new row finds its child views once and stores them in the tag; a recycled row
            // reads them back.
            if( view == null ) {
                view = inflater.inflate(R.layout.mdjftj_list_item, null);
				holder = new ZzContradictionViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.nameDesc);
                holder.addressText = (TextView) view.findViewById(R.id.address);
                holder.apartmentText = (TextView) view.findViewById(R.id.appartment);
                holder.updateTimeText = (TextView) view.findViewById(R.id.updateTime);
                view.setTag(holder);
            } else {
            	holder = (ZzContradictionViewHolder) view.getTag();
            }
            
            T item = items.get(position);
            if (item instanceof JSONObject) {
                try {
					final JSONObject object = (JSONObject) item;
					// A missing relaInputBean is treated as an empty object.
					JSONObject jsonObject = object.optJSONObject("relaInputBean");
					if (jsonObject == null) {
						jsonObject = new JSONObject();
					}

					// 纠纷情况
					holder.nameText.setText(JsonUtil.getStringOrEmpty(jsonObject, "disputeCondition"));
					// 创建日期
					String time = JsonUtil.getStringOrEmpty(object, "createDateStr");
					// Keeps the first ten characters of createDateStr. An empty value shows
					// nothing. A value shorter than ten is shown as it is.
					holder.updateTimeText.setText(time.length() < 10 ? time : time.substring(0,10));

					holder.addressText.setText("发起人："+ JsonUtil.getStringOrEmpty(object, "curUser"));
					// Parentheses are always added, so nextNode "N" with an empty nextUser shows
					// "步骤：N()".
					holder.apartmentText.setText("步骤："+ JsonUtil.getStringOrEmpty(object, "nextNode") + "(" + JsonUtil.getStringOrEmpty(object, "nextUser") + ")");
					// Listeners are replaced on every bind, so a recycled row acts on the item it
					// now shows.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(context, PtContradictionDetailActivity.class);
								intent.putExtra("jsonString", item.toString());
								// The eventId extra is always the constant "45", whatever the
								// record holds.
								intent.putExtra("eventId", "45");
								context.startActivity(intent);
						}
					});
					
					view.setLongClickable(true);
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Only a record with state "004" and parentInsId "-1" reaches the
							// confirm dialog; every other record shows a not-deletable tip.
							if("004".equals(JsonUtil.getStringOrEmpty(object, "state")) && "-1".equals(JsonUtil.getStringOrEmpty(object, "parentInsId"))){

								DialogHelper.showConfirm(context,
										"提示",
										context.getResources().getString(
												R.string.delect_event_tips),
										"是", "否",
										new DialogHelper.DialogClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Closed in the callback's finally block, after
												// success, after a failure code, or when the reply
												// cannot be parsed.
												DialogHelper.showLoading(context, "删除中......");

												deleteTask.submitInputPost(new ResponseCallback(context){
													@Override
													protected void onSuccess2(String response) {
														try {
															JSONObject resultObject = new JSONObject(response);
															// A reply without the data object or resultCode
															// throws into the catch and shows the fixed
															// delete-failed tip.
															if("0".equals(resultObject.getJSONObject("data").getString("resultCode"))){
																DataMgr.getInstance().setRefreshList(true);
																Intent intent = new Intent(ZzContradictionAdapter.this.context, ZzContradictionListActivity.class);
																ZzContradictionAdapter.this.context.startActivity(intent);
															}else{
																// Shows the server's desc on failure. A response
																// without desc throws into the catch's error tip.
																TipsToast.showShortError(ZzContradictionAdapter.this.context,resultObject.getString("desc") );
															}
														} catch (Exception e) {
															e.printStackTrace();
															TipsToast.showShortError(ZzContradictionAdapter.this.context,"删除失败");
														}finally {
															DialogHelper.dismissLoading(ZzContradictionAdapter.this.context);
														}
													}
												},
														JsonUtil.getStringOrEmpty(object, "eventID"),
														JsonUtil.getStringOrEmpty(object, "flowInsId"),
														JsonUtil.getStringOrEmpty(object, "inputID"));
											}
										}, null);

							}else{
								TipsToast.showShortError(context,"不可删除");
							}
							// Returning true consumes the long press, so the row's click listener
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
        return view;
	}

    /**
     * Holds one row's four text views so findViewById runs only when the row is inflated.
     */
    static class ZzContradictionViewHolder {
        TextView nameText;
        TextView addressText;
        TextView apartmentText;
        TextView updateTimeText;
    }

}
