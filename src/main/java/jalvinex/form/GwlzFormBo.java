/*
 * Binds a document form's widgets and moves data between them, the server and DocumentEntity. The
 * constructor looks up each widget once and sets up the level spinner and the image uploader.
 * fillForm copies a loaded GwlzNewDetailResp into the widgets, and hasContent and collectEntity
 * read them back. submitDocument and submitUpdate send multipart requests with the receivers, the
 * extra values and the picked images. On status "0" they set DataMgr's refresh flag and return to
 * GwlzListActivity.
 */
package jalvinex.form;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.config.ApiUrls;
import app.http.HttpRequest;
import http2.ResponseCallback;
import callback2.ProgressUploadTask;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GwlzFormBo extends BaseBo {

	private Activity activity;

	private ExpandEditText title;
	private ExpandEditText relaPerson;
	private ExpandGridSpinner gridSpinner;
	private ExpandSpinner docLevel;
	private ExpandEditText appoint;
	private ExpandEditText matterReason;
	private ExpandEditText curState;
	private ExpandEditText nextDealOpinion;
	private ExpandDatePicker anaTime;
	private ExpandImageShow imageUpload;
	private ExpandSelectText userNames;
	private ExpandSelectText groupNames;

	public GwlzFormBo(Activity activity) {
		super(activity);
		this.activity = activity;

		title = (ExpandEditText) activity.findViewById(R.id.mqrz_title);
		appoint = (ExpandEditText) activity.findViewById(R.id.gdk);
		matterReason = (ExpandEditText) activity.findViewById(R.id.subject);
		docLevel = (ExpandSpinner) activity.findViewById(R.id.docLevel);
		// Levels are read from DataMgr once, at this point. GwlzTypeBo.applyTypes is what stores
		// them, so it must have run earlier for this spinner to hold the server's levels.
		docLevel.setKeyValues(DataMgr.getInstance().getDocLevels());
		relaPerson = (ExpandEditText) activity.findViewById(R.id.relative);
		curState = (ExpandEditText) activity.findViewById(R.id.curState);
		nextDealOpinion = (ExpandEditText) activity
				.findViewById(R.id.nextDealOpinion);
		anaTime = (ExpandDatePicker) activity.findViewById(R.id.anaTimeStr);
		userNames = (ExpandSelectText) activity
				.findViewById(R.id.userNamesText);
		groupNames = (ExpandSelectText) activity
				.findViewById(R.id.groupNamesText);

		imageUpload = (ExpandImageShow) activity.findViewById(R.id.uploadImg);
		// Module and URL are set before any upload can happen; both submit methods later read the
		// picked images through getImas.
		imageUpload.setModule("common");
		imageUpload.setFileUploadUrl(ApiUrls.FILE_UPLOAD);

		gridSpinner = (ExpandGridSpinner) activity.findViewById(R.id.grid_expet);
	}

	/*
	 * 填充表单值
	 */
	public void fillForm(final GwlzNewDetailResp resp) {
		// Both the shown text and the stored grid name are set, because hasContent and
		// collectEntity read getGridName rather than the text.
		gridSpinner.setText(resp.getRelaDocBean().getGridName());
		gridSpinner.setGridName(resp.getRelaDocBean().getGridName());
		
		title.setValue(resp.getRelaDocBean().getTitle());
		appoint.setValue(resp.getRelaDocBean().getAppoint());
		// Html.fromHtml turns the server's markup into styled text, and post defers setting it to
		// the view's message queue. Reading matterReason right after fillForm may still give the
		// earlier value.
		matterReason.post(new Runnable() {
			@Override
			public void run() {
				matterReason.setValue(Html.fromHtml(resp.getRelaDocBean()
						.getMatterReason()));
			}
		});
		// The level is selected by its label text, while collectEntity writes back the selected
		// item's value rather than the label.
		docLevel.setSelectedByText(resp.getFlowIns().getDocLevelLabel());
		relaPerson.setValue(resp.getRelaDocBean().getRelaPerson());
		nextDealOpinion.setValue(resp.getRelaDocBean().getNextDealOpinion());
		anaTime.setValue(resp.getRelaDocBean().getAnaTimeStr());
	}

	/*
	 * 提交数据
	 */
	public void submitDocument(String commitType, String recvUserIds, String recvGroupIds,
			Map<String, String> values) {
		DialogHelper.showLoading(activity, "正在提交数据");

		HttpRequest request = new HttpRequest(ApiUrls.GWLZ_ADD);
		request.setParam("commitType", commitType);
		request.setParam("recvGroupIds", recvGroupIds);
		request.setParam("recvUserIds", recvUserIds);
		
		// values may be null; otherwise each entry becomes one more plain parameter after the
		// three fixed ones.
		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				request.setParam(entry.getKey(), entry.getValue());
			}
		}
		
		// 附件图片
		if (imageUpload.getImas() != null && imageUpload.getImas().size() > 0) {
			Map<String, Object> temp = new LinkedHashMap<String, Object>();
			List<Object> tempFiles = new ArrayList<Object>();
			for (ExpandImageStyleUpload.UploadImage im : imageUpload.getImas()) {
				tempFiles.add(ImageHelper.compressImage(mContext, im.getFilePath(), "gafx"));
			}
			temp.put("attachments", tempFiles);
			request.putParts(temp);
		}
		RequestHelper.addCommonParams(request, activity);
		
		// Only onSuccess2 is overridden, so the loading dialog is dismissed there and any other
		// outcome is left to ResponseCallback.
		new ProgressUploadTask(request, new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String json) {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse resp = new Gson().fromJson(json, type);
				// On status "0" this sets the shared refresh flag and starts GwlzListActivity with
				// CLEAR_TOP, which closes the activities above an existing instance in the task,
				// then finishes this form. Any other status toasts the server's desc and keeps the
				// form open.
				if ("0".equals(resp.getStatus())) {
					TipsToast.showShortSmile(activity, "提交成功");
					DataMgr.getInstance().setGwlz_refesh(true);
					Intent intent = new Intent(activity, GwlzListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				} else {
					TipsToast.showShortSmile(activity, resp.getDesc());
				}
				DialogHelper.dismissLoading(activity);
			}
		}).execute();
	}

	/*
	 * 表单是否已填写
	 */
	public boolean hasContent() {
		// Returns true when any of the ten fields is not the empty string; docLevel and the images
		// are not checked. Because the test is "".equals(value), a null from a widget also counts
		// as filled. anaTime is tested through getDate.
		return !("".equals(title.getValue()))
				|| !("".equals(gridSpinner.getGridName()))
				|| !("".equals(curState.getValue()))
				|| !("".equals(nextDealOpinion.getValue()))
				|| !("".equals(appoint.getValue()))
				|| !("".equals(matterReason.getValue()))
				|| !("".equals(userNames.getValue()))
				|| !("".equals(relaPerson.getValue()))
				|| !("".equals(anaTime.getDate()))
				|| !("".equals(groupNames.getValue()));
	}

	/*
	 * 根据表单值生成实体
	 */
	public DocumentEntity collectEntity() {
		// Copies seven fields into a new entity, the level as the selected item's value; the other
		// widgets are not read.
		DocumentEntity entity = new DocumentEntity();
		entity.getRelaDocBean().setDoc_title(title.getValue());
		entity.getRelaDocBean().setGridName(gridSpinner.getGridName());
		entity.getRelaDocBean().setRelaPerson(relaPerson.getValue());
		entity.getFlowIns().setDocLevel(docLevel.getSelectedItemValue());
		entity.getRelaDocBean().setAppoint(appoint.getValue());
		entity.getRelaDocBean().setMatterReason(matterReason.getValue());
		entity.getRelaDocBean().setNextDealOpinion(nextDealOpinion.getValue());
		return entity;
	}

	/*
	 * 提交修改数据
	 */
	public void submitUpdate(GwlzNewDetailResp resp, String commitType, String recvUserIds, String recvGroupIds,
			Map<String, String> values) {
		DialogHelper.showLoading(activity, "正在提交数据");

		HttpRequest request = new HttpRequest(ApiUrls.GWLZ_UPDATE);
		request.setParam("commitType", commitType);
		request.setParam("recvGroupIds", recvGroupIds);
		request.setParam("recvUserIds", recvUserIds);

		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				request.setParam(entry.getKey(), entry.getValue());
			}
		}
		// These four identifiers come from the detail passed in, so a null resp throws here after
		// the loading dialog is already showing.
		request.setParam("insFlowId", resp.getFlowIns().getInsFlowId());
		request.setParam("caseAnaId", resp.getRelaDocBean().getCaseAnaId());
		request.setParam("inputGroupId", resp.getFlowIns().getInputGroupId());
		request.setParam("serialNbr", resp.getFlowIns().getSerialNbr());

		// 已删除的附件 ID
		String deleteAttachIds = imageUpload.getDelImageIds();
		// This parameter is set on every update, whatever getDelImageIds returns.
		request.setParam("deleteAttachIds", deleteAttachIds);

		// 新增的附件图片
		if (imageUpload.getImas() != null && imageUpload.getImas().size() > 0) {
			Map<String, Object> temp = new LinkedHashMap<String, Object>();
			List<Object> tempFiles = new ArrayList<Object>();
			for (ExpandImageStyleUpload.UploadImage im : imageUpload.getImas()) {
				// Only images with a non-null filePath are compressed and sent.
				if (im.filePath != null) {
					tempFiles.add(ImageHelper.compressImage(mContext, im.getFilePath(), "gafx"));
				}
			}
			temp.put("attachments", tempFiles);
			request.putParts(temp);
		}

		RequestHelper.addCommonParams(request, activity);

		new ProgressUploadTask(request, new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String json) {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse resp = new Gson().fromJson(json, type);
				// Same handling as in submitDocument.
				if ("0".equals(resp.getStatus())) {
					TipsToast.showShortSmile(activity, "提交成功");
					DataMgr.getInstance().setGwlz_refesh(true);
					Intent intent = new Intent(activity, GwlzListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				} else {
					TipsToast.showShortSmile(activity, resp.getDesc());
				}
				DialogHelper.dismissLoading(activity);
			}
		}).execute();
	}

	/*
	 * 提交修改数据，同 submitUpdate
	 */
	public void updateDocument(GwlzNewDetailResp resp, String commitType, String recvUserIds, String recvGroupIds,
			Map<String, String> values) {
		// Delegates unchanged to submitUpdate.
		submitUpdate(resp, commitType, recvUserIds, recvGroupIds, values);
	}
}
