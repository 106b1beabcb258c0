package cn.welravia.web.jsbridge;

/**
 * 网页以 send 发来、未指明处理器名的消息：回传 "DefaultHandler response data"。
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
