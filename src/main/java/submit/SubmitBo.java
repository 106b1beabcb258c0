/*
 * Sends form, report and survey submissions and two lookups to fixed ApiUrls endpoints. Each
 * request is built as an HttpRequest with the "post" method argument and run as an asynchronous
 * BaseBo task whose outcome reaches the callback. Unlike the check package helpers, these methods
 * set the parameters before prepareRequest and pass mContext without an Activity cast.
 */
package submit;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class SubmitBo extends BaseBo {

    public SubmitBo(Context context) {
        super(context);
    }

    public void submitForm(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.SUBMIT_FORM, "post");
        httpPost.setParams(params);
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();
    }

    public void submitReport(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.SUBMIT_REPORT, "post");
        httpPost.setParams(params);
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();
    }

    /**
     * Sends only the single parameter "id"; fetchByIdStr sends its value under "idstr" instead.
     */
    public void fetchById(String id, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.FETCH_BY_ID, "post");
        httpPost.setParam("id", id);
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();
    }

    /**
     * Same request shape as submitForm and submitReport; only the endpoint differs.
     */
    public void submitSurvey(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.SUBMIT_SURVEY, "post");
        httpPost.setParams(params);
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();

    }

    public void fetchByIdStr(String idStr, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.FETCH_BY_ID_STR, "post");
        httpPost.setParam("idstr", idStr);
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();
    }

}
