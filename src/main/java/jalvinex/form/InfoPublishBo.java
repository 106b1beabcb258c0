/*
 * Drives the information-publish form of the hosting Activity, looking each widget up again by
 * resource id on every call, so the layout must be set before any method runs. Entered values are
 * checked for blanks, a fetched detail response can be loaded into the fields, and the fields can
 * be copied into a DocumentEntity. Values can also be posted as a new or edited entry, together
 * with compressed image attachments, through a ProgressUploadTask. On a server status of "0" a
 * submit sets the DataMgr refresh flag, opens GwlzListActivity and finishes the current Activity;
 * any other status toasts the response's description.
 */
package jalvinex.form;

import android.app.Activity;
import android.content.Intent;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;

import callback2.ProgressUploadTask;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InfoPublishBo extends BaseBo {

	/**
	 * The Activity whose views every method looks up; it is the same object handed to the base
	 * class.
	 */
	private Activity activity;

	public InfoPublishBo(Activity context) {
		super(context);
		activity = context;
	}

	/**
	 * Posts a new entry to ApiUrls.infoPublishAdd. The recipient id strings go through unchanged,
	 * and each picked image is compressed by ImageHelper with the tag "lxbg" and sent in a File
	 * list under "attachments". The loading dialog shown here is dismissed inside the success
	 * callback.
	 */
	public void submit(String commitType, String recvUserIds, String recvGroupIds) {
		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevelSpinner = (ExpandSpinner) activity.findViewById(R.id.docLevel);
		ExpandImageShow uploadImage = (ExpandImageShow) activity.findViewById(R.id.uploadImg);

		DialogHelper.showLoading(activity, "正在提交数据"); 
		HttpRequest request = new HttpRequest(ApiUrls.infoPublishAdd);
		request.setParam("commitType", commitType);

		request.setParam("docLevel", docLevelSpinner.getSelectedItemValue());
		request.setParam("title", titleText.getValue());
		request.setParam("content", contentText.getValue());
		request.setParam("recvGroupIds", recvGroupIds);
		request.setParam("recvUserIds", recvUserIds);
		List<File> list = new ArrayList<File>();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (ExpandImageStyleUpload.UploadImage imi : uploadImage.getImas()) {
			list.add(ImageHelper.compressImage(mContext, imi.getFilePath(), "lxbg"));
		}
		// With zero images the key is left out entirely rather than sent as an empty list, unlike
		// submitEdit.
		if (list.size() > 0) {
			params.put("attachments", list);
		}
		request.putParams(params);
		RequestHelper.addCommonParams(request, activity);
		new ProgressUploadTask(request, new ResponseCallback(activity) {

			@Override
			public void onSuccess2(String json) {
				String res = null;
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				res = json;
				BaseResponse response = (BaseResponse) new Gson().fromJson(res, type);
				// The status is compared as the string "0" with the constant as receiver, so a
				// null status falls into the else branch instead of throwing.
				if ("0".equals(response.getStatus())) {
					TipsToast.showShortSmile(activity, "提交成功"); 
					// The refresh flag is set before the list screen is started and this screen is
					// finished.
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.startActivity(new Intent(activity, GwlzListActivity.class));
					activity.finish();
				} else {
					TipsToast.showShortSmile(activity, response.getDesc());
				}

				DialogHelper.dismissLoading(activity);

			}
		}).execute();

	}

	/**
	 * Loads a fetched detail into the title, content and level widgets. The level is selected
	 * twice, first by the flow's level value and then by its label.
	 */
	public void fillForm(final GwlzNewDetailResp resp) {
		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevelSpinner = (ExpandSpinner) activity.findViewById(R.id.docLevel);

		docLevelSpinner.setSelectedByValue(resp.getFlowIns().getDocLevel());
		titleText.setValue(resp.getRelaDocBean().getTitle());
		contentText.setValue(resp.getRelaDocBean().getReportContent());

		docLevelSpinner.setSelectedByText(resp.getFlowIns().getDocLevelLabel());

	}

	/**
	 * Returns a new DocumentEntity holding just the title, written through setDoc_title, and the
	 * selected level value.
	 */
	public DocumentEntity buildDocument() {
		DocumentEntity doc = new DocumentEntity();

		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevelSpinner = (ExpandSpinner) activity.findViewById(R.id.docLevel);

		doc.getRelaDocBean().setDoc_title(titleText.getValue());
		doc.getFlowIns().setDocLevel(docLevelSpinner.getSelectedItemValue());

		return doc;
	}

	/**
	 * Posts changes to an existing entry at ApiUrls.infoPublishEdit. The entry is identified by
	 * the report id and by the flow instance's id, serial number and input group id taken from
	 * resp. Unlike submit, it also sends the SMS-remind choice and the ids of images the user
	 * removed, under "deleteAttachIds".
	 */
	public void submitEdit(final GwlzNewDetailResp resp, String commitType, String recvUserIds,
			String recvGroupIds) {

		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevelSpinner = (ExpandSpinner) activity.findViewById(R.id.docLevel);
		ExpandSpinner smsRemindSpinner = (ExpandSpinner) activity.findViewById(R.id.smsRemind);

		ExpandImageShow uploadImage = (ExpandImageShow) activity.findViewById(R.id.uploadImg);

		uploadImage.setModule("common");
		uploadImage.setFileUploadUrl(ApiUrls.fileUpload);

		DialogHelper.showLoading(activity, "正在提交数据");
		HttpRequest request = new HttpRequest(ApiUrls.infoPublishEdit);
		request.setParam("commitType", commitType);

		request.setParam("docLevel", docLevelSpinner.getSelectedItemValue());

		request.setParam("title", titleText.getValue());
		request.setParam("content", contentText.getValue());
		request.setParam("recvGroupIds", recvGroupIds);
		request.setParam("recvUserIds", recvUserIds);
		request.setParam("smsRemind", smsRemindSpinner.getSelectedItemValue());
		request.setParam("reportId", resp.getRelaDocBean().getReportId());
		request.setParam("insFlowId", resp.getFlowIns().getInsFlowId());
		request.setParam("serialNbr", resp.getFlowIns().getSerialNbr());
		request.setParam("inputGroupId", resp.getFlowIns().getInputGroupId());

		request.setParam("deleteAttachIds", uploadImage.getDelImageIds());

		// only images picked locally (with a file path) are uploaded again
		if (uploadImage.getImas() != null && uploadImage.getImas().size() > 0) {
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			List<File> list = new ArrayList<File>();
			for (ExpandImageStyleUpload.UploadImage imi : uploadImage.getImas()) {
				// Images with a null filePath are skipped; if every image is like that, an empty
				// attachments list is still sent.
				if (imi.filePath != null) {
					list.add(ImageHelper.compressImage(mContext, imi.getFilePath(), "lxbg"));
				}
			}
			params.put("attachments", list);
			request.putParams(params);
		}
		RequestHelper.addCommonParams(request, activity);
		new ProgressUploadTask(request, new ResponseCallback(activity) {

			@Override
			public void onSuccess2(String json) {
				String res = null;
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				res = json;
				BaseResponse response = (BaseResponse) new Gson().fromJson(res, type);
				if ("0".equals(response.getStatus())) {
					TipsToast.showShortSmile(activity, "提交成功");
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.startActivity(new Intent(activity, GwlzListActivity.class));
					activity.finish();
				} else {
					TipsToast.showShortSmile(activity, response.getDesc());
				}

				DialogHelper.dismissLoading(activity);

			}
		}).execute();
	}

	/**
	 * Checks title first and then content, toasting a message and returning false at the first one
	 * that is null or blank after trim. For example, a title of three spaces trims to length 0 and
	 * fails.
	 */
	public boolean validate() {
		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		if (titleText.getValue() == null || titleText.getValue().trim().length() == 0) {
			TipsToast.showShortSmile(activity, "标题不能为空");
			return false;
		}

		if (contentText.getValue() == null || contentText.getValue().trim().length() == 0) {
			TipsToast.showShortSmile(activity, "内容不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when title, content and both recipient name fields all equal the empty
	 * string. A null value is not equal to "", so it counts as input and makes the result true.
	 */
	public boolean hasInput() {
		ExpandEditText titleText = (ExpandEditText) activity.findViewById(R.id.xxfb_title);
		ExpandEditText contentText = (ExpandEditText) activity.findViewById(R.id.xxfb_content);
		ExpandSelectText userNamesText = (ExpandSelectText) activity.findViewById(R.id.userNamesText);
		ExpandSelectText groupNamesText = (ExpandSelectText) activity.findViewById(R.id.groupNamesText);

		if ("".equals(titleText.getValue()) && "".equals(contentText.getValue())
				&& "".equals(userNamesText.getValue()) && "".equals(groupNamesText.getValue())) {
			return false;
		} else {
			return true;
		}
	}
}
