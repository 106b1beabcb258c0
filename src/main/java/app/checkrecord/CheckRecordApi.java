/*
 * Every method follows the same order: set its own parameters, add the common ones through
 * RequestHelper, then start the task. The methods differ only in endpoint and parameters. All of
 * them share the context that BaseBo holds as mContext. None of them reads or keeps a result.
 */
package app.checkrecord;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over the check endpoints. Each method builds an HttpRequest for one ApiUrls entry,
 * adds the common parameters and runs it asynchronously. The method returns at once, and the
 * outcome reaches the given callback.
 */
public class CheckRecordApi extends BaseBo {

    public CheckRecordApi(Context mContext) {
        super(mContext);
    }

    /**
     * The caller's map becomes the request's parameters as a whole.
     */
    public void submitRecord(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_SUBMIT);
        request.setParams(params);
        // Common parameters are added after the caller's own, and the task starts only once the
        // request is complete.
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void queryByCheckId(ResultCallback callback, String checkId) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_BY_CHECK_ID);
        request.setParam("checkId", checkId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void queryByCbiId(ResultCallback callback, String cbiId) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_BY_ID);
        request.setParam("cbiId", cbiId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void queryCheckResult(ResultCallback callback, String checkId) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RESULT);
        request.setParam("checkId", checkId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void queryCbiDetail(ResultCallback callback, String cbiId) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_DETAIL);
        request.setParam("cbiId", cbiId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends both siteType and cbiId. queryCbiBySiteType sends the same pair to a different
     * endpoint.
     */
    public void queryBySiteType(ResultCallback callback, String siteType, String cbiId) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_BY_SITE_TYPE);
        request.setParam("siteType", siteType);
        request.setParam("cbiId", cbiId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void queryCheckItems(ResultCallback callback, String checkId) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_ITEMS);
        request.setParam("checkId", checkId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void submitCbiRecord(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_SUBMIT);
        request.setParams(params);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Same parameters as queryBySiteType, sent to the CBI_BY_SITE_TYPE endpoint.
     */
    public void queryCbiBySiteType(ResultCallback callback, String siteType, String cbiId) {
        HttpRequest request = new HttpRequest(ApiUrls.CBI_BY_SITE_TYPE);
        request.setParam("siteType", siteType);
        request.setParam("cbiId", cbiId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    public void submitTask(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_TASK_SUBMIT);
        request.setParams(params);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    /**
     * 提交记录，附带文件名与文件地址列表
     */
    public void submitWithAttachments(ResultCallback callback,
                               Map<String, String> params, List<String> files, List<String> urls) {
        // Neither list may be null, because size() is called on both. Each entry is added with
        // addParam under fileNames or fileUrls, one call per entry and in list order.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_WITH_ATTACHMENTS);
        request.setParams(params);

        // The size checks only skip empty loops. The two lists are added separately, and nothing
        // here checks that they match in length.
        if (files.size() > 0) {
            for (String file : files) {
                request.addParam("fileNames", file);
            }
        }

        if (urls.size() > 0) {
            for (String url : urls) {
                request.addParam("fileUrls", url);
            }
        }

        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    // 删除检查记录
    public void deleteRecord(ResultCallback callback, String archiveId) {
        // The record to delete is named by archiveId, not by checkId.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_DELETE);
        request.setParam("archiveId", archiveId);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }

    // 检查记录列表
    public void queryRecordList(ResultCallback callback, Map<String, String> params) {
        // All filter values come from the caller's map, and only the common parameters are added
        // here.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_LIST);
        request.setParams(params);
        RequestHelper.applyCommonParams(request, mContext);
        this.getAsyncHttpTask(request, callback).execute();
    }
}
