/*
 * Sends workflow phase submissions and enterprise environment requests to the server. Every public
 * method funnels into submitAction with a fixed ApiUrls endpoint, so the phase and environment
 * methods differ only in the URL they pass. submitAction builds an HttpRequest, attaches
 * RequestHelper's activity parameters for the stored mContext, sets the caller's map, and starts
 * BaseBo's asynchronous task, which reports to the given ResultCallback later.
 */
package app.action;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 流程提交业务
 * 
 * 
 */
public class ActionBo extends BaseBo {

    public ActionBo(Context context) {
        super(context);
    }

    /**
     * 提交第一阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseOne(Map<String, String> paramsMap,
            ResultCallback listener) {
        // The six phase methods share one flow and differ only in the ApiUrls constant, so a new
        // phase needs only a URL constant and a one-line wrapper.
        submitAction(paramsMap, listener, ApiUrls.PHASE_ONE_URL);
    }

    /**
     * 提交第二阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseTwo(Map<String, String> paramsMap,
            ResultCallback listener) {
        submitAction(paramsMap, listener, ApiUrls.PHASE_TWO_URL);
    }

    /**
     * 提交第三阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseThree(Map<String, String> paramsMap,
            ResultCallback listener) {
        submitAction(paramsMap, listener, ApiUrls.PHASE_THREE_URL);
    }

    /**
     * 提交第四阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseFour(Map<String, String> paramsMap,
            ResultCallback listener) {
        submitAction(paramsMap, listener, ApiUrls.PHASE_FOUR_URL);
    }

    /**
     * 提交第五阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseFive(Map<String, String> paramsMap,
            ResultCallback listener) {
        submitAction(paramsMap, listener, ApiUrls.PHASE_FIVE_URL);
    }

    /**
     * 提交第六阶段数据
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     */
    public void submitPhaseSix(Map<String, String> paramsMap,
            ResultCallback listener) {
        submitAction(paramsMap, listener, ApiUrls.PHASE_SIX_URL);
    }

    /**
     * 动作提交
     * 
     * @param paramsMap
     * @param listener
     *            回调监听
     * @param url
     *            请求地址
     */
    public void submitAction(Map<String, String> paramsMap,
            ResultCallback listener, String url) {

        // Each call builds its own request object, so separate submissions do not share
        // parameters.
        HttpRequest httpRequest = new HttpRequest(url);
        // mContext must hold an Activity, or this cast throws ClassCastException before any
        // request is sent.
        RequestHelper.addActivityParams(httpRequest, (Activity) mContext);
        // The caller's map is applied after the activity parameters and is passed as given, with
        // no null check here.
        httpRequest.setParams(paramsMap);
        // Returns at once; the result comes later through listener, so callers must not assume the
        // request has finished when this method returns.
        getAsyncHttpTask(httpRequest, listener).startTask();

    }

    // 企业环境删除
    public void deleteEnv(Map<String, String> params, ResultCallback callback) {
        // The environment methods reuse submitAction, so they also carry the activity parameters
        // and need an Activity in mContext.
        submitAction(params, callback, ApiUrls.CORP_ENV_DELETE);
    }

    // 企业环境详情
    public void getDetail(Map<String, String> params, ResultCallback callback) {
        submitAction(params, callback, ApiUrls.CORP_ENV_DETAIL);
    }

    // 企业环境字典
    public void getDictData(Map<String, String> params, ResultCallback callback) {
        submitAction(params, callback, ApiUrls.CORP_ENV_DICT);
    }

    // 企业环境列表
    public void queryEnvList(Map<String, String> params, ResultCallback callback) {
        submitAction(params, callback, ApiUrls.CORP_ENV_LIST);
    }

    // 企业环境保存
    public void saveData(Map<String, String> params, ResultCallback callback) {
        submitAction(params, callback, ApiUrls.CORP_ENV_SAVE);
    }
}
