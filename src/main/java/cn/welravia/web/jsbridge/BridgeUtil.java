package cn.welravia.web.jsbridge;

/**
 * 桥协议：网页把消息排队后跳转 yy://__QUEUE_MESSAGE__/，本地取队列，
 * 网页以 yy://return/_fetchQueue/<消息 JSON 数组> 交回；本地的应答与调用以
 * WebViewJavascriptBridge._handleMessageFromNative 送回网页。
 */
public class BridgeUtil {

    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    static final String UNDERLINE_STR = "_";

    /** 页面加载完后注入的网页端桥。 */
    static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var iframe=document.createElement('iframe');iframe.style.display='none';document.documentElement.appendChild(iframe);"
            + "var sendQueue=[];var handlers={};var callbacks={};var uid=1;var defaultHandler=null;"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "sendQueue.push(m);iframe.src='yy://__QUEUE_MESSAGE__/';}"
            + "function _fetchQueue(){var s=JSON.stringify(sendQueue);sendQueue=[];iframe.src='yy://return/_fetchQueue/'+encodeURIComponent(s);}"
            + "function _handleMessageFromNative(str){var m=JSON.parse(str);var cb;"
            + "if(m.responseId){cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "if(m.callbackId){var cid=m.callbackId;cb=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,cb);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "_fetchQueue:_fetchQueue,_handleMessageFromNative:_handleMessageFromNative};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, "");
        }
        String[] functionAndData = url.replace(YY_RETURN_DATA, "").split("/", 2);
        return functionAndData.length >= 2 ? functionAndData[1] : null;
    }

    static String getFunctionFromReturnUrl(String url) {
        String[] functionAndData = url.replace(YY_RETURN_DATA, "").split("/", 2);
        return functionAndData.length >= 1 ? functionAndData[0] : null;
    }
}
