/*
 * Default callback that ignores successful responses; on error it turns the exception into a
 * message, closes any progress dialog shown through DialogUtils, and shows the message as a toast.
 */
package net.rallalin;

import android.content.Context;

import cn.welravia.common_base.net.HttpErrorHelper;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.DialogUtils;

public class ToastCallback implements ResultCallback {
	
	private Context context;
	
	public ToastCallback(Context context) {
		this.context=context;
	}
	
	@Override
	public void onSuccess(String result) {
		
	}
	
	@Override
	public void onError(HttpException httpException) {
		
		String message=HttpErrorHelper.getErrorMessage(httpException, context);
		
		DialogUtils.dismissProgress();
		DialogUtils.showToast(context,message);
	}

}
