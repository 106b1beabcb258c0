/*
 * Wraps eight CI lookup and search endpoints as calls that take a parameter source and a callback.
 * Every method follows the same sequence: build an HttpRequest for one ApiUrls constant, attach
 * parameters, run RequestHelper.prepare with the inherited mContext, then start the task from
 * getAsyncHttpTask. Some methods pass the caller's whole map, others a single id under a fixed
 * key. No state is kept between calls, so the methods can be called in any order or concurrently
 * from the caller's side.
 */
package app.ci.remote;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Each method sends one asynchronous request to a fixed endpoint and returns at once. The response
 * reaches doResult, never the return value. None of these passes a method to HttpRequest, unlike
 * the "post" calls in KtypeRemoteBo.
 */
public class CiRemoteBo extends BaseBo {

    public CiRemoteBo(Context context) {
        super(context);
    }

    public void fetchInfo(Map<String, String> map, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_INFO);
        // The map is passed on as is, so which keys the endpoint receives is decided entirely by
        // the caller.
        svcContext.setParams(map);
        // Parameters are set before prepare here, as in every method of this class; UserRemoteBo
        // does these two steps the other way round.
        RequestHelper.prepare(svcContext, mContext);
        // start() is the last step, so the request already carries its parameters and preparation
        // when the task begins.
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void fetchDetail(String rsId, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_DETAIL);
        // The key is "ciRsId" even though the argument is named rsId, matching fetchStatus and
        // fetchHistory.
        svcContext.setParam("ciRsId", rsId);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void fetchStatus(String ciRsId, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_STATUS);
        svcContext.setParam("ciRsId", ciRsId);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void fetchHistory(String ciRsId, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_HISTORY);
        svcContext.setParam("ciRsId", ciRsId);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void searchList(Map<String, String> map, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_SEARCH_LIST);
        svcContext.setParams(map);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void searchCount(Map<String, String> map, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_SEARCH_COUNT);
        // Same map-based pattern as searchList; only the endpoint constant differs.
        svcContext.setParams(map);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void searchByFilter(Map<String, String> map, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_SEARCH_FILTER);
        svcContext.setParams(map);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }

    public void fetchById(String id, ResultCallback doResult) {
        HttpRequest svcContext = new HttpRequest(ApiUrls.CI_BY_ID);
        // This endpoint alone takes its id under the key "id" rather than "ciRsId".
        svcContext.setParam("id", id);
        RequestHelper.prepare(svcContext, mContext);
        getAsyncHttpTask(svcContext, doResult).start();
    }
}
