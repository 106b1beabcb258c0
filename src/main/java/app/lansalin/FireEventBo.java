/*
 * Sends fire-event requests to the server for submitting, sending an event through the flow,
 * withdrawing and deleting. Every method builds an HttpRequest for an ApiUrls endpoint, sets its
 * own parameters, adds the shared ones through RequestHelper.addCommonParams, and starts an async
 * task from BaseBo that reports to the given callback. No state is kept between calls.
 */
package app.lansalin;

import android.content.Context;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

/**
 * @Description: 消防事件业务处理类
 */
public class FireEventBo extends BaseBo {

    public FireEventBo(Context context) {
        super(context);
    }

    public void submit(ResultCallback callback, Map<String, String> params) {

        HttpRequest request = new HttpRequest(ApiUrls.submitUrl);
        request.setParams(params);

        RequestHelper.addCommonParams(request, this.mContext);

        this.getAsyncHttpTask(request, callback).start();
    }

    /**
     * Uses the same flow endpoint as withdraw, told apart by flag "4" here and flag "3" there.
     */
    public void process(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.flowUrl);
        // flag is set before the caller's params are applied.
        request.setParam("flag", "4");
        request.setParams(params);

        RequestHelper.addCommonParams(request, this.mContext);

        this.getAsyncHttpTask(request, callback).start();
    }

    /**
     * 提交事件带图片
     */
    public void submitWithImages(ResultCallback callback, Map<String, String> params,
                                 List<ImageFilePo> images) {

        HttpRequest request = new HttpRequest(ApiUrls.submitImagesUrl);
        request.setParams(params);

        RequestHelper.addCommonParams(request, this.mContext);

        // Null or empty images send the request with no file parameters.
        if (images != null && images.size() > 0) {
            for (ImageFilePo image : images) {
                // Each image adds one filePaths and one fileNames entry in the same order, so the
                // two repeated keys line up by index.
                request.addParam("filePaths", image.getFileUrl());
                request.addParam("fileNames", image.getFileName());
            }
        }

        this.getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends only the flow instance id with flag "3" to the flow endpoint.
     */
    public void withdraw(ResultCallback callback, String flowInsId) {
        HttpRequest request = new HttpRequest(ApiUrls.flowUrl);
        request.setParam("flag", "3");
        request.setParam("flowInsId", flowInsId);

        RequestHelper.addCommonParams(request, this.mContext);

        this.getAsyncHttpTask(request, callback).start();
    }

    /**
     * 删除事件
     */
    public void deleteEvent(ResultCallback callback, String eventId, String flowInsId, String inputId) {
        // Sends all three identifiers; FireListAdapter passes the item's eventID, flowInsId and
        // inputID in that order.
        HttpRequest request = new HttpRequest(ApiUrls.deleteEventUrl);
        request.setParam("eventId", eventId);
        request.setParam("flowInsId", flowInsId);
        request.setParam("inputId", inputId);

        RequestHelper.addCommonParams(request, this.mContext);

        this.getAsyncHttpTask(request, callback).start();
    }

}
