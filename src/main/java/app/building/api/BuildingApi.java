/*
 * Wraps the building, address, house, rental and resident endpoints as asynchronous requests.
 * Nearly every public method picks a constant from ApiUrls and passes the caller's map and
 * callback to requestUrl, which builds an HttpRequest, adds the common parameters, attaches the
 * map and starts the task from the inherited getAsyncHttpTask. The two upload methods follow the
 * same steps but first add repeated fileIds and delIds entries. A few methods choose the address
 * at call time from an int flag or from keys in the map. Every method returns void, so results
 * come back only through the ResultCallback handed to the task.
 */
package app.building.api;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, and each call builds a fresh HttpRequest, so one instance can
 * send any number of requests.
 */
public class BuildingApi extends BaseBo{
	
	/**
	 * The context goes to BaseBo. Requests later cast the inherited mContext to Activity, so any
	 * request throws ClassCastException when that field holds a non-Activity context.
	 */
	public BuildingApi(Context context) {
		super(context);
	}
	
	/**
	 * 地址查询
	 * @param mapParam
	 * @param handler
	 */
	public void searchAddress(Map<String, String>mapParam, ResultCallback handler) {
		// Plain address search. requestPr sends to this same ADDRESS_SEARCH address, so the two
		// differ only in how callers fill the map.
		requestUrl(mapParam, handler, ApiUrls.ADDRESS_SEARCH);
	}
	/**
	 * 地址查询-在线地址
	 * @param mapParam
	 * @param handler
	 */
	public void searchAddressOnline(Map<String, String>mapParam, ResultCallback handler) {
		// The online and local variants differ only in the address. The address dialog picks
		// between them and switches to the local one after the user agrees.
		requestUrl(mapParam, handler, ApiUrls.ADDRESS_SEARCH_ONLINE);
	}
	/**
	 * 地址查询-本地地址
	 * @param mapParam
	 * @param handler
	 */
	public void searchAddressLocal(Map<String, String>mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.ADDRESS_SEARCH_LOCAL);
	}
	public void requestByFlag(Map<String, String>mapParam, ResultCallback handler, int dbUrl) {
		// Only an exact 0 selects BY_FLAG_DEFAULT; any other value, such as 1, 2 or -1, goes to
		// BY_FLAG_ALTERNATE.
		if(dbUrl == 0)
			requestUrl(mapParam, handler, ApiUrls.BY_FLAG_DEFAULT);
		else
			requestUrl(mapParam, handler, ApiUrls.BY_FLAG_ALTERNATE);
	}
	/**
	 * 实有房屋列表
	 * @param mapParam
	 * @param handler
	 */
	public void requestHouseList(Map<String, String> mapParam, ResultCallback handler) {
		// Like most methods here, a one-line wrapper: the endpoint constant is the only
		// difference, and the map is forwarded unchanged.
		requestUrl(mapParam, handler, ApiUrls.HOUSE_LIST);
	}
	/**
	 * 实有人房关系-结合本地地址显示
	 * @param mapParam
	 * @param handler
	 */
	public void requestPersonHouseRelation(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.PERSON_HOUSE_RELATION);
	}
	/**
	 * 实有企业列表--检查--企业
	 * @param mapParam
	 * @param handler
	 */
	public void requestCheckCompanyList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.CHECK_COMPANY_LIST);
	}
	/**
	 * 实有机构列表--检查--出租房
	 * @param mapParam
	 * @param handler
	 */
	public void requestCheckRentalList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.CHECK_RENTAL_LIST);
	}
	/**
	 * 实有机构列表--检查--住户
	 * @param mapParam
	 * @param handler
	 */
	public void requestCheckResidentList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.CHECK_RESIDENT_LIST);
	}
	/**
	 * 单位详情
	 * @param mapParam
	 * @param handler
	 */
	public void requestUnitDetail(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.UNIT_DETAIL);
	}
	/**
	 * 单元住户列表
	 * @param mapParam
	 * @param handler
	 */
	public void requestUnitResidentList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.UNIT_RESIDENT_LIST);
	}
	/**
	 * 企业详情
	 * @param mapParam
	 * @param handler
	 */
	public void requestCompanyDetail(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.COMPANY_DETAIL);
	}
	/**
	 * 出租房基本信息
	 * @param mapParam
	 * @param handler
	 */
	public void requestRentalInfo(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.RENTAL_INFO);
	}
	/**
	 * 住户基本信息
	 * @param mapParam
	 * @param handler
	 */
	public void requestResidentInfo(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.RESIDENT_INFO);
	}
	/**
	 * 房屋基本信息
	 * @param mapParam
	 * @param handler
	 */
	public void requestHouseInfo(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.HOUSE_INFO);
	}
	/**
	 * 提交数据及附件 id
	 * @param mapParam
	 * @param handler
	 */
	public void uploadFiles(Map<String, String> mapParam, ResultCallback handler, List<String> fileIds, List<String> delIds) {
		// Builds the request by hand instead of calling requestUrl. Each attachment id must be
		// added as a repeated parameter, and a Map<String, String> can hold only one value per
		// key.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.UPLOAD_FILES);
		// Null or empty lists are skipped, so a call without attachments carries only the common
		// parameters and mapParam.
		if (fileIds != null && fileIds.size() > 0) {
			for(String fid: fileIds) {
				// Each id is added under the same name: fileIds [a, b] yields fileIds=a and
				// fileIds=b.
				httpRequest.addParam("fileIds", fid);
			}
		}
		if (delIds != null && delIds.size() > 0) {
			for(String did: delIds) {
				// Ids to delete follow the same repeated-name pattern under delIds.
				httpRequest.addParam("delIds", did);
			}
		}
		// Same Activity cast as requestUrl, so the inherited context must be an Activity here too.
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		httpRequest.setParams(mapParam);
		// Starts the task without waiting; the callback receives the outcome.
		getAsyncHttpTask(httpRequest, handler).start();
	}
	/**
	 * 根据是否带 mainUrl 参数请求不同地址
	 * @param mapParam
	 * @param handler
	 */
	public void requestMainUrl(Map<String, String> mapParam, ResultCallback handler) {
		// Only the presence of mainUrl matters; its value is never read. The key is removed from
		// the caller's own map before sending, so it is not sent as a parameter, and a second call
		// with the same map goes to MAIN_URL_DEFAULT.
		if (mapParam.containsKey("mainUrl")) {
			mapParam.remove("mainUrl");
			requestUrl(mapParam, handler, ApiUrls.MAIN_URL);
		} else {
			requestUrl(mapParam, handler, ApiUrls.MAIN_URL_DEFAULT);
		}
	}
	/**
	 * 修改实有人口数据
	 * @param mapParam
	 * @param handler
	 */
	public void requestUpdatePopulation(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.UPDATE_POPULATION);
	}
	/**
	 * 参数中有 url 时请求该地址，否则请求默认地址
	 * @param mapParam
	 * @param handler
	 */
	public void requestUrlOrDefault(Map<String, String> mapParam, ResultCallback handler) {
		// The url entry is used as the address but left in the map, so it also reaches setParams
		// with the other entries. For example, {url: X, id: 5} requests X and passes both url and
		// id to setParams.
		if (mapParam.containsKey("url")) {
			requestUrl(mapParam, handler, mapParam.get("url"));
		} else {
			requestUrl(mapParam, handler, ApiUrls.DEFAULT_REQUEST_URL);
		}
	}
	/**
	 * 暂住人口详情
	 * @param mapParam
	 * @param handler
	 */
	public void requestTempResidentDetail(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.TEMP_RESIDENT_DETAIL);
	}
	/**
	 * 暂住外来人口-结合本地地址
	 * @param mapParam
	 * @param handler
	 */
	public void requestTempResidentLocal(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.TEMP_RESIDENT_LOCAL);
	}
	/**
	 * 提交数据及附件 id
	 * @param mapParam
	 * @param handler
	 */
	public void uploadFilesV2(Map<String, String> mapParam, ResultCallback handler, List<String> fileIds, List<String> delIds) {
		// Identical to uploadFiles apart from the UPLOAD_FILES_V2 address. Any change to the id
		// handling has to be made in both methods.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.UPLOAD_FILES_V2);
		if (fileIds != null && fileIds.size() > 0) {
			for(String fid: fileIds) {
				httpRequest.addParam("fileIds", fid);
			}
		}
		if (delIds != null && delIds.size() > 0) {
			for(String did: delIds) {
				httpRequest.addParam("delIds", did);
			}
		}
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		httpRequest.setParams(mapParam);
		getAsyncHttpTask(httpRequest, handler).start();
	}
	/**
	 * 楼栋列表-检查--楼栋
	 * @param mapParam
	 * @param handler
	 */
	public void requestCheckBuildingList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.CHECK_BUILDING_LIST);
	}
	/**
	 * 楼栋列表-信息采集--楼栋
	 * @param mapParam
	 * @param handler
	 */
	public void requestCollectBuildingList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.COLLECT_BUILDING_LIST);
	}
	/**
	 * 查询实有房屋
	 * @param mapParam
	 * @param handler
	 */
	public void requestQueryHouse(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.QUERY_HOUSE);
	}
	/**
	 * 保存实有房屋
	 * @param mapParam
	 * @param handler
	 */
	public void requestSaveHouse(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.SAVE_HOUSE);
	}
	/**
	 * 采集实有房屋数据
	 * @param mapParam
	 * @param handler
	 */
	public void requestCollectHouse(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.COLLECT_HOUSE);
	}
	/**
	 * 楼栋扫描
	 * @param mapParam
	 * @param handler
	 */
	public void requestBuildingScan(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.BUILDING_SCAN);
	}
	/**
	 * 扫描二维码获取地址
	 * @param mapParam
	 * @param handler
	 */
	public void requestQrCodeAddress(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.QR_CODE_ADDRESS);
	}
	/**
	 * 按指定地址发起请求
	 * @param mapParam
	 * @param handler
	 * @param url
	 */
	public void requestUrl(Map<String, String> mapParam, ResultCallback handler, String url) {
		// Shared path for nearly every method in this class: a new request per call, common
		// parameters added first, then the caller's map, then the task is started.
		HttpRequest httpRequest = new HttpRequest(url);
		RequestHelper.addCommonParams(httpRequest, (Activity) mContext);
		httpRequest.setParams(mapParam);
		// Returns at once; the callback is the only way the response comes back.
		getAsyncHttpTask(httpRequest, handler).start();
	}
	/**
	 * 小区列表
	 * @param mapParam
	 * @param handler
	 */
	public void requestCommunityList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.COMMUNITY_LIST);
	}
	/**
	 * 楼栋列表
	 * @param mapParam
	 * @param handler
	 */
	public void requestBuildingList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.BUILDING_LIST);
	}
	/**
	 * 地址查询，按 searchType 区分：关键字、二维码编号(ewmId)、附近地址(mapx/mapy)
	 */
	public void requestPr(Map<String, String> mapParam, ResultCallback handler) {
		// Sends to the same ADDRESS_SEARCH address as searchAddress. Nothing here reads
		// searchType; the map is forwarded to requestUrl as given.
		requestUrl(mapParam, handler, ApiUrls.ADDRESS_SEARCH);
	}
	/**
	 * 地址坐标（guId、regionCode），返回 MapX、MapY
	 */
	public void requestPA(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.ADDRESS_COORDINATE);
	}
	/**
	 * 网格内地址查询（regionCode、searchStr）
	 */
	public void requestPG(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.GRID_ADDRESS_SEARCH);
	}
	/**
	 * 楼栋查询
	 */
	public void requestMd(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.SEARCH_BUILDINGS_URL);
	}
	/**
	 * 家庭成员列表
	 */
	public void requestJT(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.FAMILY_MEMBER_LIST);
	}
	/**
	 * 当事人列表
	 */
	public void requestPartyList(Map<String, String> mapParam, ResultCallback handler) {
		requestUrl(mapParam, handler, ApiUrls.PARTY_LIST);
	}

	// 楼宇名称校验
	public void checkBuildingName(Map<String, String> params, ResultCallback callback) {
		// From here on, each method is the same one-line wrapper over requestUrl with a JJ_
		// address. A new endpoint needs only a constant and another such wrapper.
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_NAME_CHECK_LIST);
	}

	// 删除楼宇
	public void deleteBuildings(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_DELETE);
	}

	// 二维码地址
	public void getAddressByQrCode(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ADDRESS_BY_QR_CODE_LIST);
	}

	// 楼宇详情
	public void getBuildingDetail(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_DETAIL);
	}

	// 楼宇信息
	public void getBuildingInfo(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_INFO);
	}

	// 楼宇列表
	public void getBuildingList(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_LIST);
	}

	// 楼宇住户列表
	public void getBuildingResidents(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_RESIDENT_LIST);
	}

	// 按组织查询网格
	public void getGridByOrgCode(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_GRID_BY_ORG_CODE_LIST);
	}

	// 居住人员列表
	public void getLiveList(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_LIVE_LIST);
	}

	// 出租信息
	public void getRentInfo(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_RENT_DETAIL);
	}

	// 房间详情
	public void getRoomDetail(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ROOM_DETAIL);
	}

	// 二维码查询地址
	public void queryAddressByQrCode(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_QR_CODE_ADDRESS_LIST);
	}

	// 按名称查询楼宇
	public void queryBuildingsByName(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_BY_NAME_LIST);
	}

	// 排查编码
	public void requestInvestigateCode(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_INVESTIGATE_CODE_LIST);
	}

	// 楼宇查看详情
	public void requestMf(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_VIEW_DETAIL);
	}

	// 楼宇企业列表
	public void requestMg(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_BUILDING_CORP_LIST);
	}

	// 房间列表
	public void requestMq(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ROOM_LIST);
	}

	// 房间查看详情
	public void requestMs(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ROOM_VIEW_DETAIL);
	}

	// 保存居住信息
	public void saveLiveInfo(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_LIVE_SAVE);
	}

	// 保存房间出租
	public void saveRent(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ROOM_RENT_SAVE);
	}

	// 保存出租信息
	public void saveRentInfo(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_RENT_SAVE);
	}

	// 按编码查询地址
	public void searchAddressByCode(Map<String, String> params, ResultCallback callback) {
		requestUrl(params, callback, ApiUrls.JJ_ADDRESS_BY_CODE_LIST);
	}

	// 提交楼宇检查
	public void submitCheckBuilding(Map<String, String> params, ResultCallback callback) {
		// Last wrapper. Like the others it sends the map as given, so the caller supplies every
		// field the request needs.
		requestUrl(params, callback, ApiUrls.JJ_CHECK_BUILDING_SAVE);
	}
}
