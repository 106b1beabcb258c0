/*
 * Turns a RequestError code into a user-facing Chinese message and can show that message as a
 * toast.
 */
package app.http;

import android.content.Context;

import net.RequestError;

import cn.welravia.wisdom.base.tools.DialogToastUtil;

public class NetworkErrorHelper {

	public static String getErrorMessage(RequestError error, Context context) {
		String msg = "0";
		switch (error.getCode()) {
		case 1:
			msg = "连接丢失，网络连接的另一端非正常关闭连接（可能是主机断电、网线出现故障等导致）";
			break;
		case 2:
			msg = "网络连接异常,当前主机不存在";
			break;
		case 3:
			msg = "链接非正常关闭";
			break;
		case 4:
			msg = "端口已被占用";
			break;
		case 5:
			msg = "网络连接超时";
			break;
		case 6:
			msg = "不支持的编码";
			break;
		case 7:
			msg = "链接超时";
			break;
		case 8:
			msg = "客户端协议异常";
			break;
		case 9:
			msg = "数据读取异常";
			break;
		case 17:
			msg = "无法解析域名，请检查网络连接是否正常";
			break;
		// Codes not listed, such as 0 or 10 through 16, keep the placeholder "0", which
		// showErrorToast then displays as is.
		default:
			break;
		}
		return msg;
	}

	public static void showErrorToast(RequestError error, final Context context) {
		String msg = getErrorMessage(error, context);
		DialogToastUtil.showToast(context, msg);
	}
}
