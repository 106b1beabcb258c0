/*
 * Turns request-manager callbacks into a loading-dialog lifecycle plus a status check on the JSON
 * reply. onRequest shows the loading dialog when showLoading is set. onSuccess does nothing once
 * the owning Activity is finishing. Otherwise it parses the body into BaseResponse, sends status
 * "1" and "2" to a message or alert followed by onFailure, and sends any other status to
 * onDataParsed. onError forwards the error string to onFailure without touching the dialog, and
 * subclasses supply only onFailure and onDataParsed.
 */
package net.melsatia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.lorritor.po.BaseResponse;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class JsonResponseListener implements RequestManager.RequestListener {
	/**
	 * Refreshed only when the context is an Activity; for any other context it stays false and
	 * replies are always handled.
	 */
	private boolean finishing = false;
	private Context context;
	private String loadingMessage = "努力加载中，请稍候...";
	private boolean showLoading = true;//是否显示正在加载提示，默认是true
	
	public JsonResponseListener(Context context) {
		this.context = context;
	}

	public JsonResponseListener(Context context, String loadingMessage) {
		this.context = context;
		this.loadingMessage = loadingMessage;
	}
	
	public JsonResponseListener(Context context, boolean showLoading) {
		this.context = context;
		this.showLoading = showLoading;
	}
	
	public JsonResponseListener(Context context, boolean showLoading, String loadingMessage) {
		this.context = context;
		this.showLoading = showLoading;
		this.loadingMessage = loadingMessage;
	}

	@Override
	public void onSuccess(String response, Map<String, String> headers,
			String requestCache, int statusCode) {
		if (context instanceof Activity) {
			finishing = ((Activity) context).isFinishing();
		}
		if (!finishing) {
			// An exception from parsing or from a subclass callback is caught here; the loading
			// dialog is dismissed and onFailure receives the raw response.
			try {
				Type type = new TypeToken<BaseResponse>(){}.getType();	
				Gson gson = new Gson();	
				BaseResponse baseResponse = (BaseResponse)gson.fromJson(response, type);
				// Status is compared as text: "1" is a client failure whose desc is shown, "2" is
				// a login timeout, and anything else, including a null status, counts as success.
				if (String.valueOf(1).equals(baseResponse.getStatus())) {
					DialogHelper.dismissLoading(context);
					DialogHelper.showMessage(context, "客户端请求失败,原因:"+baseResponse.getDesc());
					onFailure(response);
				}else if (String.valueOf(2).equals(baseResponse.getStatus())) {
					DialogHelper.dismissLoading(context);
					DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					onFailure(response);
				}else {
					// Only the success path checks showLoading before dismissing; the failure
					// paths dismiss unconditionally.
					if (showLoading) {
						DialogHelper.dismissLoading(context);
					}
					onDataParsed(response);
				}
				
			} catch (Exception e) {
				DialogHelper.dismissLoading(context);
				onFailure(response);
			}

		}

	}
	
	@Override
	public void onRequest() {
		if (showLoading) {
			DialogHelper.showLoading(context, loadingMessage);
		}
		
	}
	
	@Override
	public void onError(String error, String message, int statusCode) {
		onFailure(error);
	}
	
	/**
	 * 网络访问失败的回调方法
	 */
	protected abstract void onFailure(String message);

	/**
	 * 需要子类实现具体的数据解析逻辑
	 */
	protected abstract void onDataParsed(String response);
}
