/*
 * Sends asynchronous dispute queries for a list, a detail, or records by room ids. Each one builds
 * an HttpRequest for its ApiUrls address, attaches parameters, runs RequestHelper.prepare with the
 * inherited mContext, and starts an async task that reports to the given callback.
 */
package app.contradiction.task;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class ContradictionTaskBo extends BaseBo {

    public ContradictionTaskBo(Context context) {
        super(context);
    }

    public void queryList(ResultCallback callback, Map<String, String> map) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_LIST_URL);
        request.setParams(map);
        RequestHelper.prepare(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
    public void queryDetail(ResultCallback callback,Map<String, String> map){
    	HttpRequest request=new HttpRequest(ApiUrls.QUERY_DETAIL_URL);
    	request.setParams(map);
    	RequestHelper.prepare(request, mContext);
    	getAsyncHttpTask(request, callback).start();
    }
    public void queryByRoomIds(ResultCallback callback,String rsRoomIds){
    	HttpRequest request=new HttpRequest(ApiUrls.QUERY_BY_ROOM_IDS_URL);
    	// Unlike the two map-based queries, this one sends only the rsRoomIds parameter.
    	request.setParam("rsRoomIds",rsRoomIds);
    	RequestHelper.prepare(request, mContext);
    	getAsyncHttpTask(request, callback).start();
    }

}
