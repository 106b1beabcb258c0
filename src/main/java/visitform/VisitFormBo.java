/*
 * Submits a filled-in visit form, either as a final submission or as a draft, and both paths share
 * submitFormWithCode so the only difference is the endpoint. submitFormWithCode prepares the
 * request before it adds the caller's parameters.
 */
package visitform;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class VisitFormBo extends BaseBo {

	public VisitFormBo(Context context) {
		super(context);
	}

	/**
	 * 提交填报的表单
	 */
	public void submitForm(Map<String, String> params, ResultCallback callback) {
		String code = ApiUrls.SUBMIT_FORM_URL;
		submitFormWithCode(params, callback, code);
	}

	/**
	 * 提交草稿
	 */
	public void submitDraft(Map<String, String> params, ResultCallback callback) {
		String code = ApiUrls.SUBMIT_DRAFT_URL;
		submitFormWithCode(params, callback, code);
	}

	public void submitFormWithCode(Map<String, String> params,
			ResultCallback callback, String code) {
		HttpRequest request = new HttpRequest(code);
		// mContext is cast to Activity, so this throws ClassCastException when the BO was built
		// with a non-Activity Context.
		RequestHelper.prepare(request, (Activity) mContext);
		request.setParams(params);
		getAsyncHttpTask(request, callback).execute();
	}
}
