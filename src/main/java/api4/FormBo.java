/*
 * Sends form submissions to the server as asynchronous HTTP requests. Each named submit method
 * passes a fixed endpoint from ApiUrls to submit. submit adds the common parameters, copies in the
 * caller's map and starts the task with the given callback. submitWithFiles also expands
 * comma-separated id lists into repeated parameters.
 */
package api4;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class FormBo extends BaseBo {

	public FormBo(Context context) {
		super(context);
	}
	
	public void submitCheck(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.CHECK_URL);
	}
	
	public void submitReview(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.REVIEW_URL);
	}
	
	public void submitRectify(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.RECTIFY_URL);
	}
	
	public void submitRecheck(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.RECHECK_URL);
	}
	
	public void submitRevoke(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.REVOKE_URL);
	}
	
	public void submitTransfer(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.TRANSFER_URL);
	}
	
	public void submitClose(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.CLOSE_URL);
	}

	public void submitReply(Map<String, String> params, ResultCallback callback) {
		submit(params, callback, ApiUrls.REPLY_URL);
	}

	public void submitWithFiles(Map<String, String> params, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.FILES_SUBMIT_URL);
		// The stored context is cast to Activity here, so this BO must be built with an Activity
		// or the call fails with a ClassCastException.
		RequestHelper.addCommonParams(request, (Activity) mContext);
		// Comma-separated ids are sent as repeated parameters
		String fileIds = params.remove("fileIds");
		// remove also deletes the key from the caller's map, so the joined string is not sent
		// again by setParams. For example, "4,7" becomes fileIds=4 and fileIds=7.
		if (!StringUtil.isEmpty(fileIds)) {
			String[] ids = fileIds.split(",");
			for (String fileId : ids) {
				request.addParam("fileIds", fileId);
			}
		}
		// delIds is handled the same way as fileIds. An empty or missing value adds nothing.
		String delIds = params.remove("delIds");
		if (!StringUtil.isEmpty(delIds)) {
			String[] ids = delIds.split(",");
			for (String delId : ids) {
				request.addParam("delIds", delId);
			}
		}
		request.setParams(params);
		getAsyncHttpTask(request, callback).execute();
	}
	
	/**
	 * The shared path for every single-endpoint submission. Common parameters are added first, and
	 * the caller's map is then set on the request.
	 */
	public void submit(Map<String, String> params, ResultCallback callback, String url) {
		HttpRequest request = new HttpRequest(url);
		RequestHelper.addCommonParams(request, (Activity) mContext);
		request.setParams(params);
		getAsyncHttpTask(request, callback).execute();
	}
}
