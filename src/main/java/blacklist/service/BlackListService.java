/*
 * Builds HTTP requests for listing, saving and deleting list entries and sends each one
 * asynchronously through the task obtained from the inherited getAsyncHttpTask, handing the
 * outcome to the caller's ResultCallback. Every method adds the shared parameters via
 * RequestHelper.addCommonParams using the context kept by the base class, then starts the task; no
 * state is held in this class between calls.
 */
package blacklist.service;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class BlackListService extends BaseBo {
    public BlackListService(Context context) {
        super(context);
    }

    /**
     * 获取清单列表
     */
    public void listBlacks(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.LIST_BLACKS, "post");
        // A null map is allowed and sends only the common parameters; otherwise each entry is
        // copied as a request parameter, and the common parameters are added after them.
        if (params != null) {

            for (String key : params.keySet()) {
                request.setParam(key, params.get(key));
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();

    }

    /**
     * 保存
     */
    public void saveBlack(String method, ZdcsResp.Black params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_BLACK, "post");

        // The method argument, not a field of params, is what goes out as blackId.
        request.setParam("blackId", method);
        // Prepending an empty string turns the value into text, so an orgId of 12 is sent as "12";
        // level and kind below are converted the same way.
        request.setParam("orgId", "" + params.getOrgId());
        request.setParam("blackName", params.getBlackName());
        request.setParam("deadline", params.getDeadlineStr());
        request.setParam("blackLevel", "" + params.getBlackLevel());
        request.setParam("blackKind", "" + params.getBlackKind());
        request.setParam("department", params.getDepartment());
        request.setParam("eventType", params.getEventType());
        request.setParam("leaderName1", params.getLeaderName1());
        request.setParam("leaderDuty1", params.getLeaderDuty1());
        request.setParam("leaderName2", params.getLeaderName2());
        request.setParam("leaderDuty2", params.getLeaderDuty2());
        request.setParam("captainName", params.getCaptainName());
        request.setParam("captainDuty", params.getCaptainDuty());
        request.setParam("problem", params.getProblem());
        request.setParam("remediationProgress", params.getRemediationProgress());

        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 删除
     */
    public void deleteBlack(int blackId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_BLACK, "post");
        request.setParam("blackId", "" + blackId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();

    }
}
