package api;

import app.wisdom.ApiConfig;

import callback.ProgressListener;

import cn.welravia.common_base.net.entity.CustomMultiPartEntity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 一个接口请求: 地址是完整 URL，或是 ApiConfig.getBaseUrl() 之下的路径.
 * 文本参数按加入的顺序发送（addParam/addArrayParam/addListParam 追加同名参数，putParam 覆盖同名参数），
 * 文件（File 或 File 的集合）作为 multipart 的文件项由 upload() 发送.
 * execute() 用构造时给的方法（默认 get）发送文本参数；upload() 以 multipart POST 发送全部参数.
 */
public class ApiRequest {

    public static final String METHOD_GET = "get";
    public static final String METHOD_POST = "post";

    private static final int CONNECT_TIMEOUT = 100000;
    private static final int SOCKET_TIMEOUT = 100000;

    private final String url;
    private final String method;
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();
    private final Map<String, Object> objects = new LinkedHashMap<String, Object>();
    private ProgressListener progressListener;
    private DefaultHttpClient client;
    private HttpRequestBase request;

    public ApiRequest(String url) {
        this(url, METHOD_GET);
    }

    public ApiRequest(String url, String method) {
        this.url = toUrl(url);
        this.method = method;
    }

    private static String toUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = ApiConfig.getBaseUrl();
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base + url;
    }

    public String getUrl() {
        return url;
    }

    /** 追加参数；值为 File 或集合时作为文件项（upload 时发送） */
    public void addParam(String key, Object value) {
        if (value instanceof File || value instanceof Collection || value instanceof Object[]) {
            objects.put(key, value);
        } else {
            params.add(new BasicNameValuePair(key, value == null ? "" : String.valueOf(value)));
        }
    }

    /** 数组参数: 同名参数逐个追加 */
    public void addArrayParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    /** 列表参数: 同名参数逐个追加 */
    public void addListParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    /** 设置参数，覆盖已有的同名参数 */
    public void putParam(String key, String value) {
        for (int i = params.size() - 1; i >= 0; i--) {
            if (params.get(i).getName().equals(key)) {
                params.remove(i);
            }
        }
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    public void putParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                putParam(e.getKey(), e.getValue());
            }
        }
    }

    /** 文件项（File 或 File 的集合），upload 时发送 */
    public void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /** 发送文本参数，返回响应内容 */
    public String execute() throws Exception {
        if (METHOD_POST.equalsIgnoreCase(method)) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return send(post);
        }
        String query = URLEncodedUtils.format(params, "UTF-8");
        String full = url;
        if (query.length() > 0) {
            full = url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
        }
        return send(new HttpGet(full));
    }

    /** 同步请求，返回响应内容 */
    public String getResponse() throws Exception {
        return execute();
    }

    /** 以 multipart POST 发送文本参数和文件，返回响应内容 */
    public String upload() throws Exception {
        CustomMultiPartEntity entity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                progressListener != null ? progressListener : new ProgressListener() {
                    @Override
                    public void onProgress(long transferred) {
                    }
                });
        Charset utf8 = Charset.forName("UTF-8");
        for (NameValuePair np : params) {
            entity.addPart(np.getName(), new StringBody(np.getValue(), utf8));
        }
        for (Map.Entry<String, Object> e : objects.entrySet()) {
            Object value = e.getValue();
            if (value instanceof File) {
                entity.addPart(e.getKey(), new FileBody((File) value));
            } else if (value instanceof Collection) {
                for (Object o : (Collection<?>) value) {
                    if (o instanceof File) {
                        entity.addPart(e.getKey(), new FileBody((File) o));
                    } else if (o != null) {
                        entity.addPart(e.getKey(), new StringBody(String.valueOf(o), utf8));
                    }
                }
            } else if (value instanceof Object[]) {
                for (Object o : (Object[]) value) {
                    if (o instanceof File) {
                        entity.addPart(e.getKey(), new FileBody((File) o));
                    }
                }
            }
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return send(post);
    }

    private String send(HttpRequestBase req) throws Exception {
        if (client == null) {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
            client = new DefaultHttpClient(httpParameters);
        }
        request = req;
        HttpResponse response = client.execute(req);
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /** 释放连接（进行中的请求被中止） */
    public void release() {
        if (request != null) {
            request.abort();
        }
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    public void close() {
        release();
    }
}
