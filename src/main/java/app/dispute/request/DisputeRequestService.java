/*
 * Sends each dispute-related request to its own ApiUrls endpoint. It builds an HttpRequest and
 * runs it through the async task from the BaseBo base class, which reports the outcome to the
 * given ResultCallback. Most methods delegate to submitToUrl, which adds the common parameters
 * from RequestHelper and then the caller's map. The upload methods first add repeated entries, one
 * per file path or id, before the common and caller parameters. Only requestWithMediationIds,
 * requestWithoutParams, submitWithAttachments, submitWithFileLists and submitPlainForm pass
 * mContext without casting it to Activity.
 */
package app.dispute.request;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * 纠纷上报请求
 */
public class DisputeRequestService extends BaseBo {

	public DisputeRequestService(Context context) {
		super(context);

	}

	/**
	 * 纠纷列表提交请求
	 * 
	 * @param params
	 * @param callback
	 */
	@SuppressWarnings("rawtypes")
	public void submitFirstForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.FIRST_FORM_URL);
	}

	/**
	 * 身份认证提交请求
	 * 
	 * @param params
	 * @param callback
	 */
	@SuppressWarnings("rawtypes")
	public void submitSecondForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.SECOND_FORM_URL);

	}

	/**
	 * 配合调解的纠纷id
	 * 
	 * @param callback
	 * @param ids
	 */
	@SuppressWarnings("rawtypes")
	public void requestWithMediationIds(ResultCallback callback, String ids) {
		HttpRequest mHttpRequest = new HttpRequest(ApiUrls.MEDIATION_IDS_URL);
		mHttpRequest.setParam("mediationIds", ids);
		// Passes mContext as is, so unlike submitToUrl this call works with a non-Activity
		// context.
		RequestHelper.addCommonParams(mHttpRequest, mContext);
		getAsyncHttpTask(mHttpRequest, callback).execute();
	}

	/**
	 * 查询人员类型
	 * 
	 * @param callback
	 */
	@SuppressWarnings("rawtypes")
	public void requestWithoutParams(ResultCallback callback) {

		HttpRequest mHttpRequest = new HttpRequest(ApiUrls.NO_PARAMS_URL);
		RequestHelper.addCommonParams(mHttpRequest, mContext);
		getAsyncHttpTask(mHttpRequest, callback).execute();

	}

	/**
	 * 纠纷地点界面提交
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitThirdForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.THIRD_FORM_URL);

	}

	/**
	 * 纠纷人员界面提交
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitFourthForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.FOURTH_FORM_URL);

	}

	/**
	 * 重新上次附件界面提交
	 * 
	 * @param params
	 *            包含纠纷的基本信息
	 * @param callback
	 * @param filePathMap
	 *            附件列表，需要先上传了才能获取到attachmentid
	 * @param attachmentIds
	 * @param delIds
	 */
	public void submitWithAttachments(Map<String, String> params,
			ResultCallback callback, Map<String, Object> filePathMap,
			List<String> attachmentIds, List<String> delIds) {
		HttpRequest mHttpRequest = new HttpRequest(ApiUrls.ATTACHMENTS_URL);
		// Each key of filePathMap repeats as a parameter once per path: {"img": ["a","b"]} adds
		// img=a and img=b. Values must be lists of strings, and any other type throws
		// ClassCastException on the cast.
		if (filePathMap != null && filePathMap.size() > 0) {
			for (Object key : filePathMap.keySet()) {
				String k = key.toString();
				List<String> paths = (List<String>) filePathMap.get(k);
				if (paths != null && paths.size() > 0) {
					for (String filePath : paths) {
						mHttpRequest.addParam(k, filePath);
					}
				}
			}
		}

		// A null or empty id list adds nothing, here and in the next block.
		if (attachmentIds != null && attachmentIds.size() > 0) {
			for (String id : attachmentIds) {
				mHttpRequest.addParam("attachmentId", id);
			}
		}
		if (delIds != null && delIds.size() > 0) {

			for (String id : delIds) {
				mHttpRequest.addParam("delIds", id);
			}
		}
		// Common parameters and then the caller's params are applied after all the repeated
		// entries.
		RequestHelper.addCommonParams(mHttpRequest, mContext);
		mHttpRequest.setParams(params);

		getAsyncHttpTask(mHttpRequest, callback).execute();
	}

	/**
	 * 带一堆文件上传
	 * 
	 * @param params
	 * @param callback
	 * @param imgFilePath
	 * @param soundFilePath
	 * @param delIds
	 * @param delInvIds
	 * @param delPeoIds
	 */
	public void submitWithFileLists(Map<String, String> params,
			ResultCallback callback, List<String> imgFilePath,
			List<String> soundFilePath, List<String> delIds,
			List<String> delInvIds, List<String> delPeoIds) {
		HttpRequest mHttpRequest = new HttpRequest(ApiUrls.FILE_LISTS_URL);

		// Each non-empty list adds one entry per element, and null or empty lists add nothing.
		if (imgFilePath != null && imgFilePath.size() > 0) {

			for (String id : imgFilePath) {
				mHttpRequest.addParam("imgFilePath", id);
			}
		}

		if (soundFilePath != null && soundFilePath.size() > 0) {

			for (String id : soundFilePath) {
				mHttpRequest.addParam("soundFilePath", id);
			}
		}
		if (delIds != null && delIds.size() > 0) {

			for (String id : delIds) {
				mHttpRequest.addParam("delIds", id);
			}
		}
		if (delInvIds != null && delInvIds.size() > 0) {

			for (String id : delInvIds) {
				mHttpRequest.addParam("delIds", id);
			}
		}
		if (delPeoIds != null && delPeoIds.size() > 0) {

			for (String id : delPeoIds) {
				mHttpRequest.addParam("involvedPeopleDelId", id);
			}
		}

		RequestHelper.addCommonParams(mHttpRequest, mContext);
		mHttpRequest.setParams(params);

		getAsyncHttpTask(mHttpRequest, callback).execute();
	}

	/**
	 * 不带文件的表单提交
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitPlainForm(Map<String, String> params,
			ResultCallback callback) {
		// Posts to the same endpoint as submitWithFileLists, carrying only the common and caller
		// parameters.
		HttpRequest mHttpRequest = new HttpRequest(ApiUrls.FILE_LISTS_URL);
		RequestHelper.addCommonParams(mHttpRequest, mContext);
		mHttpRequest.setParams(params);
		getAsyncHttpTask(mHttpRequest, callback).execute();
	}

	/**
	 * 接访信息提交
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitSixthForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.SIXTH_FORM_URL);
	}

	/**
	 * 告知认定提交,分为调解和仲裁
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitSeventhForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.SEVENTH_FORM_URL);
	}

	/**
	 * 告知认定提交,分为调解和仲裁
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitEighthForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.EIGHTH_FORM_URL);
	}

	/**
	 * 告知认定提交,分为调解和仲裁
	 * 
	 * @param params
	 * @param callback
	 */
	public void submitNinthForm(Map<String, String> params,
			ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.NINTH_FORM_URL);
	}

	/**
	 * 向指定地址提交表单参数，mContext须为Activity
	 */
	public void submitToUrl(Map<String, String> params,
			ResultCallback callback, String url) {
		HttpRequest mHttpRequest = new HttpRequest(url);
		// The cast throws ClassCastException when the service was built with a non-Activity
		// context, such as the application context. Every method that delegates here shares that
		// requirement.
		Activity a = (Activity) mContext;
		RequestHelper.addCommonParams(mHttpRequest, a);
		mHttpRequest.setParams(params);
		// The task is started with execute, and its result reaches the caller only through
		// callback, not through this method.
		getAsyncHttpTask(mHttpRequest, callback).execute();
	}

	// 矛盾纠纷详情
	public void getDisputeDetail(Map<String, String> params, ResultCallback callback) {
		// The detail, list, dictionary, mediation, report and check methods from here on all
		// delegate to submitToUrl with their own endpoint, so they share its Activity requirement.
		submitToUrl(params, callback, ApiUrls.MY_DISPUTE_DETAIL);
	}

	// 矛盾纠纷列表
	public void getDisputeList(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.MY_DISPUTE_LIST);
	}

	// 纠纷排查详情
	public void loadCheckDetail(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.DISPUTE_CHECK_DETAIL);
	}

	// 纠纷排查列表
	public void loadCheckList(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.DISPUTE_CHECK_LIST);
	}

	// 纠纷表单字典
	public void queryFormDict(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.MY_DISPUTE_DICT);
	}

	// 调解详情
	public void queryMediationDetail(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.MY_DISPUTE_MEDIATION_DETAIL);
	}

	// 纠纷上报
	public void reportDispute(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.MY_DISPUTE_REPORT);
	}

	// 提交排查结果
	public void submitCheckResult(Map<String, String> params, ResultCallback callback) {
		submitToUrl(params, callback, ApiUrls.DISPUTE_CHECK_SUBMIT);
	}
}
