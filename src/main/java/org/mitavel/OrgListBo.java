/*
 * Sends organization-list requests at three levels. Each query method passes its own ApiUrls
 * endpoint to sendRequest. sendRequest builds the HTTP request for that URL, prepares it against
 * the owning Activity, attaches the caller's parameters and starts the task that getAsyncHttpTask
 * returns with the given callback.
 */
package org.mitavel;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 用于组织列表请求
 * Class name：OrgListBo
 */
public class OrgListBo extends BaseBo {
    /**
     * Instantiates a new org list bo.
     *
     * @param context the context
     */
    public OrgListBo(Context context) {
        super(context);
    }

    public void queryPrimary(Map<String, String> junParams, ResultCallback requestCallback) {
        sendRequest(junParams, requestCallback, ApiUrls.ORG_LIST_PRIMARY_URL);
    }

    public void querySecondary(Map<String, String> junParams, ResultCallback requestCallback) {
        sendRequest(junParams, requestCallback, ApiUrls.ORG_LIST_SECONDARY_URL);
    }

    public void queryTertiary(Map<String, String> junParams, ResultCallback requestCallback) {
        sendRequest(junParams, requestCallback, ApiUrls.ORG_LIST_TERTIARY_URL);
    }

    public void sendRequest(Map<String, String> junParams, ResultCallback requestCallback, String url) {
        HttpRequest httpRequest = new HttpRequest(url);
        // The stored context is cast to Activity, so this object must be built with an Activity;
        // any other Context throws ClassCastException here.
        RequestHelper.prepareForActivity(httpRequest, (Activity) this.mContext);
        // The map is passed as given, and OrgSelectDialog reuses and edits one map between calls.
        httpRequest.setParams(junParams);
        getAsyncHttpTask(httpRequest, requestCallback).execute();
    }

}
