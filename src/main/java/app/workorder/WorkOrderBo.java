/*
 * Submits work-order forms. Each public method picks an endpoint and calls submitForm, which adds
 * the common parameters, copies the caller's map and executes the request asynchronously with the
 * callback. A non-empty "attaIds" entry is sent as repeated "attIdList" parameters.
 */
package app.workorder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class WorkOrderBo extends BaseBo {

	public WorkOrderBo(Context context) {
		super(context);
	}
	
	public void submitInspectionOrder(Map<String, String> paramsMap, ResultCallback callback) {
		submitForm(paramsMap, callback, ApiUrls.INSPECTION_ORDER_SUBMIT);
	}
	
	public void submitRepairOrder(Map<String, String> paramsMap, ResultCallback callback) {
		submitForm(paramsMap, callback, ApiUrls.REPAIR_ORDER_SUBMIT);
	}

	public void submitForm(Map<String, String> paramsMap,
			ResultCallback callback, String action) {
		HttpRequest request = new HttpRequest(action);
		// mContext must be an Activity, or this cast throws ClassCastException.
		RequestHelper.addCommonParams(request, (Activity)mContext);
		// A null map sends only the common parameters.
		if (paramsMap != null) {
			for(String key: paramsMap.keySet()) {
				// An "attaIds" value of "3,5" becomes two addParam calls under "attIdList". An
				// empty or null value is set unchanged under "attaIds".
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
		getAsyncHttpTask(request, callback).execute();
	}

	// 提交表单(P)
	public void submitFormP(Map<String, String> params, ResultCallback callback) {
		// This uses the same path as the other submitters, with XMAJ_SUBMIT_P as the endpoint.
		submitForm(params, callback, ApiUrls.XMAJ_SUBMIT_P);
	}

	// 提交表单(W)
	public void submitFormW(Map<String, String> params, ResultCallback callback) {
		submitForm(params, callback, ApiUrls.XMAJ_SUBMIT_W);
	}
}
