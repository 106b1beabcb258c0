package cn.welravia.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带 JS 桥的 WebView：网页以 callHandler 调用 registerHandler 登记的本地处理器并取得回传；
 * 本地以 callHandler/send 调用网页端处理器。
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {

    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** 页面加载完、网页端桥就绪前先排着的消息。 */
    private List<Message> startupMessages = new ArrayList<Message>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    /** 调用网页端登记的处理器。 */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private synchronized void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (data != null) {
            m.data = data;
        }
        if (responseCallback != null) {
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + (BridgeUtil.UNDERLINE_STR + System.currentTimeMillis()));
            responseCallbacks.put(callbackId, responseCallback);
            m.callbackId = callbackId;
        }
        if (handlerName != null) {
            m.handlerName = handlerName;
        }
        queueMessage(m);
    }

    private synchronized void queueMessage(Message m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** 页面就绪：送出排着的消息，此后直接送出。 */
    synchronized void dispatchStartupMessages() {
        List<Message> messages = startupMessages;
        startupMessages = null;
        if (messages != null) {
            for (Message m : messages) {
                dispatchMessage(m);
            }
        }
    }

    void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // 转义反斜杠与单引号，使消息能放进单引号的 JS 字符串
        messageJson = messageJson.replace("\\", "\\\\").replace("'", "\\'");
        // loadUrl 会对 javascript: 地址做百分号解码，先把 % 编成 %25
        messageJson = messageJson.replace("%", "%25");
        String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            final String command = javascriptCommand;
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(command);
                }
            });
        }
    }

    /** 请网页交出排队的消息，网页以 yy://return/_fetchQueue/ 交回。 */
    void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
        }
    }

    /** 处理网页交回的数据：应答交给等待的回调，调用交给登记的处理器。 */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (!"_fetchQueue".equals(functionName) || data == null || data.length() == 0) {
            return;
        }
        List<Message> list = Message.toArrayList(data);
        for (Message m : list) {
            if (m.responseId != null && m.responseId.length() > 0) {
                CallBackFunction function = responseCallbacks.remove(m.responseId);
                if (function != null) {
                    function.onCallBack(m.responseData);
                }
                continue;
            }
            CallBackFunction responseFunction;
            final String callbackId = m.callbackId;
            if (callbackId != null && callbackId.length() > 0) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Message response = new Message();
                        response.responseId = callbackId;
                        response.responseData = data;
                        queueMessage(response);
                    }
                };
            } else {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                };
            }
            BridgeHandler handler = m.handlerName != null && m.handlerName.length() > 0
                    ? messageHandlers.get(m.handlerName) : defaultHandler;
            if (handler != null) {
                handler.handler(m.data, responseFunction);
            }
        }
    }
}
