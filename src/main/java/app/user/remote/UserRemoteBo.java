/*
 * Sends a caller's parameter map to one of two user endpoints. Both public submit methods delegate
 * to submitUserRequest and differ only in the ApiUrls constant. Unlike the other BaseBo classes
 * here, it runs RequestHelper.prepare before the parameters are set.
 */
package app.user.remote;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class UserRemoteBo extends BaseBo {

    public UserRemoteBo(Context context) {
        super(context);
    }

    public void submitWithDefault(Map<String, String> map, ResultCallback doResult) {
        submitUserRequest(map, doResult, ApiUrls.USER_DEFAULT);
    }

    public void submitWithAlternate(Map<String, String> map, ResultCallback doResult) {
        submitUserRequest(map, doResult, ApiUrls.USER_ALTERNATE);
    }

    public void submitUserRequest(Map<String, String> map, ResultCallback doResult, String url) {
        HttpRequest svcContext = new HttpRequest(url);

        // mContext is cast to Activity, so an instance built with any other Context throws
        // ClassCastException here.
        RequestHelper.prepare(svcContext, (Activity) mContext);

        // The map is applied after prepare.
        svcContext.setParams(map);
        getAsyncHttpTask(svcContext, doResult).start();
    }
}
