/*
 * Sends a reply for a flow instance and loads a flow's detail. Both go out as plain requests
 * through BaseBo's getAsyncHttpTask, with the common parameters added last. submitReply shows a
 * loading dialog and reports the outcome in a toast; on status "0" it also sets DataMgr's refresh
 * flag and opens GwlzListActivity. loadDetail hands the parsed detail to a DetailCallback.
 */
package jalvinex.form;

import android.app.Activity;
import android.content.Intent;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.ApiUrls;
import app.http.HttpRequest;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GwlzReplyBo extends BaseBo {

	private Activity activity;

	public GwlzReplyBo(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 提交回复
	 */
	public void submitReply(String replayContent, String insFlowId, String inputGroupId, String attachIds) {
		DialogHelper.showLoading(activity, "正在提交数据");
		
		HttpRequest request = new HttpRequest(ApiUrls.GWLZ_REPLY);
		request.setParam("replayContent", replayContent);
		request.setParam("insFlowId", insFlowId);
		request.setParam("inputGroupId", inputGroupId);
		request.setParam("attachIds", attachIds);
		RequestHelper.addCommonParams(request, activity);
		getAsyncHttpTask(request, new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String json) {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse resp = new Gson().fromJson(json, type);
				if ("0".equals(resp.getStatus())) {
					TipsToast.showShortSmile(activity, "回复成功");
					DataMgr.getInstance().setGwlz_refesh(true);
					// The list is started without CLEAR_TOP, and this activity is not finished,
					// unlike the form submissions.
					activity.startActivity(new Intent(activity,
							GwlzListActivity.class));
				} else {
					TipsToast.showShortSmile(activity, resp.getDesc());
				}
				DialogHelper.dismissLoading(activity);
			}
		}).execute();
	}

	/*
	 * 加载详情
	 */
	public void loadDetail(String insFlowId, final DetailCallback callback) {
		DialogHelper.showLoading(activity, "正在获取数据...");

		HttpRequest request = new HttpRequest(ApiUrls.GWLZ_DETAIL);
		request.setParam("insFlowId", insFlowId);
		RequestHelper.addCommonParams(request, activity);

		getAsyncHttpTask(request, new ResponseCallback(activity) {

			@Override
			public void onSuccess2(String json) {
				// The dialog is dismissed before parsing, so it closes whatever the payload holds.
				DialogHelper.dismissLoading(activity);
				try {
					// The envelope is read with org.json to test status and pull out "data"; only
					// that object goes through Gson. On a non-"0" status the desc is toasted, and
					// on a JSON error the stack trace is printed. In both cases the callback is
					// never called.
					JSONObject jo = new JSONObject(json);
					if ("0".equals(jo.getString("status"))) {
						JSONObject jData = jo.getJSONObject("data");
						Type type = new TypeToken<GwlzNewDetailResp>() {
						}.getType();
						GwlzNewDetailResp resp = new Gson().fromJson(
								jData.toString(), type);
						callback.onDetailLoaded(resp);
					} else {
						TipsToast.showShortSmile(activity, jo.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * Receives the detail parsed by loadDetail; it is called from the success path only.
	 */
	public interface DetailCallback {
		void onDetailLoaded(GwlzNewDetailResp detail);
	}

}
