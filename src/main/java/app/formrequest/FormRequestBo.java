package app.formrequest;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Posts a parameter map to one of the form endpoints. submitTo casts mContext to Activity, so this
 * class must be built with an Activity context or a ClassCastException is thrown.
 */
public class FormRequestBo extends BaseBo {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public FormRequestBo(Context context) {
		super(context);
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调函数
	 */
	public void submit(Map<String, String> params, ResultCallback callback) {
		// Same path as submitAlt; only the endpoint differs.
		submitTo(params, callback, ApiUrls.FORM_SUBMIT);
	}

	/**
	 * @param params
	 *            接口参数
	 * @param callback
	 *            回调函数
	 */
	public void submitAlt(Map<String, String> params, ResultCallback callback) {
		submitTo(params, callback, ApiUrls.FORM_SUBMIT_ALT);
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

		// 初始化请求类
		HttpRequest req = new HttpRequest(url);

		// 设置RequestHelper
		RequestHelper.prepare(req, (Activity) mContext);

		// 参数
		req.setParams(params);

		// 请求
		getAsyncHttpTask(req, callback).execute();
	}
}
