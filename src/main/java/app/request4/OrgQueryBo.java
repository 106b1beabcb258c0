/*
 * Builds HttpRequest objects for org queries and for form submission, adds the common parameters
 * and runs each one asynchronously through BaseBo's task, with the result going to the caller's
 * ResultCallback. queryAll and queryByOrgCode use the same endpoint and differ only in the
 * optional orgCode filter. submit is submitTo aimed at the fixed submit URL.
 */
package app.request4;

import android.app.Activity;
import android.content.Context;

import callback2.ResultCallback;

import app.config.ApiUrls;
import app.http.HttpRequest;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class OrgQueryBo extends BaseBo {

    public OrgQueryBo(Context mContext) {
        super(mContext);
    }

    public void queryByDivision(String pov, String dataType, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.queryByDivisionUrl);
        // divisionPcd is always sent, even when pov is null; dataType is added only when non-null.
        request.setParam("divisionPcd", pov);
        if (dataType != null) {
            request.setParam("dataType", dataType);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void queryAll(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.queryAllUrl);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void queryByOrgCode(ResultCallback callback, String orgCode) {
        HttpRequest request = new HttpRequest(ApiUrls.queryAllUrl);
        // A null or empty orgCode sends the same request as queryAll.
        if (orgCode != null && !"".equals(orgCode)) {
            request.setParam("orgCode", orgCode);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submit(Map<String, String> datas, ResultCallback callback) {
        submitTo(datas, callback, ApiUrls.submitUrl);
    }

    public void submitTo(Map<String, String> datas, ResultCallback callback, String url) {
        HttpRequest request = new HttpRequest(url);
        // Casting mContext to Activity requires this object to be built with an Activity; any
        // other Context throws ClassCastException here.
        RequestHelper.addCommonParams(request, (Activity) mContext);
        request.setParams(datas);

        getAsyncHttpTask(request, callback).execute();
    }
}
