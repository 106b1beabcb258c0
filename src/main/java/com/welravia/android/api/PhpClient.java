package com.welravia.android.api;

import android.content.Context;

/**
 * Php 方式 rest client 实现
 */
public class PhpClient extends DefaultClient {

	/**
	 * Php 客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 * 			    上下文context
	 */
	public PhpClient(String serverUrl, String appKey, String appSecret, Context ctx) {
		// DefaultClient defaults apply: json format, md5 signing and timeouts of 0.
		super(serverUrl, appKey, appSecret, ctx);
	}

	/**
	 * Php 客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            上下文context
	 * @param format
	 *            响应输出的数据格式,xml或json
	 */
	public PhpClient(String serverUrl, String appKey, String appSecret, Context ctx, String format) {
		super(serverUrl, appKey, appSecret, ctx, format);
	}

	/**
	 * Php 客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            上下文context
	 * @param connectTimeout
	 *            服务端连接超时时间(ms), 默认为0（永不超时）.
	 * @param readTimeout
	 *            服务端请求超时时间(ms), 默认为0（永不超时）.
	 */
	public PhpClient(String serverUrl, String appKey, String appSecret, Context ctx, String format, int connectTimeout,
			int readTimeout) {
		super(serverUrl, appKey, appSecret, ctx, format, connectTimeout, readTimeout);
	}

	/**
	 * Php 客户端 构造一个新的实例
	 * 
	 * @param serverUrl
	 *            基础服务的URL地址
	 * @param appKey
	 *            授权应用Key
	 * @param appSecret
	 *            授权应用秘钥
	 * @param ctx
	 *            上下文context
	 * @param connectTimeout
	 *            服务端连接超时时间(ms), 默认为0（永不超时）.
	 * @param readTimeout
	 *            服务端请求超时时间(ms), 默认为0（永不超时）.
	 * @param signMethod
	 *            签名方式
	 */
	public PhpClient(String serverUrl, String appKey, String appSecret, String format, Context ctx, int connectTimeout,
			int readTimeout, String signMethod) {
		// Format comes before ctx, matching DefaultClient's eight-argument constructor.
		super(serverUrl, appKey, appSecret, format, ctx, connectTimeout, readTimeout, signMethod);
	}

	@Override
	public String getServerUrl(String serverUrl, FFCSRequest request) {
		// The method name is appended with no separator, so serverUrl must end with one. For
		// example, a base ".../api/" with method "user.get" gives ".../api/user.get". The name is
		// also sent as the "method" query parameter.
		return serverUrl + request.getApiMethodName();
	}

}
