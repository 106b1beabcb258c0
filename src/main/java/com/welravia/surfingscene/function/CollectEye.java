package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;

/**
 * 收藏
 * 
 */
public class CollectEye {
	private Context context;

	public CollectEye(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取收藏
	 * 
	 * @param userId
	 * @param typeCode
	 * @param callback
	 * @param url
	 */
	public void getCollectList(String userId, String typeCode,
			HttpCallBack<BaseResponse> callback, String url) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("userId", userId);
		params.put("typeCode", typeCode);
		new BaseAsyTask(context, callback, url, params).execute(0);
	}

	/**
	 * 增加或者 删除 收藏
	 * 
	 * @param userId
	 * @param typeCode
	 * @param geyeId
	 * @param isDel
	 * @param callback
	 * @param url
	 */
	public void addOrDelCollect(String userId, String typeCode, String geyeId,
			String isDel, HttpCallBack<BaseResponse> callback, String url) {
		FFCSHashMap params = new FFCSHashMap();
		params.put("userId", userId);
		params.put("typeCode", typeCode);
		params.put("geyeId", geyeId);
		params.put("isDel", isDel);
		new BaseAsyTask(context, callback, url, params).execute(0);
	}
}
