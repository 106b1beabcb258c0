package app.ui;

import cn.welravia.wisdom.lorritor.utils.FileUtils;

/**
 * 菜单图标等资源地址：换成当前服务器地址（同 FileUtils.normalizeUrl）。
 */
public class UrlHelper {

    public static String formatUrl(String url) {
        return FileUtils.normalizeUrl(url);
    }

    public static String resolve(String url) {
        return FileUtils.normalizeUrl(url);
    }
}
