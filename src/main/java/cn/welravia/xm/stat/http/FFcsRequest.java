package cn.welravia.xm.stat.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计上传请求：地址与表单参数。
 */
public class FFcsRequest {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public FFcsRequest(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
