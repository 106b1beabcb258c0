/*
 * Sends enterprise requests as asynchronous HTTP POSTs and hands each response to the caller's
 * ResultCallback. Every method follows the same order: it builds an HttpRequest for its ApiUrls
 * endpoint, adds the shared parameters through RequestHelper using the base class's mContext, sets
 * its own parameters, and then executes the task from getAsyncHttpTask. The class keeps no state
 * of its own beyond what BaseBo holds.
 */
package cn.welravia.wisdom.lorritor.module.imcompany.bo;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 重点企业相关请求
 */
public class EnterpriseBo extends BaseBo {

    public EnterpriseBo(Context context) {
        super(context);
    }


    /**
     * Posts to the query endpoint. The caller's map is applied only after the common parameters
     * have been added.
     */
    public void submitMap(Map<String, String> params,
            ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ENTERPRISE_QUERY,
                "post");
        RequestHelper.addCommonParams(request, mContext);
        request.setParams(params);
        getAsyncHttpTask(request, callback).execute();
    }



    /**
     * The unit id goes out as importUnitId, and the other eight fields are copied one-to-one from
     * po. A null po throws a NullPointerException at the first getter, before any request is sent.
     */
    public void saveEnterprise(String id, ZdqyResp.Enterprise po, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ENTERPRISE_SAVE,
                "post");
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("importUnitId", id);
        request.setParam("orgId", po.getOrgId());
        request.setParam("type", po.getType());
        request.setParam("enterpriseName", po.getEnterpriseName());
        request.setParam("address", po.getAddress());
        request.setParam("mainProduct", po.getMainProduct());
        request.setParam("approval", po.getApproval());
        request.setParam("safetyMeasure", po.getSafetyMeasure());
        request.setParam("remark", po.getRemark());
        getAsyncHttpTask(request, callback).execute();
    }


    /**
     * Deletes the enterprise of one unit (the list's long-press delete). The unit id is sent as
     * importUnitId, the same key saveEnterprise uses.
     */
    public void loadByUnitId(String unitId, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ENTERPRISE_BY_UNIT,
                "post");
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("importUnitId", unitId);
        getAsyncHttpTask(request, callback).execute();
    }


}
