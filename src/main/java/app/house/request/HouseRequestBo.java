/*
 * Sends house, community and environmental-check requests. Each public method except submitRequest
 * binds the caller's parameter map and ResultCallback to one fixed ApiUrls endpoint and delegates
 * to submitRequest. That method builds an HttpRequest for the URL, adds RequestHelper's common
 * parameters, sets the caller's map as the parameters and starts the task from getAsyncHttpTask.
 * Results arrive only through the callback.
 */
package app.house.request;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Holds no state of its own beyond what BaseBo provides; each call builds its own request.
 */
public class HouseRequestBo extends BaseBo {

	public HouseRequestBo(Context context) {
		super(context);
	}

	// 房屋列表
	public void loadHouseList(Map<String, String> params, ResultCallback callback) {
		// params is forwarded untouched, so any paging or filter keys are up to the caller.
		submitRequest(params, callback, ApiUrls.HOUSE_LIST);
	}
	// 我的房屋列表
	public void loadMyHouseList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.MY_HOUSE_LIST);
	}
	// 重点房屋列表
	public void loadKeyHouseList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_HOUSE_LIST);
	}
	// 小区信息
	public void loadCommunityInfo(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.COMMUNITY_INFO);
	}
	// 小区信息（新增小区）
	public void loadCommunityInfoForAdd(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.COMMUNITY_INFO_FOR_ADD);
	}
	// 重点房屋分类
	public void loadKeyHouseTypes(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_HOUSE_TYPES);
	}
	// 房屋信息登记
	public void registerHouse(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.REGISTER_HOUSE);
	}
	// 房屋信息变更
	public void updateHouse(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.UPDATE_HOUSE);
	}
	// DA08
	public void loadDa08(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DA08);
	}
	// DA10
	public void loadDa10(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.DA10);
	}
	
	
	// 公共请求
	public void submitRequest(Map<String, String> params, ResultCallback callback, String url) {
		HttpRequest httpRequest = new HttpRequest(url);
		// Common parameters are added first, then the caller's map is applied with setParams.
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		httpRequest.setParams(params);
		// The method returns without a result; success or failure is reported to callback.
		getAsyncHttpTask(httpRequest, callback).start();
	}

	// 企业检查状态
	public void checkCorpStatus(Map<String, String> params, ResultCallback callback) {
		// The environmental-check calls below go through the same submitRequest, with the same
		// common parameters and Activity requirement.
		submitRequest(params, callback, ApiUrls.HB_CHECK_CORP_STATUS_LIST);
	}

	// 删除环保检查
	public void deleteCheck(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_DELETE);
	}

	// 环保检查详情
	public void loadCheckDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_VIEW_DETAIL);
	}

	// 企业列表
	public void loadCorpList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.NORRIRA_CORP_LIST);
	}

	// 组织列表
	public void loadOrgList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.NORRIRA_ORG_LIST);
	}

	// 环保检查详情
	public void queryCheckDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_DETAIL);
	}

	// 环保检查列表
	public void queryCheckList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_LIST);
	}

	// 环保检查历史
	public void queryHistoryList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_HISTORY_LIST);
	}

	// 环保检查历史明细
	public void queryHistorySubList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_HISTORY_SUB_LIST);
	}

	// 保存环保检查
	public void saveCheck(Map<String, String> params, ResultCallback callback) {
		// Saving uses the same path as querying and only the endpoint differs, so the caller's
		// params must hold everything the save needs.
		submitRequest(params, callback, ApiUrls.HB_CHECK_SAVE);
	}

	// 提交评价
	public void submitEvaluate(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.HB_CHECK_EVALUATE_SAVE);
	}
}
