/*
 * Sends party-affairs event data: plain form maps, flow status requests, and a form with images,
 * participants and deletions. Every method except submitInputPost sends the eventId field, which
 * starts as "41" and can be changed with setEventId before a call; submitInputPost sends the
 * eventId it is given. Each method builds a new HttpRequest, adds RequestHelper's common
 * parameters last, and starts BaseBo's asynchronous task, whose result reaches the listener later.
 */
package app.cache2;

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

/**
 * 党务事件
 *
 */
public class PartyEventBo extends BaseBo {

	/**
	 * Read when each request is built, so setEventId affects every later request from this
	 * instance but not one whose parameters were already set.
	 */
	private String eventId = "41";

	public PartyEventBo(Context context) {
		super(context);
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * 提交数据
	 *
	 * @param listener
	 * @param paramsMap
	 *            表单数据
	 */
	public void submitEventMap(ResultCallback listener,
			Map<String, String> paramsMap) {

		HttpRequest httpRequest = new HttpRequest(ApiUrls.PARTY_EVENT_URL);
		httpRequest.setParams(paramsMap);
		httpRequest.setParam("eventId", eventId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, listener).startTask();
	}

	/**
	 * 拿去最新的流程状态
	 *
	 * @param listener
	 * @param flowInsId
	 */
	public void submitFlowStatus(ResultCallback listener, String flowInsId) {
		// Both status methods hit FLOW_STATUS_URL and differ only in the flag string and in
		// whether flowInsId is sent.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.FLOW_STATUS_URL);
		httpRequest.setParam("flag", "3");
		httpRequest.setParam("eventId", eventId);
		httpRequest.setParam("flowInsId", flowInsId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, listener).startTask();
	}

	/**
	 * 发布党会
	 *
	 * @param listener
	 */
	public void submitFlowStatusRaw(ResultCallback listener) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.FLOW_STATUS_URL);
		httpRequest.setParam("flag", "5");
		httpRequest.setParam("eventId", eventId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, listener).startTask();
	}

	/**
	 * 提交动态表单数据
	 *
	 * @param listener
	 * @param partyList
	 *            表单数据
	 * @param imageList
	 *            上传党会图片
	 * @param personInfoList
	 *            参与者
	 * @param delPartyIds
	 *            要删除的参与者ID
	 */
	public void submitPartyForm(ResultCallback listener,
			Map<String, String> partyList, List<ImageFilePo> imageList,
			List<PartyManEntity> personInfoList, List<String> delPartyIds) {

		HttpRequest httpRequest = new HttpRequest(ApiUrls.PARTY_FORM_URL);
		httpRequest.setParam("eventId", eventId);
		httpRequest.setParams(partyList);
		// Each image adds one filePaths and one fileNames value, in list order; a null or empty
		// list adds nothing.
		if (imageList != null && imageList.size() > 0) {
			for (ImageFilePo po : imageList) {
				httpRequest.addParam("filePaths", po.getFileUrl());
				httpRequest.addParam("fileNames", po.getFileName());
			}
		}
		// Each participant adds four values, one per key, in list order; iage takes the birthday
		// getter and iaddress the house-source getter.
		if (personInfoList != null && personInfoList.size() > 0) {
			for (PartyManEntity po : personInfoList) {
				httpRequest.addParam("iname", po.getIName());
				httpRequest.addParam("iage", po.getIBirthday());
				httpRequest.addParam("igender", po.getIGender());
				httpRequest.addParam("iaddress", po.getIHouseSource());
			}
		}
		// The size check guarantees at least one element, so the joined string always ends in a
		// comma to strip. Example: ["7", "9"] builds "7,9," and becomes "7,9"; [""] builds "," and
		// becomes an empty string.
		if (delPartyIds != null && delPartyIds.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String delId : delPartyIds) {
				sb.append(delId);
				sb.append(",");
			}
			String adds = sb.toString();
			adds = adds.substring(0, adds.length() - 1);
			httpRequest.setParam("delPartyIds", adds);
		}
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, listener).startTask();

	}

	/**
	 * 以POST方式提交事件输入数据
	 *
	 * @param listener
	 * @param eventId
	 * @param flowInsId
	 * @param inputId
	 */
	public void submitInputPost(ResultCallback listener, String eventId,
			String flowInsId, String inputId) {

		// This constructor names the method and charset explicitly, unlike the single-argument
		// form used by the other methods.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.EVENT_INPUT_URL, "post", "utf-8");
		// The parameter eventId shadows the field, so setEventId has no effect on this request.
		httpRequest.setParam("eventId", eventId);
		httpRequest.setParam("flowInsId", flowInsId);
		httpRequest.setParam("inputId", inputId);
		RequestHelper.addCommonParams(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, listener).startTask();
	}
}
