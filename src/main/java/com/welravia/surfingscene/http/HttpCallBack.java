package com.welravia.surfingscene.http;

/**
 * 全景眼接口请求的回调：应答与所调的方法名。
 */
public interface HttpCallBack<T> {

    void callBack(T response, String methodName);
}
