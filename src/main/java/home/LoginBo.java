/*
 * Sends an IMSI-based login: the imsi and the user name (under the key "username"), plus the
 * common parameters, go to the login URL, and the reply is passed to the caller's callback.
 */
package home;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

/**
 * 登录逻辑
 */
public class LoginBo extends BaseBo {

    public LoginBo(Context context) {
        super(context);
    }

    public void loginByImsi(ResultCallback callback, String imsi, String userName) {
        HttpRequest request = new HttpRequest(ApiUrls.LOGIN_BY_IMSI_URL);
        request.setParam("imsi", imsi);
        request.setParam("username", userName);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
