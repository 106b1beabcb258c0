/*
 * Group relation requests for listing, lookup, update, removal, submit, approval, detail and
 * status, plus two subsidy requests. Every method builds one HttpRequest for its endpoint, sets
 * either the caller's map or one key, appends common parameters from the inherited mContext and
 * starts the task from getAsyncHttpTask. Results reach only the callback, since each method is
 * void. The methods share no state beyond mContext.
 */
package relation.group;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class GroupRelationService extends BaseBo {

    public GroupRelationService(Context context) {
        super(context);
    }

    public void queryList(Map<String, String> request, ResultCallback callback) {
        // queryList, findByCiRsId, update, queryDetail and queryStatus pass no method and use
        // HttpRequest's default. The others post explicitly.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_QUERY_LIST);
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void findByCiRsId(String ciRsId, ResultCallback callback) {
        // Sends only ciRsId plus the common parameters.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_FIND_BY_CI_RS_ID);
        req.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void update(Map<String, String> request, ResultCallback callback) {
        // Takes the full field map from the caller, like queryList, and uses the default method.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_UPDATE);
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void removeByCiRsId(String ciRsId, ResultCallback callback) {
        // Removal is keyed by ciRsId and posted explicitly.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_REMOVE_BY_CI_RS_ID, "post");
        req.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void submit(Map<String, String> request, ResultCallback callback) {
        // Submit and approve have the same shape and differ only in endpoint; both post the
        // caller's whole map.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_SUBMIT, "post");
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void approve(Map<String, String> request, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_APPROVE, "post");
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void findById(String id, ResultCallback callback) {
        // Keyed by the record's own id, not by ciRsId like the other single-key lookups here.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_FIND_BY_ID, "post");
        req.setParam("id", id);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryDetail(String ciRsId, ResultCallback callback) {
        // queryDetail and queryStatus send the same single ciRsId parameter to different
        // endpoints.
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_QUERY_DETAIL);
        req.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void queryStatus(String ciRsId, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.GROUP_RELATION_QUERY_STATUS);
        req.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    // 删除补助
    public void deleteSubsidy(String fixedSubsidyId, ResultCallback callback) {
        // Uses a subsidy endpoint rather than a group relation one and is keyed by fixedSubsidyId.
        HttpRequest request = new HttpRequest(ApiUrls.SUBSIDY_DELETE, "post");
        request.setParam("fixedSubsidyId", fixedSubsidyId);
        RequestHelper.appendCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    // 按人员查询补助
    public void findSubsidiesByCiRsId(String ciRsId, ResultCallback callback) {
        // Lists subsidies for one ciRsId through the subsidy list endpoint, posted explicitly.
        HttpRequest request = new HttpRequest(ApiUrls.SUBSIDY_LIST, "post");
        request.setParam("ciRsId", ciRsId);
        RequestHelper.appendCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
