/*
 * Posts form data to a set of fixed ApiUrls endpoints. Most methods go through the shared
 * submitToUrl helper, which builds a request, prepares it for the Activity context, sets the
 * parameter map and starts an asynchronous task. Two methods build their own request because they
 * must also send a list of values under one repeated key. Results reach the caller through the
 * ResultCallback.
 */
package check;

import android.app.Activity;
import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class UploadBo extends BaseBo {

    public UploadBo(Context context) {
        super(context);
    }

    public void submitDefault(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_DEFAULT);
    }

    /**
     * Each file name and each file URL is added as its own entry under the shared key "fileNames"
     * or "fileUrls", so two names give two "fileNames" entries. Empty lists add nothing, while a
     * null list throws at size().
     */
    public void submitWithFiles(Map<String, String> params, List<String> fileNames,
                                List<String> fileUrls, ResultCallback callback) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.SUBMIT_WITH_FILES);
        if (fileNames.size() > 0) {
            for (String fn : fileNames) {
                httpPost.addParam("fileNames", fn);
            }
        }
        if (fileUrls.size() > 0) {
            for (String fu : fileUrls) {
                httpPost.addParam("fileUrls", fu);
            }
        }
        // Unlike submitWithAttachments, here the repeated entries are added before the parameter
        // map is set, and the context is cast to Activity.
        RequestHelper.prepareRequest(httpPost, (Activity) mContext);
        httpPost.setParams(params);
        getAsyncHttpTask(httpPost, callback).execute();

    }

    public void submitDraft(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_DRAFT);
    }

    public void submitAudit(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_AUDIT);
    }

    public void submitRectify(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_RECTIFY);
    }

    public void submitReview(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_REVIEW);
    }

    public void submitClose(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_CLOSE);
    }

    public void submitExtra(Map<String, String> params, ResultCallback callback) {
        submitToUrl(params, callback, ApiUrls.SUBMIT_EXTRA);
    }

    /**
     * Here the map is set first and one "attachmentId" entry follows per id. mContext goes to
     * prepareRequest without an Activity cast.
     */
    public void submitWithAttachments(Map<String, String> params, ResultCallback callback,
                                      List<String> attachmentIds) {
        HttpRequest httpPost = new HttpRequest(ApiUrls.SUBMIT_WITH_ATTACHMENTS);
        httpPost.setParams(params);
        if (attachmentIds.size() > 0) {
            for (String id : attachmentIds) {
                httpPost.addParam("attachmentId", id);
            }
        }
        RequestHelper.prepareRequest(httpPost, mContext);
        getAsyncHttpTask(httpPost, callback).execute();
    }

    /**
     * 普通提交
     */
    public void submitToUrl(Map<String, String> params, ResultCallback callback, String url) {
        // The Activity cast requires this object to be constructed with an Activity; otherwise
        // ClassCastException is thrown before any request starts.
        HttpRequest httpPost = new HttpRequest(url);
        RequestHelper.prepareRequest(httpPost, (Activity) mContext);
        httpPost.setParams(params);
        getAsyncHttpTask(httpPost, callback).execute();
    }

}
