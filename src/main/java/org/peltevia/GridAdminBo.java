/*
 * Submits and looks up grid administrator settings. Both methods build a POST request with UTF-8
 * encoding to their own ApiUrls endpoint, prepare it with the plain context, add parameters and
 * start the task that getAsyncHttpTask returns with the callback.
 */
package org.peltevia;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 用于网格管理员设置的提交与查询请求
 * Class name：GridAdminBo
 */
public class GridAdminBo extends BaseBo {
    public GridAdminBo(Context context) {
        super(context);
    }


    public void submitForm(Map<String, String> junParams, ResultCallback requestCallback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.GRID_ADMIN_SUBMIT_URL, "post", "utf-8");
        RequestHelper.prepare(httpRequest, this.mContext);
        httpRequest.setParams(junParams);
        getAsyncHttpTask(httpRequest, requestCallback).execute();
    }

    public void queryByGridAdmin(String gridAdminId, ResultCallback requestCallback) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.GRID_ADMIN_QUERY_URL, "post", "utf-8");
        RequestHelper.prepare(httpRequest, this.mContext);
        // Only the single gridAdminId parameter is sent, whereas submitForm sends the whole caller
        // map.
        httpRequest.setParam("gridAdminId", gridAdminId);
        getAsyncHttpTask(httpRequest, requestCallback).execute();
    }

}
