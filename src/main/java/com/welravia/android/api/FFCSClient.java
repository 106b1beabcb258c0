package com.welravia.android.api;

/**
 * 开放接口客户端。
 */
public interface FFCSClient {

    <T extends FFCSResponse> T execute(FFCSRequest<T> request) throws ApiException;

    <T extends FFCSResponse> T execute(FFCSRequest<T> request, String session) throws ApiException;

    <T extends FFCSResponse> T executeGet(FFCSRequest<T> request) throws ApiException;
}
