/*
 * Builds location-track uploads and related user, organisation, settings, device and log queries.
 * Each one adds the common parameters and starts via getAsyncHttpTask with the caller's callback.
 * The two upload methods send per-point data as repeated parameters, one addParam call per list
 * element. Single values go through setParam. List lengths are never compared, so the values for
 * each point line up only through their position in each list.
 */
package home;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.BuildInfo;

import java.util.List;

/**
 * 轨迹上报
 */
public class LocationReportBo extends BaseBo {

	public LocationReportBo(Context context) {
		super(context);
	}

	/**
	 * 上报轨迹
	 */
	public void uploadLocation(ResultCallback callback, String imsi, String userId, List<String> longitude,
							   List<String> dimension, List<String> locateTime, String lastlon, String lastdime, String lastTime,
							   String loginId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.UPLOAD_LOCATION_URL);
		httpRequest.setParam("imsi", imsi);
		httpRequest.setParam("userId", userId);
		// addParam is called once per element under the same key. A three-point track therefore
		// sends three "longitude" values in list order, and an empty list sends none.
		for (String longi : longitude) {
			httpRequest.addParam("longitude", longi);
		}
		for (String dim : dimension) {
			httpRequest.addParam("dimension", dim);
		}
		for (String loTime : locateTime) {
			httpRequest.addParam("locateTime", loTime);
		}
		// The last known position and time are sent as separate single values alongside the point
		// lists.
		httpRequest.setParam("lastlon", lastlon);
		httpRequest.setParam("lastdime", lastdime);
		httpRequest.setParam("lastTime", lastTime);
		httpRequest.setParam("loginId", loginId);

		// Common parameters are added after all per-call values.
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}

	/**
	 * Goes to the same URL as uploadLocation. It adds three more per-point lists, isInGrid,
	 * mileage and shichang, each sent as a repeated key in the same way.
	 */
	public void uploadLocationWithGrid(ResultCallback callback, String imsi, String userId, List<String> longitude,
									   List<String> dimension, List<String> locateTime, List<String> isInGrid,
									   List<String> mileage, List<String> shichang,
									   String lastlon, String lastdime, String lastTime, String loginId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.UPLOAD_LOCATION_URL);
		httpRequest.setParam("imsi", imsi);
		httpRequest.setParam("userId", userId);
		for (String longi : longitude) {
			httpRequest.addParam("longitude", longi);
		}
		for (String dim : dimension) {
			httpRequest.addParam("dimension", dim);
		}
		for (String loTime : locateTime) {
			httpRequest.addParam("locateTime", loTime);
		}
		// Each extra list is looped separately, so the i-th values of all six lists belong to the
		// same point only if the caller built them in one order.
		for (String s : isInGrid) {
			httpRequest.addParam("isInGrid", s);
		}
		for (String s : mileage) {
			httpRequest.addParam("mileage", s);
		}
		for (String s : shichang) {
			httpRequest.addParam("shichang", s);
		}
		httpRequest.setParam("lastlon", lastlon);
		httpRequest.setParam("lastdime", lastdime);
		httpRequest.setParam("lastTime", lastTime);
		httpRequest.setParam("loginId", loginId);

		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}


	/**
	 * The user info and user status queries both send only loginId plus the common parameters,
	 * each to its own URL.
	 */
	public void queryUserInfo(ResultCallback callback, String loginId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.USER_INFO_URL);
		httpRequest.setParam("loginId", loginId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}

	public void queryUserStatus(ResultCallback callback, String loginId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.USER_STATUS_URL);
		httpRequest.setParam("loginId", loginId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}


	/**
	 * Sends only the common parameters.
	 */
	public void queryAppSetting(ResultCallback callback) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.APP_SETTING_URL);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}

	public void queryOrgInfo(ResultCallback callback, String userOrgCode) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ORG_INFO_URL);
		RequestHelper.addCommonParams(httpRequest, mContext);
		// Here the org code is set after the common parameters, the reverse of the order used by
		// most methods.
		httpRequest.setParam("userOrgCode", userOrgCode);
		getAsyncHttpTask(httpRequest, callback).start();
	}

	/**
	 * 上报手机信息
	 */
	public void reportDeviceInfo(ResultCallback callback) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.DEVICE_INFO_URL);
		RequestHelper.addCommonParams(httpRequest, mContext);
		// The brand and OS release string come from BuildInfo, under the keys "phoneBrand" and
		// "sdkVersion".
		httpRequest.setParam("phoneBrand", BuildInfo.getBrand());
		httpRequest.setParam("sdkVersion", BuildInfo.getVersionRelease());
		getAsyncHttpTask(httpRequest, callback).start();
	}

	/**
	 * 查询uam日志
	 */
	public void queryUamLog(ResultCallback callback, String uamLogId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.UAM_LOG_URL);
		// The log id is sent under the key "uamLogId".
		httpRequest.setParam("uamLogId", uamLogId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callback).start();
	}
}
