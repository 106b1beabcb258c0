/*
 * Sends status and record requests to fixed ApiUrls endpoints, one public method per endpoint, and
 * adds no fields of its own. Every method does the same four steps: build a POST HttpRequest for
 * its URL, attach either the caller's whole map or one id under a fixed key, pass the request with
 * the inherited mContext to RequestHelper.prepare, then execute the task getAsyncHttpTask builds
 * from the request and callback. All methods return void, so any outcome reaches the caller only
 * through the callback.
 */
package api3;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class StatusRequestBo extends BaseBo {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public StatusRequestBo(Context context) {
		super(context);
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void submitList(Map<String, String> params, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_SUBMIT_LIST, "post");

		req.setParams(params);

		// Runs after setParams, so whatever prepare does already sees the attached parameters.
		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void submitListAlt(Map<String, String> params,
			ResultCallback callback) {
		// Posts to RECORD_UPDATE, the same endpoint ContactRequestBo.updateRecord uses, not to a
		// STATUS_ URL like the other methods here.
		HttpRequest req = new HttpRequest(ApiUrls.RECORD_UPDATE, "post");

		req.setParams(params);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 */
	public void fetchRecord(String ciRsId, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_FETCH_RECORD,
				"post");

		req.setParam("ciRsId", ciRsId);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param orderId
	 * @param callback
	 */
	public void fetchAlt(String orderId, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_FETCH_ALT, "post");

		// The order id is sent under the key ciRsId, not orderId.
		req.setParam("ciRsId", orderId);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void submitOther(Map<String, String> params, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_SUBMIT_OTHER, "post");

		req.setParams(params);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param ciRsId
	 * @param callback
	 */
	public void fetchOther(String ciRsId, ResultCallback callback) {
		// STATUS_FETCH with a ciRsId key is also what ContactRequestBo.fetchStatus sends.
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_FETCH, "post");

		req.setParam("ciRsId", ciRsId);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param params
	 * @param callback
	 */
	public void submitExtra(Map<String, String> params, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_SUBMIT_EXTRA, "post");

		req.setParams(params);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}

	/**
	 * @param contactId
	 * @param callback
	 */
	public void fetchExtra(String contactId, ResultCallback callback) {
		HttpRequest req = new HttpRequest(ApiUrls.STATUS_FETCH_EXTRA, "post");

		// The only method here that keys its single id as contactId.
		req.setParam("contactId", contactId);

		RequestHelper.prepare(req, mContext);

		getAsyncHttpTask(req, callback).execute();
	}
}
