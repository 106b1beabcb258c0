package com.welravia.android.api.internal.util;

import android.content.Context;

import com.welravia.android.api.FileItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求：表单 POST、带文件的 multipart POST 与 GET，返回应答文本。
 */
public class WebUtils {

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout,
                                Context context) throws IOException {
        String query = buildQuery(params, DEFAULT_CHARSET);
        byte[] content = query == null ? new byte[0] : query.getBytes(DEFAULT_CHARSET);
        return send(url, "POST", "application/x-www-form-urlencoded;charset=" + DEFAULT_CHARSET, content,
                connectTimeout, readTimeout);
    }

    public static String doPost(String url, Map<String, String> params, Map<String, FileItem> fileParams,
                                int connectTimeout, int readTimeout, Context context) throws IOException {
        if (fileParams == null || fileParams.isEmpty()) {
            return doPost(url, params, connectTimeout, readTimeout, context);
        }
        String boundary = "----FFCSBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=" + DEFAULT_CHARSET + "\r\n\r\n")
                        .getBytes(DEFAULT_CHARSET));
                body.write((e.getValue() == null ? "" : e.getValue()).getBytes(DEFAULT_CHARSET));
                body.write("\r\n".getBytes(DEFAULT_CHARSET));
            }
        }
        for (Map.Entry<String, FileItem> e : fileParams.entrySet()) {
            FileItem item = e.getValue();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + item.getFileName() + "\"\r\nContent-Type: " + item.getMimeType()
                    + "\r\n\r\n").getBytes(DEFAULT_CHARSET));
            body.write(item.getContent());
            body.write("\r\n".getBytes(DEFAULT_CHARSET));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(DEFAULT_CHARSET));
        return send(url, "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray(),
                connectTimeout, readTimeout);
    }

    public static String doGet(String url, Map<String, String> params, Context context) throws IOException {
        String query = buildQuery(params, DEFAULT_CHARSET);
        if (query != null && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return send(url, "GET", null, null, 0, 0);
    }

    /** 以 名=值&... 组成查询串，值按 charset 编码；空名或空值跳过。 */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        boolean hasParam = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name != null && name.length() > 0 && value != null && value.length() > 0) {
                if (hasParam) {
                    query.append("&");
                } else {
                    hasParam = true;
                }
                query.append(name).append("=").append(URLEncoder.encode(value, charset));
            }
        }
        return query.toString();
    }

    private static String send(String url, String method, String contentType, byte[] content,
                               int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (content != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(content);
                out.close();
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + buf.toString(DEFAULT_CHARSET));
            }
            return buf.toString(DEFAULT_CHARSET);
        } finally {
            conn.disconnect();
        }
    }
}
