/*
 * Sends check-related HTTP requests and returns each result through a caller-supplied
 * ResultCallback. Every method follows the same steps: it builds an HttpRequest for one ApiUrls
 * endpoint, sets its parameters, passes it to RequestHelper.prepare with the context held by
 * BaseBo (mContext), and runs the task that getAsyncHttpTask returns. The class keeps no state of
 * its own beyond the inherited context, so one instance can serve any number of calls.
 */
package checkapi;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class CheckApi extends BaseBo{
    public CheckApi(Context context) {
        super(context);
    }

    public void submitCheck(ResultCallback callback,Map<String, String> map){
        // The whole caller map becomes the request parameters, so the caller decides every field
        // name sent.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_SUBMIT_URL);
        request.setParams(map);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void getCheckDetail(ResultCallback callback,String checkId){
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_DETAIL_URL);
        request.setParam("checkId",checkId);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    /**
     * Loads by type: "1" uses cbiId, "2" uses plaId, "3" uses rentId.
     */
    public void loadCheckByType(ResultCallback callback,String type,String id){
        // A null type returns without sending anything, so the callback is never invoked.
        if(type!=null){
            HttpRequest request = null;
            // The type picks both the endpoint and the parameter name for the same id; for
            // example, type "2" with id "7" sends plaId=7 to CHECK_BY_PLA_URL.
            if("1".equals(type)) {
                request = new HttpRequest(
                        ApiUrls.CHECK_BY_CBI_URL);
                request.setParam("cbiId",id);
            } else if("2".equals(type)) {
                request = new HttpRequest(
                        ApiUrls.CHECK_BY_PLA_URL);
                request.setParam("plaId",id);
            } else if("3".equals(type)) {
                request = new HttpRequest(
                        ApiUrls.CHECK_BY_RENT_URL);
                request.setParam("rentId",id);
            }
            RequestHelper.prepare(request, mContext);
            getAsyncHttpTask(request, callback).execute();
        }
    }

    public void loadSiteCheck(ResultCallback callback,String siteType,String cbiId){
        // Takes the same two parameters as loadSiteRecord and differs from it only in the
        // endpoint.
        HttpRequest request = new HttpRequest(ApiUrls.SITE_CHECK_URL);
        request.setParam("siteType", siteType);
        request.setParam("cbiId", cbiId);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitCheckRecord(ResultCallback callback,Map<String, String> map){
        // Posts to the same endpoint as submitCheckWithFiles, but without any file fields.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_SUBMIT_URL);
        request.setParams(map);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }
    public void getCheckStatus(ResultCallback callback, String checkId){
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_STATUS_URL);
        request.setParam("checkId", checkId);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitCheckWithFiles(ResultCallback callback,Map<String, String> map,List<String> fileNames,List<String> fileUrls){
        // Both lists must be non-null, because size() is called on each one.
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_RECORD_SUBMIT_URL);
        request.setParams(map);
        // Each name is sent through addParam under the same key "fileNames", once per list entry,
        // in list order.
        if(fileNames.size()>0){
            for(String fileName:fileNames){
                request.addParam("fileNames", fileName);
            }
        }
        // URLs are added the same way under "fileUrls", so the nth name and the nth URL only line
        // up if the caller keeps both lists in the same order.
        if (fileUrls.size() > 0) {
            for (String fileUrl : fileUrls) {
                request.addParam("fileUrls", fileUrl);
            }
        }
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void submitCheckWithAttachments(ResultCallback callback,Map<String, String> map,List<String> attachmentIds){
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_ATTACHMENT_SUBMIT_URL);
        request.setParams(map);
        // Each id is added under the repeated key "attachmentId"; an empty list sends only the map
        // fields.
        if(attachmentIds.size()>0){
            for(String id:attachmentIds){
                request.addParam("attachmentId",id);
            }
        }
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void getCheckProgress(ResultCallback callback,String checkId){
        HttpRequest request = new HttpRequest(ApiUrls.CHECK_PROGRESS_URL);
        request.setParam("checkId", checkId);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }

    public void loadSiteRecord(ResultCallback callback,String siteType,String cbiId){
        HttpRequest request = new HttpRequest(ApiUrls.SITE_RECORD_URL);
        request.setParam("siteType", siteType);
        request.setParam("cbiId", cbiId);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).execute();
    }
}
