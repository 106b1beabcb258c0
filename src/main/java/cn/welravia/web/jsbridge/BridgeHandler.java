package cn.welravia.web.jsbridge;

/**
 * 网页经桥调用的本地处理器：data 为网页传来的数据，处理完以 function 回传结果。
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
