/*
 * Shows one task's details and lets the user submit a result for it, with the form shaped by the
 * "type" intent extra ("任务核实", "任务核查" or "任务处理"). loadData reads taskId, type and happenTime from
 * the intent, sets labels and visibility, then fetches the detail. For "任务处理" without the
 * "history" extra it first fetches button codes and chains the detail load from that response; for
 * types other than the first two it also loads the step list. The footer buttons put optType into
 * submitParams and call submit. submit adds the type's fields and the commonImages uploads, then
 * posts to one of three TaskRemote calls chosen by type. submitParams, the attachment lists and
 * buttonCodes are fields shared by these callbacks.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dispute.adapter.MapListAdapter;

import app.api.TaskRemote;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.SelectPicPopupWindow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcTaskDetailActivity extends BaseDetailActivity {

	private TaskRemote taskService;
	
	private BaseMenuView chuliTitle;
	private LinearLayout baseInfoLayout, infoLayout;
	private LinearLayout chuliLayout, heshiLayout;
	private LinearLayout historyLayout, listLayout;
	
	/**
	 * All three come from intent extras in loadData; taskType then picks the labels, the viewer
	 * that receives the editable photos and the submit endpoint.
	 */
	private String taskId, taskType, happenTime;
	/**
	 * Replaced in submit by commonImages' upload domains; element i is joined with imageFiles
	 * element i, so both lists need the same length.
	 */
	private List<String> uploadDomains = new ArrayList<String>(); // 上传文件的url
	private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();
	/**
	 * attachmentNames and attachmentPaths are scratch lists for loadTaskDetail. Each non-empty
	 * check, real or report array clears them first, but the handle array is appended without
	 * clearing.
	 */
	private List<String> attachmentNames = new ArrayList<String>(); // 附件名称
	private List<String> attachmentPaths = new ArrayList<String>(); // 附件路径
	/**
	 * Filled by loadButtonCodes and sent to SelectPicPopupWindow; codes are only appended, never
	 * cleared.
	 */
	private List<String> buttonCodes = new ArrayList<String>();
	/**
	 * Accumulates across presses: taskId is put once in loadData, and keys from an earlier submit
	 * stay in the map for the next one.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	
	private ExpandText checkOpinionText, realOpinionText, handleOpinionText;
	private ExpandEditText situationEdit, contentEdit;
	private ExpandText happenTimeText;
	private ExpandSpinner realResultSpinner;
	private ExpandImageShow reportAtt, realAtt, checkAtt, handleAtt, commonImages;
	private ListViewNoScroll flowList;
	private MapListAdapter flowAdapter;
	private List<Map<String, String>> flowItems = new ArrayList<Map<String, String>>();
	
	/**
	 * Set when the intent carries "history"; the input area and footer are then hidden, and the
	 * "任务处理" type loads its detail directly.
	 */
	private boolean historyMode = false;
	

	@Override
	protected void initViews() {
		titleBar.setTitletText("任务详情");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setLeftButtonImage(R.drawable.footer_detail_feedback_jj_btn);
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setRightButtonImage(R.drawable.footer_detail_back_btn);

		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(context);
				// In history mode, or for "任务处理", this button puts no optType, so any value left
				// by an earlier right-button press is sent again.
				if (!getIntent().hasExtra("history") && !"任务处理".equals(taskType)) {
					submitParams.put("optType", "01");
				}
				submit();
			}
		});

		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(context);
				// Overwrites any "01" from the left button, since both write the same key.
				submitParams.put("optType", "02");
				submit();
			}
		});
	}
	
	private void submit() {
		// The verify and check types share realResultSpinner and situationEdit and differ only in
		// the key names sent.
		if ("任务核实".equals(taskType)) {
			submitParams.put("realResult", realResultSpinner.getSelectedItemValue());
			submitParams.put("realCondition", situationEdit.getValue());
		} else if ("任务核查".equals(taskType)) {
			submitParams.put("checkResult", realResultSpinner.getSelectedItemValue());
			submitParams.put("checkCondition", situationEdit.getValue());
		} else if ("任务处理".equals(taskType)) {
			submitParams.put("content", contentEdit.getValue());
		}
		
		// Example: domains ["d1","d2"] with files (a.jpg, u1) and (b.jpg, u2) give names
		// "a.jpg,b.jpg" and paths "d1u1,d2u2". The last entry gets no trailing comma, and no
		// images give two empty strings.
		uploadDomains = commonImages.getUploadDomian();
		imageFiles = commonImages.getImageFilePath();
		String mAttachmentNames = "";
		String mAttachmentPaths = "";
		for (int i = 0; i < imageFiles.size(); i++) {
			if (imageFiles.size()-1 == i) {
				mAttachmentNames += imageFiles.get(i).getFileName();
				mAttachmentPaths += uploadDomains.get(i) + imageFiles.get(i).getFileUrl();
			} else {
				mAttachmentNames += imageFiles.get(i).getFileName() + ",";
				mAttachmentPaths += uploadDomains.get(i) + imageFiles.get(i).getFileUrl() + ",";
			}
		}
		
		submitParams.put("attachmentNames", mAttachmentNames);
		submitParams.put("attachmentPaths", mAttachmentPaths);
		// Each type posts through its own TaskRemote call, all answered by SubmitCallback; a type
		// matching none of the three sends no request.
		if ("任务处理".equals(taskType)) {
			taskService.postTaskClose(submitParams, new SubmitCallback(context));
		} else if ("任务核实".equals(taskType)) {
			// realOpinion and checkOpinion repeat the situationEdit text already sent as
			// realCondition or checkCondition.
			submitParams.put("realOpinion", situationEdit.getValue());
			taskService.postTaskUpdate(submitParams, new SubmitCallback(context));
		} else if ("任务核查".equals(taskType)) {
			submitParams.put("checkOpinion", situationEdit.getValue());
			taskService.postTaskTransfer(submitParams, new SubmitCallback(context));
		}
	}

	@Override
	protected void initContent() {
		// Created before any view lookup; every load method, submit and onBackPressedAction use
		// this instance.
		taskService = new TaskRemote(context);

		infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		baseInfoLayout = (LinearLayout) findViewById(R.id.baseInfo_layout);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		chuliTitle = (BaseMenuView) findViewById(R.id.chuli_title);
		happenTimeText = (ExpandText) findViewById(R.id.happenTime);
		handleOpinionText = (ExpandText) findViewById(R.id.handleOpinion);
		realOpinionText = (ExpandText) findViewById(R.id.realOpinion);
		checkOpinionText = (ExpandText) findViewById(R.id.checkOpinion);
		heshiLayout = (LinearLayout) findViewById(R.id.heshi_layout);
		chuliLayout = (LinearLayout) findViewById(R.id.chuli_layout);
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		contentEdit = (ExpandEditText) findViewById(R.id.content);
		realResultSpinner = (ExpandSpinner) findViewById(R.id.realResult);
		// Default items are the realResult array; loadData swaps in the checkResult array for
		// "任务核查".
		realResultSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_zhiyu_tasklist_realResult));
		situationEdit = (ExpandEditText) findViewById(R.id.situation);
		
		reportAtt = (ExpandImageShow) findViewById(R.id.reportAtt);
		realAtt = (ExpandImageShow) findViewById(R.id.realAtt);
		checkAtt = (ExpandImageShow) findViewById(R.id.checkAtt);
		handleAtt = (ExpandImageShow) findViewById(R.id.handleAtt);
		commonImages = (ExpandImageShow) findViewById(R.id.common_images);
		// All five viewers start with the add button hidden; loadTaskDetail later turns it on only
		// for viewers that match the task type.
		setupImageShow(reportAtt);
		setupImageShow(realAtt);
		setupImageShow(checkAtt);
		setupImageShow(handleAtt);
		setupImageShow(commonImages);

		flowList = (ListViewNoScroll) findViewById(R.id.flowList);
		// The adapter holds flowItems itself, so loadFlowList refills that same list and then
		// calls notifyDataSetChanged.
		flowAdapter = new MapListAdapter(context, flowItems, R.layout.hc_event_mgr_detail_common_flowlist_item);
		flowList.setAdapter(flowAdapter);
	}
	
	private void addSelectPicButton() {
		// Floating button pinned to the bottom right of detailLayout, used only for the
		// non-history "任务处理" case, where the footer is hidden.
		ImageView selectPicButton = new ImageView(context);
		selectPicButton.setBackgroundResource(R.drawable.btn_submit_cz);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.rightMargin = 10;
		layoutParams.bottomMargin = 10;
		selectPicButton.setLayoutParams(layoutParams);
		selectPicButton.requestFocus();
		selectPicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(HcTaskDetailActivity.this,
						SelectPicPopupWindow.class);
				// The cast works because buttonCodes is an ArrayList; the codes present at click
				// time are sent, so a click before loadButtonCodes answers sends an empty list.
				openCameraIntent.putExtra("button", (Serializable) buttonCodes);
				openCameraIntent.putExtra("taskId", taskId);
				startActivity(openCameraIntent);
			}
		});
		detailLayout.addView(selectPicButton);
	}
	
	// 控件样式
	public void setupImageShow(ExpandImageShow imageShowWidget) {
		// Read-only by default, with uploads going to the shared file URL under the "common"
		// module.
		imageShowWidget.setAddBtnVisibility(View.GONE);
		imageShowWidget.setModule("common");
		imageShowWidget.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	@Override
	protected void loadData() {
		// Dismissed by whichever response handler runs first: the detail load or the step list
		// load.
		DialogHelper.showLoading(context);
		taskId = getIntent().getStringExtra("taskId");
		// Put once here so every later submit carries the task id.
		submitParams.put("taskId", taskId);
		taskType = getIntent().getStringExtra("type");
		happenTime = getIntent().getStringExtra("happenTime");
		if (getIntent().hasExtra("history")) {
			infoLayout.setVisibility(View.GONE);
			footerBar.setVisibility(View.GONE);
			historyMode = true;
		}
		// The verify and check branches load only the detail, not the step list.
		if ("任务核实".equals(taskType)) {
			chuliTitle.setText(taskType);
			situationEdit.setText("核实情况");
			realAtt.setAddBtnVisibility(View.GONE);
			realResultSpinner.setText("核实结果");
			commonImages.getLabelView().setText("核实照片");
			loadTaskDetail();
		} else if ("任务核查".equals(taskType)) {
			realResultSpinner.setText("核查结果");
			situationEdit.setText("核查情况");
			realResultSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_zhiyu_tasklist_checkResult));
			chuliTitle.setText(taskType);
			checkAtt.setAddBtnVisibility(View.GONE);
			commonImages.getLabelView().setText("核查照片");
			loadTaskDetail();
		} else {
			// Any type other than the two above lands here, including "任务处理".
			chuliLayout.setVisibility(View.GONE);
			footerBar.setRightButtonVisibility(View.GONE);
			handleAtt.setVisibility(View.GONE);
			commonImages.getLabelView().setText("处理照片");
			// Outside history mode, the detail waits for the button codes (see loadButtonCodes),
			// and the footer is hidden, so actions go through the popup button.
			if (!historyMode) {
				addSelectPicButton();
				loadButtonCodes(taskId);
				footerBar.setVisibility(View.GONE);
			} else {
				loadTaskDetail();
			}
			
			// Runs alongside the detail request in both cases; the two responses may arrive in
			// either order.
			loadFlowList();
		}
	}
	
	private void loadFlowList() {
		// Reads data.itemList and turns each entry into a five-key map for the step list rows,
		// with Comments prefixed by "意见：".
		taskService.queryTaskSteps(taskId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String resultCode) {
				DialogHelper.dismissLoading(context);
				// Cleared first so a repeated load doesn't duplicate rows.
				flowItems.clear();
				try {
					JSONArray dataArray = new JSONObject(resultCode).getJSONObject("data").getJSONArray("itemList");
					for(int i=0; i<dataArray.length(); i++) {
						Map<String, String> itemMap = new HashMap<String, String>();
						JSONObject item = (JSONObject) dataArray.get(i);
						itemMap.put("FinishedOn", StringUtil.nullToEmpty(item.getString("FinishedOn")));
						itemMap.put("FinierName", StringUtil.nullToEmpty(item.getString("FinierName")));
						itemMap.put("Participant", StringUtil.nullToEmpty(item.getString("Participant")));
						itemMap.put("ToActivityName",StringUtil.nullToEmpty(item.getString("ToActivityName")));
						itemMap.put("Comments", "意见：" + StringUtil.nullToEmpty(item.getString("Comments")));
						flowItems.add(itemMap);
					}
					flowAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					flowAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the form from the response's "data" object. An absent attachment array hides only its
	 * own section. Any later getString on an absent key throws, which skips every view update after
	 * that point.
	 */
	private void loadTaskDetail() {
		// The response is the task detail parsed below.
		taskService.postTaskCancel(taskId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String resultCode) {
				try {
					// Dismissed before parsing, so a malformed response still clears the dialog.
					DialogHelper.dismissLoading(context);
					JSONObject data = new JSONObject(resultCode).getJSONObject("data");
					// Fills every field of the base info block from the same data object used
					// below.
					FormViewHelper.setValuesFromJson(baseInfoLayout, data);
					
					if ("任务核实".equals(taskType) || "任务核查".equals(taskType)) {
						heshiLayout.setVisibility(View.VISIBLE);
					} else {
						heshiLayout.setVisibility(View.GONE);
					}
					happenTimeText.setValue(happenTime);
					// Sections are handled in the order handle, check, real, report; each later
					// non-empty section replaces the scratch lists, so each viewer gets only its
					// own paths.
					JSONArray handleAttJA = data.optJSONArray("handleAtt");
					if (handleAttJA != null && handleAttJA.length() > 0) {
						for(int i=0; i<handleAttJA.length(); i++) {
							JSONObject temp = (JSONObject)handleAttJA.get(i);
							attachmentNames.add(temp.getString("name"));
							attachmentPaths.add(temp.getString("path"));
						}
						// For the matching type, those attachments go into the editable
						// commonImages viewer instead of the read-only one.
						if ("任务处理".equals(taskType)) {
							commonImages.showImagePaths(attachmentPaths);
							commonImages.setAddBtnVisibility(View.VISIBLE);
						} else {
							handleAtt.showImagePaths(attachmentPaths);
						}
					} else {
						if ("任务处理".equals(taskType)) {
							commonImages.setVisibility(View.GONE);
						}
						handleAtt.setVisibility(View.GONE);
					}
					
					JSONArray checkAttJA = data.optJSONArray("checkAtt");
					if (checkAttJA != null && checkAttJA.length() > 0) {
						attachmentNames.clear();
						attachmentPaths.clear();
						for(int i=0; i<checkAttJA.length(); i++) {
							JSONObject temp = (JSONObject)checkAttJA.get(i);
							attachmentNames.add(temp.getString("name"));
							attachmentPaths.add(temp.getString("path"));
						}
						// Same rule as the handle section: the task's own type sends its
						// attachments to commonImages.
						if ("任务核查".equals(taskType)) {
							commonImages.showImagePaths(attachmentPaths);
							commonImages.setAddBtnVisibility(View.VISIBLE);
						} else {
							checkAtt.showImagePaths(attachmentPaths);
						}
					} else {
						checkAtt.setVisibility(View.GONE);
					}
					
					JSONArray realAttJA = data.optJSONArray("realAtt");
					if (realAttJA != null && realAttJA.length() > 0) {
						attachmentNames.clear();
						attachmentPaths.clear();
						for(int i=0; i<realAttJA.length(); i++) {
							JSONObject temp = (JSONObject)realAttJA.get(i);
							attachmentNames.add(temp.getString("name"));
							attachmentPaths.add(temp.getString("path"));
						}
						if ("任务核实".equals(taskType)) {
							commonImages.showImagePaths(attachmentPaths);
							commonImages.setAddBtnVisibility(View.VISIBLE);
						} else {
							realAtt.showImagePaths(attachmentPaths);
						}
					} else {
						realAtt.setVisibility(View.GONE);
					}
					// Turned on here for every type after the three sections above.
					commonImages.setAddBtnVisibility(View.VISIBLE);
					
					JSONArray reportAttJA = data.optJSONArray("reportAtt");
					if (reportAttJA != null && reportAttJA.length() > 0) {
						attachmentNames.clear();
						attachmentPaths.clear();
						for(int i=0; i<reportAttJA.length(); i++) {
							JSONObject temp = (JSONObject)reportAttJA.get(i);
							attachmentNames.add(temp.getString("name"));
							attachmentPaths.add(temp.getString("path"));
						}
						reportAtt.showImagePaths(attachmentPaths);
					} else {
						reportAtt.setVisibility(View.GONE);
					}
					
					// Re-enables adding on the viewer matching the type, reversing the hiding done
					// in setupImageShow and loadData.
					if ("任务处理".equals(taskType)) {
						handleAtt.setAddBtnVisibility(View.VISIBLE);
					} else if ("任务核实".equals(taskType)) {
						realAtt.setAddBtnVisibility(View.VISIBLE);
					} else if ("任务核查".equals(taskType)) {
						checkAtt.setAddBtnVisibility(View.VISIBLE);
					}
					
					// historyLayout appears when at least one opinion is non-empty; nothing here
					// hides it again.
					if (!"".equals(StringUtil.nullToEmpty(data.getString("checkOpinion")))) {
						checkOpinionText.setVisibility(View.VISIBLE);
						checkOpinionText.setValue(StringUtil.nullToEmpty(data.getString("checkOpinion")));
						historyLayout.setVisibility(View.VISIBLE);
					}
					
					if (!"".equals(StringUtil.nullToEmpty(data.getString("realOpinion")))) {
						realOpinionText.setVisibility(View.VISIBLE);
						realOpinionText.setValue(StringUtil.nullToEmpty(data.getString("realOpinion")));
						historyLayout.setVisibility(View.VISIBLE);
					}
					
					if (!"".equals(StringUtil.nullToEmpty(data.getString("handleOpinion")))) {
						handleOpinionText.setVisibility(View.VISIBLE);
						handleOpinionText.setValue(StringUtil.nullToEmpty(data.getString("handleOpinion")));
						historyLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadButtonCodes(String taskId) {
		// The response supplies the button codes, read from data.itemList[].buttonCode.
		taskService.postTaskRestore(taskId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String resultCode) {
				try {
					JSONArray buttonArray = new JSONObject(resultCode).getJSONObject("data").getJSONArray("itemList");
					for(int i=0; i<buttonArray.length(); i++) {
						JSONObject item = (JSONObject) buttonArray.get(i);
						buttonCodes.add(item.getString("buttonCode"));
					}
					// The detail loads only after the codes parse, so a JSON error here leaves the
					// detail unloaded and nothing in this callback dismisses the loading dialog.
					loadTaskDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shared by all three submit calls: a data.resultCode of "0" shows success, sets the DataMgr
	 * refresh flag and closes the screen, and any other value shows an error.
	 */
	class SubmitCallback extends ResponseCallback {	
		public SubmitCallback(Context context) {
			super(context);
		}
		
		@Override
		protected void onSuccess2(String resultCode) {
			try {
				JSONObject data = new JSONObject(resultCode).getJSONObject("data");
				if ("0".equals(JsonUtil.getStringOrEmpty(data, "resultCode"))) {
					// 提交成功
					TipsToast.showShortSuccess(context, "提交成功！");
					DataMgr.getInstance().setRefreshList(true);
					finish();
				} else {
					TipsToast.showShortError(context, "提交失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success, failure and JSON errors alike, closing the dialog that the
				// footer buttons opened.
				DialogHelper.dismissLoading(context);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a non-null intent is read, and its submitCode is printed to
		// standard output.
		if (requestCode == 1 && data != null) {
			String submitCode = data.getStringExtra("submitCode");
			System.out.println("submitCode:  " + submitCode);
		}
	}
	
	@Override
	protected int getContentLayoutId() {
		// This layout must contain every id looked up in initContent, or the casts there fail.
		return R.layout.zhiyu_task_detail_layout;
	}
	
	@Override
	protected void onBackPressedAction() {
		taskService.cancelTask();
	}
	
}
