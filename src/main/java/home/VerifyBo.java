/*
 * Sends verification-related requests: a lookup of one named parameter, an update of party name
 * and verify mobile, and a check of a verify mobile. Each request adds the common parameters and
 * reports to the caller's callback.
 */
package home;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

public class VerifyBo extends BaseBo {

	public VerifyBo(Context context) {
        super(context);
	}

    /**
     * 查询指定参数
     */
    public void queryParam(ResultCallback callback, String paramKey) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.QUERY_PARAM_URL);
        // The key is sent under the name "param".
        httpRequest.setParam("param", paramKey);
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void updatePartyInfo(ResultCallback callback, String partyName, String verifyMobile) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.UPDATE_PARTY_INFO_URL);
        // A null argument is left out of the request, so a caller can update only the name or only
        // the mobile. If both are null, only the common parameters are sent.
        if (partyName != null){
            httpRequest.setParam("partyName", partyName);
        }
        if (verifyMobile != null){
            httpRequest.setParam("verifyMobile", verifyMobile);
        }
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }

    public void checkVerifyMobile(ResultCallback callback, String verifyMobile) {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.CHECK_VERIFY_MOBILE_URL);
        // With a null mobile, the request carries only the common parameters.
        if (verifyMobile != null){
            httpRequest.setParam("verifyMobile", verifyMobile);
        }
        RequestHelper.addCommonParams(httpRequest, mContext);
        getAsyncHttpTask(httpRequest, callback).start();
    }
}
