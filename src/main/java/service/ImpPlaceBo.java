package service;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 重点场所：列表、详情、删除。场所按 plaId 标识，与 PlanBo 新增修改的是同一批记录。
 */
public class ImpPlaceBo extends BaseBo {

    /** 场所列表 */
    private static final String PLACE_LIST_URL = ApiUrls.getZhsqBaseUrl() + "api/v4/planList.json";

    public ImpPlaceBo(Context context) {
        super(context);
    }

    public void getPlaceList(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(PLACE_LIST_URL);
        request.setParams(params);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void getPlaceDetail(ResultCallback callback, String plaId) {
        HttpRequest request = new HttpRequest(ApiUrls.PLAN_QUERY);
        request.setParam("plaId", plaId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void deletePlace(ResultCallback callback, String plaId) {
        HttpRequest request = new HttpRequest(ApiUrls.PLAN_REMOVE);
        request.setParam("plaId", plaId);
        RequestHelper.prepareRequest(request, this.mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
