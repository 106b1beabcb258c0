/*
 * Sends POST requests about one record identified by ciRsId. Each load method sets that single
 * parameter, adds the common parameters and executes the request asynchronously against its own
 * endpoint. The two submit methods send the caller's whole map instead. The methods share no state
 * beyond the inherited context, and each result reaches the caller only through the ResultCallback
 * it passed in.
 */
package app.rsinfo;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class RsInfoBo extends BaseBo {

	public RsInfoBo(Context context) {
		super(context);
	}

	/**
	 * The caller's map goes in before the common parameters, the reverse of the order used in
	 * TeamSaveBo.save. Unlike AttachmentSubmitBo, no "attaIds" splitting is done here, so every
	 * entry is sent as it is.
	 */
	public void submitRsForm(Map<String, String> paramsMap, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RS_FORM, "post");
		request.setParams(paramsMap);
		// mContext is passed without an Activity cast, so any Context works here, while the other
		// Bo classes cast to Activity.
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	/**
	 * ciRsId is the only business parameter, and it is passed to setParam as given, including
	 * null.
	 */
	public void loadRsBase(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_BASE, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	/**
	 * This follows the same steps as submitRsForm, with only the endpoint changed to
	 * SUBMIT_RS_EXTRA.
	 */
	public void submitRsExtra(Map<String, String> paramsMap, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RS_EXTRA, "post");
		request.setParams(paramsMap);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	/**
	 * This method and each loader below differ from loadRsBase only in the endpoint constant. A
	 * new loader follows the same four steps: build the POST, set ciRsId, add the common
	 * parameters, then execute.
	 */
	public void loadRsDebt(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_DEBT, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsUnit(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_UNIT, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsOwner(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_OWNER, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsMember(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_MEMBER, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsHistory(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_HISTORY, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsStatus(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_STATUS, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsAttach(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_ATTACH, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsPlan(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_PLAN, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsMeter(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_METER, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
	
	public void loadRsAudit(String ciRsId, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.RS_AUDIT, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}

	// 按人员查询
	public void loadRsCd(String ciRsId, ResultCallback callback) {
		// This sends the same single ciRsId parameter as the other loaders, aimed at RS_CD_DETAIL.
		HttpRequest request = new HttpRequest(ApiUrls.RS_CD_DETAIL, "post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).execute();
	}
}
