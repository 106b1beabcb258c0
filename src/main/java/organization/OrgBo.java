/*
 * Builds organisation list queries. queryOrgs sends optional type and info-org-code filters, while
 * queryAllOrgs sends none. Both add the common parameters and start an async task that reports to
 * the callback.
 */
package organization;

import android.content.Context;

import app.http.HttpRequest;

import callback2.ResultCallback;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

/**
 * 机构相关业务类
 *
 */
public class OrgBo extends BaseBo {

    public OrgBo(Context context) {
        super(context);
    }

    /**
     * 查询机构列表
     *
     * @param type
     * @param infoOrgCode
     * @param callback
     */
    public void queryOrgs(String type, String infoOrgCode, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ORG_QUERY);

        // Null or empty filters are left out rather than sent blank. For example, a type of ""
        // with an infoOrgCode of "X" sends only infoOrgCode.
        if (!(type == null || "".equals(type))) {
            request.setParam("type", type);
        }

        if (!(infoOrgCode == null || "".equals(infoOrgCode))) {
            request.setParam("infoOrgCode", infoOrgCode);
        }

        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 获取所有机构列表
     *
     * @param callback
     */
    public void queryAllOrgs(ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ALL_ORGS);

        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
