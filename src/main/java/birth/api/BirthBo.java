/*
 * Wraps the birth and inspection record server endpoints as asynchronous calls. Every method
 * follows one sequence: build an HttpRequest for an ApiUrls endpoint, add any parameters, pass it
 * with the inherited mContext to RequestHelper.prepareRequest, then execute the task from
 * getAsyncHttpTask so the ResultCallback receives the outcome. No method returns data or keeps
 * state between calls, so results arrive only through the callback.
 */
package birth.api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class BirthBo extends BaseBo {

    public BirthBo(Context context) {
        super(context);
    }

    public void fetchOptions(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_OPTIONS);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void searchBirth(String option, String birId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_SEARCH);
        request.setParam("option", option);
        // birId is left out only when it equals the empty string exactly, so a null or
        // whitespace-only value is still set, unlike in checkOption.
        if (!"".equals(birId)) {
            request.setParam("birId", birId);
        }
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends content and birId to BIRTH_SAVE_RECORD; saveContent builds the same two parameters but
     * targets the inspection content endpoint.
     */
    public void saveRecord(String content, String birId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_SAVE_RECORD);
        request.setParam("content", content);
        request.setParam("birId", birId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * The caller's map becomes the whole parameter set through setParams, so listRecords,
     * addRecord and editRecord differ only in their endpoint.
     */
    public void listRecords(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_LIST_RECORDS);
        request.setParams(params);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void addRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_ADD_RECORD);
        request.setParams(params);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void editRecord(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_EDIT_RECORD);
        request.setParams(params);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void checkOption(String option, String birId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_CHECK_OPTION);
        request.setParam("option", option);
        // Here birId is omitted whenever StringUtil.isBlankOrNullString accepts it, so both null
        // and blank ids send only option.
        if (!StringUtil.isBlankOrNullString(birId)) {
            request.setParam("birId", birId);
        }
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sets no parameters of its own before preparation, like fetchOptions and queryCurrentRecord.
     */
    public void loadAll(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.BIRTH_LOAD_ALL);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    // 当前巡查记录
    public void queryCurrentRecord(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.INSPECTION_RECORD_CURRENT_DETAIL);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    // 保存巡查内容
    public void saveContent(String content, String birId, ResultCallback callback) {
        // Both parameters are set unconditionally, so a null or empty birId is handed to setParam
        // as given.
        HttpRequest request = new HttpRequest(ApiUrls.INSPECTION_RECORD_CONTENT_SAVE);
        request.setParam("content", content);
        request.setParam("birId", birId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
