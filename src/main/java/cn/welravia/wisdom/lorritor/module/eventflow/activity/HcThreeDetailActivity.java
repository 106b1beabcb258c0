/*
 * Shows one task's details, attachment images and process steps, and adds a submit button when the
 * task is not opened as history. initContent binds the views and calls loadDetail. loadDetail
 * reads taskId, type and happenTime from the intent and starts independent requests: one for form
 * values and attachments, one for button codes when not in history mode, and one for the flow
 * steps. A single loading dialog is shown in loadDetail and is dismissed by whichever of the
 * attachment or flow callbacks runs first. When the submit button is tapped, the codes gathered in
 * buttonList are passed with taskId to SelectPicPopupWindow.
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
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.SelectPicPopupWindow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcThreeDetailActivity extends BaseDetailActivity {
	private List<String> attName = new ArrayList<String>();
	private List<ImageFilePo> imgList = new ArrayList<ImageFilePo>();
	private List<String> pendingAttList = new ArrayList<String>();
	/**
	 * Scratch buffer shared by the four attachment sections in loadAttachments; each section
	 * clears it before filling it.
	 */
	private List<String> attList = new ArrayList<String>();
	private LinearLayout infoLayout;
	private ExpandText happenTime;
	private ExpandText eventName;
	private ExpandText limitTime;
	private ExpandText eventTypeStr;
	private ExpandEditText content;
	private ExpandEditText situation;
	private ExpandImageShow reportAtt;// 上报信息
	private ExpandImageShow realAtt;// 核实信息
	private ExpandImageShow checkAtt;// 核查信息
	private ExpandImageShow handleAtt;// 处置信息
	private TaskRemote detailService;

	/**
	 * Holds only the taskId entry, written in loadDetail.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Filled asynchronously by loadButtonCodes and only appended to, never cleared.
	 */
	private List<String> buttonList = new ArrayList<String>();

	/** 任务ID */
	private String taskId;
	/** 任务类型 */
	private String type;
	/** 流程记录适配器 */
	private MapListAdapter flowAdapter;
	private List<Map<String, String>> flowList = new ArrayList<Map<String, String>>();
	private ListViewNoScroll listView;
	private boolean flag = false;
	/**
	 * Read from the intent in loadDetail; the list screen puts its joined hTime value under this
	 * extra.
	 */
	private String happenTimeStr;

	@Override
	protected void initViews() {
		// 通过intent 传递的history数据，判定是查看详情还是历史详情
		if (getIntent().hasExtra("history")) {
			titleBar.setTitletText("历史详情");
		} else {
			titleBar.setTitletText("任务详情");
		}
		// 右边图标隐藏掉
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// 隐藏footerbar
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		// Created before loadDetail so that all requests go through this one service, which
		// onBackPressedAction also cancels.
		detailService = new TaskRemote(context);
		infoLayout = (LinearLayout) findViewById(R.id.info_layout);

		happenTime = (ExpandText) findViewById(R.id.happenTime);
		content = (ExpandEditText) findViewById(R.id.content);
		situation = (ExpandEditText) findViewById(R.id.situation);
		reportAtt = (ExpandImageShow) findViewById(R.id.reportAtt);
		realAtt = (ExpandImageShow) findViewById(R.id.realAtt);
		checkAtt = (ExpandImageShow) findViewById(R.id.checkAtt);
		handleAtt = (ExpandImageShow) findViewById(R.id.handleAtt);
		// 初始化显示图片的控件
		setupImageShow(reportAtt);
		setupImageShow(realAtt);
		setupImageShow(checkAtt);
		setupImageShow(handleAtt);

		listView = (ListViewNoScroll) findViewById(R.id.flowList);

		flowAdapter = new MapListAdapter(context, flowList,
				R.layout.hc_event_mgr_detail_common_flowlist_item);
		listView.setAdapter(flowAdapter);
		// Called last, because its callbacks write into the views and the adapter bound above.
		loadDetail();
	}

	private void addSubmitButton() {
		// 提交按钮
		ImageView button = new ImageView(context);
		button.setBackgroundResource(R.drawable.btn_submit_cz);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// RelativeLayout.LayoutParams margins are raw pixels, so this gap does not scale with
		// screen density.
		params.rightMargin = 10;
		params.bottomMargin = 10;
		button.setLayoutParams(params);
		button.requestFocus();

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HcThreeDetailActivity.this,
						SelectPicPopupWindow.class);

				// buttonList is sent as it stands at tap time; if the button-code request has not
				// returned yet, the list is still empty.
				intent.putExtra("button", (Serializable) buttonList);
				intent.putExtra("taskId", taskId);
				// A fixed type of "three" is sent here, not the task's own type read in
				// loadDetail.
				intent.putExtra("type", "three");

				startActivity(intent);
			}
		});

		// The RelativeLayout rules above take effect only if detailLayout from the base class is a
		// RelativeLayout.
		detailLayout.addView(button);
	}

	public void setupImageShow(ExpandImageShow addImage) {
		addImage.setAddBtnVisibility(View.GONE);
		addImage.setModule("common");
		addImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	protected void loadDetail() {
		// One dialog covers all requests; loadAttachments and loadFlowList both dismiss it, so it
		// closes when the first of the two responds.
		DialogHelper.showLoading(context);
		taskId = getIntent().getStringExtra("taskId");
		map.put("taskId", taskId);
		type = getIntent().getStringExtra("type");
		happenTimeStr = getIntent().getStringExtra("happenTime");
		loadAttachments();

		// History views get no submit button and skip the button-code request, so buttonList stays
		// empty.
		if (!getIntent().hasExtra("history")) {
			// 加载底部提交按钮
			addSubmitButton();
			// 调用待办原因总编码接口
			loadButtonCodes(taskId);
		}

		// 加载流程列表
		loadFlowList();
	}

	/**
	 * 加载待办原因总编码
	 */
	private void loadButtonCodes(String taskId2) {
		// Each item's buttonCode is appended in response order; a JSONException stops at the
		// failing item and keeps the codes read so far.
		detailService.postTaskRestore(taskId2, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				JSONObject obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray itemArray = data.getJSONArray("itemList");
					for (int i = 0; i < itemArray.length(); i++) {
						obj = (JSONObject) itemArray.get(i);
						buttonList.add(obj.getString("buttonCode"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 加载流程列表显示
	 */
	private void loadFlowList() {
		detailService.queryTaskSteps(taskId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(HcThreeDetailActivity.this.context);
				// Cleared before parsing so that a response replaces earlier steps; on a parse
				// failure the adapter is still notified and shows only the rows parsed before it.
				flowList.clear();
				JSONObject obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray itemArray = data.getJSONArray("itemList");
					for (int i = 0; i < itemArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						obj = (JSONObject) itemArray.get(i);
						map.put("FinishedOn",
								StringUtil.nullToEmpty(obj
										.getString("FinishedOn")));

						map.put("FinierName",
								StringUtil.nullToEmpty(obj
										.getString("FinierName")));
						map.put("Participant",
								StringUtil.nullToEmpty(obj
										.getString("Participant")));
						map.put("ToActivityName",
								StringUtil.nullToEmpty(obj
										.getString("ToActivityName")));
						// Each comment gets the "意见：" prefix, so an empty comment shows just the
						// prefix.
						map.put("Comments",
								"意见："
										+ StringUtil.nullToEmpty(obj
												.getString("Comments")));
						flowList.add(map);
					}
					flowAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					flowAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		});
	}

	private void loadAttachments() {
		detailService.queryTaskByType(taskId, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					// Dismissed before parsing, so a JSON failure below does not leave the dialog
					// open.
					DialogHelper.dismissLoading(HcThreeDetailActivity.this.context);
					JSONObject jsonObject = new JSONObject(response);
					JSONObject dataObject = jsonObject.getJSONObject("data");

					// Fills the fields inside infoLayout from the data object before the
					// attachment sections run.
					FormDataCollector.setValuesFromJson(infoLayout, dataObject);
					// optJSONArray returns null when a key is absent, so only that section is
					// skipped.
					JSONArray jsonArray_report = dataObject
							.optJSONArray("reportAtt");
					// The four sections follow the same steps: clear attList, collect each item's
					// path, then show the paths and make the widget visible. A section with an
					// empty or absent array keeps the widget's visibility from the layout. A
					// JSONException in one section skips every section after it, because a single
					// try covers them all.
					if (jsonArray_report != null
							&& jsonArray_report.length() > 0) {
						// 上报信息
						attList.clear();
						for (int i = 0; i < jsonArray_report.length(); i++) {
							JSONObject jsonObjectName = (JSONObject) jsonArray_report
									.get(i);
							String attachmentName_path = jsonObjectName
									.getString("path");
							attList.add(attachmentName_path);
						}
						if (attList.size() > 0) {
							reportAtt.showImagePaths(attList);
							reportAtt.setVisibility(View.VISIBLE);
						}
					}

					// 核实信息
					JSONArray jsonArray_verify = dataObject
							.optJSONArray("realAtt");
					if (jsonArray_verify != null
							&& jsonArray_verify.length() > 0) {
						attList.clear();
						for (int i = 0; i < jsonArray_verify.length(); i++) {
							JSONObject jsonObjectName = (JSONObject) jsonArray_verify
									.get(i);
							String attachmentName_path = jsonObjectName
									.getString("path");
							attList.add(attachmentName_path);
						}
						if (attList.size() > 0) {
							realAtt.showImagePaths(attList);
							realAtt.setVisibility(View.VISIBLE);
							// Only this section clears attList again after showing; the others
							// leave their paths until the next section clears it.
							attList.clear();
						}
					}
					// 核查信息
					JSONArray jsonArray_check = dataObject
							.optJSONArray("checkAtt");
					if (jsonArray_check != null && jsonArray_check.length() > 0) {
						attList.clear();
						for (int i = 0; i < jsonArray_check.length(); i++) {
							JSONObject jsonObjectName = (JSONObject) jsonArray_check
									.get(i);
							String attachmentName_path = jsonObjectName
									.getString("path");
							attList.add(attachmentName_path);
						}
						if (attList.size() > 0) {
							checkAtt.showImagePaths(attList);
							checkAtt.setVisibility(View.VISIBLE);
						}
					}
					// 处置信息
					JSONArray jsonArray_handle = dataObject
							.optJSONArray("handleAtt");
					if (jsonArray_handle != null && jsonArray_handle.length() > 0) {
						attList.clear();
						for (int i = 0; i < jsonArray_handle.length(); i++) {
							JSONObject jsonObjectName = (JSONObject) jsonArray_handle
									.get(i);
							String attachmentName_path = jsonObjectName
									.getString("path");
							attList.add(attachmentName_path);
						}
						if (attList.size() > 0) {
							handleAtt.showImagePaths(attList);
							handleAtt.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.zhiyu_hc_three_task_detail_layout;
	}

	class SubmitCallback extends ResponseCallback {

		public SubmitCallback(Context context) {
			super(context);
		}

		@Override
		protected void onSuccess2(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String resultCode = JsonUtil.getStringOrEmpty(dataObject,
						"resultCode");
				// A resultCode of "0" means success; any other value, including a missing one read
				// as empty, shows the failure toast and keeps the screen open.
				if ("0".equals(resultCode)) {
					TipsToast.showShortSuccess(HcThreeDetailActivity.this.context, "提交成功！");
					// 通知列表刷新
					DataMgr.getInstance().setRefreshList(true);

					finish();
				} else {
					TipsToast.showShortError(HcThreeDetailActivity.this.context, "提交失败！");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so the dialog closes on success, on failure or on a parse
				// error.
				DialogHelper.dismissLoading(HcThreeDetailActivity.this.context);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1 that carries data is read; its submitCode is printed
		// and nothing more is done.
		if (requestCode == 1 && data != null) {
			String resultString = data.getStringExtra("submitCode");
			System.out.println("submitCode:  " + resultString);
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the service's pending requests when back is pressed.
		detailService.cancelTask();
	}
}
