/*
 * Puts the first host label of the given URL into the default server address, and adds or strips
 * the trailing slash as requested.
 */
package cn.welravia.wisdom.lorritor.utils;

public class ServerUrlResolver {

	/**
	 * 默认服务器地址
	 */
	private static String sDefaultServerUrl = "http://app.server.example/";
	private static int sBeginPos = sDefaultServerUrl.indexOf("://");
	private static int sEndPos = sDefaultServerUrl.indexOf(".");
	private static String sServerPrefix = sDefaultServerUrl.substring(sBeginPos, sEndPos);

	public static final String resolveServerUrl(String originUrl, boolean needEndBaseUrlSlash) {
		int beginPos = originUrl.indexOf("://");
		int endPos = originUrl.indexOf(".");
		String urlPrefix = originUrl.substring(beginPos, endPos);
		String finalServerUrl = sDefaultServerUrl.replace(sServerPrefix, urlPrefix);
		if (finalServerUrl.endsWith("/")) {
			if (!needEndBaseUrlSlash) {
				finalServerUrl = finalServerUrl.substring(0, finalServerUrl.length() - 1);
			}
		} else {
			if (needEndBaseUrlSlash) {
				finalServerUrl += "/";
			}
		}
		return finalServerUrl;
	}

}
