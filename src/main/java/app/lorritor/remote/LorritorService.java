/*
 * Sends the app's work-order and ledger requests to the server: it looks up the grid, building,
 * floor, room and unit levels, saves or submits grid and room selections, and saves, submits,
 * updates, deletes or fetches forms and ledger records. Every method follows the same three steps:
 * build an HttpRequest for one ApiUrls endpoint, fill in the caller's parameters and the common
 * parameters that RequestHelper adds from mContext, then run the task that the base class builds.
 * No method returns a value; results reach the caller only through the ResultCallback. The object
 * keeps no state of its own besides what BaseBo holds.
 */
package app.lorritor.remote;

import android.content.Context;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.config.ApiUrls;

import app.http.HttpRequest;

import java.util.List;
import java.util.Map;

public class LorritorService extends BaseBo {

    /**
     * The context goes to BaseBo, which exposes it as mContext; every request method passes
     * mContext to RequestHelper.addCommonParams.
     */
    public LorritorService(Context context) {
        super(context);
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据工单id查询其中所包含的网格列表
     */
    public void queryGrids(ResultCallback callback, Map<String, String> param) {
        // The lookup methods use the one-argument HttpRequest constructor, so the HTTP method and
        // charset are whatever HttpRequest defaults to; the methods further down name "post"
        // explicitly.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_GRIDS);

        httpRequest.setParams(param);
        // Common parameters are added after the caller's map here, and the same holds for every
        // query method.
        RequestHelper.addCommonParams(httpRequest, mContext);

        // The task is built and started at once, so this method returns before the response
        // arrives, and the callback runs later.
        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据网格Id列表查询其中包含的楼栋列表
     */
    public void queryBuildings(ResultCallback callback, Map<String, String> param) {
        // Same flow as queryGrids; only the endpoint differs, and the caller's map must already
        // hold the grid ids the endpoint expects.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_BUILDINGS);

        httpRequest.setParams(param);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据楼栋Id列表查询其中包含的整座与楼层列表
     */
    public void queryFloors(ResultCallback callback, Map<String, String> param) {
        // The caller's map supplies the building ids; the server answer is passed to the callback
        // unchanged.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_FLOORS);

        httpRequest.setParams(param);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据楼栋Id查询楼层列表
     */
    public void queryRooms(ResultCallback callback, Map<String, String> param) {
        // Same request shape as queryFloors but sent to the rooms endpoint.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_ROOMS);

        httpRequest.setParams(param);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据楼层Id列表查询其中包含的单元和房屋列表
     */
    public void queryUnits(ResultCallback callback, Map<String, String> param) {
        // The caller's map supplies the floor ids for this lookup.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_UNITS);

        httpRequest.setParams(param);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 删除时获取其影响关联表的数据
     *
     * @param idStr 多个id逗号分隔
     */
    public void fetchDetail(String idStr, ResultCallback callback) {
        // Unlike the lookup methods, this builds its only parameter itself from idStr instead of
        // taking a map from the caller.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FETCH_DETAIL, "post");

        httpRequest.setParam("idStr", idStr);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 获得网格对应相关房屋数量
     */
    public void queryStatistics(ResultCallback callback, Map<String, String> param) {
        // Same flow as the other lookups, sent to the statistics endpoint.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_STATISTICS);

        httpRequest.setParams(param);
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

	/*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
	 * 选择保存网格列表
	 */
    public void submitGridList(Map<String, String> param, List<Map<String, String>> gridListData, ResultCallback callback) {
        // The caller's map supplies the form-level fields; the per-row grid data is appended
        // below.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_GRID_LIST);

        httpRequest.setParams(param);

        // The loop writes back into the caller's row maps: floorNum "未知" becomes "000" and "整座"
        // becomes "999", so these rows hold the codes after the call returns. Any other value,
        // such as "3", is sent as it is. An empty list sends only the form fields and the common
        // parameters.
        for (int i = 0; i < gridListData.size(); i++) {
            if ("未知".equals(gridListData.get(i).get("floorNum"))) {//楼层是未知
                gridListData.get(i).put("floorNum", "000");
            } else if ("整座".equals(gridListData.get(i).get("floorNum"))) {//楼层是整座
                gridListData.get(i).put("floorNum", "999");
            }

            // Each row adds its seven fields through addParam in the same fixed order, one row
            // after another, so the fields of several rows go out as repeated names.
            httpRequest.addParam("gridName", gridListData.get(i).get("gridName"));
            httpRequest.addParam("gridIds", gridListData.get(i).get("gridIds"));
            httpRequest.addParam("buildingIds", gridListData.get(i).get("buildingIds"));
            httpRequest.addParam("buildingName", gridListData.get(i).get("buildingName"));
            httpRequest.addParam("floorNum", gridListData.get(i).get("floorNum"));
            httpRequest.addParam("roomIds", gridListData.get(i).get("roomIds"));
            httpRequest.addParam("roomName", gridListData.get(i).get("roomName"));
        }

        // Common parameters are added only after all rows have been appended.
        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

	/*
	 * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
	 * 选择保存房屋列表
	 */
    public void submitRoomList(Map<String, String> param, List<Map<String, String>> roomListData, ResultCallback callback) {
        // The flow matches submitGridList, including the same floorNum rewrite on the caller's
        // maps, but it is sent to the room-list endpoint.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_ROOM_LIST);

        httpRequest.setParams(param);

        for (int i = 0; i < roomListData.size(); i++) {
            // Example: a row whose floorNum is "整座" is changed to "999" in the caller's map before
            // its fields are added.
            if ("未知".equals(roomListData.get(i).get("floorNum"))) {//楼层是未知
                roomListData.get(i).put("floorNum", "000");
            } else if ("整座".equals(roomListData.get(i).get("floorNum"))) {//楼层是整座
                roomListData.get(i).put("floorNum", "999");
            }

            httpRequest.addParam("gridName", roomListData.get(i).get("gridName"));
            httpRequest.addParam("gridIds", roomListData.get(i).get("gridIds"));
            httpRequest.addParam("buildingIds", roomListData.get(i).get("buildingIds"));
            httpRequest.addParam("buildingName", roomListData.get(i).get("buildingName"));
            httpRequest.addParam("floorNum", roomListData.get(i).get("floorNum"));
            httpRequest.addParam("roomIds", roomListData.get(i).get("roomIds"));
            httpRequest.addParam("roomName", roomListData.get(i).get("roomName"));
        }

        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

	/*
	 * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
	 * 提交并流转工单
	 */
    public void submitForm(Map<String, String> param, ResultCallback callback) {
        // Only the caller's map and the common parameters are sent; any checking of the fields is
        // left to the server.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_FORM);

        httpRequest.setParams(param);

        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

	/*
	 * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
	 * 暂存工单
	 */
    public void saveForm(Map<String, String> param, ResultCallback callback) {
        // The request is built exactly as in submitForm, but it goes to the save endpoint.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAVE_FORM);

        httpRequest.setParams(param);

        RequestHelper.addCommonParams(httpRequest, mContext);

        getAsyncHttpTask(httpRequest, callback).execute();
    }


    /*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 工单附件信息暂存
     */
    public void uploadForm(Map<String, String> param, ResultCallback callback) {
        // From here on each request names "post" and "utf-8" explicitly, and the common parameters
        // are added before the caller's map rather than after it.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPLOAD_FORM, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParams(param);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据cbiId删除台账关联
     */
    public void removeCbi(String cbiId, ResultCallback callback) {
        // The single cbiId value is the only parameter that is not a common one.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REMOVE_CBI, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("cbiId", cbiId);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 保存或者变更台账比对内容
     */
    public void saveCorp(Map<String, String> param, ResultCallback callback) {
        // The caller's map is applied after the common parameters, as in uploadForm.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAVE_CORP, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParams(param);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 根据idstr删除台账（工单）
     */
    public void removeByIdStr(String idStr, ResultCallback callback) {
        // Builds the same request shape as fetchDetail but sends it to the delete endpoint, with
        // post and utf-8 named.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REMOVE_BY_ID_STR, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParam("idStr", idStr);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /*
     * -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-<BR>
     * 台账信息修改提交，包含楼栋或楼层数据新增或编辑保存
     */
    public void updateForm(Map<String, String> param, ResultCallback callback) {
        // The caller's map carries any new or edited building or floor data along with the ledger
        // fields.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPDATE_FORM, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParams(param);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * Sends the caller's map, after the common parameters, to the approval endpoint as a post
     * request in utf-8.
     */
    public void submitApproval(Map<String, String> param, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_APPROVAL, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParams(param);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /*
     * 巡检变更提交-提交按钮
     */
    public void submitAudit(Map<String, String> param, ResultCallback callback) {
        // Built the same way as submitApproval but sent to the audit endpoint.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_AUDIT, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);

        httpRequest.setParams(param);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * 根据corpCiRsId删除变更对比数据
     */
    public void removeCorpRecord(String corpCiRsId, ResultCallback callback) {
        // corpCiRsId is the only parameter added besides the common ones.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REMOVE_CORP_RECORD, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("corpCiRsId", corpCiRsId);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

    /**
     * 根据idstr获得单条数据
     */
    public void fetchByIdStr(String idStr, ResultCallback callback) {
        // Sends the same idStr parameter as removeByIdStr, but to the fetch endpoint, so the
        // callback receives the record instead of a delete result.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.FETCH_BY_ID_STR, "post", "utf-8");

        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("idStr", idStr);

        getAsyncHttpTask(httpRequest, callback).execute();
    }

}
