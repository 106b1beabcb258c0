/*
 * Wraps the plan endpoints as asynchronous requests whose results reach the given ResultCallback.
 * Each method builds an HttpRequest, adds a plan id or the caller's map, runs
 * RequestHelper.prepareRequest with mContext and executes the task from getAsyncHttpTask.
 */
package plan.api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class PlanBo extends BaseBo {

    public PlanBo(Context context) {
        super(context);
    }

    public void submitPlan(ResultCallback callback, Map<String, String> pMap) {

        HttpRequest request = new HttpRequest(ApiUrls.PLAN_SUBMIT);
        request.setParams(pMap);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * removePlan and queryPlan send only plaId, while submitPlan and updatePlan pass the caller's
     * whole map.
     */
    public void removePlan(ResultCallback callback, String plaId) {

        HttpRequest request = new HttpRequest(ApiUrls.PLAN_REMOVE);
        request.setParam("plaId", plaId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void updatePlan(ResultCallback callback, Map<String, String> pMap) {

        HttpRequest request = new HttpRequest(ApiUrls.PLAN_UPDATE);
        request.setParams(pMap);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void queryPlan(ResultCallback callback, String plaId) {

        HttpRequest request = new HttpRequest(ApiUrls.PLAN_QUERY);
        request.setParam("plaId", plaId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void createPlan(Map<String, String> params, ResultCallback callback) {
        // Only createPlan names a method and charset, post and utf-8, and it calls prepareRequest
        // before adding the parameters, whereas the other methods prepare after.
        HttpRequest request = new HttpRequest(ApiUrls.PLAN_CREATE, "post", "utf-8");
        RequestHelper.prepareRequest(request, this.mContext);
        request.setParams(params);
        getAsyncHttpTask(request, callback).execute();
    }
}
