/*
 * Wraps nine inspection-record endpoints as POST calls that all follow one pattern. Each builds an
 * HttpRequest for an ApiUrls address and fills it from a caller-supplied map or from one or two
 * named strings. The request then goes through RequestHelper.prepareRequest with the inherited
 * context, and the task from getAsyncHttpTask is started. Replies go only to the ResultCallback.
 * InspectionLogDialog uses queryList to fill its report list from the filter map it builds.
 */
package app.inspection.service;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import java.util.Map;

public class InspectionRequestService extends BaseBo {

    public InspectionRequestService(Context mContext) {
        super(mContext);
    }

    public void submitRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.SUBMIT_RECORD, "post");
        // The whole map is handed over in one call, so the keys the caller chose are the names the
        // endpoint receives.
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void updateRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.UPDATE_RECORD, "post");
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void removeByWliId(String wliId, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.REMOVE_BY_WLI_ID, "post");
        // Removal is keyed by wliId alone, and no other field is sent with it.
        req.setParam("wliId", wliId);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_RECORDS, "post");
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void removeByIdStr(String idStr, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.REMOVE_BY_ID_STR, "post");
        // The same key, idStr, is used both here for removal and in queryByIdStr for lookup.
        req.setParam("idStr", idStr);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryByCatalogAndGrid(String catalogCode, String gridCode, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_BY_CATALOG_AND_GRID, "post");
        req.setParam("catalogCode", catalogCode);
        // Both codes travel in one request as separate parameters, and neither is checked for null
        // or empty.
        req.setParam("gridCode", gridCode);
        // As in every method here, preparation runs only after all parameters are set.
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    /**
     * InspectionLogDialog passes its long-lived queryParams map here, so keys added on earlier
     * searches are sent again.
     */
    public void queryList(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_LIST, "post");
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_DETAIL, "post");
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryByIdStr(String idStr, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_BY_ID_STR, "post");
        req.setParam("idStr", idStr);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
}
