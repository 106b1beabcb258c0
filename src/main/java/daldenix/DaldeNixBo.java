/*
 * Sends create, update, load, delete and submit requests to the server for one kind of record,
 * with optional attachment ids. Every method follows the same four steps. It builds an HttpRequest
 * for one fixed ApiUrls endpoint and fills it from the caller's arguments. Then RequestHelper adds
 * the shared parameters using the inherited mContext, and an async task from BaseBo sends the
 * request. No method returns data; the result arrives only through the ResultCallback. The object
 * keeps no state of its own, so calls may be made in any order.
 */
package daldenix;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * 药安执法
 *
 */
public class DaldeNixBo extends BaseBo {


    /**
     * The context goes to BaseBo; every method below reads it back as the inherited mContext when
     * adding common parameters.
     */
    public DaldeNixBo(Context context) {
        super(context);
    }

    /**
     * 添加药安执法
     */
    public void addDaldeNix(final ResultCallback resultCallback, Map<String, String> params) {
        // The caller's map is set first and the common parameters are added after it, just before
        // the task is built and executed.
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_ADD);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 更新药安执法
     */
    public void updateDaldeNix(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_UPDATE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 加载药安执法
     */
    public void loadDaldeNix(final ResultCallback resultCallback, String daldeNixId) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_LOAD);
        // A null or empty id means no daldeNixId parameter at all, but the request is still sent;
        // loadDaldeNix(cb, "") carries only the common parameters.
        if (daldeNixId != null && !"".equals(daldeNixId)) {
            request.setParam("daldeNixId", daldeNixId);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 保存带附件的药安执法
     */
    public void saveDaldeNixWithAttachments(final ResultCallback resultCallback, Map<String, String> params, List<String> attachmentIds, List<String> delIds) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_ADD_WITH_ATTACHMENTS);
        request.setParams(params);
        // Both lists must be non-null because size() is called on them directly. Each id is passed
        // to addParam under the same key, so ["a","b"] gives two attachmentIds entries.
        if (attachmentIds.size() > 0) {
            for (String id : attachmentIds) {
                request.addParam("attachmentIds", id);
            }
        }
        // Ids to delete go out the same way, one delIds entry per element; an empty list adds
        // nothing.
        if (delIds.size() > 0) {
            for (String id : delIds) {
                request.addParam("delIds", id);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * The three submit methods below differ only in their endpoint and pass the map through
     * unchanged.
     */
    public void submitDrugCheck(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_CHECK_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void submitDrugReport(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_REPORT_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void submitDrugDisposal(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_DISPOSAL_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 更新带附件的药安执法
     */
    public void updateDaldeNixWithAttachments(final ResultCallback resultCallback, Map<String, String> params, List<String> attachmentIds, List<String> delIds) {
        // Uses the same steps as saveDaldeNixWithAttachments, but with the update endpoint, so the
        // same non-null rule holds for both lists.
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_UPDATE_WITH_ATTACHMENTS);
        request.setParams(params);
        if (attachmentIds.size() > 0) {
            for (String id : attachmentIds) {
                request.addParam("attachmentIds", id);
            }
        }
        if (delIds.size() > 0) {
            for (String id : delIds) {
                request.addParam("delIds", id);
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void submitDrugInspection(final ResultCallback resultCallback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_INSPECTION_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 删除药安执法
     */
    public void deleteDaldeNix(final ResultCallback resultCallback, String daldeNixId) {
        HttpRequest request = new HttpRequest(ApiUrls.DRUG_ENFORCEMENT_DELETE);
        // Uses the same blank-id rule as loadDaldeNix: null or "" sends no daldeNixId but still
        // executes the request.
        if (daldeNixId != null && !"".equals(daldeNixId)) {
            request.setParam("daldeNixId", daldeNixId);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

}
