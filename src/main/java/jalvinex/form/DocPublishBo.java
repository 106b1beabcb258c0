/*
 * Backs a document publishing form. Each method looks up the form widgets on the held activity by
 * id on every call, so it only works once that activity's layout holds those ids. submitNotice and
 * updateNotice read the fields, add compressed image attachments, send the request and, on status
 * "0", set the DataMgr refresh flag, open the list screen and finish the activity. fillForm fills
 * the fields from a detail response, and collectEntity copies them into a new entity.
 * validateInput and hasInput check the same fields before any of this is done.
 */
package jalvinex.form;

import android.app.Activity;
import android.content.Intent;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;
import http2.ResponseCallback;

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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocPublishBo extends  BaseBo {
	
	/**
	 * Used for the view lookups, loading dialogs, toasts and navigation; image compression uses
	 * the inherited mContext instead.
	 */
	private Activity activity;
	
	
	public DocPublishBo(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 公文提交
	 * @param sendType
	 * @param userIds
	 * @param groupIds
	 */
	public void submitNotice(String sendType,String userIds,String groupIds){
		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevel = (ExpandSpinner)activity.findViewById(R.id.docLevel);
		ExpandSpinner smsRemind = (ExpandSpinner)activity.findViewById(R.id.smsRemind);
		ExpandImageShow uploadImg = (ExpandImageShow) activity.findViewById(R.id.uploadImg);
		//1.显示数据加载动画
		DialogHelper.showLoading(activity, "正在提交数据");
		//2.配置加载数据请求参数
		HttpRequest request = new HttpRequest(ApiUrls.SUBMIT_NOTICE_URL);

		// The commit type is passed through unchanged; validateInput requires at least one
		// recipient only when it is "2".
		request.setParam("commitType", sendType);

		request.setParam("recvGroupIds", groupIds);
		request.setParam("recvUserIds", userIds);
		request.setParam("title", xxfb_title.getValue());
		request.setParam("content", xxfb_content.getValue());
		request.setParam("docLevel", docLevel.getSelectedItemValue());
		request.setParam("smsRemind", smsRemind.getSelectedItemValue());

		// Attachments are added only when at least one image is present. Each image is compressed
		// with the "xxfb" tag, and the files keep the order of getImas under the single
		// "attachments" part.
		if(uploadImg.getImas()!=null&&uploadImg.getImas().size()>0) {
			Map<String, Object> parts = new LinkedHashMap<String, Object>();
			List<File> filePaths = new ArrayList<File>();
			for (ExpandImageStyleUpload.UploadImage expandImage:uploadImg.getImas()) {
				filePaths.add(ImageHelper.compressImage(mContext,expandImage.getFilePath(),"xxfb"));
			}
			parts.put("attachments", filePaths);
			request.putParts(parts);
		}


		//3.发送异步请求开始加载数据
		RequestHelper.send(request,activity);
		//4.配置异步请求任务
		ProgressUploadTask task =  new ProgressUploadTask(request,new ResponseCallback(activity) {
			// Parses the body as a BaseResponse, where only status "0" counts as success. Any
			// other status shows the server's desc and leaves the form open so the user can retry.
			// The loading dialog is dismissed after either branch.
			@Override
			public void onSuccess2(String response) {
				java.lang.reflect.Type type = new TypeToken<BaseResponse>(){}.getType();
				Gson gson = new Gson();
				BaseResponse model = gson.fromJson(response, type);
				if("0".equals(model.getStatus())){
					TipsToast.showShortSmile(activity, "提交成功");
					// Set before the list activity starts, so the list screen can see the flag
					// when it opens.
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.startActivity(new Intent(activity,GwlzListActivity.class));
					activity.finish();
				}else{
					TipsToast.showShortSmile(activity,model.getDesc());
				}
				//5.数据加载完成隐藏数据加载等待动画
				DialogHelper.dismissLoading(activity);
			}
		});
		//6.执行异步请求任务开始加载数据
		task.execute();
	}


	/**
	 * 连线带出表单
	 */
	public void fillForm(GwlzNewDetailResp resp){
		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevel = (ExpandSpinner)activity.findViewById(R.id.docLevel);
		// The spinner's key/values must be loaded first, or setSelectedByText has no items to
		// match the label against.
		docLevel.setKeyValues(DataMgr.getInstance().getDocLevels());
		xxfb_title.setValue(resp.getRelaDocBean().getTitle());
		xxfb_content.setValue(resp.getRelaDocBean().getNoticeContent());
		docLevel.setSelectedByText(resp.getFlowIns().getDocLevelLabel());

	}



	/**
	 * 收集表单数据
	 */
	public DocumentEntity collectEntity(){
		DocumentEntity documentEntity = new DocumentEntity();

		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevel = (ExpandSpinner)activity.findViewById(R.id.docLevel);

		// Relies on a new DocumentEntity returning non-null beans from getRelaDocBean and
		// getFlowIns, since neither is checked. Only the title, content and document level are
		// copied.
		documentEntity.getRelaDocBean().setDoc_title(xxfb_title.getValue());
		documentEntity.getRelaDocBean().setContent(xxfb_content.getValue());
		documentEntity.getFlowIns().setDocLevel(docLevel.getSelectedItemValue());

		return documentEntity;
	}
	
	/**
	 * 公文更新
	 * @param gwlzNewDetailResp
	 * @param sendType
	 * @param userIds
	 * @param groupIds
	 */
	public void updateNotice(GwlzNewDetailResp gwlzNewDetailResp,String sendType,String userIds,String groupIds){
		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSpinner docLevel = (ExpandSpinner)activity.findViewById(R.id.docLevel);
		ExpandSpinner smsRemind = (ExpandSpinner)activity.findViewById(R.id.smsRemind);
		final ExpandImageShow uploadImg = (ExpandImageShow) activity.findViewById(R.id.uploadImg);
		// The module and upload URL are set on the image view before any of its images are read
		// below.
		uploadImg.setModule("common");
		uploadImg.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		//1.显示数据加载动画
		DialogHelper.showLoading(activity, "正在提交数据");

		//2.配置加载数据请求参数
		HttpRequest request = new HttpRequest(ApiUrls.UPDATE_NOTICE_URL);
		// These four ids come from the loaded detail response and tell the server which notice and
		// flow instance to update.
		request.setParam("noticeId", gwlzNewDetailResp.getRelaDocBean().getNoticeId());
		request.setParam("insFlowId", gwlzNewDetailResp.getFlowIns().getInsFlowId());
		request.setParam("serialNbr", gwlzNewDetailResp.getFlowIns().getSerialNbr());
		request.setParam("inputGroupId", gwlzNewDetailResp.getFlowIns().getInputGroupId());
		request.setParam("commitType", sendType);
		request.setParam("docLevel", docLevel.getSelectedItemValue());
		request.setParam("title", xxfb_title.getValue());
		request.setParam("content", xxfb_content.getValue());
		request.setParam("recvGroupIds", groupIds);
		request.setParam("recvUserIds", userIds);
		request.setParam("smsRemind", smsRemind.getSelectedItemValue());
		// Sent on every update, whether or not new images are attached.
		request.setParam("deleteAttachIds", uploadImg.getDelImageIds());

		if (uploadImg.getImas() != null && uploadImg.getImas().size() > 0) {
			Map<String, Object> parts = new LinkedHashMap<String, Object>();
			List<File> filePaths = new ArrayList<File>();
			for (ExpandImageStyleUpload.UploadImage expandImage : uploadImg.getImas()) {
				// Images whose filePath field is null are skipped, so only entries with a local
				// path are compressed and uploaded. If every entry is skipped, the "attachments"
				// part is still added as an empty list.
				if(expandImage.filePath != null){
					filePaths.add(ImageHelper.compressImage(mContext,expandImage.getFilePath(),"xxfb"));
				}
			}
			parts.put("attachments",filePaths);
			request.putParts(parts);
		}
		
		RequestHelper.send(request,activity);
		ProgressUploadTask task =  new ProgressUploadTask(request,new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String response) {
				java.lang.reflect.Type type = new TypeToken<BaseResponse>(){}.getType();
				Gson gson = new Gson();
				BaseResponse model = gson.fromJson(response, type);
				if("0".equals(model.getStatus())){
					TipsToast.showShortSmile(activity, "提交成功");
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.startActivity(new Intent(activity,GwlzListActivity.class));
					activity.finish();
				}else{
					TipsToast.showShortSmile(activity,model.getDesc());
				}
				//5.数据加载完成隐藏数据加载等待动画
				DialogHelper.dismissLoading(activity);
			}
		});
		task.execute();
	}

	/**
	 * 校验输入
	 */
	public boolean validateInput(String commitType){
		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSelectText userNames = (ExpandSelectText)activity.findViewById(R.id.userNamesText);
		ExpandSelectText groupName = (ExpandSelectText)activity.findViewById(R.id.groupNamesText);
		// A null title or one of only whitespace, for example "   ", fails, and the method stops
		// at the first failing field.
		if(xxfb_title.getValue()==null||xxfb_title.getValue().trim().length()==0){
			TipsToast.showShortSmile(activity, "标题不能为空");
			return false;
		}
		if(xxfb_content.getValue()==null||xxfb_content.getValue().trim().length()==0){
			TipsToast.showShortSmile(activity, "内容不能为空");
			return false;
		}
		// Only for commit type "2": it fails when both the user text and the group value are
		// exactly "". A null value is not equal to "" and so passes. This is the only failure
		// branch that also dismisses the loading dialog.
		if("2".equals(commitType) && "".equals(userNames.getTextValue()) &&"".equals(groupName.getValue())){
			TipsToast.showShortSmile(activity, "请选择阅办人员或阅办群组");
			DialogHelper.dismissLoading(activity);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否有数据输入
	 */
	public boolean hasInput(){
		ExpandEditText xxfb_title = (ExpandEditText)activity.findViewById(R.id.xxfb_title);
		ExpandEditText xxfb_content = (ExpandEditText)activity.findViewById(R.id.xxfb_content);
		ExpandSelectText userNames = (ExpandSelectText)activity.findViewById(R.id.userNamesText);
		ExpandSelectText groupName = (ExpandSelectText)activity.findViewById(R.id.groupNamesText);
		// True as soon as any of the four values differs from "". A null value also counts as
		// input, because "".equals(null) is false.
		if(!"".equals(xxfb_title.getValue())||!"".equals(xxfb_content.getValue())||!"".equals(userNames.getValue())||!"".equals(groupName.getValue())){
			return true;
		}
		return false;
	}
	
	
	
}
