/*
 * Requests the three dictionary levels by sending the caller's map to one of three ApiUrls
 * endpoints. All three go through one submit step, which adds the shared parameters and starts
 * BaseBo's async task with the callback.
 */
package rental.api.dict;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class DictApi extends BaseBo {

	public DictApi(Context context) {
		super(context);
	}

	/**
	 * 朋友圈一级字典
	 */
	public void submitFirst(Map<String, String> dataMap, ResultCallback callback) {
		submit(dataMap, callback, ApiUrls.DICT_FIRST_LEVEL);
	}
    /**
     * 朋友圈二级字典
     */
	public void submitSecond(Map<String, String> dataMap, ResultCallback callback) {
		submit(dataMap, callback, ApiUrls.DICT_SECOND_LEVEL);
	}
	/**
	 * 朋友圈三级字典
	 */
	public void submitThird(Map<String, String> dataMap, ResultCallback callback) {
		submit(dataMap, callback, ApiUrls.DICT_THIRD_LEVEL);
	}


	/**
	 * 提交
	 */
	public void submit(Map<String, String> dataMap, ResultCallback callback, String url) {
		HttpRequest request = new HttpRequest(url);
        // mContext is cast to Activity, so a DictApi built from any other Context throws
        // ClassCastException here. The shared parameters are added before the caller's map.
        RequestHelper.addCommonParams(request, (Activity) mContext);
		request.setParams(dataMap);
		getAsyncHttpTask(request, callback).start();
	}

}
