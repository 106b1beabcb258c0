package cn.welravia.wisdom.lorritor.utils;

/**
 * 图片地址，规则同 UrlHelper
 */
public class ImageUrlUtil extends UrlHelper {

	public static String getImageUrl(String url) {
		return normalizeUrl(url);
	}
}
