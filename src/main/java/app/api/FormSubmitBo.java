/*
 * Sends a map of string parameters to a server endpoint as one asynchronous request and reports
 * the outcome through a ResultCallback; submit targets the form submit URL, while submitWithAction
 * accepts any URL.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;
import java.util.Set;

public class FormSubmitBo extends BaseBo {
	
	public FormSubmitBo(Context context) {
		super(context);
	}
	
	public void submit(Map<String, String> map, ResultCallback callback) {
		String url = ApiUrls.FORM_SUBMIT_URL;

		this.submitWithAction(map, callback, url);
	}
	
	public void submitWithAction(Map<String, String> map, ResultCallback callback, String url) {
		HttpRequest hr = new HttpRequest(url);
		// The context is cast to Activity, so this object must be built with an Activity or the
		// cast throws ClassCastException.
		RequestHelper.initRequest(hr, (Activity)mContext);
		// A null map sends the request with no parameters.
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key0 : keys) {
				hr.setParam(key0, map.get(key0));
			}
		}

		this.getAsyncHttpTask(hr, callback).start();
	}

}
