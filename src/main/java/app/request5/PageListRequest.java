/*
 * Sends an asynchronous HTTP request for one page of a list to pageListUrl and reports the reply
 * through the given ResultCallback.
 */
package app.request5;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

public class PageListRequest extends BaseBo {

    public PageListRequest(Context context) {
        super(context);
    }

    public void fetchPage(ResultCallback callback, int page, int rows) {
        // page and rows are sent as string parameters, and RequestHelper adds the shared common
        // parameters before the task starts.
        HttpRequest request = new HttpRequest(ApiUrls.pageListUrl);
        request.setParam("page", String.valueOf(page));
        request.setParam("rows", String.valueOf(rows));
        RequestHelper.addCommonParams(request, mContext);

        getAsyncHttpTask(request, callback).start();
    }
}
