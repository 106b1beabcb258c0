package cn.welravia.m8.mpush.android.base;

/**
 * 经推送长连接发出请求的结果。
 */
public interface Callback {

    void onSuccess();

    void onError();
}
