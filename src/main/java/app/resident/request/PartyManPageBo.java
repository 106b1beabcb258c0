/*
 * Pages through party records for the current organisation, keeping the page number between calls.
 * Both methods post to the same endpoint with flag 2, a page size of 20 sent as detla, and orgId
 * and orgCode read from stored preferences. They then apply the caller's params and the common
 * ones and start an UploadTask with the callback. loadFirstPage resets the counter, while
 * loadNextPage advances it first.
 */
package app.resident.request;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;
import callback2.UploadTask;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class PartyManPageBo extends BaseBo {

    /**
     * Holds the last page requested and starts at 1, so calling loadNextPage before loadFirstPage
     * asks for page 2.
     */
    private int pageNum = 1;

    private int pageSize = 20;

    public PartyManPageBo(Context ctx) {
        super(ctx);
    }

    public void loadFirstPage(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_PAGE_URL, "post", "utf-8");
        pageNum = 1;
        request.setParam("flag", "2");
        request.setParam("page", pageNum + "");
        request.setParam("detla", pageSize + "");
        request.setParam("orgId", PreferenceHelper.getString5(mContext, "rsOrgId"));
        request.setParam("orgCode", PreferenceHelper.getString5(mContext, "rsOrgCode"));
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        new UploadTask(request, callback).start();
    }

    public void loadNextPage(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_PAGE_URL, "post", "utf-8");
        request.setParam("flag", "2");
        // Pre-increments the counter: after loadFirstPage has sent page 1, the following calls
        // send 2, then 3.
        request.setParam("page", (++pageNum) + "");
        request.setParam("detla", pageSize + "");
        request.setParam("orgId", PreferenceHelper.getString5(mContext, "rsOrgId"));
        request.setParam("orgCode", PreferenceHelper.getString5(mContext, "rsOrgCode"));
        request.setParams(params);
        RequestHelper.addCommonParams(request, mContext);
        new UploadTask(request, callback).start();
    }
}
