/*
 * Posts form data to the server. submitForm and submitAlternateForm differ only in the ApiUrls
 * endpoint they pass to submitFormTo, which builds the request, applies headers and starts the
 * async task with the caller's map and callback.
 */
package form.submit;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 功能描述：表单提交类<br/>
 */
public class FormSubmitBo extends BaseBo {

	public FormSubmitBo(Context context) {
		super(context);
	}

	/**
	 * 提交表单
	 * 
	 * @param params
	 *            参数集合
	 * @param callback
	 *            回调
	 */

	public void submitForm(Map<String, String> params, ResultCallback callback) {
		submitFormTo(params, callback, ApiUrls.FORM_SUBMIT);
	}

	public void submitAlternateForm(Map<String, String> params,
			ResultCallback callback) {
		submitFormTo(params, callback, ApiUrls.FORM_SUBMIT_ALTERNATE);
	}

	public void submitFormTo(Map<String, String> params,
			ResultCallback callback, String url) {
		HttpRequest httpPost = new HttpRequest(url);
		// mContext is cast to Activity here, so this object must be built with an Activity; any
		// other Context throws ClassCastException.
		RequestHelper.applyHeaders(httpPost, (Activity) mContext);
		httpPost.setParams(params);
		getAsyncHttpTask(httpPost, callback).start();
	}

}
