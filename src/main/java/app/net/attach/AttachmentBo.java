/*
 * Sends attachment and report requests. The three submit methods share sendAttachmentRequest and
 * differ only in the ApiUrls address. The report methods send their map unchanged with "post".
 * Every method builds an HttpRequest, lets RequestHelper.initRequest prepare it with the stored
 * context, adds parameters and starts the task from the inherited getAsyncHttpTask together with
 * the callback.
 */
package app.net.attach;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class AttachmentBo extends BaseBo {
	public AttachmentBo(Context context) {
		super(context);
	}

	public void submitAttachmentsA(Map<String, String> params, final ResultCallback callback) {
		sendAttachmentRequest(params, callback, ApiUrls.ATTACHMENT_A_URL);
	}

	public void submitAttachmentsB(Map<String, String> params, final ResultCallback callback) {
		sendAttachmentRequest(params, callback, ApiUrls.ATTACHMENT_B_URL);
	}

	public void submitAttachmentsC(Map<String, String> params, final ResultCallback callback) {
		sendAttachmentRequest(params, callback, ApiUrls.ATTACHMENT_C_URL);
	}

	public void sendAttachmentRequest(Map<String, String> params, final ResultCallback callback, String path) {
		HttpRequest request = new HttpRequest(path);
		// The context given to the constructor must be an Activity here, or this cast throws
		// ClassCastException.
		RequestHelper.initRequest(request, (Activity) mContext);
		// With a null map, only what initRequest set is sent.
		if (params != null) {
			for (String key : params.keySet()) {
				// A non-empty attaIds value becomes one attIdList entry per comma-separated piece,
				// so "3,7" gives attIdList=3 and attIdList=7. String.split keeps empty middle
				// pieces but drops trailing ones, so "3,,7," gives "3", "" and "7". An empty or
				// null attaIds goes to the else branch under its own name.
				if (key.equals("attaIds") && !TextUtils.isEmpty(params.get(key))) {
					String[] splitSrc = params.get(key).split(",");
					for (String str : splitSrc) {
						request.addParam("attIdList", str);
					}
				} else {
					request.setParam(key, params.get(key));
				}
			}
		}
		getAsyncHttpTask(request, callback).start();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void confirmReport(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.CONFIRM_REPORT, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getReportDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_REPORT_DETAIL, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getReportList(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_REPORT_LIST, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
