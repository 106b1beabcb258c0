/*
 * Sends task-execution requests to the server as asynchronous HTTP calls. Each method builds an
 * HttpRequest for a fixed ApiUrls address and sets its own parameters. RequestHelper then adds the
 * common parameters using the inherited mContext, and the BaseBo async task is started with the
 * caller's callback. The methods return nothing, so results reach the caller only through that
 * callback.
 */
package api.exec;

import android.content.Context;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class ExecTaskApi extends BaseBo {

	public ExecTaskApi(Context context) {
		super(context);
	}

	/**
	 * 任务执行
	 * 
	 * @param callback
	 * @param map
	 */
	public void submitExecForm(ResultCallback callback, Map<String, String> map) {
		// url
		String url = ApiUrls.SUBMIT_EXEC_FORM;
		HttpRequest request = new HttpRequest(url);
		// The caller's map supplies every form field as it stands; this method adds no keys of its
		// own.
		request.setParams(map);

		RequestHelper.addCommonParams(request, this.mContext);

		this.getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 取消提交
	 * 
	 * @param callback
	 * @param unExecId
	 */
	public void cancelUnExec(ResultCallback callback, String unExecId) {
		// url
		String url = ApiUrls.CANCEL_UN_EXEC;
		HttpRequest request = new HttpRequest(url);
		// The server-side key is spelled "unExecID", with a capital ID, unlike the Java parameter
		// name.
		request.setParam("unExecID", unExecId);

		RequestHelper.addCommonParams(request, this.mContext);

		this.getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 撤销提交
	 * 
	 * @param callback
	 * @param unExecId
	 */
	public void revokeUnExec(ResultCallback callback, String unExecId) {
		// url
		String url = ApiUrls.REVOKE_UN_EXEC;
		HttpRequest request = new HttpRequest(url);
		request.setParam("unExecID", unExecId);

		RequestHelper.addCommonParams(request, this.mContext);

		this.getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 获取未执行的任务列表
	 * 
	 * @param callback
	 */
	public void loadUnExecList(ResultCallback callback) {
		// url
		String url = ApiUrls.UN_EXEC_LIST;
		HttpRequest request = new HttpRequest(url);

		// No endpoint parameters are set, so the request carries only the common ones.
		RequestHelper.addCommonParams(request, this.mContext);

		this.getAsyncHttpTask(request, callback).execute();
	}

	/**
	 * 任务执行(包含关联信息) 
	 * 
	 * @param callback
	 * @param map
	 * @param relaList
	 */
	public void submitExecWithRelaInfo(ResultCallback callback, Map<String, String> map, List<Map<String, String>> relaList) {
		// url
		String url = ApiUrls.SUBMIT_EXEC_WITH_RELA_INFO;
		HttpRequest request = new HttpRequest(url);
		request.setParams(map);
		// A null or empty list sends only the base form fields.
		if(relaList != null && relaList.size() > 0){//存在关联信息
			for(int i = 0;i < relaList.size();i++){
				Map<String, String> itemMap = relaList.get(i);
				for(String key : itemMap.keySet()){
					// Fields are flattened into indexed names. For example, key "type" in the
					// second map becomes "execRelaInfoList[1].type", so each item's fields stay
					// grouped by index.
					request.setParam("execRelaInfoList[" + i + "]." + key, itemMap.get(key));
				}
			}
		}

		RequestHelper.addCommonParams(request, this.mContext);

		this.getAsyncHttpTask(request, callback).execute();
	}
	
}
