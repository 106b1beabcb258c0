package com.welravia.android.api;

import java.util.Map;

/**
 * 开放接口请求：方法名、文本参数、应答类型与发送前的检查。
 */
public interface FFCSRequest<T extends FFCSResponse> {

    String getApiMethodName();

    Map<String, String> getTextParams();

    Long getTimestamp();

    void setTimestamp(Long timestamp);

    Class<T> getResponseClass();

    void check() throws ApiRuleException;
}
