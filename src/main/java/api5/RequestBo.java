/*
 * Sends the app's form, record and item requests to the server, one method per endpoint. Every
 * method builds a POST HttpRequest for one ApiUrls constant and fills it with either the caller's
 * parameter map or a single id value. It then lets RequestHelper add the shared parameters using
 * the inherited mContext, and starts the task that getAsyncHttpTask builds from the request and
 * callback. Single-value methods send their value under "id", "inclineId" or the region-dependent
 * key from getPartyKey.
 */
package api5;

import android.content.Context;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Keeps no state of its own beyond what BaseBo holds, so the methods do not depend on each other
 * and may be called in any order.
 */
public class RequestBo extends BaseBo {

	public RequestBo(Context context) {
		// The context goes to BaseBo, and the inherited mContext is what every method later passes
		// to RequestHelper.
		super(context);
	}

    /**
     * Picks the parameter name for item ids: "partyId" when the configured region is NANPING,
     * "ciRsId" for every other region. Seven methods here use it, so a change to it alters all of
     * them at once.
     */
    public String getPartyKey() {
        if (AppConstants.regionJiangxi == AppConstants.Region.NANPING) {
            return "partyId";
        } else {
            return "ciRsId";
        }
    }

    public void submitForm(Map<String, String> params, ResultCallback callback) {
        // Map-based methods send the caller's map as the request parameters and add nothing of
        // their own apart from the common parameters.
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_URL, "post");
        request.setParams(params);
        // Common parameters are added only after the caller's parameters are set, the same order
        // every method in this class follows.
        RequestHelper.addCommonParams(request, mContext);
        // Nothing here inspects the outcome; success or failure reaches the caller only through
        // the callback passed in.
        getAsyncHttpTask(request, callback).start();
    }

    public void submitReview(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_REVIEW_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitPartyItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_PARTY_ITEM_URL, "post");
        // The id goes under the region key, e.g. submitPartyItem("42", cb) sends partyId=42 in the
        // NANPING region and ciRsId=42 elsewhere.
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_ITEM_URL, "post");
        // Same single-key shape as submitPartyItem; only the endpoint differs.
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void deleteItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_ITEM_URL, "post");
        // Uses the region key like the other item methods, unlike removeEntrepreneur and
        // removeJobIntro, which send "id".
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void updateRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryDetailById(String id, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_DETAIL_BY_ID_URL, "post");
        // Sends the value under the fixed key "id", not the region key; the request differs from
        // queryDetail only in its endpoint constant.
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void removeItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REMOVE_ITEM_URL, "post");
        // Uses the same region-dependent key as deleteItem, with its own endpoint.
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void saveRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryDetail(String id, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_DETAIL_URL, "post");
        // Fixed key "id", the same parameter shape as queryDetailById and cancelItem.
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void approveItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.APPROVE_ITEM_URL, "post");
        // approveItem and rejectItem both send one id under the region key; approveRecords and
        // rejectRecords send a full map instead.
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void approveRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.APPROVE_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void cancelItem(String id, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CANCEL_ITEM_URL, "post");
        // Uses the fixed key "id" even though its name matches the item methods that use the
        // region key.
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void rejectItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REJECT_ITEM_URL, "post");
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void rejectRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REJECT_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

	public void loadIncline(String id, ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.INCLINE_URL, "post");
		// Sends its value under "inclineId", the same key removeIncline uses, rather than "id".
		request.setParam("inclineId", id);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).start();
	}

    public void loadIncomeItem(String itemId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.INCOME_ITEM_URL, "post");
        // Region-dependent key again, so the server sees partyId or ciRsId depending on the
        // configured region.
        request.setParam(getPartyKey(), itemId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void archiveRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ARCHIVE_RECORDS_URL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 以下接口的地址见 ApiUrls 中同名常量
    public void removeEntrepreneur(String id, ResultCallback callback) {
        // Like removeJobIntro, sends one value under the fixed key "id".
        HttpRequest request = new HttpRequest(ApiUrls.REMOVE_ENTREPRENEUR, "post");
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void removeIncline(String inclineId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REMOVE_INCLINE, "post");
        // Key "inclineId" matches loadIncline, so a value read from one can be passed to the other
        // unchanged.
        request.setParam("inclineId", inclineId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void removeJobIntro(String id, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REMOVE_JOB_INTRO, "post");
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
