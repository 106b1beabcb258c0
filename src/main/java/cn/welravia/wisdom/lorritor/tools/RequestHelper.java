package cn.welravia.wisdom.lorritor.tools;

import android.content.Context;
import android.net.Uri;

import app.http.HttpRequest;

import cn.welravia.common.utils.AppContextUtil;

/**
 * 请求公共参数：登录后保存的用户名(userName)、机构编码(userOrgCode)、令牌(tokenKey)，
 * 加到请求参数或网址上，服务端据此识别当前用户。
 */
public class RequestHelper {

	public static final String USER_NAME = "userName";
	public static final String USER_ORG_CODE = "userOrgCode";
	public static final String TOKEN_KEY = "tokenKey";

	private static String value(Context context, String key) {
		String value = AppContextUtil.getValue(context, key);
		return value == null ? "" : value;
	}

	/**
	 * 为请求加上用户名、机构编码、令牌参数
	 */
	public static void addCommonParams(HttpRequest request, Context context) {
		request.setParam(USER_NAME, value(context, USER_NAME));
		request.setParam(USER_ORG_CODE, value(context, USER_ORG_CODE));
		request.setParam(TOKEN_KEY, value(context, TOKEN_KEY));
	}

	public static void applyHeaders(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	/**
	 * 发送前加上公共参数，请求随后由上传任务执行
	 */
	public static void send(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void addCommonParams2(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void prepare(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void prepareRequest(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void prepareForActivity(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void initRequest(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void applyCommonParams(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void appendCommonParams(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void attachCommonParams(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void addActivityParams(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void addCommonHeaders(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void setupRequest(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	public static void attachContext(HttpRequest request, Context context) {
		addCommonParams(request, context);
	}

	// ---------------- 网址 ----------------

	private static String appendSeparator(String url) {
		if (url.contains("?")) {
			return url.endsWith("&") || url.endsWith("?") ? url : url + "&";
		}
		return url + "?";
	}

	/**
	 * 网址后追加 userName、userOrgCode、tokenKey 查询参数
	 */
	public static String buildUrl(String url, Context context) {
		if (url == null) {
			return null;
		}
		return appendSeparator(url) + USER_NAME + "=" + Uri.encode(value(context, USER_NAME))
				+ "&" + USER_ORG_CODE + "=" + Uri.encode(value(context, USER_ORG_CODE))
				+ "&" + TOKEN_KEY + "=" + Uri.encode(value(context, TOKEN_KEY));
	}

	public static String buildRequestUrl(String url, Context context) {
		return buildUrl(url, context);
	}

	public static String buildBrowserUrl(String url, Context context) {
		return buildUrl(url, context);
	}

	public static String buildOldBrowserUrl(String url, Context context) {
		return buildUrl(url, context);
	}

	public static String appendSessionParams(String url, Context context) {
		return buildUrl(url, context);
	}

	/**
	 * OA 系统的网址以 token 传令牌
	 */
	public static String buildOaUrl(String url, Context context) {
		if (url == null) {
			return null;
		}
		return appendSeparator(url) + USER_NAME + "=" + Uri.encode(value(context, USER_NAME))
				+ "&" + USER_ORG_CODE + "=" + Uri.encode(value(context, USER_ORG_CODE))
				+ "&token=" + Uri.encode(value(context, TOKEN_KEY));
	}
}
