/*
 * Reports a failed request to the user as a toast whose text comes from the RequestError,
 * dismissing any progress dialog first.
 */
package callback2;

import android.content.Context;

import app.http.NetworkErrorHelper;

import net.RequestError;

import cn.welravia.wisdom.base.tools.DialogToastUtil;

public class ErrorToaster implements ResultCallback{
    private Context context;
    
    public ErrorToaster(Context context) {
        this.context = context;
    }
    @Override
    public void onError(RequestError error) {
        String message = NetworkErrorHelper.getErrorMessage(error, context);
        DialogToastUtil.dismissProgress();
        DialogToastUtil.showToast(context, message);
    }

    /**
     * Does nothing, so a successful response gives no feedback.
     */
    @Override
    public void onSuccess(String value) {
        
    }

}
