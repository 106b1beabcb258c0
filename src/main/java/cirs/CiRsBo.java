/*
 * Sends create, update, delete, submit and load calls for records to the server, each as an
 * asynchronous HTTP request built with the BaseBo helpers. Every method follows the same steps:
 * build an HttpRequest for a fixed ApiUrls endpoint, attach parameters, pass it to
 * RequestHelper.prepare with the stored context, then execute the task from getAsyncHttpTask,
 * which reports back through the caller's ResultCallback. The four write methods name "post"
 * explicitly, while the two load methods use the one-argument constructor.
 */
package cirs;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class CiRsBo extends BaseBo {

	public CiRsBo(Context context) {
		super(context);
	}

	public void saveRecord(Map<String, String> params,
			ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SAVE_RECORD_URL,
				"post");
		// The caller's map is sent as is; no keys are checked or added here, so required fields
		// are the caller's responsibility.
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	public void updateRecord(Map<String, String> params,
			ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.UPDATE_RECORD_URL,
				"post");
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	public void deleteRecord(Map<String, String> params,
			ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.DELETE_RECORD_URL,
				"post");
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	public void submitRecord(Map<String, String> params,
			ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RECORD_URL,
				"post");
		request.setParams(params);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadByCiRsId(String ciRsId, ResultCallback callback) {
		// The HTTP method is left to HttpRequest's default, and ciRsId is the only parameter sent.
		HttpRequest request = new HttpRequest(ApiUrls.LOAD_BY_CIRS_ID_URL);
		request.setParam("ciRsId", ciRsId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadDetailByCiRsId(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.LOAD_DETAIL_BY_CIRS_ID_URL);
		request.setParam("ciRsId", ciRsId);
		RequestHelper.prepare(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

}
