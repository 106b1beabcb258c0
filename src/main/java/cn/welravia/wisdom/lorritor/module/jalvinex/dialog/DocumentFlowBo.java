/*
 * Builds and sends the server requests for document flow: submitting a document, loading an org's
 * contacts into a selectable list, and replying to a document. Each call shows a loading dialog,
 * adds the common params through RequestHelper, and runs asynchronously. Its callback parses the
 * JSON with Gson and dismisses the dialog. Submit and reply share DataMgr singleton state: on
 * success they clear the stored image and raise the list-refresh flag.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.ContactResp;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公文流转处理类
 */
public class DocumentFlowBo extends BaseBo {
	/**
	 * This field is assigned only in the loadContacts callback and is replaced on each load.
	 */
	private ContactSelectAdapter contactAdapter;
	private Activity activity;
	
	public DocumentFlowBo(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	/**
	 * 提交公文
	 */
	public void submitDocument(DocumentEntity docDetail, String docTypeId, boolean autoDelegate, File img, String replyUserIds) {
		DialogHelper.showLoading(activity, "正在提交数据");
		
		// The endpoint is chosen here. With autoDelegate and a non-empty id it is copy-reply
		// against the parent flow; with autoDelegate and no id it is add; without autoDelegate it
		// is update of the existing flow.
		HttpRequest request = null;
		if (autoDelegate) {
			if (docDetail.getId() != null && !"".equals(docDetail.getId())) {
				request = new HttpRequest(ApiUrls.DOC_COPY_REPLY_URL);
				request.setParam("parentInsFlowId", docDetail.getId());
				request.setParam("orginGroupId", docDetail.getFlowIns().getInputGroupId());
				request.setParam("copyReplayFlag", "1");
				String originAttachIds = "";
				// Original attachment IDs are joined with commas, for example A1 and A2 give
				// A1,A2.
				for (DocumentEntity.Attachment attachment : docDetail.getAttachmentList()) {
					originAttachIds += attachment.getAttachId() + ",";
				}
				// An empty attachment list leaves the string empty and skips the trim, which would
				// otherwise call substring(0, -1) and throw.
				if (originAttachIds == null || "".equals(originAttachIds)) {
				} else {
					originAttachIds = originAttachIds.substring(0, originAttachIds.length()-1);
				}
				request.setParam("originAttachIds", originAttachIds);
			} else {
				request = new HttpRequest(ApiUrls.DOC_ADD_URL);
			}
		} else {
			request = new HttpRequest(ApiUrls.DOC_UPDATE_URL);
			request.setParam("deleteAttachIds", "");
			request.setParam("insFlowId", docDetail.getId());
			request.setParam("relaDocId", docDetail.getRelaDocBean().getRelaDocId());
			request.setParam("inputGroupId", docDetail.getFlowIns().getInputGroupId());
			request.setParam("serialNbr", docDetail.getFlowIns().getSerialNbr());
		}
		
		// "id" is sent on every path, including the add path where it is null or empty.
		request.setParam("id", docDetail.getId());
		// 公文标题
		request.setParam("title", docDetail.getRelaDocBean().getDoc_title());
		// 所在网格
		request.setParam("gridName", docDetail.getRelaDocBean().getGridName());
		request.setParam("appoint", docDetail.getRelaDocBean().getAppoint());
		request.setParam("commitSituation", docDetail.getRelaDocBean().getCommitSituation());
		request.setParam("matterReason", docDetail.getRelaDocBean().getMatterReason());
		request.setParam("commitType", "2");
		// 相关人员
		request.setParam("relaPerson", docDetail.getRelaDocBean().getRelaPerson());
		// 当天日期
		request.setParam("logTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		request.setParam("docTypeId", docTypeId);
		// The flow's stored level is used to look up an entry in DataMgr's document levels, and
		// that entry is sent instead of the raw value.
		request.setParam("docLevel", DataMgr.getInstance().getDocLevels().get(docDetail.getFlowIns().getDocLevel()));
		// 当前状态描述
		request.setParam("curState", docDetail.getRelaDocBean().getCurState());
		// 下步处理意见
		request.setParam("nextDealOpinion", docDetail.getRelaDocBean().getNextDealOpinion());
		// 详细内容
		request.setParam("content", docDetail.getRelaDocBean().getContent());
		// 接收人员
		request.setParam("recvUserIds", replyUserIds);
		
		RequestHelper.addCommonParams(request, activity);
		
		// The attachment part is taken from DataMgr's shared image and is left out when none is
		// set.
		if (DataMgr.getInstance().getMqrz_img() != null) {
			request.putPart("attachments", DataMgr.getInstance().getMqrz_img());
		}
		
		// This method always posts through ProgressUploadTask, even with no attachment.
		new ProgressUploadTask(request, new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String result) {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse resp = new Gson().fromJson(result, type);
				// Only status "0" counts as success. Clearing the shared image stops a later
				// submit from reattaching it. The loading dialog is dismissed on both branches.
				if ("0".equals(resp.getStatus())) {
					TipsToast.showShortSmile(activity, "发送成功");
					DataMgr.getInstance().setMqrz_img(null);
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.startActivity(new Intent(activity, GwlzListActivity.class));
				} else {
					TipsToast.showShortSmile(activity, resp.getDesc());
				}
				DialogHelper.dismissLoading(activity);
			}
		}).execute();
	}
	
	/**
	 * 加载联系人
	 */
	public void loadContacts(String orgCode) {
		DialogHelper.showLoading(activity, "正在获取数据");

		// The callback looks up R.id.listView in the activity, so the activity's layout must
		// contain it. A null user list from the response is handled by the adapter.
		HttpRequest request = new HttpRequest(ApiUrls.ORG_CONTACTS_URL);
		request.setParam("orgId", orgCode);
		request.setParam("sFormParentOrg", "1");
		RequestHelper.addCommonParams(request, activity);
		
		getAsyncHttpTask(request, new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String result) {
				Type type = new TypeToken<ContactResp>() {
				}.getType();
				ContactResp contacts = new Gson().fromJson(result, type);
				ListView listView = (ListView) activity.findViewById(R.id.listView);
				contactAdapter = new ContactSelectAdapter(activity, contacts.getUserInfos());
				listView.setAdapter(contactAdapter);
				DialogHelper.dismissLoading(activity);
			}
		}).execute();
	}
	
	/**
	 * 回复公文
	 * 
	 * @param replayContent 回复内容
	 * @param recvGroupIds 回复群组
	 * @param recvUserIds 回复人员
	 * @param smsRemind 短信提醒
	 * @param smsNoticeSender 短信通知上转人
	 */
	public void submitReply(GwlzNewDetailResp docDetail, String bId, File img, String recvGroupIds, String recvUserIds,
			String replayContent, String smsRemind, String smsNoticeSender) {
		DialogHelper.showLoading(activity, "正在提交数据");

		HttpRequest request = new HttpRequest(ApiUrls.DOC_REPLY_URL);
		// 业务流水号
		request.setParam("insFlowId", docDetail.getFlowIns().getInsFlowId());
		// 录入群组
		request.setParam("inputGroupId", docDetail.getFlowIns().getInputGroupId());
		// 父流程key_id
		request.setParam("parentInsFlowKeyId", docDetail.getFlowIns().getParentInsFlowKeyId());
		// 回复内容
		request.setParam("replayContent", replayContent);
		// 接收群组
		request.setParam("recvGroupIds", recvGroupIds);
		// 接收人员
		request.setParam("recvUserIds", recvUserIds);
		// 是否短信提醒
		request.setParam("smsRemind", smsRemind);
		// 是否短信通知上转人
		request.setParam("smsNoticeSender", smsNoticeSender);
		RequestHelper.addCommonParams(request, activity);

		// The activity is finished on both success and failure. Only success clears the shared
		// image and sets the refresh flag.
		ResponseCallback callback = new ResponseCallback(activity) {
			@Override
			public void onSuccess2(String result) {
				Type type = new TypeToken<BaseResponse>() {
				}.getType();
				BaseResponse resp = new Gson().fromJson(result, type);
				if ("0".equals(resp.getStatus())) {
					TipsToast.showShortSmile(activity, "提交成功");
					DataMgr.getInstance().setMqrz_img(null);
					DataMgr.getInstance().setGwlz_refesh(true);
					activity.finish();
				} else {
					TipsToast.showShortSmile(activity, resp.getDesc());
					activity.finish();
				}
				DialogHelper.dismissLoading(activity);
			}
		};
		// An image goes as a multipart part; a reply without one stays a plain form post.
		if (img != null) {
			request.putPart("attachments", img);
			new ProgressUploadTask(request, callback).execute();
		} else {
			getAsyncHttpTask(request, callback).execute();
		}
	}
}
