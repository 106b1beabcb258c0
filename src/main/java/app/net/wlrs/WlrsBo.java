/*
 * Sends requests for wlrs records. Every method builds an HttpRequest for one ApiUrls address,
 * copies in either the caller's map or a single id, prepares it with RequestHelper.initRequest and
 * starts the task from the inherited getAsyncHttpTask with the callback. Unlike AttachmentBo and
 * SubmitBo, no parameter is split or renamed, so a comma-separated value reaches the request as
 * one string.
 */
package app.net.wlrs;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

/**
 * Every request here passes "post" to HttpRequest, and mContext is passed without an Activity
 * cast.
 */
public class WlrsBo extends BaseBo {
	public WlrsBo(Context context) {
		super(context);
	}

	/**
	 * submitWlrsA through submitWlrsD run the same sequence and differ only in the address
	 * constant.
	 */
	public void submitWlrsA(Map<String, String> params, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.WLRS_A_URL, "post");
		// The map's keys become parameter names exactly. Parameters are set before initRequest
		// runs, as in every method of this class.
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void submitWlrsB(Map<String, String> params, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.WLRS_B_URL, "post");
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void submitWlrsC(Map<String, String> params, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.WLRS_C_URL, "post");
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void loadWlrsById(String wlrsId, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.WLRS_DETAIL_URL, "post");
		// The single id is sent under wlrsId. No map is taken, so other fields must go through one
		// of the map-based methods.
		request.setParam("wlrsId", wlrsId);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

	public void submitWlrsD(Map<String, String> params, final ResultCallback callback) {
		HttpRequest request = new HttpRequest(ApiUrls.WLRS_D_URL, "post");
		request.setParams(params);
		RequestHelper.initRequest(request, mContext);

		getAsyncHttpTask(request, callback).start();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void addWlrs(Map<String, String> params, ResultCallback callback) {
        // Neither this method nor saveWlrs checks the map; it goes to setParams as given, and the
        // two differ only in their address.
        HttpRequest request = new HttpRequest(ApiUrls.ADD_WLRS, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void loadFamilyMembers(Map<String, String> params, ResultCallback callback) {
        // loadFamilyMembers and queryFamilyMembers take the same steps and differ only in their
        // ApiUrls constant.
        HttpRequest request = new HttpRequest(ApiUrls.LOAD_FAMILY_MEMBERS, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryFamilyMembers(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_FAMILY_MEMBERS, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryWlrsList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_WLRS_LIST, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void saveWlrs(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SAVE_WLRS, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
