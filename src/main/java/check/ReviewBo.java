/*
 * Sends plan, check, notice, result and record submissions to the server. Each public method is a
 * thin wrapper that passes its parameter map and callback to submitToUrl with a fixed ApiUrls
 * endpoint. The request runs as an asynchronous task from BaseBo, so each method returns at once
 * and the outcome reaches the callback.
 */
package check;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class ReviewBo extends BaseBo {
	public ReviewBo(Context context) {
		super(context);
	}

	public void submitPlan(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback,ApiUrls.SUBMIT_PLAN);
	}

	public void submitCheck(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback,ApiUrls.SUBMIT_CHECK);
	}

	public void submitNotice(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback,ApiUrls.SUBMIT_NOTICE);
	}

	public void submitResult(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback,ApiUrls.SUBMIT_RESULT);
	}

	public void submitRecord(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback,ApiUrls.SUBMIT_RECORD);
	}

	/**
	 * mContext is cast to Activity here, so this object must be built with an Activity context, or
	 * the call throws ClassCastException before any request is made.
	 */
	public void submitToUrl(Map<String, String> params, ResultCallback callback, String url) {
		HttpRequest httpPost = new HttpRequest(url);
		RequestHelper.prepareRequest(httpPost, (Activity) mContext);
		httpPost.setParams(params);
		getAsyncHttpTask(httpPost, callback).execute();
	}
}
