/*
 * Queries house and address data from the server, one method per ApiUrls endpoint. Every method
 * builds an HttpRequest for its endpoint, hands the caller's map to setParams and applies the
 * shared headers from RequestHelper with the inherited mContext. It then starts the task from
 * getAsyncHttpTask, so the reply goes to the callback. Two forms exist. The list, detail, owner,
 * member, status, record, history, unit, grid and tree queries use the one-argument constructor
 * and take (callback, params). The summary, address, area and floor queries pass "post" and take
 * (params, callback).
 */
package house.query;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Holds no fields of its own, so one instance can serve many queries; each call builds a fresh
 * request.
 */
public class HouseQueryBo extends BaseBo {

    public HouseQueryBo(Context context) {
        super(context);
    }

    /**
     * 加载查询列表
     *
     * @param callback 回调
     * @param params   列表查询参数
     */
    public void queryHouseList(ResultCallback callback, Map<String, String> params) {
        // No method string is passed, so this request uses whatever HttpRequest defaults to,
        // unlike the "post" queries further down.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_LIST);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        // The callback is the only route for the result, since this method returns nothing.
        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间详细信息
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseDetail(ResultCallback callback, Map<String, String> params) {
        // Same steps as queryHouseList with only the endpoint changed; every key the server needs
        // must already be in params, as none is added here.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_DETAIL);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间业主信息
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseOwners(ResultCallback callback, Map<String, String> params) {
        // The owner query adds no key of its own; whatever identifies the house comes from the
        // caller's map.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_OWNERS);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间成员
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseMembers(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_MEMBERS);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间状态信息
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseStatus(ResultCallback callback, Map<String, String> params) {
        // Status, records and history differ from queryHouseDetail only in the endpoint.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_STATUS);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间记录信息
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseRecords(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_RECORDS);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间历史信息
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseHistory(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_HISTORY);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询地址相关信息
     *
     * @param params   地址相关参数
     * @param callback 回调
     */
    public void queryHouseSummary(Map<String, String> params, ResultCallback callback) {
        // Passing "post" makes this one of four queries taking (params, callback); swapping the
        // argument order with the queries above will not compile, because the types differ.
        HttpRequest httpPost = new HttpRequest(ApiUrls.HOUSE_SUMMARY, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询地址列表
     *
     * @param params   地址相关参数
     * @param callback 回调
     */
    public void queryHouseAddress(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.HOUSE_ADDRESS, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询地址小区
     *
     * @param params   地址相关参数
     * @param callback 回调
     */
    public void queryHouseArea(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.HOUSE_AREA, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询地址楼栋
     *
     * @param params   地址相关参数
     * @param callback 回调
     */
    public void queryHouseFloor(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.HOUSE_FLOOR, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询地址单元
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseUnits(ResultCallback callback, Map<String, String> params) {
        // Units and grid go back to the one-argument constructor and the (callback, params) order,
        // though they sit among the address queries.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_UNITS);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询地址网格
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseGrid(ResultCallback callback, Map<String, String> params) {
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_GRID);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }

    /**
     * 查询房间树状成员
     *
     * @param callback 回调
     * @param params   查询参数
     */
    public void queryHouseTree(ResultCallback callback, Map<String, String> params) {
        // params is passed to setParams as given; none of these methods checks it for null or
        // empty.
        HttpRequest httpGet = new HttpRequest(ApiUrls.HOUSE_TREE);
        httpGet.setParams(params);
        RequestHelper.applyHeaders(httpGet, mContext);

        getAsyncHttpTask(httpGet, callback).start();
    }
}
