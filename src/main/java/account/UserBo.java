package account;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 用户相关业务类
 */
public class UserBo extends BaseBo {
    public UserBo(Context context) {
        super(context);
    }

    /**
     * 根据用户名查询信息
     * @param callback
     * @param username
     */
    public void queryByUsername(ResultCallback callback, String username) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_BY_USERNAME);
        request.setParam("username", username);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 指定参数查询
     * @param callback
     * @param param
     */
    public void queryByParamB(ResultCallback callback, String param) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_BY_PARAM_B);
        request.setParam("param", param);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 指定参数查询
     * @param callback
     * @param param
     */
    public void queryByParamC(ResultCallback callback, String param) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_BY_PARAM_C);
        request.setParam("param", param);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 指定参数查询
     * @param callback
     * @param param
     */
    public void queryByParamD(ResultCallback callback, String param) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_BY_PARAM_D);
        request.setParam("param", param);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 提交表单
     */
    public void submitForm(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM, "post", "utf-8");
        RequestHelper.addCommonParams(request, mContext);
        request.setParams(params);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitFormAlt(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_FORM_ALT, "post", "utf-8");
        RequestHelper.addCommonParams(request, mContext);
        request.setParams(params);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 发送短信验证码
     * @param callback
     * @param param 短信请求(JSON)的Base64串
     */
    public void sendSmsCode(ResultCallback callback, String param) {
        HttpRequest request = new HttpRequest(ApiUrls.SEND_SMS_CODE, "post", "utf-8");
        request.setParam("param", param);
        getAsyncHttpTask(request, callback).start();
    }
}
