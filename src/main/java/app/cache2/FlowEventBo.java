/*
 * Sends form and event data for a flow to fixed ApiUrls endpoints. Each method builds a new
 * HttpRequest, fills it from its arguments, adds RequestHelper's common parameters using the
 * stored mContext, and starts BaseBo's asynchronous task, which reports to the listener later. The
 * common parameters are always added after the caller's values, the reverse of ActionBo's order.
 */
package app.cache2;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;
import java.util.Set;

/**
 * 流程事件BO
 *
 */
public class FlowEventBo extends BaseBo {

    public FlowEventBo(Context context) {
        super(context);
    }

    /**
     * 具体表单提交
     *
     * @param listener
     * @param paramsMap
     */
    public void submitData(ResultCallback listener, Map<String, String> paramsMap) {
        // The caller's map goes to setParams whole; no null check is made here, unlike
        // submitFormData.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_DATA_URL);
        httpRequest.setParams(paramsMap);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, listener).startTask();
    }

    /**
     * 通用表单直接提交
     *
     * @param listener
     * @param paramsMap
     */
    public void submitFormData(ResultCallback listener, Map<String, String> paramsMap) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.FORM_SUBMIT_URL);
        // A null map is skipped, so the request then carries only the common parameters, the same
        // content sendWithoutParams sends to this URL.
        if (paramsMap != null) {
            Set<String> paramSet = paramsMap.keySet();
            // Each entry is copied with setParam one key at a time; a null value is passed on as
            // it is.
            for (String key : paramSet) {
                String value = paramsMap.get(key);
                httpRequest.setParam(key, value);
            }
        }
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, listener).startTask();
    }

    /**
     * 通用表单点击无输入直接提交
     *
     * @param listener
     */
    public void sendWithoutParams(ResultCallback listener) {

        // Same endpoint as submitFormData, with no caller values at all.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FORM_SUBMIT_URL);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, listener).startTask();
    }

    /**
     * 获取数据
     *
     * @param listener
     * @param paramsMap
     */
    public void fetchData(ResultCallback listener, Map<String, String> paramsMap) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FETCH_DATA_URL);
        httpRequest.setParams(paramsMap);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, listener).startTask();
    }

    /**
     * 提交事件输入数据
     *
     * @param listener
     * @param bizIds
     */
    public void submitEventInput(ResultCallback listener, String eventId, String flowInsId, String bizIds) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.EVENT_INPUT_URL);
        httpRequest.setParam("eventId", eventId);
        httpRequest.setParam("flowInsId", flowInsId);
        // bizIds is sent under the key inputId; the keys match PartyEventBo.submitInputPost, which
        // instead builds its request with an explicit method and charset.
        httpRequest.setParam("inputId", bizIds);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, listener).startTask();
    }
}
