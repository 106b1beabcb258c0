/*
 * Wraps each server call the app makes in one method that turns its arguments into request params,
 * adds the shared params and hands the request to an asynchronous task taken from BaseBo. Methods
 * built with HttpRequest's one-argument defaults put the caller's params in before the common
 * ones, while methods built with "post" and "utf-8" put the common params in first. The grid and
 * building room submits also flatten a list of row maps into repeated keys and rewrite floor
 * labels inside the caller's maps. The class declares no fields of its own, and every method
 * returns void.
 */
package api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * Client for the server endpoints in ApiUrls. Every method builds one HttpRequest and attaches
 * the common params from RequestHelper using the mContext kept by BaseBo. It then starts the task
 * from getAsyncHttpTask and returns at once, so the outcome arrives only through the callback.
 */
public class RemoteDataService extends BaseBo {

    /**
     * Passes the context straight to BaseBo, which keeps it as the mContext that each method later
     * hands to RequestHelper; nothing else is set up here.
     */
    public RemoteDataService(Context context) {
        super(context);

    }

    /**
     * The caller's map is set first and the common params second. queryPageList through
     * queryTaskList repeat this same pattern and change only the URL constant. The callback comes
     * as the first argument here, unlike the submit and save methods below.
     */
    public void queryStatistics(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_STATISTICS);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryPageList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_PAGE_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryCompanyInfo(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_COMPANY_INFO);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryPersonInfo(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_PERSON_INFO);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void queryDeviceInfo(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_DEVICE_INFO);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * Sends a single legalId value with setParam instead of a map, and it is set before the common
     * params as in the map-based query methods.
     */
    public void loadLegalById(ResultCallback callback, String legalId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.LOAD_LEGAL_BY_ID);
        httpRequest.setParam("legalId", legalId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * Both ids go out as separate params in one request, and both are set before the common
     * params.
     */
    public void loadLegalByParent(ResultCallback callback, String legalId,
                                  String legalPId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.LOAD_LEGAL_BY_PARENT);
        httpRequest.setParam("legalId", legalId);
        httpRequest.setParam("legalPId", legalPId);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryBuildingList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_BUILDING_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryRoomList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_ROOM_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void queryGridList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_GRID_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The id string is sent as given under the key idStr, the same key that deleteByIdStr and
     * deleteByIdStrPost use with other URLs.
     */
    public void loadByIdStr(ResultCallback callback, String idStr) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.LOAD_BY_ID_STR);
        httpRequest.setParam("idStr", idStr);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void queryFloorList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_FLOOR_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void queryHistory(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_HISTORY);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void queryTaskList(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_TASK_LIST);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The map comes first and the callback last, the reverse of the query methods. The request is
     * still built with the one-argument defaults and the caller's params go in before the common
     * ones.
     */
    public void submitReport(Map<String, String> map, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_REPORT);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * Sends the flat map, then calls addParam once for each of seven keys per row of listMap, in
     * list order. The floor label rewrite uses put on the caller's own row maps, so after the call
     * those rows hold the code instead of the label. For example, a row with floorNum 未知 is sent
     * and left holding 000, a row with 整座 holds 999, and a row with 3 stays 3. An empty list adds
     * no row keys, and a null list throws NullPointerException at size().
     */
    public void submitGridRooms(Map<String, String> map, List<Map<String, String>> listMap, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_GRID_ROOMS);
        httpRequest.setParams(map);
        for (int i = 0; i < listMap.size(); i++) {
            // Floor labels "unknown" and "whole building" are sent as codes 000 and 999
            if ("未知".equals(listMap.get(i).get("floorNum"))) {
                listMap.get(i).put("floorNum", "000");
            } else if ("整座".equals(listMap.get(i).get("floorNum"))) {
                listMap.get(i).put("floorNum", "999");
            }
            // Each value is read back from the row after the rewrite above, so floorNum carries
            // the code rather than the label. A row lacking a key passes whatever get returns for
            // it.
            httpRequest.addParam("gridName", listMap.get(i).get("gridName"));
            httpRequest.addParam("gridIds", listMap.get(i).get("gridIds"));
            httpRequest.addParam("buildingIds", listMap.get(i).get("buildingIds"));
            httpRequest.addParam("buildingName", listMap.get(i).get("buildingName"));
            httpRequest.addParam("floorNum", listMap.get(i).get("floorNum"));
            httpRequest.addParam("roomIds", listMap.get(i).get("roomIds"));
            httpRequest.addParam("roomName", listMap.get(i).get("roomName"));
        }
        // The common params go in only after all rows, which keeps the same order as the query
        // methods.
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The row handling is the same as in submitGridRooms, including the in-place floor label
     * rewrite in the caller's maps. Only the target URL differs, so keep both loops in step when
     * editing.
     */
    public void submitBuildingRooms(Map<String, String> map, List<Map<String, String>> listMap, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_BUILDING_ROOMS);
        httpRequest.setParams(map);
        for (int i = 0; i < listMap.size(); i++) {
            // Floor labels "unknown" and "whole building" are sent as codes 000 and 999
            if ("未知".equals(listMap.get(i).get("floorNum"))) {
                listMap.get(i).put("floorNum", "000");
            } else if ("整座".equals(listMap.get(i).get("floorNum"))) {
                listMap.get(i).put("floorNum", "999");
            }
            httpRequest.addParam("gridName", listMap.get(i).get("gridName"));
            httpRequest.addParam("gridIds", listMap.get(i).get("gridIds"));
            httpRequest.addParam("buildingIds", listMap.get(i).get("buildingIds"));
            httpRequest.addParam("buildingName", listMap.get(i).get("buildingName"));
            httpRequest.addParam("floorNum", listMap.get(i).get("floorNum"));
            httpRequest.addParam("roomIds", listMap.get(i).get("roomIds"));
            httpRequest.addParam("roomName", listMap.get(i).get("roomName"));

        }
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * This uses the one-argument HttpRequest defaults and adds the caller's params before the
     * common ones, even though it sends form data rather than reading it.
     */
    public void submitForm(Map<String, String> map, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_FORM);
        httpRequest.setParams(map);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void saveRecord(Map<String, String> params, ResultCallback callback) {
        // The three-argument constructor asks for POST with UTF-8. The query methods above use
        // HttpRequest's one-argument defaults instead.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAVE_RECORD, "post",
                "utf-8");
        // In the POST methods the common params are added before the caller's map, the reverse of
        // the query methods. HttpRequest decides which value a shared key ends up with, so keep
        // each method's order when editing.
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * Built the same way as saveRecord but pointed at the draft URL: the common params go in
     * first, then the caller's map.
     */
    public void saveDraft(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAVE_DRAFT, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * Apart from the common params, only the one id is sent, under the key cbiId.
     */
    public void deleteByCbiId(String id, ResultCallback callback) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.DELETE_BY_CBI_ID, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("cbiId", id);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void saveInspection(Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAVE_INSPECTION, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * deleteByIdStr and deleteByIdStrPost build identical requests with the key idStr, and they
     * differ only in the URL constant they target.
     */
    public void deleteByIdStr(String id, ResultCallback callback) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.DELETE_BY_ID_STR, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("idStr", id);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * updateRecord, updateStatus and updateDetail share one body and differ only by URL. Each
     * passes the caller's map after the common params.
     */
    public void updateRecord(Map<String, String> map, ResultCallback callback) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPDATE_RECORD, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(map);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void updateStatus(Map<String, String> map, ResultCallback callback) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPDATE_STATUS, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(map);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void updateDetail(Map<String, String> map, ResultCallback callback) {

        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPDATE_DETAIL, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(map);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The id is sent under corpCiRsId, after the common params, as in the other POST methods that
     * take a single id.
     */
    public void deleteByCorpCiRsId(String id, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.DELETE_BY_CORP_CI_RS_ID, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("corpCiRsId", id);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    public void deleteByIdStrPost(String id, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.DELETE_BY_ID_STR_POST, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("idStr", id);
        getAsyncHttpTask(httpRequest, callback).start();

    }

    /**
     * Sends nothing but the common params, so the server receives only what RequestHelper adds for
     * the current context.
     */
    public void loadDefault(ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.LOAD_DEFAULT, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * Despite the submit name, this uses the POST construction, so the common params come before
     * the caller's map. That is the opposite order from submitReport and submitForm.
     */
    public void submitQuery(ResultCallback callback, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SUBMIT_QUERY, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(map);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void removeByLegalId(ResultCallback callback, String legalId) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.REMOVE_BY_LEGAL_ID, "post",
                "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("legalId", legalId);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    /**
     * The single orgCode param is set after the common params, as in the other POST methods that
     * take a single id.
     */
    public void loadByOrgCode(ResultCallback callback, String orgCode) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.LOAD_BY_ORG_CODE, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParam("orgCode", orgCode);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    // 以下接口的地址见 ApiUrls 中同名常量
    public void queryPartyIndividual(ResultCallback callback, Map<String, String> params) {
        // The two-argument constructor asks for POST without naming a charset, so the encoding is
        // whatever HttpRequest uses for that form. The caller's params are set before the common
        // ones, which is the query-method order, not the order the other POST methods use.
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_PARTY_INDIVIDUAL, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void requestPartyInfo(ResultCallback callback, Map<String, String> params) {
        // Built the same way as queryPartyIndividual: POST without a charset argument, and the
        // caller's params before the common params.
        HttpRequest request = new HttpRequest(ApiUrls.REQUEST_PARTY_INFO, "post");
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
