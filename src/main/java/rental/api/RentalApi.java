/*
 * Wraps the rental and housing endpoints as one method per ApiUrls address. Each method builds an
 * HttpRequest, adds its arguments and the shared parameters from RequestHelper, and starts the
 * task that BaseBo.getAsyncHttpTask returns for the caller's callback. No method returns a value
 * or keeps its task, so results arrive only through the callback and a call cannot be cancelled
 * through this class. Argument order varies: revokeMoveOut, queryResidentByPost and
 * getRentalDetail take the id first and the callback second, while all the others take the
 * callback first.
 */
package rental.api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class RentalApi extends BaseBo {

    /**
     * The methods read the inherited mContext when they add the shared parameters.
     */
    public RentalApi(Context context) {
        super(context);
    }

    //提交搬迁人口
    public void submitRelocation(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_RELOCATION);
        // Caller entries are set before the shared parameters here and in most methods of this
        // class; queryResidentByPost adds the shared ones first.
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }


    //撤销出租房搬离信息
    public void revokeMoveOut(String rentId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.REVOKE_MOVE_OUT);
        // Apart from the shared parameters, rentId is the only key sent.
        request.setParam("rentId", rentId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //修改状态（空置-自用）
    public void updateRoomStatus(ResultCallback callback, Map<String, String> dataMap) {
        // The caller's map carries the whole status change; apart from the shared parameters, no
        // keys are added here.
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_ROOM_STATUS);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //查询楼宇的房屋信息
    public void loadBuildingRooms(ResultCallback callback, Map<String, String> dataMap) {
        // Uses the same BUILDING_ROOMS endpoint that FloorListAdapter.loadFloors calls with a
        // buildingId, but here the caller supplies every parameter.
        HttpRequest request = new HttpRequest(ApiUrls.BUILDING_ROOMS);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //提交迁出登记（新增）
    public void addMoveOut(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_MOVE_OUT);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //查询人员及其附件信息
    public void queryPersonAttachments(ResultCallback callback, String partyIds) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_PERSON_ATTACHMENTS);
        // The single string argument is sent under the key rentIds.
        request.setParam("rentIds", partyIds);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //提交搬入租/住房登记（新增）
    public void addMoveIn(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_MOVE_IN);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //提交注册登记（新增）
    public void addRegistration(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_REGISTRATION);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //提交注册登记（修改）
    public void updateRegistration(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_REGISTRATION);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //根据房屋ID查询出租信息
    public void queryRentalByRoom(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_BY_ROOM);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //查询出租房屋信息（模糊）
    public void searchRentalRooms(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.SEARCH_RENTAL_ROOMS);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //居住人员搬迁登记修改
    public void updateRelocation(ResultCallback callback, Map<String, String> dataMap) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_RELOCATION);
        request.setParams(dataMap);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //保存（空置-自用）异常事件
    public void saveRoomStatusEvent(ResultCallback callback, String rsRoomId) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_ROOM_STATUS_EVENT);
        // The single id argument is sent under the key rsRoomIds.
        request.setParam("rsRoomIds", rsRoomId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //根据ID查询实有人口信息
    public void queryResident(ResultCallback callback, String ciRsId) {
        HttpRequest request = new HttpRequest(ApiUrls.RESIDENT_DETAIL);
        // Uses the request's default constructor; queryResidentByPost calls the same
        // RESIDENT_DETAIL address with an explicit method and charset.
        request.setParam("ciRsId", ciRsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    //根据ID查询实有人口信息(post)
    public void queryResidentByPost(String ciRsId, ResultCallback callback) {
        // Passes "post" and "utf-8" explicitly, and adds the shared parameters before ciRsId, the
        // reverse of queryResident.
        HttpRequest request = new HttpRequest(ApiUrls.RESIDENT_DETAIL, "post", "utf-8");
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("ciRsId", ciRsId);
        getAsyncHttpTask(request, callback).start();
    }

    // 添加承租人
    public void addPops(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_POP_ADD);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 添加承租关系
    public void addRelation(ResultCallback callback, Map<String, String> params) {
        // addRelation and updateRelation build the same request shape and differ only in the
        // endpoint.
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_RELATION_ADD);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 删除出租屋
    public void deleteRental(ResultCallback callback, String rentId) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_DELETE);
        // Apart from the shared parameters, rentId is the only key this method sets.
        request.setParam("rentId", rentId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 出租屋详情
    public void getRentalDetail(String rentId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_DETAIL);
        request.setParam("rentId", rentId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 出租屋列表
    public void getRentalList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 出租屋承租人列表
    public void getRentalPopList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_POP_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 出租屋楼栋列表
    public void queryList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_BUILDING_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 可选人员列表
    public void queryPopList(ResultCallback callback, Map<String, String> params) {
        // queryPopList and queryPopListV6 differ only in the endpoint; both send the caller's map
        // unchanged.
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_SELECT_POP_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 可选人员列表(V6)
    public void queryPopListV6(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_SELECT_POP_LIST_V6);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 出租屋房间列表
    public void queryRooms(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_ROOM_LIST);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 保存出租屋
    public void submit(ResultCallback callback, Map<String, String> params) {
        // submit and updateRental send the same kind of caller map to RENTAL_SAVE and
        // RENTAL_UPDATE respectively.
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_SAVE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 修改承租关系
    public void updateRelation(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_RELATION_UPDATE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    // 修改出租屋
    public void updateRental(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RENTAL_UPDATE);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
