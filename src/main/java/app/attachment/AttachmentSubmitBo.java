/*
 * Submits attachment data to the server. Each public submit method only picks an endpoint constant
 * and hands off to submitWithAction. submitWithAction builds the request, adds the common
 * parameters, copies the caller's map and runs the request asynchronously. The response reaches
 * the caller only through the supplied ResultCallback.
 */
package app.attachment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class AttachmentSubmitBo extends BaseBo {

	public AttachmentSubmitBo(Context context) {
		super(context);
	}

	public void submitDefault(Map<String, String> paramsMap,
			ResultCallback callback) {
		submitWithAction(paramsMap, callback, ApiUrls.ATTACH_SUBMIT);
	}
	
	public void submitSecond(Map<String, String> paramsMap,
			ResultCallback callback) {
		submitWithAction(paramsMap, callback, ApiUrls.ATTACH_SUBMIT_SECOND);
	}
	
	public void submitThird(Map<String, String> paramsMap,
			ResultCallback callback) {
		submitWithAction(paramsMap, callback, ApiUrls.ATTACH_SUBMIT_THIRD);
	}
	
	public void submitByType(Map<String, String> paramsMap,
			ResultCallback callback, int type) {
		// A type of 1 selects ATTACH_SUBMIT_TYPE_ONE, and every other value, including 0 and
		// negative numbers, selects ATTACH_SUBMIT_TYPE_OTHER.
		submitWithAction(paramsMap, callback, type == 1 ? ApiUrls.ATTACH_SUBMIT_TYPE_ONE : ApiUrls.ATTACH_SUBMIT_TYPE_OTHER);
	}
	
	public void submitFourth(Map<String, String> paramsMap,
			ResultCallback callback) {
		submitWithAction(paramsMap, callback, ApiUrls.ATTACH_SUBMIT_FOURTH);
	}
	
	public void submitFifth(Map<String, String> paramsMap,
			ResultCallback callback) {
		submitWithAction(paramsMap, callback, ApiUrls.ATTACH_SUBMIT_FIFTH);
	}

	public void submitWithAction(Map<String, String> paramsMap,
			ResultCallback callback, String action) {
		HttpRequest request = new HttpRequest(action);
		// mContext must be an Activity here, or this cast throws ClassCastException.
		RequestHelper.addCommonParams(request, (Activity)mContext);
		// A null map is allowed and sends only the common parameters.
		if (paramsMap != null) {
			for(String key: paramsMap.keySet()) {
				// A comma-separated value such as "7,9" becomes two addParam calls under
				// "attIdList", one with "7" and one with "9". An empty or null "attaIds" skips
				// this branch and is set unchanged under its own key.
				if (key.equals("attaIds") && !TextUtils.isEmpty(paramsMap.get(key))) {
					String[] attaIds = paramsMap.get(key).split(",");
					for(String attaId: attaIds) {
						request.addParam("attIdList", attaId);
					}
				} else {
					request.setParam(key, paramsMap.get(key));
				}
			}
		}
		// This method returns before any response arrives, so callers must wait for the callback.
		getAsyncHttpTask(request, callback).execute();
	}
}
