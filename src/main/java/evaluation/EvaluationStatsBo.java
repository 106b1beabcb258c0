/*
 * Wraps seven statistics and evaluation queries that share one shape. Each builds a POST request
 * for its own endpoint and sets a month or date, plus a region code in one case. It then appends
 * the common parameters from RequestHelper using the base class's mContext and starts the async
 * task, so results reach the caller's callback. No state is kept between calls, so the methods can
 * be called in any order.
 */
package evaluation;

import android.content.Context;

import app.http.HttpRequest;

import callback2.ResultCallback;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

/**
 * 评价统计相关业务类
 */
public class EvaluationStatsBo extends BaseBo {
    public EvaluationStatsBo(Context context) {
        super(context);
    }

    /**
     * 按月统计A
     * @param monthIndex    月份
     * @param callback
     */
    public void getMonthStatsA(String monthIndex, ResultCallback callback) {
        // The month string is sent unchanged. No format check happens here, so the caller must
        // pass the form the server expects.
        HttpRequest request = new HttpRequest(ApiUrls.MONTH_STATS_A, "post");
        request.setParam("month", monthIndex);
        // Common parameters are added after the method's own field. Methods B, C and D below
        // repeat this exact sequence against their own endpoints.
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 按月统计B
     * @param monthIndex    月份
     * @param callback
     */
    public void getMonthStatsB(String monthIndex, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MONTH_STATS_B, "post");
        request.setParam("month", monthIndex);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 按月统计C
     * @param monthIndex    月份
     * @param callback
     */
    public void getMonthStatsC(String monthIndex, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MONTH_STATS_C, "post");
        request.setParam("month", monthIndex);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 按月统计D
     * @param monthIndex    月份
     * @param callback
     */
    public void getMonthStatsD(String monthIndex, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.MONTH_STATS_D, "post");
        request.setParam("month", monthIndex);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 根据日期获取记录
     * @param evalDate
     * @param callback
     */
    public void getEvalByDate(String evalDate, ResultCallback callback) {
        // evalDate is passed through as given. Only the endpoint differs from getEvalByDateF.
        HttpRequest request = new HttpRequest(ApiUrls.EVAL_BY_DATE, "post");
        request.setParam("evalDate", evalDate);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 根据日期和区域获取记录
     * @param evalDate
     * @param regionCode
     * @param callback
     */
    public void getEvalByDateAndRegion(String evalDate, String regionCode, ResultCallback callback) {
        // Both the date and the region code are always sent, even when null or empty, unlike the
        // filters in OrgBo.
        HttpRequest request = new HttpRequest(ApiUrls.EVAL_BY_DATE_AND_REGION, "post");
        request.setParam("evalDate", evalDate);
        request.setParam("regionCode", regionCode);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /***
     * 根据日期获取记录
     * @param evalDate
     * @param callback
     */
    public void getEvalByDateF(String evalDate,ResultCallback callback){
        // This matches getEvalByDate except for the endpoint, so the two can return different data
        // for the same date.
        HttpRequest request = new HttpRequest(ApiUrls.EVAL_BY_DATE_F, "post");
        request.setParam("evalDate", evalDate);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request,callback).start();
    }

}
