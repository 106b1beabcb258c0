/*
 * Shows one drug event record and, in the to-do mode, lets the user pick a next step, recipients
 * and advice, then submit or reject. showDetail parses the server JSON, fills the form, builds
 * need rows and attachment views, and in mode 2 preselects the first next step and calls
 * queryNextNodes. The reply to that query, handled in nextNodeCallback, carries selStatus, which
 * decides which person picker is shown and clears the chosen recipient ids. submitData and reject
 * send the shared node, recipient and advice fields through DaldeNixBo. On result code 0 they open
 * the list activity and finish the host.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.category.SuggestDialog;
import daldenix.DaldeNixBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForPerson;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventListActivity;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugHandlePersonActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情、处理、查看页面
 */
public class DrugEventDetailFragment extends BaseFragment {
	private DaldeNixBo drugEventService;

	private LinearLayout contentLayout;
	private ExpandText addictDrugVarText;
	private LinearLayout needDetailLayout;
	private ExpandText curTaskText;

	private LinearLayout todoLayout; // 待办部分
	private Button submitButton;
	private Button saveButton;
	private ComDialogSpinner nextStepSpinner;
	private ComClickForPerson defaultPeoplePicker;
	private ComClickForPerson handlePeoplePicker;
	private ExpandImageShow preShow; // 材料
	private ExpandImageShow middleShow;
	private ExpandImageShow afterShow;
	private LinearLayout audioLayout; // 录音部分

	private ComClickForText tipInput;

	private String curNodeName;
	private String transitionCode;
	private String nodeName;
	private String nodeId;

	private String daldeNixId;

	private BaseFlowMenuView todoFlowMenu; // 待办处理部分title

	/**
	 * Image attachments split by eventSeq 1, 2 and 3. showDetail fills them and binds them to
	 * preShow, middleShow and afterShow in that order.
	 */
	private List<JSONObject> attachments1 = new ArrayList<JSONObject>();
	private List<JSONObject> attachments2 = new ArrayList<JSONObject>();
	private List<JSONObject> attachments3 = new ArrayList<JSONObject>();
	/**
	 * Audio attachment URLs, each with the domain already prefixed.
	 */
	private List<String> audioPaths = new ArrayList<String>();

	/**
	 * Recipients sent on submit. They are set by setSelectedPeople or by the single-candidate
	 * default, and setSelectStatus clears the ids.
	 */
	private String nextUserIds;
	private String nextUserNames;
	private String nextOrgIds;

	/**
	 * Server-suggested candidates from a selStatus user reply, passed to the person screen by the
	 * default picker.
	 */
	private String defaultUserIds;
	private String defaultUserNames;
	private String defaultOrgIds;

	/**
	 * These request maps are reused across calls, and each call overwrites every key it sends.
	 */
	private Map<String, String> nextNodeParams = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> rejectParams = new HashMap<String, String>();

	private ResponseCallback nextNodeCallback;

	private SuggestDialog tipDialog; // 办理意见
	private String domain;

	/**
	 * Stores the chosen recipients and shows the names on both pickers, whichever one is visible.
	 * validateSubmit checks nextUserIds and submitData sends the ids.
	 */
	public void setSelectedPeople(String userNames, String userIds, String orgIds) {
		this.nextUserNames = userNames;
		this.nextUserIds = userIds;
		this.nextOrgIds = orgIds;

		handlePeoplePicker.setValue(nextUserNames);
		defaultPeoplePicker.setValue(nextUserNames);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_drug_event_detail;
	}

	@Override
	protected void initViews(View view) {
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		// Looked up by tag inside the form so that showDetail can put 无 in it when the JSON has no
		// drug name.
		addictDrugVarText = (ExpandText) contentLayout.findViewWithTag("addictDrugVarName"); // 药物名称
		needDetailLayout = (LinearLayout) view.findViewById(R.id.needDetail);
		curTaskText = (ExpandText) view.findViewWithTag("curTaskName");

		submitButton = (Button) view.findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless every check in validateSubmit passes.
				if (validateSubmit()) {
					submitData();
				}
			}
		});

		saveButton = (Button) view.findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button is labelled 驳回 by showDetail, and it is shown only in mode 2 when
				// operateList has more than one entry.
				reject();
			}
		});

		nextStepSpinner = (ComDialogSpinner) view.findViewById(R.id.nextStep);
		nextStepSpinner.setListDialogCleanBtnVisible(false);
		nextStepSpinner.setAfterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The value has the form nodeId,transitionCode,nodeName, built in showDetail. The
				// -1 limit keeps trailing empty fields, so "N5,T2," still gives three parts, with
				// an empty nodeName.
				String value = nextStepSpinner.getSelectedItemValue();
				String[] nodes = value.split(",", -1);
				transitionCode = nodes[1];
				nodeId = nodes[0];
				nodeName = nodes[2];
				// Changing the step queries the server again, and nextNodeCallback then resets the
				// picker state.
				queryNextNodes();
			}
		});
		defaultPeoplePicker = (ComClickForPerson) view.findViewById(R.id.defaultPeople);
		defaultPeoplePicker.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the server's default candidates together with the current pick.
				Intent intent = new Intent(context, DrugHandlePersonActivity.class);
				intent.putExtra("defaultUserNames", defaultUserNames);
				intent.putExtra("defaultUserIds", defaultUserIds);
				intent.putExtra("defaultOrgIds", defaultOrgIds);
				intent.putExtra("userIds", nextUserIds);
				intent.putExtra("userNames", nextUserNames);
				intent.putExtra("orgIds", nextOrgIds);
				intent.putExtra("module", "handle");
				startActivity(intent);
			}
		});
		handlePeoplePicker = (ComClickForPerson) view.findViewById(R.id.handlePeople);
		handlePeoplePicker.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the default picker, this sends the chosen transition, event and node ids
				// instead of default candidate lists.
				Intent intent = new Intent(context, DrugHandlePersonActivity.class);
				intent.putExtra("transitionCode", transitionCode);
				intent.putExtra("eventId", daldeNixId);
				intent.putExtra("nodeId", nodeId);
				intent.putExtra("userIds", nextUserIds);
				intent.putExtra("userNames", nextUserNames);
				intent.putExtra("orgIds", nextOrgIds);
				intent.putExtra("module", "handle");
				startActivity(intent);
			}
		});
		tipInput = (ComClickForText) view.findViewById(R.id.tip);
		tipInput.setImageBttonResource(R.drawable.btn_tip_event);
		tipInput.setEditTextEnabled(true);
		tipInput.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created on the first tap and reused afterwards. A picked
				// suggestion fills both the advice text and its value.
				if (tipDialog == null) {
					tipDialog = new SuggestDialog(context, new SuggestDialog.OnSuggestSelectListener() {

						@Override
						public void onSelect(Map<String, Object> rootMap) {
							tipInput.setText(rootMap.get("itemTip").toString());
							tipInput.setValue(rootMap.get("itemTip").toString());
						}
					});
				}
				tipDialog.show();
			}
		});

		drugEventService = new DaldeNixBo(context);

		// Handles the queryNextNodes reply. Parse errors and missing keys are caught and printed,
		// so any later steps of the handler are skipped.
		nextNodeCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String resultInfo) {
				try {
					JSONObject jsObject = new JSONObject(resultInfo);
					JSONObject data = jsObject.getJSONObject("data");
					// selStatus org shows the handle picker, user shows the default picker with
					// server candidates, and no hides both. Any other value changes nothing.
					if (!data.isNull("selStatus")) {
						if ("org".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
							setSelectStatus("org");
						} else if ("user".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
							setSelectStatus("user");
							defaultUserIds = data.getString("userIds");
							defaultUserNames = data.getString("userNames");
							defaultOrgIds = data.getString("orgIds");

							// With one candidate, that candidate is preselected as the recipient;
							// an empty name string also splits into one part. setSelectStatus
							// above has already cleared the ids, so with several candidates the
							// user must pick one.
							if (defaultUserNames.split(",").length == 1) {
								nextUserIds = JsonUtil.getStringOrEmpty(data, "userIds");
								nextUserNames = JsonUtil.getStringOrEmpty(data, "userNames");
								nextOrgIds = JsonUtil.getStringOrEmpty(data, "orgIds");
								defaultPeoplePicker.setValue(nextUserNames);
							}
						} else if ("no".equals(JsonUtil.getStringOrEmpty(data, "selStatus"))) {
							setSelectStatus("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		todoFlowMenu = (BaseFlowMenuView) view.findViewById(R.id.todoLayoutTop);
		todoLayout = (LinearLayout) view.findViewById(R.id.todoLayout);

		audioLayout = (LinearLayout) view.findViewById(R.id.audioLayout);

		preShow = (ExpandImageShow) view.findViewById(R.id.preShow); // 材料查看
		middleShow = (ExpandImageShow) view.findViewById(R.id.middleShow); // 材料查看
		afterShow = (ExpandImageShow) view.findViewById(R.id.afterShow); // 材料查看

	}

	/**
	 * Every branch clears nextUserIds and nextOrgIds but leaves nextUserNames as it was. A null or
	 * unknown status does nothing.
	 */
	private void setSelectStatus(String status) {
		if (status != null) {
			if ("org".equals(status)) {
				defaultPeoplePicker.setVisibility(View.GONE);
				handlePeoplePicker.setVisibility(View.VISIBLE);
				nextUserIds = ""; // 清空上一次的值
				nextOrgIds = "";
				handlePeoplePicker.setValue("");
			} else if ("user".equals(status)) {
				handlePeoplePicker.setVisibility(View.GONE);
				defaultPeoplePicker.setVisibility(View.VISIBLE);
				defaultPeoplePicker.setValue("");
				nextUserIds = ""; // 清空上一次的值
				nextOrgIds = "";
			} else if ("".equals(status)) {
				handlePeoplePicker.setVisibility(View.GONE);
				defaultPeoplePicker.setVisibility(View.GONE);
				nextUserIds = ""; // 清空上一次的值
				nextOrgIds = "";
			}
		}
	}

	/**
	 * Marks need rows by code. The content string loses its first and last characters, so "[A,B]"
	 * yields codes A and B. Each row whose checkId text equals a code is set to 需要. The rows must
	 * already exist, which is why showDetail calls this after building them.
	 */
	private void markNeedItems(String content) {
		if (StringUtil.isBlankOrNullString(content)) {
			return;
		}
		content = content.substring(1, content.length() - 1);
		List<String> idList = Arrays.asList(content.split(","));
		int count = needDetailLayout.getChildCount();
		LinearLayout itemLayout ;
		for (String id : idList) {
			for (int i = 0; i < count; i++) {
				itemLayout = (LinearLayout) needDetailLayout.getChildAt(i);
				TextView checkView = (TextView) itemLayout.findViewById(R.id.checkId);
				ExpandText nameText = (ExpandText) itemLayout.findViewById(R.id.needName);
				if (id.equals(checkView.getText().toString())) {
					nameText.setValue("需要");
					// Stops at the first row that matches this code.
					break;
				}
			}
		}
	}

	/**
	 * Sends the current step and event to the server, and nextNodeCallback handles the reply.
	 */
	private void queryNextNodes() {
		nextNodeParams.put("curNodeName", curNodeName);
		nextNodeParams.put("transitionCode", transitionCode);
		nextNodeParams.put("nodeName", nodeName);
		nextNodeParams.put("nodeId", nodeId);
		nextNodeParams.put("daldeNixId", daldeNixId);

		drugEventService.submitDrugCheck(nextNodeCallback, nextNodeParams);
	}

	/**
	 * Checks run in order: a next step is chosen, a recipient id exists when either picker is
	 * visible, the advice is not empty, and the advice fits in 2048 GBK bytes. The first failure
	 * shows a toast and returns false.
	 */
	private boolean validateSubmit() {
		if ("".equals(nextStepSpinner.getSelectedItemValue())) {
			TipsToast.showShortToast(context, "下一环节不能为空");
			return false;

		}

		if ((defaultPeoplePicker.getVisibility() == View.VISIBLE) || (handlePeoplePicker.getVisibility() == View.VISIBLE)) {
			if (null == nextUserIds || "".equals(nextUserIds)) {
				TipsToast.showShortToast(context, "办理人不能为空");
				return false;
			}
		}

		if ("".equals(tipInput.getText())) { // 办理意见不能为空
			TipsToast.showShortToast(context, "办理意见不能为空");
			return false;
		}
		try {
			if (!"".equals(tipInput.getText())) { // 办理意见最大长度
				// This is a byte length, not a character count. 1000 Chinese characters take 2000
				// GBK bytes and pass; 1025 take 2050 and fail.
				if (tipInput.getText().getBytes("GBK").length > 2048) {
					TipsToast.showShortToast(context, "办理意见长度大于2048");
					return false;
				}
			}
		} catch (Exception e) {
			// If the encoding lookup throws, the length check is skipped and validation still
			// passes.
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Sends the node, recipients and advice together with the added and removed attachment ids
	 * collected from all three image sections.
	 */
	private void submitData() {
		submitParams.put("daldeNixId", daldeNixId);
		submitParams.put("nodeName", nodeName);
		submitParams.put("nextUserIds", this.nextUserIds);
		submitParams.put("nextOrgIds", this.nextOrgIds);

		submitParams.put("advice", this.tipInput.getText());
		DialogHelper.showLoading(context, "数据提交中...");
		drugEventService.updateDaldeNixWithAttachments(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String resultInfo) {
				// The loading dialog closes before parsing, so it goes away even when the reply is
				// malformed.
				DialogHelper.dismissLoading(context);
				try {
					JSONObject json = new JSONObject(resultInfo);
					if (!json.isNull("data")) {
						JSONObject data = json.getJSONObject("data");
						String desc = json.getString("desc");
						// resultCode is read from data, while the message comes from the top-level
						// desc. When data is null, nothing is shown.
						if ("0".equals(data.getString("resultCode"))) {
							TipsToast.showShortSuccess(context, desc);
							Intent intent = new Intent(context, DrugEventListActivity.class);
							intent.putExtra("fromModule", "todo");
							startActivity(intent);
							getActivity().finish();
						} else {
							TipsToast.showShortError(context, desc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, submitParams, getAddFileIds(), getDelFileIds());
	}
	
	/**
	 * 得到新增的图片的ID
	 */
	public List<String> getAddFileIds() {
		// Ids are collected in the order pre, after, middle, and duplicates are kept.
		List<String> addFileIds = new ArrayList<String>();
		addFileIds.addAll(preShow.getAddFileId());
		addFileIds.addAll(afterShow.getAddFileId());
		addFileIds.addAll(middleShow.getAddFileId());
		return addFileIds;
	}

	/**
	 * 得到需要删除的图片的ID
	 */
	private List<String> getDelFileIds() {
		List<String> delFileIds = new ArrayList<String>();
		delFileIds.addAll(preShow.getDelValue());
		delFileIds.addAll(afterShow.getDelValue());
		delFileIds.addAll(middleShow.getDelValue());
		return delFileIds;
	}

	/**
	 * A rejection needs only the advice text, not a step or recipient, and it asks for
	 * confirmation before sending.
	 */
	private void reject() {
		// 办理意见不能为空
		if ("".equals(tipInput.getText())) {
			TipsToast.showShortToast(context, "办理意见不能为空");
			return;
		}
		DialogHelper.showConfirm(context, "提示", "确定要驳回吗？流程将返回上一操作步骤！", "确定", "取消", new DialogHelper.DialogClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// These params are filled only after the user confirms. The reply is handled the
				// same way as in submitData.
				rejectParams.put("daldeNixId", daldeNixId);
				rejectParams.put("advice", tipInput.getText());
				DialogHelper.showLoading(context, "驳回中...");
				drugEventService.submitDrugInspection(new ResponseCallback(context) {

					@Override
					protected void onSuccess2(String resultInfo) {
						DialogHelper.dismissLoading(context);
						try {
							JSONObject json = new JSONObject(resultInfo);
							if (!json.isNull("data")) {
								JSONObject data = json.getJSONObject("data");
								String desc = json.getString("desc");
								if ("0".equals(data.getString("resultCode"))) {
									TipsToast.showShortSuccess(context, desc);
									Intent intent = new Intent(context, DrugEventListActivity.class);
									intent.putExtra("fromModule", "todo");
									startActivity(intent);
									getActivity().finish();
								} else {
									TipsToast.showShortError(context, desc);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, rejectParams);
			}
		}, null);
	}

	/**
	 * Mode 1 views a record, 2 handles a to-do, and 3 views a finished task. Everything runs in
	 * one try block, so a missing required key such as drugContentDict, listAtta or nextTaskNodes
	 * stops the rest of the rendering; the error is only printed. A null resultInfo does nothing.
	 */
	public void showDetail(String resultInfo, String mode) {
		JSONObject json;
		try {
			if (resultInfo != null) {
				json = new JSONObject(resultInfo);
				JSONObject daldeNix =  json.getJSONObject("daldeNix");
				FormViewHelper.setValuesFromJson(contentLayout, daldeNix);
				// A blank drug name is shown as 无, overriding the form fill.
				if (StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(daldeNix, "addictDrugVarName"))) {
					addictDrugVarText.setValue("无");
				}
				
				daldeNixId = JsonUtil.getStringOrEmpty(daldeNix, "daldeNixId");
				curNodeName = JsonUtil.getStringOrEmpty(json, "curNodeName");

				JSONArray contentArray = json.getJSONArray("drugContentDict");
				View detail = null;
				JSONObject contentItem = null;
				if (contentArray != null && contentArray.length() > 0) {
					int length = contentArray.length();
					for (int i = 0; i < length; i++) {
						contentItem = contentArray.getJSONObject(i);
						// Each dictionary entry becomes a row that defaults to 不需要, with its code
						// kept in the checkId text for markNeedItems.
						detail = LayoutInflater.from(context).inflate(R.layout.activity_drug_need_detail_item, null);
						ExpandText textView = (ExpandText) detail.findViewById(R.id.needName);
						textView.setText(JsonUtil.getStringOrEmpty(contentItem, "dictName"));
						textView.setValue("不需要");
						TextView checkView = (TextView) detail.findViewById(R.id.checkId);
						checkView.setText(JsonUtil.getStringOrEmpty(contentItem, "dictGeneralCode"));
						needDetailLayout.addView(detail);
					}
				}
				markNeedItems(JsonUtil.getStringOrEmpty(daldeNix, "content"));

				JSONArray operateList = null;
				// operateList is optional. Only its length is used, to decide whether the reject
				// button appears.
				if (!json.isNull("operateList")) {
					operateList = json.getJSONArray("operateList");
				}

				// 附件处理
				domain = JsonUtil.getStringOrEmpty(json, "domain");
				JSONArray attachments = json.getJSONArray("listAtta");
				if (attachments != null && attachments.length() > 0) {
					int length = attachments.length();
					JSONObject attachment;
					for (int j = 0; j < length; j++) {
						attachment = attachments.getJSONObject(j);
						String filePath = domain + JsonUtil.getStringOrEmpty(attachment, "filePath");
						String eventSeq = JsonUtil.getStringOrEmpty(attachment, "eventSeq");
						// Audio is detected by extension regardless of case, such as .amr or .MP3.
						// Other files are sorted by eventSeq, and a sequence other than 1, 2 or 3
						// is dropped.
						if (filePath.toUpperCase().endsWith(".AMR") || filePath.toUpperCase().endsWith(".MP3")) {
							audioPaths.add(filePath);
						} else {
							if ("1".equals(eventSeq)) {
								attachments1.add(attachment);
							} else if ("2".equals(eventSeq)) {
								attachments2.add(attachment);
							} else if ("3".equals(eventSeq)) {
								attachments3.add(attachment);
							}
						}
					}

					VoiceRecordView audio;
					for (int k = 0; k < audioPaths.size(); k++) {
						String audioPath = audioPaths.get(k);
						audio = new VoiceRecordView(context);
						audio.setDelVisibility(View.GONE);
						// Only the first recording shows its label. Later ones hide it but keep
						// its space.
						if (k != 0) {
							audio.getLabelView().setVisibility(View.INVISIBLE);
						}
						audio.downloadFile(audioPath);
						audioLayout.addView(audio);
					}

					// In mode 2 the sections keep their add buttons. Otherwise the buttons are
					// hidden first, so even empty sections, which bindAttachments skips, cannot
					// add files.
					if ("2".equals(mode)) {
						bindAttachments(preShow, attachments1, "1", true);
						bindAttachments(middleShow, attachments2, "2", true);
						bindAttachments(afterShow, attachments3, "3", true);
					} else {
						preShow.setAddBtnVisibility(View.GONE);
						middleShow.setAddBtnVisibility(View.GONE);
						afterShow.setAddBtnVisibility(View.GONE);
						bindAttachments(preShow, attachments1, "1", false);
						bindAttachments(middleShow, attachments2, "2", false);
						bindAttachments(afterShow, attachments3, "3", false);
					}
				} else {
					// With no attachments, the sections are hidden outside mode 2 and stay visible
					// in mode 2.
					if (!"2".equals(mode)) {
						preShow.setVisibility(View.GONE);
						middleShow.setVisibility(View.GONE);
						afterShow.setVisibility(View.GONE);
					}
				}

				// 1 查看：无额外处理
				if ("2".equals(mode)) { // 2 待办
					curTaskText.setVisibility(View.VISIBLE);

					submitButton.setVisibility(View.VISIBLE);
					todoFlowMenu.setVisibility(View.VISIBLE);
					todoLayout.setVisibility(View.VISIBLE);

					// Reject is offered only when the server lists more than one operation.
					if (operateList != null && operateList.length() > 1) {
						saveButton.setVisibility(View.VISIBLE);
						saveButton.setText("驳回");
					}

					// Shows the task name and its people joined by a | character.
					curTaskText.setValue(JsonUtil.getStringOrEmpty(json, "curTaskName") + "|" + JsonUtil.getStringOrEmpty(json, "taskPersonStr"));
					JSONArray nextTaskNodes = json.getJSONArray("nextTaskNodes");
					List<SpinnerItem> nextSteps = new ArrayList<SpinnerItem>();
					SpinnerItem stringItem = null;
					if (nextTaskNodes != null && nextTaskNodes.length() > 0) {
						for (int i = 0; i < nextTaskNodes.length(); i++) {
							JSONObject nextStep = (JSONObject) nextTaskNodes.get(i);
							// The value packs nodeId, transitionCode and nodeName with commas, and
							// the spinner listener splits them apart again. A missing nodeId or
							// nodeNameZH throws and stops the rendering.
							stringItem = new SpinnerItem(nextStep.getString("nodeNameZH"), nextStep.getString("nodeId") + "," + JsonUtil.getStringOrEmpty(nextStep, "transitionCode") + "," + JsonUtil.getStringOrEmpty(nextStep, "nodeName"));
							nextSteps.add(stringItem);
						}
						nextStepSpinner.setSpinnerItem(nextSteps);
					}

					if (nextTaskNodes != null && nextTaskNodes.length() > 0) {
						// The first node is preselected by its display text and queried at once,
						// so the picker state matches it without a tap.
						JSONObject nextTaskInit = nextTaskNodes.getJSONObject(0);
						transitionCode = JsonUtil.getStringOrEmpty(nextTaskInit, "transitionCode");
						nodeId = JsonUtil.getStringOrEmpty(nextTaskInit, "nodeId");
						nodeName = JsonUtil.getStringOrEmpty(nextTaskInit, "nodeName");

						// 下一个环节带过来默认选择。
						String nextStepDefaultValue = JsonUtil.getStringOrEmpty(nextTaskInit, "nodeNameZH");
						nextStepSpinner.setSelectedByText(nextStepDefaultValue);
						queryNextNodes();
					}

				} else if ("3".equals(mode)) { // 3 已办
					curTaskText.setVisibility(View.VISIBLE); 
					curTaskText.setValue(JsonUtil.getStringOrEmpty(json, "curTaskName") + "|" + JsonUtil.getStringOrEmpty(json, "taskPersonStr"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns attachment JSON into the maps that ExpandImageShow takes. fullPath is domain plus
	 * filePath, uploadedUrl is the bare filePath, and fileId carries the section number. An empty
	 * list returns before the view is touched, so canAdd then has no effect.
	 */
	private void bindAttachments(ExpandImageShow show, List<JSONObject> attachments, String type, boolean canAdd) {
		if (attachments == null || attachments.size() <= 0) {
			return;
		}

		JSONObject attachment = null;
		Map<String, String> tmp = null;
		List<Map<String, String>> attachmentMaps = new ArrayList<Map<String, String>>();
		for (int i = 0; i < attachments.size(); i++) {
			tmp = new HashMap<String, String>();
			attachment = attachments.get(i);
			tmp.put("fullPath", domain + JsonUtil.getStringOrEmpty(attachment, "filePath"));
			tmp.put("fileName", JsonUtil.getStringOrEmpty(attachment, "fileName"));
			tmp.put("uploadedUrl", JsonUtil.getStringOrEmpty(attachment, "filePath"));
			tmp.put("domain", domain);
			tmp.put("id", JsonUtil.getStringOrEmpty(attachment, "attachmentId"));
			tmp.put("fileId", type);
			attachmentMaps.add(tmp);
		}

		
		show.setImagesFromMaps(attachmentMaps);
		
		if (!canAdd) {
			show.setAddBtnVisibility(View.GONE);
		}
	}
}
