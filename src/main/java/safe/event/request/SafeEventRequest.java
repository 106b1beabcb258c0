/*
 * Sends safety-event actions to the server. Each method builds one HttpRequest for an ApiUrls
 * address, fills in its parameters and adds the common ones from RequestHelper. It then runs the
 * request asynchronously and hands the outcome to the given ResultCallback. No state is kept
 * between calls apart from the Context held by BaseBo.
 */
package safe.event.request;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class SafeEventRequest extends BaseBo{

    public SafeEventRequest(Context mContext) {
        super(mContext);
    }

    public void submit(ResultCallback callback,Map<String, String> params){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_EVENT_SUBMIT);
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void submitWithParams(ResultCallback callback,Map<String, String> params){
        // Copies the map key by key with setParam and accepts a null map, which sends only the
        // common parameters; it targets the same SAFE_EVENT_QUERY address as queryByFlowId.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_EVENT_QUERY);
        if (params != null)
        {
            for (String key : params.keySet())
            {
                httpRequest.setParam(key, params.get(key));
            }
        }
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

    public void queryByFlowId(ResultCallback callback,String flowInsId){
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_EVENT_QUERY);
        httpRequest.setParam("flowInsId",flowInsId);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }



    public void uploadImages(ResultCallback callback,Map<String, String> params,List<ImageFilePo> fileList)
    {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_EVENT_UPLOAD_FILES);

        // A null list adds no file parameters; each entry adds one filePaths and one fileNames
        // value, so the n-th name pairs with the n-th path.
        if (fileList != null && fileList.size() >= 0) {
            for (ImageFilePo file : fileList) {
                httpRequest.addParam("filePaths",file.getFileUrl());
                httpRequest.addParam("fileNames",file.getFileName());
            }
        }

        // The caller's map is applied after the file entries have been added.
        httpRequest.setParams(params);
        RequestHelper.addCommonParams(httpRequest, this.mContext);

        this.getAsyncHttpTask(httpRequest, callback).execute();
    }


    /**
     * 删除事件
     */
    public void submitEventInput(ResultCallback callback,String eventId,String flowInsId,String inputId){
        // The three ids go to SAFE_EVENT_DELETE; SafeListAdapter reads them from the row JSON keys
        // eventID, flowInsId and inputID.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.SAFE_EVENT_DELETE);
        httpRequest.setParam("eventId",eventId);
        httpRequest.setParam("flowInsId",flowInsId);
        httpRequest.setParam("inputId",inputId);
        RequestHelper.addCommonParams(httpRequest, this.mContext);
        this.getAsyncHttpTask(httpRequest, callback).execute();
    }

}
