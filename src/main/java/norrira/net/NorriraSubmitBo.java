/*
 * Sends inspection data to the server. Each submitStepN method, and the list and status methods,
 * only pick an ApiUrls endpoint and pass the parameter map to submitTo. submitTo builds the
 * request, prepares it with RequestHelper and starts an asynchronous task whose result reaches the
 * given ResultCallback. submitWithAttachments builds its own request so it can add repeated
 * attachment parameters.
 */
package norrira.net;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class NorriraSubmitBo extends BaseBo {

	public NorriraSubmitBo(Context mContext) {
		super(mContext);
	}

	public void submitStep1(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP1_URL);
	}
	
	public void submitStep2(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP2_URL);
	}
	
	public void submitStep3(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP3_URL);
	}
	
	public void submitStep4(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP4_URL);
	}
	
	public void submitStep5(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP5_URL);
	}
	
	public void submitStep6(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP6_URL);
	}
	
	public void submitStep7(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP7_URL);
	}
	
	public void submitStep8(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP8_URL);
	}
	
	/**
	 * 提交参数，并附带新增与待删除的附件ID
	 */
	public void submitWithAttachments(Map<String, String> param, List<String> attachmentIds, List<String> delAttachmentIds, ResultCallback callback) {
		// The base params go in first. Each attachment id is then added under the same key, one
		// entry per id, so two ids give two attachmentId parameters. Null or empty lists add
		// nothing.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_WITH_ATTACHMENTS_URL);
		httpRequest.setParams(param);
		
		if(attachmentIds != null && attachmentIds.size() > 0){
			for(String attachmentId : attachmentIds){
				httpRequest.addParam("attachmentId", attachmentId);
			}
		}
		
		if(delAttachmentIds != null && delAttachmentIds.size() > 0){
			for(String delAttachmentId : delAttachmentIds){
				httpRequest.addParam("delAttachmentId", delAttachmentId);
			}
		}
		
		// Here preparation runs after all parameters are set and takes mContext without a cast.
		// submitTo, by contrast, prepares before setting params and casts to Activity.
		RequestHelper.prepareRequest(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}
	
	public void submitStep9(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP9_URL);
	}
	
	public void submitStep10(Map<String, String> param, ResultCallback callback) {
		submitTo(param, callback, ApiUrls.SUBMIT_STEP10_URL);
	}

	/**
	 * 提交方法
	 */
	public void submitTo(Map<String, String> param, ResultCallback callback,
			String url) {
		HttpRequest httpRequest = new HttpRequest(url);
		// mContext must be an Activity, or this cast throws ClassCastException before any request
		// is sent.
		RequestHelper.prepareRequest(httpRequest, (Activity) mContext);
		httpRequest.setParams(param);
		// Nothing is returned; the caller learns the outcome only through callback.
		getAsyncHttpTask(httpRequest, callback).start();
	}

	// 整改列表
	public void queryList(Map<String, String> params, ResultCallback callback) {
		// The list query goes through the same submit path and endpoint handling as a step
		// submission.
		submitTo(params, callback, ApiUrls.NORRIRA_LIST);
	}

	// 修改整改状态
	public void updateRectifyStatus(Map<String, String> params, ResultCallback callback) {
		submitTo(params, callback, ApiUrls.NORRIRA_RECTIFY_STATUS_UPDATE);
	}
}
