/*
 * Sends room-binding requests, each with "post", the shared headers and an async task reporting to
 * the callback. bindRoom and unbindRoom hit the same ROOM_BINDING endpoint and differ only in the
 * rebindingState they write: "01" to bind and "00" to unbind. The other methods query bindings or
 * buildings, or bind or remove a binding by id. Each sends either the caller's map or one or two
 * named string parameters.
 */
package room.binding;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class RoomBindingBo extends BaseBo {

    public RoomBindingBo(Context context) {
        super(context);
    }

    /**
     * 绑定房间
     *
     * @param params   参数
     * @param callback 结果回调函数
     */
    public void bindRoom(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING, "post");
        // This writes into the caller's map, so the caller sees rebindingState afterwards and any
        // value it had set is replaced; an unmodifiable map throws UnsupportedOperationException.
        // The put comes before setParams so the request carries the flag.
        params.put("rebindingState", "01");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 解绑房间
     *
     * @param params   参数
     * @param callback 结果回调函数
     */
    public void unbindRoom(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING, "post");
        // The same map rule applies as in bindRoom. Reusing one map to bind and then unbind works,
        // because each call overwrites the flag.
        params.put("rebindingState", "00");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询房间的绑定情况
     *
     * @param params   参数
     * @param callback 结果回调函数
     */
    public void queryRoomBinding(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING_QUERY, "post");
        httpPost.setParams(params);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 查询房间绑定详情
     *
     * @param idStr    ID
     * @param callback 结果回调函数
     */
    public void loadBindingDetail(String idStr, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING_DETAIL, "post");
        httpPost.setParam("idStr", idStr);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 根据楼栋和房间绑定房间
     *
     * @param buildingId 楼栋ID
     * @param roomId     房间ID
     * @param callback   结果回调函数
     */
    public void bindRoomByBuilding(String buildingId, String roomId, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING_BY_BUILDING, "post");
        httpPost.setParam("buildingId", buildingId);
        httpPost.setParam("roomId", roomId);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    /**
     * 解绑房间
     *
     * @param ciRsId   要解绑的绑定记录ID
     * @param callback 结果回调函数
     */
    public void removeBindingById(String ciRsId, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.ROOM_BINDING_REMOVE, "post");
        // ciRsId names the binding record, and queryBuildings sends the same key, so one record id
        // serves both removal and the building lookup.
        httpPost.setParam("ciRsId", ciRsId);

        RequestHelper.applyHeaders(httpPost, mContext);

        getAsyncHttpTask(httpPost, callback).start();
    }

    // 已绑定列表
    public void queryBoundList(Map<String, String> params, ResultCallback callback) {
        // As in queryRoomBinding, the whole filter comes from the caller's map; nothing is added
        // here.
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_BINDING_LIST, "post");
        request.setParams(params);
        RequestHelper.applyHeaders(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 可绑定楼宇列表
    public void queryBuildings(String ciRsId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_BINDING_BUILDING_LIST, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.applyHeaders(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
