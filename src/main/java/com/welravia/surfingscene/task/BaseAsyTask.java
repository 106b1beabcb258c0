/*
 * Runs one API call per execution. The constructor reads the app key and secret from preferences
 * and picks the endpoint. doInBackground builds a BaseRequest from the method name and a copy of
 * the parameters, then sends it through a new RestClient. onPostExecute hands the result to the
 * callback on the UI thread. An exception during the call becomes a BaseResponse with return code
 * FAIL, so onPostExecute still gets a response in that case.
 */
package com.welravia.surfingscene.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welravia.android.api.FFCSClient;
import com.welravia.android.api.RestClient;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.request.BaseRequest;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

/**
 * 网络请求的异步任务，网络请求失败时返回码置为失败
 *
 */
public class BaseAsyTask extends AsyncTask<Object, Integer, BaseResponse>{
	
	private Context context;
    public FFCSClient client;
	/**
	 * Return-code values; the failure paths below write "0", the same text as FAIL.
	 */
	public static final String SUCCESS="1";
	public static final String FAIL="0";
	public static final String CANCEL="2";
	private String url,appkey,appSecret;
	private String MethodName;
	private HttpCallBack<BaseResponse> callback=null;
	private BaseResponse Response=null;
	private FFCSHashMap ffcsmap= new FFCSHashMap();
	public BaseAsyTask(Context context,HttpCallBack<BaseResponse> callback,String MethodName){
		this.callback=callback;
		this.context=context;
		this.MethodName=MethodName;
		setAppkeyAndSecret();
	}
	public BaseAsyTask(Context context,HttpCallBack<BaseResponse> callback,String MethodName,FFCSHashMap ffcsmap){
		this.callback=callback;
		this.context=context;
		this.MethodName=MethodName;
		this.ffcsmap.putAll(ffcsmap);
		setAppkeyAndSecret();
	}
	/**
	 * A task built without a callback still sends the request, but onPostExecute delivers nothing.
	 */
	public BaseAsyTask(Context context,String MethodName,FFCSHashMap ffcsmap){
		this.context=context;
		this.MethodName=MethodName;
		this.ffcsmap.putAll(ffcsmap);
		setAppkeyAndSecret();
	}

	public void setUrl(){
		// isOfficial chooses between the production endpoint and the other one.
		if (PublicUtils.isOfficial) {
			url="http://api.example:8081/geyeapi/router/rest";
		}else{
			url="http://203.0.113.51:9100/geyeapi/router/rest";
		}
	}
	public void setAppkeyAndSecret(){
		appkey=PublicUtils.getsharePreferences_String(context, "appkey");
		appSecret=PublicUtils.getsharePreferences_String(context, "appSecret");
		setUrl();
		System.out.println("账号密码="+appkey);
		if (!("").equals(appkey) && !("").equals(appSecret)){
			
		}else{
			// A missing key or secret only produces this toast; the task is still built and later
			// sends whatever values were read.
			Toast.makeText(context, "key或者keyapp不能为空！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
	}
	@Override
	protected void onPostExecute(BaseResponse response) {
		
		if (response!=null) {
			try {
			if (callback!=null) {//可能发生项目里面call丢失的情况
				callback.callBack(response, MethodName);
			}
			} catch (Exception e) {
				// Set only after the callback has thrown, so the callback itself never sees this
				// code.
				response.setReturnCode("0");
				e.printStackTrace();
			}
		}
		super.onPostExecute(response);
	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onCancelled(){
		super.onCancelled();
	}
	@Override
	protected BaseResponse doInBackground(Object... params) {
		BaseRequest request=new BaseRequest(ffcsmap,MethodName);
		client = new RestClient(url,appkey,appSecret,context);
		try {
			Response= client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			Response= new BaseResponse();
			Response.setReturnCode("0");
		}
		return Response;
			
		
	}

}
