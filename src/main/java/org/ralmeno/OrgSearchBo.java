/*
 * Sends organization search requests at two levels. queryPrimary and querySecondary pick their
 * ApiUrls endpoint and call sendRequest. sendRequest builds a request for that URL, prepares it
 * for the owning Activity, sets the caller's parameters and starts the task that getAsyncHttpTask
 * returns.
 */
package org.ralmeno;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 用于组织查询请求
 * Class name：OrgSearchBo
 */
public class OrgSearchBo extends BaseBo {
    /**
     * Instantiates a new org search bo.
     *
     * @param context the context
     */
    public OrgSearchBo(Context context) {
        super(context);
    }

    public void queryPrimary(Map<String, String> junParams, ResultCallback requestCallback) {
        sendRequest(junParams, requestCallback, ApiUrls.ORG_SEARCH_PRIMARY_URL);
    }

    public void querySecondary(Map<String, String> junParams, ResultCallback requestCallback) {
        sendRequest(junParams, requestCallback, ApiUrls.ORG_SEARCH_SECONDARY_URL);
    }

    public void sendRequest(Map<String, String> junParams, ResultCallback requestCallback, String url) {
        HttpRequest httpRequest = new HttpRequest(url);
        // The context must be an Activity, since it is cast here and any other Context throws
        // ClassCastException.
        RequestHelper.prepareForActivity(httpRequest, (Activity) this.mContext);
        httpRequest.setParams(junParams);
        getAsyncHttpTask(httpRequest, requestCallback).execute();
    }

}
