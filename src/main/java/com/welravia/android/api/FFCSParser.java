package com.welravia.android.api;

/**
 * 把应答文本解析为应答对象。
 */
public interface FFCSParser<T extends FFCSResponse> {

    T parse(String rsp) throws ApiException;
}
