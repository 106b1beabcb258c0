package account;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest2;

import callback2.ResultCallback;

/**
 * 用户相关业务类：在 UserBo2 的查询之外发送短信验证码
 */
public class UserBo extends UserBo2 {
    public UserBo(Context context) {
        super(context);
    }

    /**
     * 发送短信验证码
     * @param callback
     * @param param 短信请求(JSON)的Base64串
     */
    public void sendSmsCode(ResultCallback callback, String param) {
        HttpRequest2 request = new HttpRequest2(ApiUrls.SEND_SMS_CODE, "post", "utf-8");
        request.setParam("param", param);
        getAsyncHttpTask(request, callback).start();
    }
}
