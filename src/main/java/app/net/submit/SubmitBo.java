/*
 * Sends form and document requests. The seven submitForm methods differ only in the ApiUrls
 * address they pass to sendRequest, which turns comma-separated file lists into indexed attachment
 * fields. The doc, task and reply methods send their map unchanged with "post". Each request is
 * prepared by RequestHelper.initRequest and started through the task from the inherited
 * getAsyncHttpTask together with the callback.
 */
package app.net.submit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.Map;

public class SubmitBo extends BaseBo {
	public SubmitBo(Context context) {
		super(context);
	}

	public void submitFormA(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_A_URL);
	}

	public void submitFormB(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_B_URL);
	}

	public void submitFormC(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_C_URL);
	}

	public void submitFormD(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_D_URL);

	}

	public void submitFormE(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_E_URL);
	}

	public void submitFormF(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_F_URL);
	}

	public void submitFormG(Map<String, String> params, final ResultCallback callback) {
		sendRequest(params, callback, ApiUrls.SUBMIT_FORM_G_URL);
	}

	public void sendRequest(Map<String, String> params, final ResultCallback callback, String path) {
		HttpRequest request = new HttpRequest(path);
		// The constructor's context must be an Activity, or the cast throws ClassCastException; a
		// null map sends only what initRequest set.
		RequestHelper.initRequest(request, (Activity) mContext);
		if (params != null) {
			for (String key : params.keySet()) {
				// fileNames and filePaths are split on commas and paired by index. For example,
				// fileNames "a.jpg,b.pdf" with filePaths "/d/a.jpg,/d/b.pdf" gives
				// attachment[0].fileName=a.jpg, attachment[0].filePath=/d/a.jpg,
				// attachment[1].fileName=b.pdf and attachment[1].filePath=/d/b.pdf. The indices
				// are explicit, so the map's iteration order does not matter. Both lists must name
				// the same files in the same order, because differing counts leave entries with
				// only one of the two fields.
				if (key.equals("fileNames") && !TextUtils.isEmpty(params.get(key))) {
					String[] splitSrc = params.get(key).split(",");
					for (int i = 0; i < splitSrc.length; i++) {
						request.addParam("attachment[" + i + "].fileName", splitSrc[i]);
					}
				} else if (key.equals("filePaths") && !TextUtils.isEmpty(params.get(key))) {
					// split drops trailing empty pieces, so "a,b," counts two files, not three.
					String[] splitSrc = params.get(key).split(",");
					for (int i = 0; i < splitSrc.length; i++) {
						request.addParam("attachment[" + i + "].filePath", splitSrc[i]);
					}
				} else {
					// Any other key, and an empty fileNames or filePaths value, is sent under its
					// own name as given.
					request.setParam(key, params.get(key));
				}
			}
		}
		getAsyncHttpTask(request, callback).start();
	}

    // 以下接口的地址见 ApiUrls 中同名常量
    public void addDoc(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.ADD_DOC, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void getTaskDetail(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.GET_TASK_DETAIL, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void queryDoc(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.QUERY_DOC, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void submitReply(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_REPLY, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }

    public void updateDoc(Map<String, String> params, ResultCallback callback) {
        HttpRequest request = new HttpRequest(ApiUrls.UPDATE_DOC, "post");
        request.setParams(params);
        RequestHelper.initRequest(request, mContext);
        getAsyncHttpTask(request, callback).start();
    }
}
