package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;

/**
 * 景点
 * 
 */
public class LandscapeList {
	private Context context;

	public LandscapeList(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 全省景点列表
	 * 
	 * @param cityId
	 * @param typeCode
	 * @param callback
	 * @param url
	 */
	public void getAllActionList(String cityId, String typeCode,
			HttpCallBack<BaseResponse> callback, String url) {

		this.getcountyList(cityId, typeCode, null, callback, url);
	}

	/**
	 * 区县景点列表
	 * 
	 * @param cityId
	 *            --城市ID
	 * @param typeCode
	 * @param countyId
	 *            --区县ID
	 * @param callback
	 * @param url
	 */
	public void getcountyList(String cityId, String typeCode, String countyId,
			HttpCallBack<BaseResponse> callback, String url) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("cityId", cityId);
		params.put("typeCode", typeCode);
		params.put("countyId", countyId);
		new BaseAsyTask(context, callback, url, params).execute(0);
	}

	/**
	 * 景色详情
	 * 
	 * @param cityId
	 * @param actionId
	 * @param callback
	 */
	public void getActionEyeList(String cityId, int actionId,
			HttpCallBack<BaseResponse> callback) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("cityId", cityId);
		params.put("actionId", actionId);
		new BaseAsyTask(context, callback, "/action/showMult", params)
				.execute(0);
	}

}
