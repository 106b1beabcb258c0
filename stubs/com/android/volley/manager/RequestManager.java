// Stand-in for com.android.volley.manager.RequestManager of the app's volley build, written on top of
// the served volley 1.0.19 (com.android.volley): init(context) makes one volley request queue, post
// sends the parameters' body (RequestMap.getEntity) by HTTP POST through it and reports to the
// listener on the main thread: onRequest() at once, then onSuccess(body, response headers, url,
// actionId) or onError(message, url, actionId). The error message is "Server Response Error (code)"
// for an HTTP error status, else the name and text of the exception behind the failure
// (e.g. "java.net.ConnectException: ..."), which the app turns into friendly text.
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.http.HttpEntity;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;

public class RequestManager {

    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, Map<String, String> headers, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }

    private static final int DEFAULT_TIMEOUT_MS = 30000;

    private static RequestManager instance;

    private RequestQueue queue;
    private Context queueContext;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** Makes the request queue; a later call with another application (a new test run) makes a new one. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (queue != null && queueContext != app) {
            queue.stop();
            queue = null;
        }
        if (queue == null) {
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
    }

    public LoadController post(String url, RequestMap data, RequestListener listener, int actionId) {
        return post(url, data, listener, true, DEFAULT_TIMEOUT_MS, 1, actionId);
    }

    public LoadController post(String url, RequestMap data, RequestListener listener,
            boolean shouldRetry, int timeoutMs, int retryTimes, int actionId) {
        if (queue == null) {
            throw new IllegalStateException("RequestManager.init(context) has not been called");
        }
        BodyRequest request = new BodyRequest(url, data == null ? null : data.getEntity(), listener, actionId);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, shouldRetry ? retryTimes : 0, 1f));
        request.setShouldCache(false);
        if (listener != null) {
            listener.onRequest();
        }
        queue.add(request);
        return new LoadController(request);
    }

    static String describe(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode >= 300) {
            return "Server Response Error (" + response.statusCode + ")";
        }
        if (error.getCause() != null) {
            return error.getCause().toString();
        }
        if (error instanceof TimeoutError) {
            return SocketTimeoutException.class.getName();
        }
        return error.toString();
    }

    private static class BodyRequest extends Request<String> {

        private final RequestListener listener;
        private final int actionId;
        private final byte[] body;
        private final String contentType;
        private volatile Map<String, String> responseHeaders = Collections.emptyMap();

        BodyRequest(final String url, HttpEntity entity, final RequestListener listener, final int actionId) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onError(describe(error), url, actionId);
                    }
                }
            });
            this.listener = listener;
            this.actionId = actionId;
            byte[] bytes = new byte[0];
            String type = "application/x-www-form-urlencoded; charset=" + HttpEntity.DEFAULT_CHARSET;
            if (entity != null) {
                try {
                    bytes = entity.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot build request body", e);
                }
                type = entity.getContentType();
            }
            this.body = bytes;
            this.contentType = type;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            responseHeaders = response.headers == null
                    ? Collections.<String, String>emptyMap() : response.headers;
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (listener != null) {
                listener.onSuccess(response, responseHeaders, getUrl(), actionId);
            }
        }
    }
}
