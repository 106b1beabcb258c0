package cn.welravia.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.nio.charset.Charset;

/**
 * 表单方式的 HTTP 请求: 参数先用 addParameter 收集（clearParameter 清空），
 * exePost 以表单提交，exePostFiles 以 multipart 提交参数和文件（每个文件一个 file 项）。
 * 一个实例一个 DefaultHttpClient；cancelRequest 中止正在进行的请求。
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 100000;
    private static final int SOCKET_TIMEOUT = 100000;

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    private DefaultHttpClient client;

    private HttpRequestBase request;

    public HttpRequest() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        client = new DefaultHttpClient(httpParameters);
    }

    public DefaultHttpClient getDefaultHttpClient() {
        return client;
    }

    public void addParameter(String key, String value) {
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    public void clearParameter() {
        params.clear();
    }

    /** 以表单提交已收集的参数，返回响应内容 */
    public String exePost(String url) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return execute(post);
    }

    /** 以 multipart 提交已收集的参数和文件，返回响应内容 */
    public String exePostFiles(String url, List<File> files) throws Exception {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (NameValuePair np : params) {
            entity.addPart(np.getName(), new StringBody(np.getValue(), Charset.forName("UTF-8")));
        }
        if (files != null) {
            for (File file : files) {
                entity.addPart("file", new FileBody(file));
            }
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return execute(post);
    }

    public void cancelRequest() {
        if (request != null) {
            request.abort();
        }
    }

    private String execute(HttpRequestBase req) throws Exception {
        request = req;
        HttpResponse response = client.execute(req);
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
