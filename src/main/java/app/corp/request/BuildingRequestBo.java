/*
 * Sends building, enterprise and enterprise-staff requests. Most public methods bind the caller's
 * parameter map and ResultCallback to one fixed ApiUrls endpoint and delegate to submitRequest.
 * submitRequest adds RequestHelper's common parameters, sets the whole map on a new HttpRequest
 * and starts the task from getAsyncHttpTask. The two submitWithFiles methods build the request
 * themselves: repeated parameters from a file map and id lists go in first, then the common ones,
 * then the caller's map. Results reach the caller only through the callback.
 */
package app.corp.request;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class BuildingRequestBo extends BaseBo {

	public BuildingRequestBo(Context context) {
		super(context);
	}

	// 重点企业列表
	public void loadKeyCorpList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_CORP_LIST);
	}

	// 一般企业列表
	public void loadNormalCorpList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.NORMAL_CORP_LIST);
	}

	// 重点楼宇列表
	public void loadKeyBuildingList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_BUILDING_LIST);
	}

	// 重点企业分类
	public void loadKeyCorpTypes(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_CORP_TYPES);
	}

	// 一般企业分类
	public void loadNormalCorpTypes(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.NORMAL_CORP_TYPES);
	}

	// 重点楼宇分类
	public void loadKeyBuildingTypes(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.KEY_BUILDING_TYPES);
	}
	
	
	// 新增楼宇
	public void addBuilding(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.ADD_BUILDING);
	}
	
	// 楼宇入驻信息列表
	public void loadBuildingTenantList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.BUILDING_TENANT_LIST);
	}

	// 楼宇信息变更
	public void updateBuilding(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.UPDATE_BUILDING);
	}
	
	// 楼宇计划
	public void loadBuildingPlan(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.BUILDING_PLAN);
	}
	
	// 楼宇计划
	public void loadBuildingPlanList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.BUILDING_PLAN_LIST);
	}

	/**
	 * Sends to BUILDING_SUBMIT. Each key of files must map to a List<String>, and every name in it
	 * becomes one parameter under that key, so {"img": ["a.jpg", "b.jpg"]} adds img=a.jpg and
	 * img=b.jpg. Null or empty lists add nothing, and any other value type throws
	 * ClassCastException at the cast. Each entry of delId is sent under "fileIds".
	 */
	public void submitWithFiles(Map<String, String> params, ResultCallback callback,
			Map<String, Object> files, List<String> delId) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.BUILDING_SUBMIT);
		if (files != null && files.size() > 0) {
			// Keys are copied to an array and converted with toString, so the map's keys need not
			// be Strings.
			Object[] keys = files.keySet().toArray();
			for (Object keyO : keys) {
				String key = keyO.toString();
				@SuppressWarnings("unchecked")
				List<String> names = (List<String>) files.get(key);
				if (names != null && names.size() > 0) {
					for (String name : names) {
						httpRequest.addParam(key, name);
					}
				}
			}
		}

		if (delId != null && delId.size() > 0) {
			for (String delIds : delId) {
				httpRequest.addParam("fileIds", delIds);
			}
		}

		// 静态构造http请求参数
		RequestHelper.addCommonParams(httpRequest, mContext);

		// The caller's map is applied last, after the file entries and common parameters. mContext
		// is passed above without the Activity cast that submitRequest uses.
		httpRequest.setParams(params);
		getAsyncHttpTask(httpRequest, callback).start();

	}

	/**
	 * Builds the request like submitWithFiles, but against BUILDING_SUBMIT_WITH_DELETES and with
	 * two id lists: addIds [a] and delIds [b, c] add fileIds=a, delIds=b and delIds=c. Null or
	 * empty lists are skipped.
	 */
	public void submitWithFilesAndDeletes(Map<String, String> params, ResultCallback callback,
			Map<String, Object> files,List<String> addIds, List<String> delIds) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.BUILDING_SUBMIT_WITH_DELETES);
		if (files != null && files.size() > 0) {
			Object[] keys = files.keySet().toArray();
			for (Object keyO : keys) {
				String key = keyO.toString();
				@SuppressWarnings("unchecked")
				List<String> names = (List<String>) files.get(key);
				if (names != null && names.size() > 0) {
					for (String name : names) {
						httpRequest.addParam(key, name);
					}
				}
			}
		}
		
		if (addIds != null && addIds.size() > 0) {
			for (String addId : addIds) {
				httpRequest.addParam("fileIds", addId);
			}
		}

		if (delIds != null && delIds.size() > 0) {
			for (String delId : delIds) {
				httpRequest.addParam("delIds", delId);
			}
		}

		// 静态构造http请求参数
		RequestHelper.addCommonParams(httpRequest, mContext);

		httpRequest.setParams(params);
		getAsyncHttpTask(httpRequest, callback).start();

	}
	// 公共请求
	public void submitRequest(Map<String, String> params, ResultCallback callback, String url) {
		HttpRequest httpRequest = new HttpRequest(url);
		// 静态构造http请求参数
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		// 参数全部放进一个params中去请求
		httpRequest.setParams(params);
		getAsyncHttpTask(httpRequest, callback).start();
	}

	// 企业人员是否存在
	public void checkCorpPopuExists(Map<String, String> params, ResultCallback callback) {
		// The enterprise calls below share submitRequest, so they carry the same common parameters
		// and need the same Activity context.
		submitRequest(params, callback, ApiUrls.JJ_CORP_POPU_EXIST_LIST);
	}

	// 删除企业
	public void deleteCorp(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_DELETE);
	}

	// 删除企业人员
	public void deleteCorpPopu(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_POPU_DELETE);
	}

	// 企业详情
	public void getCorpDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_DETAIL);
	}

	// 企业查看详情
	public void loadCorpDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_VIEW_DETAIL);
	}

	// 企业列表
	public void loadCorpList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_LIST);
	}

	// 企业人员详情
	public void loadCorpPopuDetail(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_POPU_DETAIL);
	}

	// 企业人员列表
	public void loadCorpPopuList(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_POPU_LIST);
	}

	// 企业字典
	public void loadDictData(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_DICT);
	}

	// 保存企业人员
	public void saveCorpPopu(Map<String, String> params, ResultCallback callback) {
		submitRequest(params, callback, ApiUrls.JJ_CORP_POPU_SAVE);
	}
}
