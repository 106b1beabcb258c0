/*
 * Sends configuration requests to two fixed addresses through one shared method that also accepts
 * any URL. postConfigRequest builds the request, adds the common parameters, sets the caller's
 * fields and starts it asynchronously, and the result goes to the callback.
 */
package config.request;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 基础地址配置
 */
public class ConfigBo extends BaseBo {

	public ConfigBo(Context context) {
		super(context);
	}
	
	/**
	 * 请求配置
	 */
	public void postFirstConfig(Map <String, String> entryData, ResultCallback callback) {
		postConfigRequest(entryData, callback,ApiUrls.FIRST_CONFIG_URL);
	}


	/**
	 * 请求配置
	 */
	public void postSecondConfig(Map <String, String> entryData, ResultCallback callback) {
		postConfigRequest(entryData, callback,ApiUrls.SECOND_CONFIG_URL);
	}


	/**
	 * 请求配置
	 */
	public void postConfigRequest(Map <String, String> entryData,
										ResultCallback callback, String url) {
	    HttpRequest request = new HttpRequest(url);
	    // mContext is cast to Activity, so a ConfigBo built with any other Context type throws
	    // ClassCastException here.
	    RequestHelper.addCommonParams(request, (Activity) mContext);
	    request.setParams(entryData);
	    getAsyncHttpTask(request, callback).startRequest();
	}
}
