/*
 * JS bridge handler that logs out through LogoutHelper with the stored Context. It ignores the
 * payload and does not call the callback; an exception is printed and shown as a short error
 * toast.
 */
package cn.welravia.wisdom.lorritor.webview.client;

import android.content.Context;

import app.dialog.TipsToast;

import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import location3.LogoutHelper;

public class LogoutBridgeHandler implements BridgeHandler {
	private Context context;

	public LogoutBridgeHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		try {
			LogoutHelper.logout(context);
		} catch (Exception e) {
			e.printStackTrace();
			TipsToast.showShortError(context, "注销异常！");
		}

	}

}
