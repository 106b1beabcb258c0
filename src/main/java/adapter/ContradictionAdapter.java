/*
 * Binds dispute records, held as JSONObject entries in the public items list, to rows of the
 * contradiction_list_item layout, showing party, address, current step, level icon, kind and
 * update time. Tapping a row opens ContradictionDetailActivity with the record's JSON text. A long
 * press may offer deletion through a FlowEventBo built in the constructor. After a confirmed
 * delete returns resultCode "0", the shared DataMgr refresh flag is set and
 * ContradictionListActivity is started again. Rows are recycled through a ViewHolder stored in
 * each view's tag.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache2.FlowEventBo;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionDetailActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 描述：矛盾纠纷列表Adapter
 */
public class ContradictionAdapter<T> extends BaseAdapter {

	/**
	 * Callers fill this directly, and getCount and getItem read it; getView leaves entries that
	 * are not JSONObject unbound.
	 */
	public ArrayList<T> items = new ArrayList<T>();
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener clickListener;
	/**
	 * Overwritten at the start of every getView call and read only within that call, so it refers
	 * to the row being bound.
	 */
	private ContradictionViewHolder holder;
	private FlowEventBo deleteTask;

	public ContradictionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity because of this cast; any other Context type throws
		// ClassCastException here.
		deleteTask = new FlowEventBo((Activity) context);
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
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
		// The row position doubles as its id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // A new row looks up its child views once and keeps them in the tag; a recycled row
            // gets them back from getTag.
            if( view == null ) {
                view = inflater.inflate(R.layout.contradiction_list_item, null);
                holder = new ContradictionViewHolder();
                holder.typeText = (TextView) view.findViewById(R.id.mdjfType);
                holder.nameText = (TextView) view.findViewById(R.id.nameDesc);
                holder.addressText = (TextView) view.findViewById(R.id.address);
                holder.apartmentText = (TextView) view.findViewById(R.id.appartment);
                holder.updateTimeText = (TextView) view.findViewById(R.id.updateTime);
                holder.levelImage = (ImageView) view.findViewById(R.id.levelImg);
				holder.scrollLayout = (RelativeLayout) view.findViewById(R.id.scroll);
				holder.frontBar = view.findViewById(R.id.frontBar);
                view.setTag(holder);
            } else {
            	holder = (ContradictionViewHolder) view.getTag();
            }
            
            T item = items.get(position);
            if (item instanceof JSONObject) {
                try {
					final JSONObject object = (JSONObject) item;
					// A missing relaInputBean shows empty fields; the listeners below are still set.
					JSONObject jsonObject = object.optJSONObject("relaInputBean");

					// 当事人
					holder.nameText.setText("当事人："+ JsonUtil.getStringOrEmpty(jsonObject, "name"));
					// 地址
					holder.addressText.setText("地址："+JsonUtil.getStringOrEmpty(jsonObject, "addressColumn"));
					// The user is wrapped in parentheses only when non-empty: nextNode "N" with
					// nextUser "U" shows "当前步骤：N(U)", while an empty nextUser shows just "当前步骤：N".
					holder.apartmentText.setText("当前步骤：" + JsonUtil.getStringOrEmpty(object, "nextNode")+
							( JsonUtil.getStringOrEmpty(object, "nextUser").equals("")?
							JsonUtil.getStringOrEmpty(object, "nextUser") : "("+JsonUtil.getStringOrEmpty(object, "nextUser")+")"));
					
					holder.levelImage.setImageResource(getLevelIconRes(JsonUtil.getStringOrEmpty(jsonObject, "disputeLevel")));
					holder.typeText.setText(JsonUtil.getStringOrEmpty(jsonObject,"disputeKindLabel"));
					
					// 更新时间
					holder.updateTimeText.setText(JsonUtil.getStringOrEmpty(jsonObject,"updateTimeStr"));


					// Stretches the front bar to the full display width in pixels; requestLayout
					// makes the changed LayoutParams width take effect.
					holder.frontBar.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
					holder.frontBar.requestLayout();
					
					// Listeners are replaced on every bind, so a recycled row always acts on the
					// item it now shows.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
				        		Intent intent = new Intent(context,ContradictionDetailActivity.class);
				        		intent.putExtra("jsonString",  item.toString());
				        		context.startActivity(intent);
						}
					});
					
					view.setLongClickable(true);
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Only records whose state is "004" and whose parentInsId is "-1"
							// reach the confirm dialog; every other record shows a not-deletable
							// tip.
							if("004".equals(JsonUtil.getStringOrEmpty(object, "state")) && "-1".equals(JsonUtil.getStringOrEmpty(object, "parentInsId"))){

								DialogHelper.showConfirm(context,
										"提示",
										context.getResources().getString(
												R.string.delect_event_tips),
										"是", "否",
										new DialogHelper.DialogClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The loading dialog opened here is closed in the
												// callback's finally block, whether the reply
												// reports success or failure or cannot be parsed.
												DialogHelper.showLoading(context, "删除中......");

												deleteTask.submitEventInput(new ResponseCallback(context){
													@Override
													protected void onSuccess2(String response) {
														try {
															JSONObject resultObject = new JSONObject(response);
															// A reply without the data object or resultCode
															// throws into the catch, which shows the same
															// delete-failed tip as a non-zero code.
															if("0".equals(resultObject.getJSONObject("data").getString("resultCode"))){
																DataMgr.getInstance().setRefreshList(true);
																Intent intent = new Intent(ContradictionAdapter.this.context, ContradictionListActivity.class);
																ContradictionAdapter.this.context.startActivity(intent);
															}else{
																TipsToast.showShortError(ContradictionAdapter.this.context,"删除失败");
															}
														} catch (Exception e) {
															e.printStackTrace();
															TipsToast.showShortError(ContradictionAdapter.this.context,"删除失败");
														}finally {
															DialogHelper.dismissLoading(ContradictionAdapter.this.context);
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

	/*
	 * 获取纠纷等级对应的图标
	 */
	private int getLevelIconRes(String level) {
		// Maps disputeLevel to an icon: "1" gives md_icon3 and "2" gives md_icon2; "3", null or
		// any other value keeps the default md_icon1.
		int resId = R.drawable.md_icon1;

		if(level != null){
			if ("1".equals(level)) {
				resId = R.drawable.md_icon3;
			} else if ("2".equals(level)) {
				resId = R.drawable.md_icon2;
			} else if ("3".equals(level)) {
				resId = R.drawable.md_icon1;
			}
		}

		return resId;
	}

    /**
     * Caches one row's child views so findViewById runs only when the row is first inflated.
     */
    static class ContradictionViewHolder {
		TextView typeText;
        TextView nameText;
        TextView addressText;
        TextView apartmentText;
        TextView updateTimeText;
        ImageView levelImage;
        RelativeLayout scrollLayout;
        View frontBar;
    }

}
