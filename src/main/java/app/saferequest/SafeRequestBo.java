package app.saferequest;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Unlike the sibling request classes, submitTo passes mContext without an Activity cast and
 * catches every exception.
 */
public class SafeRequestBo extends BaseBo {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public SafeRequestBo(Context context) {
		super(context);
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 * 
	 */
	public void submit(Map<String, String> params, ResultCallback callback) {
		submitTo(params, callback, ApiUrls.SAFE_SUBMIT);
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 * 
	 */
	public void submitAlt(Map<String, String> params, ResultCallback callback) {
		submitTo(params, callback, ApiUrls.SAFE_SUBMIT_ALT);
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调
	 * 
	 */
	public void submitExtra(Map<String, String> params, ResultCallback callback) {
		submitTo(params, callback, ApiUrls.SAFE_SUBMIT_EXTRA);
	}

	/**
	 * 向指定接口提交参数
	 * 
	 * @param params
	 * @param callback
	 * @param url
	 */
	public void submitTo(Map<String, String> params, ResultCallback callback,
			String url) {
		// Any exception while building or starting the request is only printed, so callers never
		// see it thrown.
		try {
			// 初始化请求类
			HttpRequest req = new HttpRequest(url);

			// 设置RequestHelper
			RequestHelper.prepare(req, mContext);

			// 参数
			req.setParams(params);

			// 请求
			getAsyncHttpTask(req, callback).execute();
		} catch (Exception e) {
			// Nothing is rethrown, and this catch passes no result to the callback.
			e.printStackTrace();
		}
	}
}
