/*
 * Builds and sends the building, room and unit requests, one method per server endpoint. Each
 * method creates an HttpRequest for a fixed ApiUrls address and fills it from the caller's map or
 * a single id. It then adds the shared parameters through RequestHelper.addCommonParams, using the
 * context BaseBo keeps as mContext, and starts the request with getAsyncHttpTask, so the outcome
 * reaches the given ResultCallback instead of a return value. The save and update variants also
 * carry four string lists for floor-structure and exterior images, and the update variant also
 * names images to delete. No method keeps state between calls, and each call starts a new request.
 */
package building.request;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

/**
 * 楼宇模块Bo
 */
public class BuildingBo extends BaseBo {

	/**
	 * The context goes to BaseBo and comes back as mContext, which every method below hands to the
	 * common-parameter step.
	 */
	public BuildingBo(Context context) {
		super(context);
	}

	/**
	 * 新增:保存楼宇与楼宇建筑/照片信息
	 */
	public void saveBuildingInfo(ResultCallback callback, Map <String, String> entryData,
								 List<String> floorStructureUrls, List<String> floorStructureNames,
								 List<String> buildingExteriorFigureUrls, List<String> buildingExteriorFigureNames) {
		// The entry map forms the base of the request. Then each list element is added as a
		// repeated parameter under its list's name, so two floor-structure URLs make two addParam
		// calls with the key floorStructureUrls.
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_SAVE_URL);
		request.setParams(entryData);
		// A null or empty list adds nothing, and the null check keeps the loop from throwing.
		// Nothing checks that a URL list and its name list have the same length: each is sent as
		// given, in list order.
		if (floorStructureUrls != null && floorStructureUrls.size() > 0) {
			for (String url : floorStructureUrls) {
				request.addParam("floorStructureUrls",url);
			}
		}
		if (floorStructureNames != null && floorStructureNames.size() > 0) {
			for (String url : floorStructureNames) {
				request.addParam("floorStructureNames",url);
			}
		}
		if (buildingExteriorFigureUrls != null && buildingExteriorFigureUrls.size() > 0) {
			for (String url : buildingExteriorFigureUrls) {
				request.addParam("buildingExteriorFigureUrls",url);
			}
		}
		if (buildingExteriorFigureNames != null && buildingExteriorFigureNames.size() > 0) {
			for (String url : buildingExteriorFigureNames) {
				request.addParam("buildingExteriorFigureNames",url);
			}
		}
		RequestHelper.addCommonParams(request, mContext);
		// Returns at once. The response or failure is delivered later to the callback by the async
		// task.
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 新增:提交楼宇信息
	 */
	public void submitBuilding(ResultCallback callback, Map <String, String> entryData) {
		// Posts to the same save address as saveBuildingInfo, but with only the entry map and no
		// image lists.
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_SAVE_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 编辑:更新楼宇与楼宇建筑/照片信息
	 */
	public void updateBuildingInfo(ResultCallback callback, Map <String, String> entryData,
								 List<String> floorStructureUrls, List<String> floorStructureNames,
								 List<String> buildingExteriorFigureUrls, List<String> buildingExteriorFigureNames,
								 String delFloorStructureIds, String delBuildingExteriorFigureIds) {
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_UPDATE_URL);
		request.setParams(entryData);

		// Both deletion id strings are passed to setParam unconditionally. The image lists below,
		// by contrast, are skipped when they are null or empty.
		request.setParam("delFloorStructureIds", delFloorStructureIds);
		request.setParam("delBuildingExteriorFigureIds", delBuildingExteriorFigureIds);

		if (floorStructureUrls != null && floorStructureUrls.size() > 0) {
			for (String url : floorStructureUrls) {
				request.addParam("floorStructureUrls",url);
			}
		}
		if (floorStructureNames != null && floorStructureNames.size() > 0) {
			for (String url : floorStructureNames) {
				request.addParam("floorStructureNames",url);
			}
		}
		if (buildingExteriorFigureUrls != null && buildingExteriorFigureUrls.size() > 0) {
			for (String url : buildingExteriorFigureUrls) {
				request.addParam("buildingExteriorFigureUrls",url);
			}
		}
		if (buildingExteriorFigureNames != null && buildingExteriorFigureNames.size() > 0) {
			for (String url : buildingExteriorFigureNames) {
				request.addParam("buildingExteriorFigureNames",url);
			}
		}
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 更新:更新楼宇信息
	 */
	public void updateBuilding(ResultCallback callback, Map <String, String> entryData) {
		// Uses the same update address as updateBuildingInfo, but sends no image lists and no
		// deletion ids.
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_UPDATE_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}
	
	/**
	 * 查询:根据id集合查询楼宇信息
	 */
	public void loadBuildingById(ResultCallback callback, String idStr) {
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_BY_ID_URL);
		// The ids go in as one string under idStr, the same key that removeBuildings uses.
		request.setParam("idStr", idStr);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 查询:楼宇列表
	 */
	public void listBuildings(ResultCallback callback, Map <String, String> entryData) {
		HttpRequest request = new HttpRequest(ApiUrls.LIST_BUILDINGS_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}
	
	/**
	 * 查询:搜索楼宇列表
	 */
	public void searchBuildings(ResultCallback callback, Map <String, String> entryData) {
		HttpRequest request = new HttpRequest(ApiUrls.SEARCH_BUILDINGS_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 查询:楼宇详情
	 */
	public void loadBuildingDetail(ResultCallback callback, String buildingId) {
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_DETAIL_URL);
		// Detail and room-list requests both carry only the buildingId key besides the common
		// parameters.
		request.setParam("buildingId", buildingId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 查询:楼宇房间列表
	 */
	public void loadBuildingRooms(ResultCallback callback, String buildingId) {
		HttpRequest request = new HttpRequest(ApiUrls.BUILDING_ROOMS_URL);
		request.setParam("buildingId", buildingId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 保存房间
	 */
	public void submitRoom(Map <String, String> entryData, ResultCallback callback) {
		// Takes the map before the callback, the reverse of most methods here. It also adds the
		// common parameters before the entry map rather than after.
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_ROOM_URL);
		RequestHelper.addCommonParams(request, mContext);
		request.setParams(entryData);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 房间详情
	 */
	public void loadRoomDetail(ResultCallback callback, String roomId) {
		HttpRequest request = new HttpRequest(ApiUrls.ROOM_DETAIL_URL);
		request.setParam("roomId", roomId);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 编辑房间
	 */
	public void saveRoomInfo(ResultCallback callback, Map <String, String> entryData) {
		HttpRequest request = new HttpRequest(ApiUrls.SAVE_ROOM_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 删除: 删除楼宇
	 */
	public void removeBuildings(String buildingIdStr, ResultCallback callback){
		// The ids to delete go in as one string under idStr, as in loadBuildingById.
		HttpRequest request = new HttpRequest(ApiUrls.REMOVE_BUILDINGS_URL);
		request.setParam("idStr", buildingIdStr);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 户室--查询户室列表
	 */
	public void queryUnits(ResultCallback callback, Map<String, String> entryData){
		// The caller's map is passed through whole; this method adds no keys of its own besides
		// the common parameters.
		HttpRequest request = new HttpRequest(ApiUrls.QUERY_UNITS_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

	/**
	 * 户室--查询户室详情
	 */
	public void queryUnitDetails(ResultCallback callback, Map<String, String> entryData){
		HttpRequest request = new HttpRequest(ApiUrls.QUERY_UNIT_DETAILS_URL);
		request.setParams(entryData);
		RequestHelper.addCommonParams(request, mContext);
		getAsyncHttpTask(request, callback).startRequest();
	}

}
