/*
 * JS bridge handler that returns the "tokenKey" preference string to the page through the callback
 * and ignores the request data. An exception during the read or the callback shows a short error
 * toast.
 */
package cn.welravia.wisdom.lorritor.webview.client;

import android.content.Context;

import app.dialog.TipsToast;

import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.base.tools.PreferenceHelper;

public class TokenKeyBridgeHandler implements BridgeHandler {
	private Context context;

	public TokenKeyBridgeHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		try {
			String token = PreferenceHelper.getString(context, "tokenKey");
			function.onCallBack(token);
		} catch (Exception e) {
			TipsToast.showShortError(context, "获取token异常！");
		}

	}

}
