/*
 * Renders each document-flow entry as a list row, turns a tap into navigation and turns a long
 * press into a server-side delete. getView binds the level icon, the title, the bracketed type
 * name, a freshly built state badge and the state time, then attaches listeners that capture that
 * entry. The badge choice and the delete check both read sentStatusCodes, and the detail screen is
 * picked by matching the type name against infoTypeLabels. A delete goes through the shared BaseBo
 * task, and on status "0" the list activity is started again.
 */
package app.dispute.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GafxDetailActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.JqrzDetailActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.LxbgDetailActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.MqrzDetailActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.XxfbDetailActivity;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.GwlzEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GwlzListAdapter extends ArrayAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Built once per adapter and reused to create the asynchronous task for every delete request.
	 */
	private BaseBo baseBo;

	public GwlzListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.baseBo = new BaseBo(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final GwlzEntity entity = (GwlzEntity) getItem(position);

		// Rows are recycled, so every view below is overwritten on each bind rather than only when
		// first inflated.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.adapter_gwlz, parent, false);
		}

		ImageView levelImg = (ImageView) convertView
				.findViewById(R.id.levelImg);
		levelImg.setImageResource(this.getLevelIcon(entity.getDocLevelLabel()));

		TextView eventName = (TextView) convertView
				.findViewById(R.id.eventName);
		// A null or empty title writes an empty string so a recycled row never keeps the previous
		// entry's title.
		if (!TextUtils.isEmpty(entity.getDocTitle())) {
			eventName.setText(entity.getDocTitle());
		} else {
			eventName.setText("");
		}
		TextView eventType = (TextView) convertView
				.findViewById(R.id.eventType);
		eventType.setText("[" + entity.getDocType().getDocTypeName() + "]");

		LinearLayout currentState = (LinearLayout) convertView
				.findViewById(R.id.currentState);
		// The badge is a new view on each bind, and clearing first keeps a recycled row from
		// stacking the old badge beside the new one.
		currentState.removeAllViews();
		currentState.addView(createStateView(entity.getState()));

		TextView updateTime = (TextView) convertView
				.findViewById(R.id.updateTime);
		updateTime.setText(entity.getStateDateStr());

		convertView.setLongClickable(true);
		// The listeners are replaced on every bind so the captured final entity always matches the
		// row now shown.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Deleting is offered only when the state equals sentStatusCodes[2], the same code
				// createStateView draws with gw_cg; every other state gets a plain alert instead.
				if (AppConstants.sentStatusCodes[2].equals(entity.getState())) {
					// Ask for confirmation before deleting
					DialogHelper.showConfirm(context, "提示", "是否删除", "是", "否",
							new DialogHelper.DialogClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The loading dialog is shown before the request and dismissed
									// inside onSuccess2 after either outcome.
									DialogHelper.showLoading(context);
									HttpRequest req = new HttpRequest(ApiUrls.deleteJalviNexUrl);
									// The server identifies the entry only by its insFlowId, and
									// the shared common parameters are added after it.
									req.setParam("insFlowId",entity.getInsFlowId());
									RequestHelper.addCommonParams(req, context);
									ResponseCallback callback = new ResponseCallback(context) {
										@Override
										public void onSuccess2(String content) {
											Type type = new TypeToken<BaseResponse>() {
											}.getType();
											BaseResponse base = new Gson().fromJson(
													content, type);
											// Status "0" counts as success: a toast confirms it
											// and the list activity is started so the entry is
											// listed afresh; any other status toasts the server's
											// desc text.
											if ("0".equals(base.getStatus())) {
												TipsToast.showShortSmile(context,
														"删除成功");
												Intent mqrz = new Intent(
														context,
														GwlzListActivity.class);
												context.startActivity(mqrz);
											} else {
												TipsToast.showShortSmile(context,
														base.getDesc());
											}
											DialogHelper.dismissLoading(context);
										}

									};
									baseBo.getAsyncHttpTask(req, callback).execute();
								}
							}, null);
				} else {
					DialogHelper.showAlert(context, "提示", "无法删除", null);
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each infoTypeLabels slot opens its own screen: 1 Mqrz, 3 Gafx, 2 Lxbg, 0 or 5
				// Xxfb, 4 Jqrz, each with insFlowId as the extra; a name matching none of these
				// slots opens nothing.
				if (AppConstants.infoTypeLabels[1].equals(entity.getDocType()
						.getDocTypeName())) {
					Intent mqrz = new Intent(context, MqrzDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("insFlowId",entity.getInsFlowId());
					mqrz.putExtras(extras);
					context.startActivity(mqrz);
				}
				if (AppConstants.infoTypeLabels[3].equals(entity.getDocType()
						.getDocTypeName())) {
					Intent detail = new Intent(context,
							GafxDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("insFlowId",entity.getInsFlowId());
					detail.putExtras(extras);
					context.startActivity(detail);
				}
				if (AppConstants.infoTypeLabels[2].equals(entity.getDocType()
						.getDocTypeName())) {
					Intent detail = new Intent(context,
							LxbgDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("insFlowId",entity.getInsFlowId());
					detail.putExtras(extras);
					context.startActivity(detail);
				}
				if (AppConstants.infoTypeLabels[0].equals(entity.getDocType()
						.getDocTypeName())
						|| AppConstants.infoTypeLabels[5]
						.equals(entity.getDocType().getDocTypeName())) {
					Intent detail = new Intent(context,
							XxfbDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("insFlowId",entity.getInsFlowId());
					detail.putExtras(extras);
					context.startActivity(detail);
				}
				if (AppConstants.infoTypeLabels[4].equals(entity.getDocType()
						.getDocTypeName())) {
					Intent detail = new Intent(context,
							JqrzDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("insFlowId",entity.getInsFlowId());
					detail.putExtras(extras);
					context.startActivity(detail);
				}
			}
		});
		return convertView;
	}

	/**
	 * "特急" and "重急" share gw_icon1, and a null level reaches the default branch because each
	 * literal is the receiver of equals.
	 */
	private int getLevelIcon(String level) {
		if ("一般".equals(level)) {
			return R.drawable.gw_icon4;
		} else if ("重要".equals(level)) {
			return R.drawable.gw_icon3;
		} else if ("紧急".equals(level)) {
			return R.drawable.gw_icon2;
		} else if ("特急".equals(level)) {
			return R.drawable.gw_icon1;
		} else if ("重急".equals(level)) {
			return R.drawable.gw_icon1;
		} else {
			// Same icon as "一般"
			return R.drawable.gw_icon4;
		}
	}

	/**
	 * The four sentStatusCodes entries map in order to ImageViews showing gw_yfs, gw_dpy, gw_cg
	 * and gw_wb; any other state, null included, returns an empty TextView so the container still
	 * holds one child.
	 */
	private View createStateView(String state) {
		if (AppConstants.sentStatusCodes[0].equals(state)) {
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(R.drawable.gw_yfs);
			return imageview;
		} else if (AppConstants.sentStatusCodes[1].equals(state)) {
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(R.drawable.gw_dpy);
			return imageview;

		} else if (AppConstants.sentStatusCodes[2].equals(state)) {
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(R.drawable.gw_cg);
			return imageview;
		} else if (AppConstants.sentStatusCodes[3].equals(state)) {
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(R.drawable.gw_wb);
			return imageview;
		}
		TextView textView = new TextView(context);
		textView.setText("");
		return textView;
	}

}
