/*
 * Sends two user lookups to the server. getUserImsi sends the user name with the device IMSI read
 * from the base class's context. getAreaUser asks for the user's area. Both hand the server's
 * response to the caller's callback through the base class's async task.
 */
package account;

import android.content.Context;

import app.http.HttpRequest;

import callback2.ResultCallback;

import app.config.ApiUrls;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.entity.BaseBo;

/**
 * 用户信息BO
 *
 */
public class UserInfoBo extends BaseBo {

    public UserInfoBo(Context context) {
        super(context);
    }

    /**
     * 上传用户名和手机IMSI码
     * @param userName 用户名
     * @param password 未使用
     * @param callback
     */
    public void getUserImsi(String userName, String password, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_USER_IMSI);
        request.setParam("userName", userName);
        // 获取手机IMSI码
        String imsi = AppContextUtil.getMobileIMSI(mContext);
        request.setParam("IMSI", imsi);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * 获取所属地市
     */
    public void getAreaUser(String userName, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_AREA_USER);
        request.setParam("userName", userName);
        // Only this one package build adds a fixed area value. All others send the user name
        // alone.
        if(mContext.getPackageName().equals("cn.welravia.wisdom.lorritor.cq")){
            request.setParam("area", "chongqing");
        }
        getAsyncHttpTask(request, callback).start();
    }

}
