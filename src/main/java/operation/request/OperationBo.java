/*
 * Sends operation and clue requests, all through requestWithUrl. That method builds an HttpRequest
 * for the given address, adds the common parameters, then the caller's map, and starts it
 * asynchronously so the outcome reaches the callback. The four numbered post methods and the four
 * clue methods differ only in the ApiUrls constant they pass.
 */
package operation.request;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 操作请求
 */
public class OperationBo extends BaseBo {

	public OperationBo(Context context) {
		super(context);
	}

	/**
	 * 第一个操作请求地址
	 */
	public void postFirstOperation(Map <String, String> entryData, ResultCallback callback) {
		requestWithUrl(entryData, callback, ApiUrls.FIRST_OPERATION_URL);
	}

	/**
	 * 第二个操作请求地址
	 */
	public void postSecondOperation(Map <String, String> entryData, ResultCallback callback) {
		requestWithUrl(entryData, callback, ApiUrls.SECOND_OPERATION_URL);
	}

	/**
	 * 第三个操作请求地址
	 */
	public void postThirdOperation(Map <String, String> entryData, ResultCallback callback) {
		requestWithUrl(entryData, callback, ApiUrls.THIRD_OPERATION_URL);
	}

	/**
	 * 第四个操作请求地址
	 */
	public void postFourthOperation(Map <String, String> entryData, ResultCallback callback) {
		requestWithUrl(entryData, callback, ApiUrls.FOURTH_OPERATION_URL);
	}

	/**
	 * Public, so a caller can send the same kind of request to an address that has no wrapper
	 * below.
	 */
	public void requestWithUrl(Map <String, String> entryData,
			ResultCallback callback, String url) {
		HttpRequest request = new HttpRequest(url);
		// The constructor's context must be an Activity; any other Context type throws
		// ClassCastException at this cast.
		RequestHelper.addCommonParams(request, (Activity) mContext);
		request.setParams(entryData);
		getAsyncHttpTask(request, callback).startRequest();
	}

	// 线索列表
	public void requestOn(Map<String, String> params, ResultCallback callback) {
		// Clue list, detail, accept and reject each map to one ApiUrls constant, and params is
		// forwarded unchanged.
		requestWithUrl(params, callback, ApiUrls.CLUE_LIST);
	}

	// 线索详情
	public void requestOo(Map<String, String> params, ResultCallback callback) {
		requestWithUrl(params, callback, ApiUrls.CLUE_DETAIL);
	}

	// 线索受理
	public void requestOp(Map<String, String> params, ResultCallback callback) {
		requestWithUrl(params, callback, ApiUrls.CLUE_ACCEPT);
	}

	// 线索驳回
	public void requestOq(Map<String, String> params, ResultCallback callback) {
		requestWithUrl(params, callback, ApiUrls.CLUE_BACK);
	}
}
