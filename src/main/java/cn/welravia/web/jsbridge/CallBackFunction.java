package cn.welravia.web.jsbridge;

/**
 * 把结果回传给调用方（网页或本地）。
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
