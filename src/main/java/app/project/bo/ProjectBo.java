/*
 * Wraps the project and risk-project endpoints as asynchronous calls. Each public method builds an
 * HttpRequest for one ApiUrls address and attaches the caller's parameters. It then runs
 * RequestHelper.prepareRequest with the context held by BaseBo and executes the task from
 * getAsyncHttpTask. The response reaches the given ResultCallback rather than a return value.
 * Every method here sets the parameters before preparing the request.
 */
package app.project.bo;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Each call builds one HttpRequest, prepares it through RequestHelper, and runs it
 * asynchronously. The result goes to the given callback.
 */
public class ProjectBo extends BaseBo {

    /**
     * The context is passed to BaseBo and read back as mContext each time a request is prepared.
     */
    public ProjectBo(Context mContext) {
        super(mContext);
    }

    public void loadProjects(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RISK_PROJECT_LIST);
        request.setParams(params);
        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Targets RISK_PROJECT_LIST, the same address as loadProjects, and builds the request in the
     * same steps.
     */
    public void loadProjectStats(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RISK_PROJECT_LIST);
        request.setParams(params);

        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void loadProjectRisks(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.PROJECT_RISK_LIST);
        request.setParams(params);

        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Sends only the single projectId parameter. RiskListAdapter passes a callback that reads
     * status and desc from the reply.
     */
    public void deleteProjectById(
            ResultCallback responseCallback, String projectId) {
        HttpRequest request = new HttpRequest(
                ApiUrls.RISK_PROJECT_DELETE);
        request.setParam("projectId", projectId);

        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request,
                responseCallback).execute();
    }

    // 风险项目列表
    public void load(ResultCallback callback, Map<String, String> params) {
        // Uses RISK_PROJECT_LOAD_LIST, a different address from the RISK_PROJECT_LIST used by
        // loadProjects.
        HttpRequest request = new HttpRequest(ApiUrls.RISK_PROJECT_LOAD_LIST);
        request.setParams(params);
        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    // 风险项目保存
    public void submit(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RISK_PROJECT_SAVE);
        request.setParams(params);
        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    // 风险项目修改
    public void updateRisk(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.RISK_PROJECT_UPDATE);
        request.setParams(params);
        RequestHelper.prepareRequest(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
