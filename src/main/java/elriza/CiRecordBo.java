/*
 * Queries and manages person records on the server, one endpoint per operation. Each method builds
 * an HttpRequest with the explicit method string "post" and copies either a parameter map or a
 * single id into it. It then appends the common parameters from the inherited mContext and runs an
 * async task that reports back through the callback. The callback is the last argument here. Most
 * methods load one section of a single record, and they share the ciRsId key. The object holds no
 * state besides what BaseBo provides, so calls are independent.
 */
package elriza;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 人员信息记录
 *
 */
public class CiRecordBo extends BaseBo {

    /**
     * The context is passed to BaseBo; each request reads it back as mContext for the common
     * parameters.
     */
    public CiRecordBo(Context context) {
        super(context);
    }

    /**
     * 人员信息列表
     *
     * @param params         请求参数
     * @param resultCallback 回调
     */
    public void listCiRecords(Map<String, String> params, final ResultCallback resultCallback) {
        // The "post" argument is given to the HttpRequest constructor in every method of this
        // class.
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_LIST, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 导出人员信息
     *
     * @param params         导出参数
     * @param resultCallback 回调
     */
    public void exportCiRecords(Map<String, String> params, final ResultCallback resultCallback) {
        // Export uses the same steps as the list call; only the endpoint differs, and the map is
        // passed through as-is.
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_EXPORT, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 加载人员信息记录详情
     *
     * @param ciRsId         ci记录id
     * @param resultCallback 回调
     */
    public void loadCiRecord(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_LOAD, "post");
        // The id is set with no null or empty check, so whatever the caller passes is handed to
        // setParam.
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * 搜索人员
     *
     * @param params         查询条件
     * @param resultCallback 回调
     */
    public void searchCiRecords(Map<String, String> params, final ResultCallback resultCallback) {
        // The search conditions go in the caller's map; nothing is added here beyond the common
        // parameters.
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_SEARCH, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void deleteCiRecord(String id, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_DELETE, "post");
        // Deletion sends its key as "id", not "ciRsId", so callers must pass the identifier that
        // this endpoint expects under that name.
        request.setParam("id", id);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    /**
     * This method and each loader after it differ only in the ApiUrls endpoint. Each sends the
     * record id under ciRsId, so one record's sections can be fetched with separate calls and
     * callbacks.
     */
    public void loadCiRecordBasic(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_BASIC, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordFamily(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_FAMILY, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordHealth(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_HEALTH, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordMedical(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_MEDICAL, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordVisit(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_VISIT, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordEvaluation(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_EVALUATION, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordReport(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_REPORT, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }

    public void loadCiRecordSummary(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_SUMMARY, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }


    /**
     * The archive loader uses the same steps as the other section loaders: one unchecked ciRsId
     * parameter plus the common parameters.
     */
    public void loadCiRecordArchive(String ciRsId, final ResultCallback resultCallback) {
        HttpRequest request = new HttpRequest(ApiUrls.CI_RECORD_ARCHIVE, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, resultCallback).execute();
    }
}
