/*
 * Sends resource requests as POST: two carry a caller's map and two carry a single ciRsId. Each
 * request is built, given the common parameters and started asynchronously, with results on the
 * callback. The utf-8 variants pass an explicit charset to HttpRequest and add the common
 * parameters before their own fields, while the other two add them after.
 */
package resource.request;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * 资源请求
 */
public class ResourceBo extends BaseBo {

	public ResourceBo(Context context) {
		super(context);
	}
	/**
	 * mapRequestUrl请求地址配置
	 */
	public void postMapRequest(Map
							<String, String> entryData,ResultCallback callback){
		// The second constructor argument selects POST for this request.
		HttpRequest request=new HttpRequest(ApiUrls.MAP_REQUEST_URL,"post");
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * ciRsIdUrl请求地址配置
	 */
	public void postCiRsId(String ciRsId, ResultCallback callback){
		HttpRequest request=new HttpRequest(ApiUrls.CI_RS_ID_URL,"post");
		request.setParam("ciRsId", ciRsId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * ciRsIdUrlUtf8请求地址配置
	 */
	public void postCiRsIdUtf8(String ciRsId, ResultCallback callback){
		// Same as postCiRsId, but with a different address and utf-8 as the third constructor
		// argument.
		HttpRequest request=new HttpRequest(ApiUrls.CI_RS_ID_UTF8_URL,"post","utf-8");
		RequestHelper.addCommonParams(request, mContext);
		request.setParam("ciRsId", ciRsId);
		getAsyncHttpTask(request, callback).startRequest();
	}
	
	/**
	 * mapUtf8RequestUrl请求地址配置
	 */
	public void postMapUtf8(Map
								  <String, String> entryData,ResultCallback callback){
	    HttpRequest request=new HttpRequest(ApiUrls.MAP_UTF8_URL,"post","utf-8");
		RequestHelper.addCommonParams(request, mContext);
	    request.setParams(entryData);
	    getAsyncHttpTask(request, callback).startRequest();
	}
	
}
