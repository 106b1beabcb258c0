package app.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址设置: 给出时，所有服务器根地址都换成它（如 http://127.0.0.1:8080/）；
 * 未给出时，沿用代码里写的地址。
 * 取值顺序: Java 系统属性 server.url，类路径上的 assets/server.properties（或 server.properties）里的 server.url。
 */
public class ServerSetting {

    public static final String KEY = "server.url";

    /** 设置的根地址（以 / 结尾），未设置时为 null */
    public static String get() {
        String url = System.getProperty(KEY);
        if (url == null || url.trim().length() == 0) {
            url = fromProperties("assets/server.properties");
        }
        if (url == null || url.trim().length() == 0) {
            url = fromProperties("server.properties");
        }
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /** 设置给出时返回它，否则返回代码里写的地址 named */
    public static String baseUrl(String named) {
        String url = get();
        if (url == null) {
            return named;
        }
        // 保持原地址结尾是否带 / 的写法
        if (named != null && !named.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** 设置给出时返回它（以 / 结尾），否则返回 named */
    public static String or(String named) {
        String url = get();
        return url == null ? named : url;
    }

    /** 把一个 http(s) 地址的 协议://主机:端口/ 部分换成设置的根地址（未设置时原样返回） */
    public static String rebase(String fullUrl) {
        String url = get();
        if (url == null || fullUrl == null) {
            return fullUrl;
        }
        int scheme = fullUrl.indexOf("://");
        if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://")) {
            return fullUrl;
        }
        int slash = fullUrl.indexOf('/', scheme + 3);
        return slash < 0 ? url : url + fullUrl.substring(slash + 1);
    }

    private static String fromProperties(String resource) {
        InputStream in = ServerSetting.class.getClassLoader() == null ? null
                : ServerSetting.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            Properties p = new Properties();
            p.load(in);
            return p.getProperty(KEY);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
