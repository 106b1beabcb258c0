/*
 * Posts multipart parameters through the shared RequestManager, with fixed retry and timeout
 * settings on every call. Some variants first add userName, userOrgCode and tokenKey read through
 * PreferenceUtil. Before each post, skipRequest is called with the address and parameters; it
 * currently does nothing. Each post overwrites loadController, so release cancels only the most
 * recent request. appendQueryParams turns map or list parameters into a query string for a URL.
 */
package app.request2;

import net.jalrenix.TextParam;
import net.jalrenix.ListMultipartParams;
import net.jalrenix.MapMultipartParams;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.async.BaseTask;
import app.request3.LoadingResponseHandler;
import app.support.PreferenceUtil;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

/**
 * HTTP请求发送器
 */
public class RequestSender extends BaseTask {
    /**
     * Holds only the controller of the latest post from this instance. Earlier controllers are no
     * longer reachable.
     */
    private LoadController loadController;
    /**
     * 30000 ms, so each attempt waits up to 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final int RETRY_COUNT = 1;
    private static final boolean SHOULD_RETRY = true;

    public RequestSender(Context context) {
        super(context);
    }

    public void postWithCallback(String requestAddress, MapMultipartParams params, LoadingResponseHandler handler) {
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, handler,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }
    public void postWithUserInfo(String requestAddress, MapMultipartParams params, LoadingResponseHandler handler) {
        // These put calls write into the caller's params object, so the user fields stay in it
        // after the call.
        params.put("userName", PreferenceUtil.getString2(context, "userName"));
        params.put("userOrgCode", PreferenceUtil.getString2(context, "userOrgCode"));
        params.put("tokenKey", PreferenceUtil.getString2(context, "tokenKey"));
        // Runs after the user fields are added, so the hook sees the full parameter set.
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, handler,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    public void postWithUserInfoListener(String requestAddress, MapMultipartParams params,
            RequestManager.RequestListener listener) {
        params.put("userName", PreferenceUtil.getString2(context, "userName"));
        params.put("userOrgCode", PreferenceUtil.getString2(context, "userOrgCode"));
        params.put("tokenKey", PreferenceUtil.getString2(context, "tokenKey"));
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, listener,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    public void postListWithListener(String requestAddress, ListMultipartParams params,
            RequestManager.RequestListener listener) {
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, listener,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    public void postListWithUserInfo(String requestAddress, ListMultipartParams params,
            RequestManager.RequestListener listener) {
        // addTextParam appends to a list, so calling this twice with the same params object adds
        // duplicate userName, userOrgCode and tokenKey entries.
        params.addTextParam("userName", PreferenceUtil.getString2(context, "userName"));
        params.addTextParam("userOrgCode", PreferenceUtil.getString2(context, "userOrgCode"));
        params.addTextParam("tokenKey", PreferenceUtil.getString2(context, "tokenKey"));
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, listener,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    public void postMapWithListener(String requestAddress, MapMultipartParams params,
            RequestManager.RequestListener listener) {
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, listener,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    public void postListWithCallback(String requestAddress, ListMultipartParams params, LoadingResponseHandler handler) {
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, handler,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    /**
     * Has the same body as postListWithListener.
     */
    public void postListWithRetry(String requestAddress, ListMultipartParams params,
            RequestManager.RequestListener listener) {
        skipRequest(requestAddress, params);
        loadController = RequestManager.getInstance().post(requestAddress, params, listener,
                SHOULD_RETRY, TIMEOUT_MS, RETRY_COUNT, 1);
    }

    /** 将请求参数拼接到 URL 上 */
    public String appendQueryParams(String baseUrl, RequestMap params) {
        // Adds "?" only when the base URL has none. The loops then put "&" before every pair
        // except the first one after a bare "?". Example: base "/list" with pairs page=1 and q="a
        // b" gives "/list?page=1&q=a+b". Base "/list?x=1" gives "/list?x=1&page=1&q=a+b".
        String url = baseUrl;
        if (url.indexOf("?") < 0) {
            url += "?";
        }
        // Null params or params of some other type leave the URL as it is, apart from the added
        // "?". For example, "/list" becomes "/list?".
        if (params != null && params instanceof MapMultipartParams) {
            MapMultipartParams mapParams = (MapMultipartParams) params;
            // Map pairs come out in the map's key-set order. List pairs keep insertion order.
            for (String key : mapParams.getTextParams().keySet()) {
                if (url.endsWith("?")) {
                    url = url + key + "=" + encodeValue(mapParams.getTextParams().get(key));
                } else {
                    url = url + "&" + key + "=" + encodeValue(mapParams.getTextParams().get(key));
                }
            }
        }
        if (params != null && params instanceof ListMultipartParams) {
            ListMultipartParams listParams = (ListMultipartParams) params;
            for (TextParam param : listParams.getTextParams()) {
                if (url.endsWith("?")) {
                    url = url + param.getName() + "=" + encodeValue(param.getValue());
                } else {
                    url = url + "&" + param.getName() + "=" + encodeValue(param.getValue());
                }
            }
        }
        return url;
    }

    private static String encodeValue(Object value) {
        try {
            // Keys are added as they are; only values are URL-encoded. A null value becomes the
            // text "null", and a space becomes "+".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is not available, the raw text is used instead.
            return String.valueOf(value);
        }
    }

    public void skipRequest(String requestAddress, RequestMap params) {
        // no-op
    }

    /**
     * Cancels the latest request only, and only if one was ever posted.
     */
    @Override
    public void release() {
        if (loadController != null) {
            loadController.cancel();
        }
    }
}
