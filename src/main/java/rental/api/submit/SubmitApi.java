/*
 * Sends the caller's map to one of two submit endpoints, both routed through a public submit
 * method that accepts any other ApiUrls address as well.
 */
package rental.api.submit;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class SubmitApi extends BaseBo {

	public SubmitApi(Context context) {
		super(context);
	}

	/**
	 * 提交接口1
	 */
	public void submitDefault(Map<String, String> dataMap, ResultCallback callback) {
		submit(dataMap, callback, ApiUrls.SUBMIT_DEFAULT);
	}

	/**
	 * 提交接口2
	 */
	public void submitAlternate(Map<String, String> dataMap, ResultCallback callback) {
		submit(dataMap, callback, ApiUrls.SUBMIT_ALTERNATE);
	}

	/**
	 * 提交
	 */
	public void submit(Map<String, String> dataMap, ResultCallback callback, String url) {
		HttpRequest request = new HttpRequest(url);
        // The context must be an Activity or this cast throws ClassCastException; the shared
        // parameters go in before the caller's entries.
        RequestHelper.addCommonParams(request, (Activity) mContext);
		request.setParams(dataMap);
		getAsyncHttpTask(request, callback).start();
	}

}
