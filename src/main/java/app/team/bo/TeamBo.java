/*
 * Maps each team and road-protection query to an endpoint and sends it through one shared routine.
 * Every public query method passes its params, its callback and an ApiUrls address to
 * executeTeamRequest. That routine builds the HttpRequest, prepares it with RequestHelper,
 * attaches the params and runs it asynchronously. The reply goes to the callback. Unlike
 * ProjectBo, the methods here take params first and the callback second.
 */
package app.team.bo;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class TeamBo extends BaseBo {

    /**
     * mContext must be an Activity, because executeTeamRequest casts it before preparing each
     * request. A plain Context fails with ClassCastException at the first query.
     */
    public TeamBo(Context mContext) {
        super(mContext);
    }

    public void queryTeamList(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_LIST);
    }

    public void queryTeamDetail(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_DETAIL);
    }

    /**
     * TeamSelectDialog uses this endpoint to fill its paged, name-filtered team picker.
     */
    public void queryTeamMembers(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_MEMBERS);
    }

    public void queryTeamStats(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_STATS);
    }

    public void queryTeamCount(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_COUNT);
    }

    public void queryTeamTasks(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_TASKS);
    }

    public void queryTeamReports(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_REPORTS);
    }

    public void queryTeamNotices(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_NOTICES);
    }

    public void queryTeamFiles(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_FILES);
    }

    public void queryTeamLogs(Map<String, String> params, ResultCallback responseCallback) {
        executeTeamRequest(params, responseCallback, ApiUrls.TEAM_LOGS);
    }

    /**
     * Public, so callers can reach any address with the same preparation.
     * RequestHelper.prepareRequest runs before setParams here, the reverse of the order used in
     * ProjectBo.
     */
    public void executeTeamRequest(Map<String, String> params, ResultCallback responseCallback, String url) {
        HttpRequest request = new HttpRequest(url);
        RequestHelper.prepareRequest(request, (Activity) mContext);
        request.setParams(params);
        getAsyncHttpTask(request, responseCallback).execute();
    }

    // 护路组织列表
    public void getRoadList(Map<String, String> params, ResultCallback callback) {
        // The road-protection methods below follow the same pattern as the team queries, each
        // naming one ApiUrls address.
        executeTeamRequest(params, callback, ApiUrls.ROAD_LIST);
    }

    // 护路队伍列表
    public void getRoadTeamList(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_TEAM_LIST);
    }

    // 护路队伍详情
    public void getRoadTeamDetail(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_TEAM_DETAIL);
    }

    // 护路队员列表
    public void getRoadMemList(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_MEM_LIST);
    }

    // 护路队员详情
    public void getRoadMemDetail(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_MEM_DETAIL);
    }

    // 护路事件列表
    public void getRoadEventList(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_EVENT_LIST);
    }

    // 护路事件详情(编辑)
    public void getEventDetail(Map<String, String> params, ResultCallback callback) {
        // Distinct from getRoadEventDetail: this one reads ROAD_EVENT_EDIT_DETAIL, the other
        // ROAD_EVENT_DETAIL.
        executeTeamRequest(params, callback, ApiUrls.ROAD_EVENT_EDIT_DETAIL);
    }

    // 护路事件字典
    public void getEventDictData(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_EVENT_DICT);
    }

    // 护路组织详情
    public void getRoadDetail(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_DETAIL);
    }

    // 护路事件详情
    public void getRoadEventDetail(Map<String, String> params, ResultCallback callback) {
        executeTeamRequest(params, callback, ApiUrls.ROAD_EVENT_DETAIL);
    }

    // 保存护路事件
    public void saveEvent(Map<String, String> params, ResultCallback callback) {
        // Saving also goes through executeTeamRequest, so it is prepared and sent exactly like the
        // queries; only the address differs.
        executeTeamRequest(params, callback, ApiUrls.ROAD_EVENT_SAVE);
    }
}
