/*
 * Static helpers that create parameter objects prefilled with the user name, organisation code and
 * token key read from the app context, and that append query parameters to URLs. The URL helpers
 * join names and values into the string exactly as they are passed.
 */
package net.jalrenix;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;

public class RequestUtils {
	
	public static MapMultipartParams createParams(){
		return new MapMultipartParams();
	}
	
	public static MapMultipartParams createUserParams(Context context){
		MapMultipartParams params = new MapMultipartParams();
		// A null value from the context is dropped by put, so that field is simply left out.
		params.put("userName", AppContextUtil.getValue(context, "userName"));
		params.put("userOrgCode",  AppContextUtil.getValue(context, "userOrgCode"));
		params.put("tokenKey",  AppContextUtil.getValue(context, "tokenKey"));
		return params;
	}
	
	public static ListMultipartParams createUserMultipartParams(Context context){
		ListMultipartParams params = new ListMultipartParams();
		params.addTextParam("userName", AppContextUtil.getValue(context, "userName"));
		params.addTextParam("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
		params.addTextParam("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
		return params;
	}

	public static String appendParam(String url,String name,String value){
		
		// Adds '?' to a URL that has no query, or '&' unless the URL already ends with one: a/b
		// becomes a/b?name=value, and a/b?x=1 becomes a/b?x=1&name=value.
		if(url.contains("?")){
			if(!url.endsWith("&")){
				url+="&";
			}
		}else{
			url+="?";
		}
		
		url+=name+"="+value;
		
		return url;
	}
	/**
	 * 注意：传入的urlation一定要是最后的数据了  例如 actionDesc=清除APP用户缓存
	 * @param url
	 * @param userName
	 * @param userOrgCode
	 * @param token
	 * @return
	 */
	public static String appendUserInfo(String url,String userName,String userOrgCode,String token){
		
		if(url.contains("?")){
			if(!url.endsWith("&")){
				url+="&";
			}
		}else{
			url+="?";
		}
		
		url+="userName="+userName+"&";
		url+="userOrgCode="+userOrgCode+"&";
		// indexOf greater than 0 means the marker occurs somewhere after the first character;
		// those URLs get the token under the name token, and all others under tokenKey.
		if(url.indexOf("sq-oa-web")>0){
			url+="token="+token;
		}else{
			url+="tokenKey="+token;
		}
		return url;
	}



	public static String appendUserInfoWithContext(Context context,String url){
		
		if(url.contains("?")){
			if(!url.endsWith("&")){
				url+="&";
			}
		}else{
			url+="?";
		}
		
		url+="userName="+AppContextUtil.getValue(context, "userName")+"&";
		url+="userOrgCode="+AppContextUtil.getValue(context, "userOrgCode")+"&";
		
		if(url.indexOf("sq-oa-web")>0){
			url+="token="+AppContextUtil.getValue(context, "tokenKey");
		}else{
			url+="tokenKey="+AppContextUtil.getValue(context, "tokenKey");
		}

		return url;
	}

}
