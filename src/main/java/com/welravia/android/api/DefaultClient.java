/*
 * Sends signed API requests and turns the replies into response objects. execute picks a JSON
 * parser unless the format is "xml"; _execute then optionally runs the request's own check, calls
 * doPost and parses the "rsp" entry of the map doPost returns. doPost splits parameters into
 * application, required protocol and optional protocol maps and signs them. It puts the two
 * protocol maps in the query string and posts the application map as the body. Subclasses only
 * choose the endpoint through getServerUrl, and executeGet is a separate unsigned path.
 */
package com.welravia.android.api;

import android.content.Context;

import com.welravia.android.api.internal.parser.json.ObjectJsonParser;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.android.api.internal.util.FFCSLogger;
import com.welravia.android.api.internal.util.FFCSUtils;
import com.welravia.android.api.internal.util.RequestParametersHolder;
import com.welravia.android.api.internal.util.WebUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 基于类的java rest client
 * 
 * 
 */
public abstract class DefaultClient implements FFCSClient {
    /**
     * Query keys for the protocol parameters; the sign key is added last, after the other required
     * parameters are set.
     */
    private static final String METHOD = "method";
    private static final String TIMESTAMP = "timestamp";
    private static final String VERSION = "v";
    private static final String SIGN = "sign";
    private static final String SESSION = "session";
    private static final String APP_KEY = "app_key";
    private static final String FORMAT = "format";
    private static final String SIGN_METHOD = "sign_method";

    private static final String PARTNER_ID = "partner_id";

    private String serverUrl;
    private String appKey;
    private String appSecret;
    /**
     * Shared by every call on this client, and doPost resets its zone to GMT+8 each time, so
     * timestamps do not follow the device zone. SimpleDateFormat is not synchronized, so one
     * client used from several threads shares this formatter.
     */
    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String format = "json";
    /**
     * Any value other than "hmac" signs the same way as "md5".
     */
    private String signMethod = "md5";
    private int connectTimeout = 0;
    private int readTimeout = 0;

    private Context mContext;

    /**
     * When true, _execute runs request.check() and skips the network call if it throws
     * ApiRuleException.
     */
    private Boolean needCheckRequest = true;

    public DefaultClient(String serverUrl, String appKey, String appSecret, Context ctx) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.serverUrl = serverUrl;
        this.mContext = ctx;
    }

    public DefaultClient(String serverUrl, String appKey, String appSecret, Context ctx, String format) {
        this(serverUrl, appKey, appSecret, ctx);
        this.format = format;
    }

    public DefaultClient(String serverUrl, String appKey, String appSecret, Context ctx, String format, int connectTimeout,
            int readTimeout) {
        this(serverUrl, appKey, appSecret, ctx, format);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Unlike the other constructors, format comes before ctx here.
     */
    public DefaultClient(String serverUrl, String appKey, String appSecret, String format, Context ctx, int connectTimeout,
            int readTimeout, String signMethod) {
        this(serverUrl, appKey, appSecret, ctx, format, connectTimeout, readTimeout);
        this.signMethod = signMethod;
    }

    @Override
    public <T extends FFCSResponse> T execute(FFCSRequest<T> request) throws ApiException {
        return this.execute(request, null);
    }

    /**
     * For "xml" no parser is built, so tp stays null when passed on.
     */
    @Override
    public <T extends FFCSResponse> T execute(FFCSRequest<T> request, String session) throws ApiException {
        FFCSParser<T> tp = null;
        if (!"xml".equals(this.format)) {
            tp = new ObjectJsonParser<T>(request.getResponseClass());
        }
        return this._execute(request, tp, session);
    }

    /**
     * Checks the request, posts it and parses the response.
     * 
     * @param request
     * @param parser
     * @param session
     * @return
     * @throws ApiException
     */
    private <T extends FFCSResponse> T _execute(FFCSRequest<T> request, FFCSParser<T> parser, String session)
            throws ApiException {
        T rsp = null;
        // A failed check yields a response built by reflection, carrying the rule's code and
        // message, so callers see a rule breach as an unsuccessful response rather than an
        // exception. The response class needs an accessible no-arg constructor.
        if (this.needCheckRequest) {
            try {
                request.check();
            } catch (ApiRuleException e) {
                try {
                    rsp = request.getResponseClass().newInstance();
                } catch (InstantiationException e1) {
                    throw new ApiException(e1);
                } catch (IllegalAccessException e1) {
                    throw new ApiException(e1);
                }
                rsp.setErrorCode(e.getErrCode());
                rsp.setMsg(e.getErrMsg());
                return rsp;
            }
        }
        Map<String, Object> mrst = this.doPost(request, session);
        if (null == mrst) {
            return null;
        }
        try {
            // The raw body is kept on the response as well as parsed, and a parse failure logs
            // that body before rethrowing.
            rsp = parser.parse((String) mrst.get("rsp"));
            rsp.setBody((String) mrst.get("rsp"));
        } catch (RuntimeException e) {
            FFCSLogger.logBizError((String) mrst.get("rsp"));
            throw e;
        }
        // The params attached are the application parameters, not the protocol ones.
        rsp.setParams((FFCSHashMap) mrst.get("textParams"));
        if (!rsp.isSuccess()) {
            // Receives the whole map from doPost, including the URL and both protocol maps, plus
            // the secret.
            FFCSLogger.logErrorScene(mrst, rsp, this.appSecret);

        }
        return rsp;
    }

    private <T extends FFCSResponse> Map<String, Object> doPost(FFCSRequest<T> request, String session) throws ApiException {
        Map<String, Object> mrst = new HashMap<String, Object>();
        RequestParametersHolder rph = new RequestParametersHolder();
        FFCSHashMap app = new FFCSHashMap(request.getTextParams());

        rph.setApplicationParams(app);

        FFCSHashMap protocalMustParams = new FFCSHashMap();

        protocalMustParams.put(METHOD, request.getApiMethodName());
        protocalMustParams.put(VERSION, "2.0");
        protocalMustParams.put(APP_KEY, this.appKey);
        Long nowTime = request.getTimestamp();
        if (null == nowTime) {
            nowTime = System.currentTimeMillis();
        }
        this.df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        protocalMustParams.put(TIMESTAMP, this.df.format(new Date(nowTime)));
        rph.setProtocalMustParams(protocalMustParams);

        FFCSHashMap protocalOptParams = new FFCSHashMap();
        protocalOptParams.put(FORMAT, this.format);
        protocalOptParams.put(SIGN_METHOD, this.signMethod);
        protocalOptParams.put(SESSION, session);
        protocalOptParams.put(PARTNER_ID, "top-sdk-java-20120202");
        rph.setProtocalOptParams(protocalOptParams);

        try {

            // hmac signs the whole parameter holder; md5 and any unknown method sign only the app
            // key, the formatted nowTime and the secret, so the signed time text equals the
            // timestamp sent. The sign is computed before it is put, so it is not part of its own
            // input.
            if ("md5".equals(this.signMethod)) {
                protocalMustParams.put(SIGN, FFCSUtils.signAppRequest(this.appKey, this.df.format(new Date(nowTime)),
                        this.appSecret));
            } else if ("hmac".equals(this.signMethod)) {
                protocalMustParams.put(SIGN, FFCSUtils.signTopRequestNew(rph, this.appSecret, true));
            } else {
                protocalMustParams.put(SIGN, FFCSUtils.signAppRequest(this.appKey, this.df.format(new Date(nowTime)),
                        this.appSecret));
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }
        // The subclass decides the path: PhpClient appends the API method name to serverUrl, while
        // RestClient returns it unchanged. With PhpClient, base B and method m, the URL is B + m +
        // "?" + required query, then "&" + optional query when that is non-empty.
        String url = this.getServerUrl(this.serverUrl, request);
        StringBuffer urlSb = new StringBuffer(url);
        try {
            String mustParam = WebUtils.buildQuery(rph.getProtocalMustParams(), "UTF-8");
            String optParam = WebUtils.buildQuery(rph.getProtocalOptParams(), "UTF-8");

            urlSb.append("?");
            urlSb.append(mustParam);
            if (null != optParam & optParam.length() > 0) {
                urlSb.append("&");
                urlSb.append(optParam);
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }

        String rsp;
        try {
            // Only upload requests send files, and only the entries kept by FFCSUtils.cleanupMap;
            // the application map is posted as the body in both branches.
            if (request instanceof FFCSUploadRequest) {
                FFCSUploadRequest<T> tmpRequest = (FFCSUploadRequest<T>) request;
                Map<String, FileItem> map = tmpRequest.getFileParams();
                Map<String, FileItem> fileMap = FFCSUtils.cleanupMap(map);
                rsp = WebUtils.doPost(urlSb.toString(), app, fileMap, this.connectTimeout, this.readTimeout, mContext);
            } else {
                rsp = WebUtils.doPost(urlSb.toString(), app, this.connectTimeout, this.readTimeout, mContext);
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }

        mrst.put("rsp", rsp);

        mrst.put("textParams", app);
        mrst.put("protocalMustParams", protocalMustParams);
        mrst.put("protocalOptParams", protocalOptParams);
        mrst.put("url", urlSb.toString());
        return mrst;
    }

    /**
     * Returns the base address for request; doPost appends the query string to it.
     */
    public abstract String getServerUrl(String serverUrl, FFCSRequest request);

    public Boolean getNeedCheckRequest() {
        return this.needCheckRequest;
    }

    public void setNeedCheckRequest(Boolean needCheckRequest) {
        this.needCheckRequest = needCheckRequest;
    }

    /**
     * Only the response class is taken from request: it GETs serverUrl with no parameters, no
     * check and no signature, and maps the body with Gson.
     */
    @Override
    public <T extends FFCSResponse> T executeGet(FFCSRequest<T> request) throws ApiException {
        String rsp;
        try {
            rsp = WebUtils.doGet(serverUrl, null, mContext);
        } catch (IOException e) {
            throw new ApiException(e);
        }

        Gson gson = new Gson();
        return gson.fromJson(rsp, request.getResponseClass());
    }

}
