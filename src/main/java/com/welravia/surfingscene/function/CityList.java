package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;

/**
 * 城市
 * 
 */
public class CityList {
	private Context context;

	public CityList(Context context) {
		super();
		this.context = context;
	}

	/***
	 * 获取所有省市信息
	 * 
	 * @param typeCode
	 *            分类
	 * @param callback
	 *            回调函数
	 * @param url
	 *            地址
	 */
	public void getallcityinfo(String typeCode,
			HttpCallBack<BaseResponse> callback, String url) {
		this.getListOfCityToProvince(typeCode, null, callback, url);
	}

	/***
	 * 获取所有省份列表
	 * 
	 * @param typeCode
	 *            分类
	 * @param callback
	 *            回调
	 * @param url
	 *            地址
	 */
	public void getListOfProvince(String typeCode,
			HttpCallBack<BaseResponse> callback, String url) {
		this.getListOfCityToProvince(typeCode, null, callback, url);
	}

	/***
	 * 获取全部城市列表，不分省份
	 * 
	 * @param typeCode
	 *            分类
	 * @param callback
	 *            回调
	 * @param url
	 *            地址
	 */
	public void getListOfCity(String typeCode,
			HttpCallBack<BaseResponse> callback, String url) {
		this.getListOfCityToProvince(typeCode, null, callback, url);
	}

	/***
	 * 由省份ID获取城市列表
	 * 
	 * @param typeCode
	 *            分类
	 * @param provinceId
	 *            省份
	 * @param callback
	 *            回调
	 * @param url
	 *            地址
	 */
	public void getListOfCityToProvince(String typeCode, String provinceId,
			HttpCallBack<BaseResponse> callback, String url) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("typeCode", typeCode);
		params.put("provinceId", provinceId);
		new BaseAsyTask(context, callback, url, params).execute(0);
	}

}
