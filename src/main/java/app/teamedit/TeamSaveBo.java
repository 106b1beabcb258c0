/*
 * Sends team requests. Each public method picks an endpoint and calls save, which adds the common
 * parameters, then the caller's map, and executes the request asynchronously with the given
 * callback.
 */
package app.teamedit;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class TeamSaveBo extends BaseBo {

	public TeamSaveBo(Context context) {
		super(context);
	}
	
	public void addTeam(Map<String, String> paramsMap, ResultCallback callback) {
		save(paramsMap, callback, ApiUrls.ADD_TEAM);
	}

	public void saveTeam(Map<String, String> paramsMap, ResultCallback callback) {
		save(paramsMap, callback, ApiUrls.SAVE_TEAM);
	}

	public void save(Map<String, String> paramsMap, ResultCallback callback,
			String action) {
		HttpRequest request = new HttpRequest(action);
		// mContext must be an Activity, or this cast throws ClassCastException.
		RequestHelper.addCommonParams(request, (Activity)mContext);
        // The map is copied whole, with no "attaIds" splitting as in WorkOrderBo.
        request.setParams(paramsMap);
		getAsyncHttpTask(request, callback).execute();
	}

	// 综治队伍列表
	public void saveKk(Map<String, String> params, ResultCallback callback) {
		// This goes through save with ZZ_TEAM_LIST as the endpoint.
		save(params, callback, ApiUrls.ZZ_TEAM_LIST);
	}

	// 综治队伍详情
	public void saveKl(Map<String, String> params, ResultCallback callback) {
		save(params, callback, ApiUrls.ZZ_TEAM_DETAIL);
	}
}
