/*
 * Wraps member endpoints with one method per endpoint. Each method sends either a caller map or
 * one value under a fixed key, and passes the callback to the task. No method checks its
 * arguments, so null ids or maps are passed on to HttpRequest as given.
 */
package app.api3;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Request builders for member endpoints. Each method makes one HttpRequest for its URL, adds the
 * caller's values and then the common ones, and runs a new task from BaseBo, so calling a method
 * twice sends two requests.
 */
public class MemberApi extends BaseBo {

    /**
     * mContext, set through BaseBo, is what RequestHelper reads for the common values.
     */
    public MemberApi(Context context) {
        super(context);
    }

    /**
     * submitRecord, submitAudit, submitReview, submitUpdate and submitDelete repeat this body with
     * their own endpoints.
     */
    public void submitForm(Map<String, String> params, ResultCallback callback) {
        // The one-argument constructor leaves method and charset to HttpRequest's defaults,
        // unlike most of FamilyApi.
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_FORM);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * miId goes out under the key "miId".
     */
    public void fetchByMiId(String miId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_FETCH_BY_MI_ID);
        request.setParam("miId", miId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sets no caller values, so the request carries only what RequestHelper adds.
     */
    public void fetchAll(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_FETCH_ALL);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_RECORD);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitAudit(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_AUDIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitReview(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_REVIEW);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Uses the same "ciRsId" key as FamilyApi.fetchByCiRsId, but sends it to the member endpoint.
     */
    public void fetchByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_FETCH_BY_CI_RS_ID);
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends idStr as one string under the key "idStr".
     */
    public void fetchByIdStr(String idStr, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_FETCH_BY_ID_STR);
        request.setParam("idStr", idStr);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitUpdate(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_UPDATE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends recordId under the key "recordId"; deleteByRecordId sends the same key to the delete
     * endpoint.
     */
    public void fetchByRecordId(String recordId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_FETCH_BY_RECORD_ID);
        request.setParam("recordId", recordId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Takes a whole map, unlike deleteByRecordId, which sends only recordId.
     */
    public void submitDelete(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_SUBMIT_DELETE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends the same "recordId" key as fetchByRecordId, but to the delete endpoint.
     */
    public void deleteByRecordId(String recordId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MEMBER_DELETE_BY_RECORD_ID);
        request.setParam("recordId", recordId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
