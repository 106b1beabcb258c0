/*
 * Runs visit queries, either listing registered visits or their details, and both paths share
 * queryVisitsWithCode so the only difference is the endpoint.
 */
package visitquery;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class VisitQueryBo extends BaseBo {

	public VisitQueryBo(Context context) {
		super(context);
	}
	
	/**
	 * 查询登记的走访
	 */
	public void queryVisits(Map<String, String> params, ResultCallback callback) {
		String code = ApiUrls.QUERY_VISITS_URL;
		queryVisitsWithCode(params, callback, code);
	}

	/**
	 * 查询走访明细
	 */
	public void queryVisitDetails(Map<String, String> params,
			ResultCallback callback) {
		String code = ApiUrls.QUERY_VISIT_DETAILS_URL;
		queryVisitsWithCode(params, callback, code);
	}

	public void queryVisitsWithCode(Map<String, String> params,
			ResultCallback callback, String code) {
		HttpRequest request = new HttpRequest(code);
		// Requires that mContext be an Activity; any other Context fails the cast before a request
		// is sent.
		RequestHelper.prepare(request, (Activity) mContext);
		request.setParams(params);
		getAsyncHttpTask(request, callback).execute();
	}

}
