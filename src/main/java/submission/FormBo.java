/*
 * Submits a map of form fields to one of two fixed endpoints or to any given URL. Both named
 * methods delegate to submitToUrl, which adds the common parameters, then the map, and starts the
 * async task reporting to the callback.
 */
package submission;

import android.app.Activity;
import android.content.Context;

import app.http.HttpRequest;

import callback2.ResultCallback;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 表单相关业务类
 */
public class FormBo extends BaseBo {
    public FormBo(Context context) {
        super(context);
    }

    /**
     * 提交到默认地址
     * @param map
     * @param callback
     */
    public void submitDefault(Map<String, String> map, ResultCallback callback) {
        submitToUrl(map, callback, ApiUrls.SUBMIT_DEFAULT);
    }

    /**
     * 提交到第二个地址
     * @param map
     * @param callback
     */
    public void submitSecondary(Map<String, String> map, ResultCallback callback) {
        submitToUrl(map, callback, ApiUrls.SUBMIT_SECONDARY);
    }

    /**
     * 提交业务
     * @param map       请求参数
     * @param callback  回调
     * @param url       请求地址
     */
    public void submitToUrl(Map<String, String> map, ResultCallback callback, String url) {
        HttpRequest request = new HttpRequest(url);
        // The cast requires this object to have been built with an Activity. Any other Context
        // throws ClassCastException here before any request is made.
        Activity activity = (Activity) mContext;
        RequestHelper.addCommonParams(request, activity);
        // The caller's fields are set after the common parameters. The map is passed straight
        // through without checks.
        request.setParams(map);
        getAsyncHttpTask(request, callback).start();
    }
}
