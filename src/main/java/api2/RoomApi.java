/*
 * Wraps room, building, unit and CI_RS/CI form endpoints as asynchronous HTTP calls that share the
 * Context passed to the BaseBo constructor. Every method follows the same path. It picks an
 * ApiUrls address and attaches either a caller-supplied parameter map or a single id.
 * RequestHelper then adds the shared parameters, and the request and callback go to
 * getAsyncHttpTask, which is started. Each call is independent, and nothing is kept between calls.
 */
package api2;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Each method builds one HttpRequest for its endpoint, adds the shared parameters from mContext
 * and starts it asynchronously. The result or error goes only to the given callback, and nothing
 * is returned.
 */
public class RoomApi extends BaseBo {

    /**
     * The context goes to BaseBo, which exposes it as mContext for RequestHelper in every request
     * below.
     */
    public RoomApi(Context context) {
        super(context);
    }

    /**
     * Caller parameters are set before the shared ones here, while submitCiRsForm and submitCiForm
     * set them after. If a key appears in both sets, the value that is sent depends on that order
     * and on how HttpRequest merges them.
     */
    public void submitRoomForm(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_FORM_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }


    /**
     * 获取详细信息
     *
     * @param roomId
     * @param callback
     */
    public void loadRoomDetail(ResultCallback callback, String roomId) {
        // Sends only the shared parameters plus roomId, and roomId is passed to setParam without
        // any check.
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_DETAIL);
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("roomId", roomId);
        getAsyncHttpTask(request, callback).start();

    }

    /**
     * 获取所属单元
     *
     * @param buildingId
     * @param callback
     */
    public void loadBuilding(ResultCallback callback, String buildingId) {
        // This is the only request here that names its method ("post"). The others use the
        // HttpRequest default.
        HttpRequest request = new HttpRequest(ApiUrls.BUILDING_UNITS, "post");
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("buildingId", buildingId);

        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 获取房间信息
     *
     * @param roomId
     * @param callback
     */
    public void loadRoomInfo(ResultCallback callback, String roomId) {
        // Has the same shape as loadRoomDetail but targets ROOM_INFO, so both use the same roomId
        // key.
        HttpRequest request = new HttpRequest(ApiUrls.ROOM_INFO);
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("roomId", roomId);

        getAsyncHttpTask(request, callback).start();
    }

    public void submitBuildingForm(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.BUILDING_FORM_SUBMIT);
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
    
    /**
     * Looks up one CI_RS record by the ciRsId key.
     */
    public void loadCiRs(ResultCallback callback,String ciRsId){
    	HttpRequest request = new HttpRequest(ApiUrls.CI_RS_DETAIL);
    	RequestHelper.addCommonParams(request, mContext);
    	request.setParam("ciRsId", ciRsId);
    	 getAsyncHttpTask(request, callback).start();
    }
    
    public void submitCiRsForm(ResultCallback callback,Map<String, String> params){
    	HttpRequest request = new HttpRequest(ApiUrls.CI_RS_FORM_SUBMIT);
    	RequestHelper.addCommonParams(request, mContext);
    	request.setParams(params);
        getAsyncHttpTask(request, callback).start();
    }
    public void submitCiForm(ResultCallback callback,Map<String, String> params){
    	HttpRequest request = new HttpRequest(ApiUrls.CI_FORM_SUBMIT);
    	RequestHelper.addCommonParams(request, mContext);
    	request.setParams(params);
        getAsyncHttpTask(request, callback).start();
    }

    // 以下接口的地址见 ApiUrls 中同名常量
    public void loadBuildingList(ResultCallback callback, Map<String, String> params) {
        // Posts the caller's map to LOAD_BUILDING_LIST. Unlike the single-id loaders it has no
        // fixed key, so the caller supplies every field.
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_BUILDING_LIST, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
