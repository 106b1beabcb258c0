package cn.welravia.common_base.util;

/**
 *  Url 工具类
 */
public class UrlUtil {

    /**
     * 添加协议参数
     * @param url URL
     * @param name name
     * @param value value
     * @return add param url
     */
    public static String appendParam(String url, String name, String value) {
        // A null name or value becomes empty text. Examples: "a" gives "a?y=2", "a?" gives
        // "a?y=2", and "a?x=1" gives "a?x=1&y=2". The url must be non-null.
        String parameter = (name == null ? "" : name) + "=" + (value == null ? "" : value);
        if (!url.contains("?")) {
            url += "?";
        }
        if (url.endsWith("?")) {
            url += parameter;
        } else {
            url += "&";
            url += parameter;
        }
        return url;
    }
}
