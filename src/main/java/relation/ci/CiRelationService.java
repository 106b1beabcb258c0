/*
 * Four CI relation endpoints wrapped as calls: list query, lookup by ciRsId, save and delete by
 * ids. Each call builds one HttpRequest, adds the shared parameters derived from the inherited
 * mContext and starts the task from getAsyncHttpTask. The methods share no state beyond mContext
 * and can be called in any order. Each is void, so results reach the caller only through the
 * callback.
 */
package relation.ci;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Query, lookup, save and delete for CI relations. No method is passed, so every request uses
 * HttpRequest's default.
 */
public class CiRelationService extends BaseBo {

	public CiRelationService(Context context) {
		super(context);
	}
	
	public void queryList(Map<String, String> request,
            ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.CI_RELATION_QUERY_LIST);
        // The caller's map supplies every query field, and the common parameters are added after
        // it.
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
	
	public void findByCiRsId(String ciRsId, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.CI_RELATION_FIND_BY_CI_RS_ID);
        req.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
	
	public void save(Map<String, String> request,
            ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.CI_RELATION_SAVE);
        // The save uses whatever fields the map holds; no field is checked or added here apart
        // from the common parameters.
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
	
	public void deleteByIds(String ids, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.CI_RELATION_DELETE_BY_IDS);
        // All ids go in the single ids parameter, sent exactly as the caller formatted the string.
        req.setParam("ids", ids);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
}
