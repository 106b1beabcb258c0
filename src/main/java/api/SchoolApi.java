package api;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 学校及周边: 重点人员名单、案件列表与详情、学校详情、考评详情.
 */
public class SchoolApi extends BaseBo {

    public SchoolApi(Context context) {
        super(context);
    }

    public void fetchBlackList(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_BLACK_LIST, params, callback);
    }

    public void fetchCaseList(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_CASE_LIST, params, callback);
    }

    public void fetchCaseDetail(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_CASE_DETAIL, params, callback);
    }

    public void fetchSchoolDetail(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_DETAIL, params, callback);
    }

    public void fetchKpDetail(Map<String, String> params, ResultCallback callback) {
        send(ApiUrls.SCHOOL_KP_DETAIL, params, callback);
    }

    private void send(String url, Map<String, String> params, ResultCallback callback) {
        HttpRequest httpRequest = new HttpRequest(url, "post", "utf-8");
        RequestHelper.addCommonParams(httpRequest, mContext);
        httpRequest.setParams(params);
        getAsyncHttpTask(httpRequest, callback).start();
    }
}
