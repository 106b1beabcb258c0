/*
 * Sends an async query to the operation endpoint and delivers the result to the given
 * ResultCallback. The "operation" parameter is added only when opr is non-null. The user id and
 * the value stored under "partyName" are added after the common parameters, as userId and
 * userName.
 */
package app.request4;

import android.content.Context;

import callback2.ResultCallback;

import app.config.ApiUrls;
import app.http.HttpRequest;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

public class OperationBo extends BaseBo {

    public OperationBo(Context mContext) {
        super(mContext);
    }

    public void queryOperation(String opr, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.queryOperationUrl);
        if (opr != null) {
            request.setParam("operation", opr);
        }
        RequestHelper.addCommonParams(request, mContext);
        request.setParam("userId", PreferenceHelper.getString5(mContext, "userId"));
        request.setParam("userName", PreferenceHelper.getString5(mContext, "partyName"));
        getAsyncHttpTask(request, callback).execute();
    }
}
