package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.PublicUtils;

public class CameraList {
	private Context context;


	public CameraList(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取城市的摄像机列表
	 * @param cityId
	 * @param typeCode
	 * @param callback
	 * @param url
	 */
	public void getCameraLsit(String cityId,String typeCode, HttpCallBack<BaseResponse> callback,String url){
		this.searchCameraOfNA(cityId, typeCode, null, null, callback,url);
	}
	
	/**
	 * 按名称搜索摄像机
	 * @param cityId
	 * @param typeCodes
	 * @param puName
	 * @param callback
	 * @param url
	 */
	public void searchCameraofName(String cityId,String typeCodes,String puName,HttpCallBack<BaseResponse> callback,String url){
		FFCSHashMap params = new FFCSHashMap();
		params.put("cityId", cityId);
		params.put("typeCodes", typeCodes);
		params.put("puName", puName);
		new BaseAsyTask(context, callback, url,params).execute(0);
	}
	/**
	 * 搜索区县的摄像机列表
	 * @param cityId
	 * @param typeCode
	 * @param countyId
	 * @param callback
	 * @param url
	 */
	public void searchCamerofArea(String cityId,String typeCode,String countyId, HttpCallBack<BaseResponse> callback,String url){
		this.searchCameraOfNA(cityId, typeCode, countyId, "", callback,url);
	}
	
	/**
	 * 搜索区县的和摄像机列表
	 * @param cityId
	 * @param typeCode
	 * @param countyId
	 * @param puName
	 * @param callback
	 * @param url
	 */
	public void searchCameraOfNA(String cityId,String typeCode,String countyId,String puName, HttpCallBack<BaseResponse> callback,String url){

		FFCSHashMap params = new FFCSHashMap();
		params.put("cityId", cityId);
		params.put("typeCode", typeCode);
		params.put("countyId", countyId);
		params.put("puName", puName);
		new BaseAsyTask(context, callback, url,params).execute(0);
	
	
	}
	/**
	 * 分享统计
	 * @param geyeId
	 * @param typeCode
	 * @param actionId
	 * @param callback
	 */
	public void shareStatistics(String geyeId,String typeCode,String actionId,HttpCallBack<BaseResponse> callback){
		
		FFCSHashMap params = new FFCSHashMap();
		params.put("MAC", PublicUtils.getMacAddress());
		params.put("geyeId", geyeId);
		params.put("typeCode", typeCode);
		params.put("actionId", actionId);
		params.put("imsi", PublicUtils.getmisi(context));
		new BaseAsyTask(context, callback, "/geye/share",params).execute(0);
	}
	
	
}
