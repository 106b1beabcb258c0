/*
 * Shows the detail of an up-down task and lets the user send a reply with optional photos.
 * initData reads the flow instance id from the "jsonString" extra and asks taskRequester for the
 * detail. The callback built in initComponents parses the response and fills the form. It also
 * builds detailResp for the three history screens and stores the flow ids in submitParams. The
 * footer button runs submitForm, then commitFlow, which on success reopens the list and finishes.
 * initComponents must run before initData, because initData uses taskRequester and callback, which
 * are created there.
 */
package cn.welravia.wisdom.lorritor.module.updown.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.config.ApiUrls;
import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import app.net.submit.SubmitBo;

import callback2.ResultCallback;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.BaseGwlzAddActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzHistoryListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzOaDocTransLogListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzReplyListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.po.GwlzEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.ServerUrlResolver;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传下达任务详情
 */
public class UpDownDetailActivity extends BaseGwlzAddActivity {

	/**
	 * Title bar; its right button opens actionMenu instead of an edit screen.
	 */
	private BaseTitleView titleView;

	/**
	 * Only the right button is used; it submits with commitType "2".
	 */
	private DetailFooterView footerView;

	/**
	 * Reply text; validateReply refuses to submit when it is empty.
	 */
	private ExpandEditText replayEditText;

	/**
	 * Photo picker; the detail callback sets how many photos it may hold, from the number of
	 * attachments.
	 */
	private ExpandImageShow photoView = null;

	/**
	 * Detail response handler, created in initComponents and handed to getTaskDetail by initData.
	 */
	protected ResultCallback callback = null;

	// 用于查询已阅的详情信息
	protected Map<String, String> insFlowParams = new HashMap<String, String>();

	// 用于提交已阅的参数信息
	protected Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * Fetches the detail and submits the reply; onDestroy cancels its pending task.
	 */
	private SubmitBo taskRequester;

	/**
	 * Server prefix resolved from the response's "domain"; it is put in front of each attachment's
	 * filePath.
	 */
	private String domain;

	private String jsonString;

	/**
	 * Built by fillDetailLists; it stays null until the detail loads, so a menu item tapped
	 * earlier passes a null "entity".
	 */
	protected GwlzNewDetailResp detailResp;

	/**
	 * Popup with three entries, each opening a list screen for the loaded detailResp.
	 */
	private MenuPopup actionMenu;

	private ScrollView scrollView;

	/**
	 * Send-SMS-reminder choice; "不发送" maps to an empty value.
	 */
	private ExpandSpinner smsRemindSpinner;

	/**
	 * Notify-sender choice; unlike the reminder spinner, "不发送" maps to "0".
	 */
	private ExpandSpinner smsNoticeSpinner;

	// 附件相关
	protected LinearLayout attachLayout;

	/**
	 * Filled only when the detail response has at least one attachment.
	 */
	protected ExpandAttachList attachList;

	/**
	 * Creates the menu, title, footer, form widgets, the detail callback and the requester;
	 * nothing is requested here.
	 */
	@Override
	protected void initComponents() {

		super.initComponents();

		// 菜单事件
		actionMenu = new MenuPopup(context);

		// Each menu entry passes the current detailResp under the key "entity" and then dismisses
		// the popup.
		actionMenu.addItem("查看历史列表", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpDownDetailActivity.this,
						GwlzHistoryListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", detailResp);
				intent.putExtras(bundle);
				startActivity(intent);
				actionMenu.dismiss();
			};
		});

		actionMenu.addItem("查看阅办回复", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpDownDetailActivity.this,
						GwlzReplyListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", detailResp);
				intent.putExtras(bundle);
				startActivity(intent);
				actionMenu.dismiss();
			};
		});

		actionMenu.addItem("查看阅办情况", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpDownDetailActivity.this,
						GwlzOaDocTransLogListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", detailResp);
				intent.putExtras(bundle);
				startActivity(intent);
				actionMenu.dismiss();
			};
		});

		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("上传下达任务详情");
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is centred over the root of the window's decor view.
				actionMenu.showAtCenter(getWindow().getDecorView()
						.getRootView());
			}
		});

		footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any commitType other than "1" is labelled "提交" in commitFlow's messages.
				submitForm(v, "2");
			}
		});

		// 设置照片控件
		photoView = (ExpandImageShow) findViewById(R.id.photo);
		photoView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		photoView.setModule("common");
		// 设置照片控件 end

		replayEditText = (ExpandEditText) findViewById(R.id.replayContent);
		smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
		// 短信提醒
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("不发送", ""));
		items.add(new SpinnerItem("发送", "1"));
		smsRemindSpinner.setSpinnerItem(items);

		// 短信通知发送人
		smsNoticeSpinner = (ExpandSpinner) findViewById(R.id.smsNoticeSender);
		items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("不发送", "0"));
		items.add(new SpinnerItem("发送", "1"));
		smsNoticeSpinner.setSpinnerItem(items);

		// The loading dialog is dismissed first, so it closes even if parsing later fails.
		callback = new ResponseCallback(this) {

			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				ViewGroup vGroup = (ViewGroup) findViewById(R.id.mScrollowView);

				// A missing key throws JSONException, which is only logged; the form then stays
				// unfilled.
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject dataJo = jsonObject.getJSONObject("data");
					// 获取dataJo域名并拼接
					domain = dataJo.getString("domain");
					domain = ServerUrlResolver.resolveServerUrl(domain, false);

					JSONObject insFlowJo = dataJo.getJSONObject("flowIns");
					JSONObject relaDocJo = dataJo.getJSONObject("relaDocBean");
					JSONArray arry = dataJo.getJSONArray("attachmentList");

					// 默认阅办意见
					jsonObject.put("replayContent",
							"已阅！");

					jsonObject.put("insFlowId",
							StringUtil.nullToEmpty(insFlowJo
									.getString("insFlowId")));
					// 信息级别
					jsonObject.put("docLevelLabel",
							StringUtil.nullToEmpty(insFlowJo
									.getString("docLevelLabel")));

					jsonObject.put("gridName",
							StringUtil.nullToEmpty(relaDocJo
									.getString("gridName")));

					// 发送人
					jsonObject.put("sendStaffName",
							StringUtil.nullToEmpty(insFlowJo
									.getString("sendStaffName")));

					// 已阅人:所有
					jsonObject.put("doneStaffNameList",
							StringUtil.nullToEmpty(insFlowJo
									.getString("doneStaffNameList")));
					// 待阅人：所有
					jsonObject.put("todoStaffNameList",
							StringUtil.nullToEmpty(insFlowJo
									.getString("todoStaffNameList")));

					// 提交表单时需要的参数
					submitParams.put("insFlowId",
							StringUtil.nullToEmpty(insFlowJo
									.getString("insFlowId")));
					submitParams.put("inputGroupId",
							StringUtil.nullToEmpty(insFlowJo
									.getString("inputGroupId")));
					submitParams.put("parentInsFlowKeyId",
							StringUtil.nullToEmpty(insFlowJo
									.getString("parentInsFlowKeyId")));

					// 文件类型
					String taskType = relaDocJo.getString("taskType");

					// taskTypeCodes and taskTypeLabels are read by the same index; if no code
					// matches, docTypeName is not set.
					for (int x = 0; x < AppConstants.taskTypeCodes.length; x++) {
						if (AppConstants.taskTypeCodes[x].equals(taskType)) {
							jsonObject.put("docTypeName",
									AppConstants.taskTypeLabels[x]);
							break;
						}
					}

					jsonObject.put("title",
							StringUtil.nullToEmpty(relaDocJo.getString("title")));

					// The HTML content is converted to plain text before it is shown.
					jsonObject.put(
							"content",
							Html.fromHtml(relaDocJo.getString("content"))
									.toString());

					// fillDetailLists catches its own JSONException, so a failure there does not
					// stop the form from being filled.
					fillDetailLists(dataJo);

					// 附件与照片合计最多5个
					int rest = 5 - arry.length();
					if (rest > 0) {
						photoView.setVisibility(View.VISIBLE);
						photoView.setCount(rest);
					}

					// 如果存在附件
					if (arry.length() > 0) {
						attachLayout.setVisibility(View.VISIBLE);

						// 定义附件列表
						ArrayList<AttachPo> attachDataList = new ArrayList<AttachPo>();

						for (int i = 0; i < arry.length(); i++) {
							JSONObject joItem = (JSONObject) arry.get(i);
							AttachPo attach = new AttachPo();
							attach.setAttachName(joItem.getString("fileName"));
							attach.setAttachUploadUser(joItem
									.getString("staffName"));
							attach.setAttachUploadDate(joItem
									.getString("createDateStr"));
							// For example, a domain plus a filePath is concatenated and then
							// normalised by FileUtils.
							attach.setAttachDownUrl(FileUtils.normalizeUrl(
									domain + joItem.getString("filePath")));
							attachDataList.add(attach);
						}

						attachList.setAttachData(attachDataList);
					}

					// Runs last, after every display key has been added to jsonObject.
					FormViewHelper.setValuesFromJson(vGroup, jsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Fills detailResp with the transfer history, the replies and the flow's transfer
			// logs; if it throws partway, detailResp keeps only the lists set before the failure.
			private void fillDetailLists(JSONObject dataJo) {
				try {
					detailResp = new GwlzNewDetailResp();
					// 流转历史
					JSONArray histories = dataJo.getJSONArray("transHisList");
					List<GwlzNewDetailResp.TransHis> historyList = new ArrayList<GwlzNewDetailResp.TransHis>();
					for (int x = 0; x < histories.length(); x++) {
						JSONObject jsonObject = (JSONObject) histories.get(x);
						// TransHis is an inner class, so it needs detailResp as its enclosing
						// instance.
						GwlzNewDetailResp.TransHis his = detailResp.new TransHis();
						his.setSendStaffName(JsonUtil.getStringOrEmpty(
								jsonObject, "sendStaffName"));
						his.setExeStaffName(JsonUtil.getStringOrEmpty(
								jsonObject, "exeStaffName"));
						his.setCreatedDateStr(JsonUtil.getStringOrEmpty(
								jsonObject, "createdDateStr"));
						his.setState(JsonUtil.getStringOrEmpty(jsonObject,
								"state"));
						his.setStateDateStr(JsonUtil.getStringOrEmpty(
								jsonObject, "stateDateStr"));
						historyList.add(his);
					}
					detailResp.setTransHisList(historyList);

					// 阅办回复
					JSONArray replayArray = dataJo.getJSONArray("replayList");
					List<GwlzNewDetailResp.Replay> replayList = new ArrayList<GwlzNewDetailResp.Replay>();
					for (int x = 0; x < replayArray.length(); x++) {
						JSONObject item = (JSONObject) replayArray.get(x);
						GwlzNewDetailResp.Replay his = detailResp.new Replay();
						his.setStaffName(StringUtil.nullToEmpty(item
								.getString("staffName")));
						his.setReplayDateStr(StringUtil.nullToEmpty(item
								.getString("replayDateStr")));
						// Reply content is turned from HTML into plain text, as the main content
						// is.
						his.setReplayContent(Html.fromHtml(
								item.getString("replayContent")).toString());
						replayList.add(his);
					}
					detailResp.setReplayList(replayList);

					// 轨迹日志
					JSONObject insFlowJo = dataJo.getJSONObject("flowIns");

					JSONArray transLogArry = insFlowJo
							.getJSONArray("transLogList");

					List<GwlzEntity.TransLog> transLogList = new ArrayList<GwlzEntity.TransLog>();

					for (int i = 0; i < transLogArry.length(); i++) {
						JSONObject joItem = (JSONObject) transLogArry.get(i);
						// A new GwlzEntity is created only as the enclosing instance that TransLog
						// needs.
						GwlzEntity.TransLog log = new GwlzEntity().new TransLog();
						log.setSenderName(StringUtil.nullToEmpty(joItem
								.getString("senderName")));
						log.setReceiverList(StringUtil.nullToEmpty(joItem
								.getString("receiverList")));
						log.setActionTime(StringUtil.nullToEmpty(joItem
								.getString("actionTime")));
						transLogList.add(log);
					}

					detailResp.getFlowIns().setTransLogList(transLogList);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError error) {
				// Errors are left entirely to the base ResponseCallback.
				super.onError(error);
			}

		};
		taskRequester = new SubmitBo(this);
		scrollView = (ScrollView) findViewById(R.id.mScrollowView);
		// Posting delays the scroll until after layout, when the content has a measured size.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_FORWARD);
			}
		});
		// These are assigned after the callback is created; that is fine because the callback only
		// runs once initData's request returns.
		attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachList = (ExpandAttachList) findViewById(R.id.attach_list);

	}

	/**
	 * 提交表单
	 * 
	 * @param v
	 *            触发提交的控件
	 * @param commitType
	 *            提交类型
	 */
	protected void submitForm(View v, String commitType) {
		// Stops before touching submitParams when the reply is empty.
		if (!validateReply(commitType)) {
			return;
		}

		submitParams.put("commitType", commitType);
		submitParams.put("replayContent",
				StringUtil.nullToEmpty(replayEditText.getValue()));
		// The selected users and groups come from the base activity.
		submitParams.put("recvUserIds", selectedUserIds);
		submitParams.put("recvGroupIds", selectedGroupIds);
		submitParams.put("smsRemind",
				smsRemindSpinner.getSelectedItemValue());
		submitParams.put("smsNoticeSender", smsNoticeSpinner.getSelectedItemValue());
		// 上传图片
		List<ImageFilePo> imgList = photoView.getImageFilePath();

		// Joins names and paths with commas and drops the trailing comma. For example, two images
		// give "a.jpg,b.jpg". The size check means substring is never called on an empty buffer.
		if (imgList.size() > 0) {
			StringBuffer names = new StringBuffer();
			StringBuffer paths = new StringBuffer();
			for (ImageFilePo imgFile : imgList) {

				names.append(imgFile.getFileName()).append(",");
				paths.append(imgFile.getFileUrl()).append(",");
			}
			submitParams.put("fileNames",
					names.substring(0, names.length() - 1));
			submitParams.put("filePaths",
					paths.substring(0, paths.length() - 1));

		}

		// 保存前提示
		if (TextUtils.isEmpty(selectedUserIds)
				&& TextUtils.isEmpty(selectedGroupIds)) {
			DialogHelper.showConfirm(this, "提示", "确定不选择人员或者群组转交公文吗？", "确定", "取消",
					new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							commitFlow(commitType);
						}
					}, null);

		} else {
			commitFlow(commitType);
		}

	}

	/**
	 * Shows a loading dialog and posts submitParams; the response decides whether to leave the
	 * screen.
	 */
	protected void commitFlow(String commitType) {

		// "1" means save and any other value means submit; the label is used in every message
		// below.
		String action = "1".equals(commitType) ? "保存" : "提交";
		DialogHelper.showLoading(this.context, action + "中....");
		// A final copy lets the anonymous callback use the label.
		final String actionLabel = action;
		this.taskRequester.submitReply(submitParams,
				new ResponseCallback(this) {

					@Override
					protected void onSuccess2(String response) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject jo = new JSONObject(response);
							JSONObject dataJo = jo.getJSONObject("data");
							String desc = jo.getString("desc");

							String resultCode = dataJo.getString("resultCode");
							// Only resultCode "0" counts as success; the server's desc is shown if
							// it is not blank.
							if ("0".equals(resultCode)) {
								TipsToast.showShortSmile(context,
										StringUtil.defaultIfBlank(desc,
												actionLabel + "成功"));

								// Flags the list for refresh, then opens UpDownListActivity and
								// finishes this screen.
								DataMgr.getInstance().setRefreshList(true);
								Intent intent = new Intent();
								intent.setClass(UpDownDetailActivity.this.context,
										UpDownListActivity.class);
								startActivity(intent);
								UpDownDetailActivity.this.context.finish();
							} else {

								DialogHelper.showMessage(context, actionLabel
										+ "失败");
							}

						} catch (Exception e) {
							e.printStackTrace();

							DialogHelper.showMessage(context, "数据异常，"
									+ actionLabel + "失败");
						}
					}
				});
	}

	/**
	 * 校验阅办意见
	 */
	private boolean validateReply(String comitType) {

		// TextUtils.isEmpty rejects only null or zero length, so a reply of spaces passes.
		if (TextUtils.isEmpty(replayEditText.getValue())) {
			DialogHelper.dismissLoading(context);
			TipsToast.showShortToast(context, "阅办意见不能为空！");
			return false;
		}
		return true;
	}

	@Override
	protected void initData() {
		// The extra must be JSON with an insFlowId; if parsing fails, no request is sent and no
		// loading dialog appears.
		jsonString = getIntent().getStringExtra("jsonString");
		try {
			JSONObject obj = new JSONObject(jsonString);
			this.insFlowParams.put("insFlowId", obj.getString("insFlowId"));
			DialogHelper.showLoading(this.context, "数据加载中....");
			// The response goes to callback, which fills the form.
			this.taskRequester.getTaskDetail(this.insFlowParams, this.callback);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.updown_detail_activity;
	}

	@Override
	protected void onDestroy() {

		// Cancels any pending request before the base teardown runs.
		if (taskRequester != null) {
			taskRequester.cancelTask();
		}
		super.onDestroy();
	}

}
