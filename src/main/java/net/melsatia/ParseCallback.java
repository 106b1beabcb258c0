/*
 * Lets subclasses implement only parseData: results are parsed only when a context was given, and
 * a parse exception or a request error is shown to the user as a dialog message.
 */
package net.melsatia;

import android.content.Context;

import app.dialog.DialogHelper;
import app.http.NetworkErrorHelper;
import net.RequestError;
import callback2.ResultCallback;

public abstract class ParseCallback implements ResultCallback {

	private Context context;

	public ParseCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(String result) {
		if (context != null) {
			try {
				parseData(result);
			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper.showMessage(context, "数据解析异常！");
			}
		}
	}

	/**
	 * 需要子类实现具体的数据解析逻辑
	 */
	protected abstract void parseData(String response);

	@Override
	public void onError(RequestError error) {
		String errorMessage = NetworkErrorHelper.getErrorMessage(error, context);
		DialogHelper.showMessage(context, errorMessage);
	}
}
