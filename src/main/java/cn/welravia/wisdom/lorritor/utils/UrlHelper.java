package cn.welravia.wisdom.lorritor.utils;

import app.config.ApiUrls;
import app.config.ServerSetting;

/**
 * 服务端返回的图片、文件地址：相对地址接在综合平台根地址之后，完整地址换到设置的服务器上。
 */
public class UrlHelper {

	public static String normalizeUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		url = url.trim();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return ServerSetting.rebase(url);
		}
		if (url.startsWith("/")) {
			url = url.substring(1);
		}
		return ApiUrls.getBaseUrl() + url;
	}

	public static String resolve(String url) {
		return normalizeUrl(url);
	}

	public static String formatUrl(String url) {
		return normalizeUrl(url);
	}
}
