/*
 * Wraps five check-record endpoints as POST calls. Each method builds an HttpRequest for one
 * ApiUrls address and fills it from a caller-supplied map or from one named id. It then passes the
 * request, with the context inherited from BaseBo, to RequestHelper.prepareRequest and starts the
 * task from getAsyncHttpTask. Replies reach the caller only through the ResultCallback, since
 * every method returns void.
 */
package app.checkitem.service;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import java.util.Map;

public class CheckRecordService extends BaseBo {

    /**
     * The context given here becomes the mContext that every request method later passes to
     * prepareRequest.
     */
    public CheckRecordService(Context mContext) {
        super(mContext);
    }

    public void submitCheck(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.SUBMIT_CHECK, "post");
        req.setParams(params);
        // Runs after the parameters are set and before the task starts, so it sees the request in
        // its final form.
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_BY_CI_RS_ID, "post");
        // The id is sent under the key ciRsId, and a null value is passed on without any check.
        req.setParam("ciRsId", ciRsId);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void removeByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.REMOVE_BY_CI_RS_ID, "post");
        req.setParam("ciRsId", ciRsId);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    /**
     * ids goes out as one string rather than a list, so joining several ids is left to the caller.
     */
    public void queryByIds(String ids, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.QUERY_BY_IDS, "post");
        req.setParam("ids", ids);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void updateCheck(Map<String, String> params, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.UPDATE_CHECK, "post");
        req.setParams(params);
        cn.welravia.wisdom.lorritor.tools.RequestHelper.prepareRequest(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
}
