package com.welravia.android.api;

import android.content.Context;

/**
 * Every request posts to the same base URL, and the method name travels only in the "method" query
 * parameter.
 */
public class RestClient extends DefaultClient {
	/**
	 * Rest 客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            Android上下文
	 */
	public RestClient(String serverUrl, String appKey, String appSecret, Context ctx) {
		// DefaultClient defaults apply: json format, md5 signing and timeouts of 0.
		super(serverUrl, appKey, appSecret, ctx);
	}

	/**
	 * Rest客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 * 			    Android 上下文
	 * @param format
	 *            响应输出的数据格式,xml或json
	 */
	public RestClient(String serverUrl, String appKey, String appSecret, Context ctx, String format) {
		super(serverUrl, appKey, appSecret, ctx, format);
	}

	/**
	 * Rest客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            Android 上下文
	 * @param connectTimeout
	 *            服务端连接超时时间(ms), 默认为0（永不超时）.
	 * @param readTimeout
	 *            服务端请求超时时间(ms), 默认为0（永不超时）.
	 */
	public RestClient(String serverUrl, String appKey, String appSecret, Context ctx, String format, int connectTimeout,
			int readTimeout) {
		super(serverUrl, appKey, appSecret, ctx, format, connectTimeout, readTimeout);
	}

	/**
	 * Rest客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            Android 上下文
	 * @param connectTimeout
	 *            服务端连接超时时间(ms), 默认为0（永不超时）.
	 * @param readTimeout
	 *            服务端请求超时时间(ms), 默认为0（永不超时）.
	 * @param signMethod
	 *            签名方式
	 */
	public RestClient(String serverUrl, String appKey, String appSecret, String format, Context ctx, int connectTimeout,
			int readTimeout, String signMethod) {
		// Format comes before ctx, matching DefaultClient's eight-argument constructor.
		super(serverUrl, appKey, appSecret, format, ctx, connectTimeout, readTimeout, signMethod);
	}

	@Override
	public String getServerUrl(String serverUrl, FFCSRequest request) {
		// The base URL is used unchanged for every API method.
		return serverUrl;
	}
}
