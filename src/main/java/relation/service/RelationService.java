/*
 * Relation requests for submit, batch submit, draft save, update, load by id and delete by id,
 * each built as one explicitly posted HttpRequest. Every method sets the caller's map or a single
 * id, appends common parameters from the inherited mContext and starts the task from
 * getAsyncHttpTask. Results arrive only through the callback, and the methods share no state
 * beyond mContext.
 */
package relation.service;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class RelationService extends BaseBo {

    public RelationService(Context context) {
        super(context);
    }

    public void submit(Map<String, String> request,
                       ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_SUBMIT, "post");
        // The whole caller map is sent as the request body fields; nothing is checked here.
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void loadById(String id, ResultCallback callback) {
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_LOAD_BY_ID, "post");
        // loadById and deleteById both send a single id parameter and differ only in endpoint.
        req.setParam("id", id);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void update(Map<String, String> request,
                       ResultCallback callback) {
        // Same shape as submit, but sent to the update endpoint.
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_UPDATE, "post");
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void deleteById(String id, ResultCallback callback) {
        // The id is sent unchanged, so an empty or null id reaches the server as given.
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_DELETE_BY_ID, "post");
        req.setParam("id", id);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void submitBatch(Map<String, String> request,
                            ResultCallback callback) {
        // Batch submit takes one map like submit does; how several relations are packed into it is
        // up to the caller.
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_SUBMIT_BATCH, "post");
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }

    public void saveDraft(Map<String, String> request, ResultCallback callback) {
        // Draft save has the same shape as submit and is also posted.
        HttpRequest req = new HttpRequest(ApiUrls.RELATION_SAVE_DRAFT, "post");
        req.setParams(request);
        RequestHelper.appendCommonParams(req, mContext);
        getAsyncHttpTask(req, callback).execute();
    }
}
