/*
 * Wraps an API method name and its text parameters as a request whose reply is parsed into
 * BaseResponse; BaseAsyTask builds one for each call. getTimestamp returns null, while
 * setTimestamp and check do nothing, so every request passes the check.
 */
package com.welravia.surfingscene.request;

import com.welravia.android.api.ApiRuleException;
import com.welravia.android.api.FFCSRequest;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.response.BaseResponse;

import java.util.Map;

public class BaseRequest implements FFCSRequest<BaseResponse>{
	private String MethodName;
	private FFCSHashMap objectMap=new FFCSHashMap();
	
	public BaseRequest(FFCSHashMap ffcsmap,String MethodName){
		objectMap.putAll(ffcsmap);
		this.MethodName=MethodName;
	}
	public BaseRequest(String MethodName){
		this.MethodName=MethodName;
	}
	@Override
	public String getApiMethodName() {
		return this.MethodName;
	}

	@Override
	public Map<String, String> getTextParams() {	
		// Returns the held map itself, so changes made through the returned map alter this
		// request.
		return objectMap;
	}
	

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}
	@Override
	public Long getTimestamp() {
		return null;
	}
	@Override
	public void check() throws ApiRuleException {
		
	}
	@Override
	public void setTimestamp(Long arg0) {
		
	}
	
	
}
