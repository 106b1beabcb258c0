/*
 * Builds HTTP requests for party records and starts them asynchronously: paged and full lists,
 * lookup by flow instance, saving a party with images, residents and deletions, and submitting an
 * input. Each method creates an HttpRequest for one ApiUrls endpoint and sets its parameters. It
 * then adds the shared parameters through RequestHelper.addCommonParams, using the context held by
 * BaseBo, and starts the task from getAsyncHttpTask so the reply reaches the given ResultCallback.
 * No state is kept between calls.
 */
package app.resident.request;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class PartyManBo extends BaseBo {

    public PartyManBo(Context ctx) {
        super(ctx);
    }

    /**
     * Sends a fixed flag of 1 and status of -1, and maps pageNum to page and pageSize to detla. It
     * then copies every entry of params, so pageNum and pageSize are also sent under their own
     * names.
     */
    public void loadPage(ResultCallback callback, Map<String, String> params) {
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_LIST_URL);
        request.setParam("flag", "1");
        request.setParam("status", "-1");
        request.setParam("page", params.get("pageNum"));
        request.setParam("detla", params.get("pageSize"));
        if (params != null) {
            for (String key : params.keySet()) {
                request.setParam(key, params.get(key));
            }
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadAll(ResultCallback callback, Map<String, String> params) {
        // Uses the same endpoint as loadByFlowId, but without a flowInsId filter.
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_QUERY_URL);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadByFlowId(ResultCallback callback, String flowInsId) {
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_QUERY_URL);
        request.setParam("flowInsId", flowInsId);
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    /**
     * Sends map as the base fields with flag 2. Images and residents go as repeated keys, so the
     * i-th filePaths value pairs with the i-th fileNames value, and each resident adds one iname,
     * iage, igender and iaddress entry in list order.
     */
    public void saveParty(ResultCallback callback, Map<String, String> map,
                          List<ImageFilePo> images, List<PartyManEntity> residents,
                          List<String> delPartyIds) {
        HttpRequest request = new HttpRequest(ApiUrls.PARTY_MAN_SAVE_URL);
        request.setParams(map);
        request.setParam("flag", "2");
        if (images != null && images.size() > 0) {
            for (ImageFilePo imageFilePo : images) {
                request.addParam("filePaths", imageFilePo.getFileUrl());
                request.addParam("fileNames", imageFilePo.getFileName());
            }
        }
        if (residents != null && residents.size() > 0) {
            for (PartyManEntity resident : residents) {
                request.addParam("iname", resident.getIName());
                // iage carries the birthday value, and iaddress carries the house source.
                request.addParam("iage", resident.getIBirthday());
                request.addParam("igender", resident.getIGender());
                request.addParam("iaddress", resident.getIHouseSource());
            }
        }
        if (delPartyIds != null && delPartyIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String delId : delPartyIds) {
                sb.append(delId);
                sb.append(",");
            }
            String delIds = sb.toString();
            // Drops the trailing comma: ids a and b give "a,b," and then "a,b". The size check
            // above keeps the string non-empty at this point.
            delIds = delIds.substring(0, delIds.length() - 1);
            request.setParam("delPartyIds", delIds);
        }
        RequestHelper.addCommonParams(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitInput(ResultCallback callback, String tpl, String tplName,
        String inputId) {
        // tpl is sent as eventId, and tplName as flowInsId.
        HttpRequest request2 = new HttpRequest(ApiUrls.INPUT_SUBMIT_URL);
        request2.setParam("eventId", tpl);
        request2.setParam("flowInsId", tplName);
        request2.setParam("inputId", inputId);
        RequestHelper.addCommonParams(request2, mContext);
        getAsyncHttpTask(request2, callback).start();
    }
}
