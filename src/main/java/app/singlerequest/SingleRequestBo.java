/*
 * Sends one request with the caller's parameters to SINGLE_SUBMIT, reporting back only through the
 * callback.
 */
package app.singlerequest;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class SingleRequestBo extends BaseBo {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public SingleRequestBo(Context context) {
		super(context);
	}

	/**
	 * @param callback
	 * @param params
	 */
	public void submit(ResultCallback callback, Map<String, String> params) {
		// The one-argument HttpRequest constructor is used, so the method is HttpRequest's default
		// rather than an explicit post.
		HttpRequest req = new HttpRequest(ApiUrls.SINGLE_SUBMIT);

		req.setParams(params);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

}
