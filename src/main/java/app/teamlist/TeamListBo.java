/*
 * Loads team and organization lists and details. Every public method passes its endpoint constant
 * to loadList, which builds the request, adds the common parameters and the caller's map, and runs
 * it asynchronously. The response reaches the caller only through its callback. SelectEvtaTec
 * drives its paged list through loadConstructionTeams.
 */
package app.teamlist;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class TeamListBo extends BaseBo {

	public TeamListBo(Context context) {
		super(context);
	}
	
	public void loadConstructionTeams(Map<String, String> paramsMap, ResultCallback callback) {
		loadList(paramsMap, callback, ApiUrls.CONSTRUCTION_TEAM_LIST);
	}

	public void loadTeamData(Map<String, String> paramsMap, ResultCallback callback) {
		loadList(paramsMap, callback, ApiUrls.TEAM_DATA);
	}

	public void loadTakeoverTeams(Map<String, String> paramsMap, ResultCallback callback) {
		loadList(paramsMap, callback, ApiUrls.TAKEOVER_TEAM_LIST);
	}

	public void loadList(Map<String, String> paramsMap,
			ResultCallback callback, String action) {
		HttpRequest request = new HttpRequest(action);
		// mContext must be an Activity, or this cast throws ClassCastException. SelectEvtaTec
		// builds this object from its own dialog context, so that context must be an Activity too.
		RequestHelper.addCommonParams(request, (Activity)mContext);
        // Paging keys such as pageNum and pageSize arrive in this map. This class only forwards
        // them and keeps no paging state of its own.
        request.setParams(paramsMap);
		getAsyncHttpTask(request, callback).execute();
	}

	// 综治组织列表
	public void loadListH(Map<String, String> params, ResultCallback callback) {
		loadList(params, callback, ApiUrls.ZZ_ORG_LIST);
	}

	// 综治组织详情
	public void loadListI(Map<String, String> params, ResultCallback callback) {
		loadList(params, callback, ApiUrls.ZZ_ORG_DETAIL);
	}

	// 综治组织成员
	public void loadListJ(Map<String, String> params, ResultCallback callback) {
		loadList(params, callback, ApiUrls.ZZ_ORG_MEMBER_LIST);
	}
}
