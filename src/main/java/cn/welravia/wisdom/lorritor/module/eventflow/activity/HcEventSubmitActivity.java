/*
 * Lets the user send a workflow task forward to a chosen next step, with posts and handlers picked
 * in dialogs, or back to an earlier step, and requires an opinion text before submitting. initData
 * reads taskId and type from the Intent, and when taskId is present loadWorkflowSteps fills
 * nextStepItems and the two spinners from the server. Picking a next step clears the post and
 * handler choices and resets the back spinner to the empty value, and picking a back step resets
 * the next spinner, so submit can tell which direction was meant. The post dialog fills
 * selectedPostIds and participantIds. The handler dialog needs posts first, fills selectedUserIds
 * and participantNames, and is discarded when the post set changes. submit validates the inputs,
 * fills submitParams, calls submitTask, and on resultCode 0 opens a list screen chosen by
 * activityType.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.api.TaskRemote;

import app.category.DeptTreeSelectDialog;
import app.category.OrgSelectDialog;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HcEventSubmitActivity extends BaseActivity {
	/**
	 * Comma-joined second parts of the post dialog values, sent as participant when the step's
	 * toUserOrPost is "0".
	 */
	private String participantIds;
	/**
	 * Comma-joined keys returned by the handler dialog, sent as participant when toUserOrPost is
	 * "1".
	 */
	private String participantNames;
	private String taskId;
	private String activityType;
	private TaskRemote taskService;
	/**
	 * One map per next step, in server order; it is read at selectedStepIndex - 1, so spinner
	 * position p maps to entry p-1 and position 0 is the placeholder.
	 */
	private List<Map<String, String>> nextStepItems = new ArrayList<Map<String, String>>();
	private ComSpinner nextStepSpinner;
	private ComSpinner backStepSpinner;
	private List<SpinnerItem> nextStepOptions = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> backStepOptions = new ArrayList<SpinnerItem>();
	private ComClickForText postSelector;
	private ComClickForText manageSelector;
	private ComEditText contentInput;
	private DeptTreeSelectDialog postDialog;
	private OrgSelectDialog manageDialog;
	private List<String> selectedPostIds = new ArrayList<String>();
	private List<String> selectedUserIds = new ArrayList<String>();
	/**
	 * 0 means no real next step is chosen; both selectors and the no-back-step submit path refuse
	 * to go on while it is 0.
	 */
	private int selectedStepIndex = 0;
	private BaseTitleView titleBar;
	private Button submitButton;
	/**
	 * A field that is never cleared, so keys written by one submit attempt stay until a later
	 * attempt overwrites them.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("提交");
		titleBar.setRightButtonVisibility(View.GONE);
		nextStepSpinner = (ComSpinner) findViewById(R.id.nextStepInfoArray);
		nextStepSpinner
				.setListener(new android.widget.AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int position, long id) {
						TextView item = (TextView) view;
						// Dropping both dialogs makes the next click rebuild them with the newly
						// selected step's map, since each dialog is built with
						// nextStepItems.get(selectedStepIndex - 1).
						if (postDialog != null) {
							postDialog = null;
						}
						if (manageDialog != null) {
							manageDialog = null;
						}
						postSelector.setText("");
						selectedPostIds.clear();
						manageSelector.setText("");
						selectedUserIds.clear();
						backStepSpinner.setSelectedByValue("");
						// For example, choosing spinner position 2 sets selectedStepIndex to 2,
						// and the dialogs then use nextStepItems.get(1).
						if ("请选择".equals(item.getText().toString())) {
							selectedStepIndex = 0;
							postSelector.setVisibility(View.GONE);
							manageSelector.setVisibility(View.GONE);
						} else {
							selectedStepIndex = position;
							postSelector.setVisibility(View.VISIBLE);
							manageSelector.setVisibility(View.VISIBLE);
						}
					}

					public void onNothingSelected(AdapterView<?> av) {
					}
				});
		backStepSpinner = (ComSpinner) findViewById(R.id.backStepInfoArray);
		// Stays hidden unless loadWorkflowSteps receives at least one back step.
		backStepSpinner.setVisibility(View.GONE);
		backStepSpinner
				.setListener(new android.widget.AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int position, long id) {
						nextStepSpinner.setSelectedByValue("");
					}

					public void onNothingSelected(AdapterView<?> av) {
					}
				});
		postSelector = (ComClickForText) findViewById(R.id.post);
		postSelector.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedStepIndex == 0) {
					DialogToastUtil.showToast(context, "请选择下一环节");
					return;
				}
				if (postDialog == null) {
					postDialog = new DeptTreeSelectDialog(context,new DeptTreeSelectDialog.DeptCallback() {
								@Override
								public void onConfirm(Map<String, String> map) {
									// An empty confirm clears the posts and drops the handler
									// dialog, so handlers must be picked again.
									if (map.size() > 0) {
										Iterator<String> i;
										// The handler dialog and chosen users survive only if the
										// new post set has the same size and contains every
										// previous id; any other change nulls manageDialog so
										// handlers are re-picked for the new posts.
										if (selectedPostIds.size() == map
												.size()) {
											Iterator<String> j = selectedPostIds
													.iterator();
											while (j.hasNext()) {
												if (!map.containsKey(j.next())) {
													manageDialog = null;
													break;
												}
											}
										} else {
											manageDialog = null;
										}
										if (manageDialog == null) {
											selectedUserIds.clear();
											manageSelector.setText("");
										}
										StringBuilder nameBuilder = new StringBuilder();
										StringBuilder idBuilder = new StringBuilder();
										// The loop's init clears selectedPostIds before it is
										// refilled from the confirmed keys.
										for (i = map.keySet().iterator(), selectedPostIds
												.clear(); i.hasNext();) {
											String key = i.next().toString();
											selectedPostIds.add(key);
											// Each value must have the form "name,id": for
											// "Office,42" the text shows Office and 42 goes into
											// participantIds; a value without a comma throws here.
											String names[] = map.get(key).toString().split(",");
											String name = names[0];
											idBuilder.append(names[1]);
											idBuilder.append(",");
											nameBuilder.append(name);
											nameBuilder.append(",");
										}

										// The map is non-empty in this branch, so there is always
										// one trailing comma to cut off.
										postSelector.setText(nameBuilder
												.substring(
														0,
														nameBuilder.length() - 1));
										participantIds=idBuilder.substring(0, idBuilder.length()-1);
									} else {
										manageDialog = null;
										selectedPostIds.clear();
										postSelector.setText("");
									}
								}
							}, nextStepItems.get(selectedStepIndex - 1));
				}
				postDialog.show();
				Display display = getWindowManager().getDefaultDisplay();
				android.view.WindowManager.LayoutParams p = postDialog
						.getWindow().getAttributes();
				// Set after show() so the dialog spans the full display width.
				p.width = display.getWidth();
				postDialog.getWindow().setAttributes(p);
			}
		});
		manageSelector = (ComClickForText) findViewById(R.id.manage);
		manageSelector.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedStepIndex == 0) {
					DialogToastUtil.showToast(context, "请选择下一环节");
					return;
				}
				// Handlers are chosen within the selected posts, which is why selectedPostIds is
				// passed to the dialog.
				if (selectedPostIds.size() == 0) {
					DialogToastUtil.showToast(context, "请选择岗位");
					return;
				}
				if (manageDialog == null) {
					manageDialog = new OrgSelectDialog(context,
							new OrgSelectDialog.OrgSelectCallback() {
								@Override
								public void onConfirm(Map<String, String> map) {
									Iterator<String> i;
									StringBuilder nameBuilder = new StringBuilder();
									StringBuilder idBuilder = new StringBuilder();
									for (i = map.keySet().iterator(), selectedUserIds
											.clear(); i.hasNext();) {
										String key = i.next().toString();
										selectedUserIds.add(key);
										// The user keys are the ids joined into participantNames;
										// the values are only used for the display text.
										idBuilder.append(key);
										idBuilder.append(",");
										nameBuilder.append(map.get(key)
												.toString());
										nameBuilder.append(",");
									}

									if (nameBuilder.length() > 0) {
										manageSelector.setText(nameBuilder
												.substring(
														0,
														nameBuilder.length() - 1));
										participantNames =idBuilder.substring(0, idBuilder.length()-1);
									} else {
										manageSelector.setText("");
									}
								}
							}, nextStepItems.get(selectedStepIndex - 1),
							selectedPostIds);
				}
				manageDialog.show();
				Display display = getWindowManager().getDefaultDisplay();
				android.view.WindowManager.LayoutParams p = manageDialog
						.getWindow().getAttributes();
				p.width = display.getWidth();
				manageDialog.getWindow().setAttributes(p);
			}
		});
		postSelector.setVisibility(View.GONE);
		manageSelector.setVisibility(View.GONE);
		contentInput = (ComEditText) findViewById(R.id.content);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		taskService = new TaskRemote(context);

	}

	private void submit() {
		// 判断是否有"退回"选项
		if (backStepSpinner.getVisibility() == View.VISIBLE) {
			if ("".equals(backStepSpinner.getSelectedItemValue())
					&& "".equals(nextStepSpinner.getSelectedItemValue())) {
				DialogToastUtil.showToast(context, "请选择办理环节");
				return;
			}
			if ("".equals(backStepSpinner.getSelectedItemValue())
					&& !"".equals(nextStepSpinner.getSelectedItemValue())) {
				Map<String, String> workItem=nextStepItems.get(selectedStepIndex - 1);
				if (workItem.containsKey("toUserOrPost")) {
					if (selectedPostIds.size() == 0) {
						DialogToastUtil.showToast(context, "请选择岗位");
						return;
					}
					if (selectedUserIds.size() == 0) {
						DialogToastUtil.showToast(context, "请选择办理人");
						return;
					}
					// Only "0" (post ids) and "1" (handler ids) set participant; any other value
					// leaves whatever an earlier attempt stored.
					String toUserOrPost=nextStepItems.get(selectedStepIndex - 1).get("toUserOrPost");
					if("0".equals(toUserOrPost)){
						submitParams.put("participant",participantIds);
					}
					if("1".equals(toUserOrPost)){
						submitParams.put("participant",participantNames);
					}
				} 
				submitParams.put("taskId",taskId);
				submitParams.put("destActivityNames",nextStepSpinner.getSelectedItemText());
				
			}
			if (!"".equals(backStepSpinner.getSelectedItemValue())
					&& "".equals(nextStepSpinner.getSelectedItemValue())) {
				// Going back sends the back step's id as participant and marks taskId with the
				// "退回:" prefix.
				submitParams.put("participant",backStepSpinner.getSelectedItemValue());
				submitParams.put("destActivityNames",backStepSpinner.getSelectedItemText());
				submitParams.put("taskId", "退回:" + taskId);
			}
			// Checked after the params are written, so a rejected attempt may already have filled
			// submitParams.
			if ("".equals(contentInput.getValue())) {
				DialogToastUtil.showToast(context, "请填写办理意见");
				return;
			}
		} else {
			// 没有"退回"选项的情况
			if (selectedStepIndex == 0) {
				DialogToastUtil.showToast(context, "请选择下一环节");
				return;
			}
			Map<String, String> workItem=nextStepItems.get(selectedStepIndex - 1);
			if (workItem.containsKey("toUserOrPost")) {
				if (selectedPostIds.size() == 0) {
					DialogToastUtil.showToast(context, "请选择部门");
					return;
				}
				if (selectedUserIds.size() == 0) {
					DialogToastUtil.showToast(context, "请选择办理人");
					return;
				}
				String toUserOrPost=nextStepItems.get(selectedStepIndex - 1).get("toUserOrPost");
				if("0".equals(toUserOrPost)){
					submitParams.put("participant",participantIds);
				}
				if("1".equals(toUserOrPost)){
					submitParams.put("participant",participantNames);
				}
			}
			if ("".equals(contentInput.getValue())) {
				DialogToastUtil.showToast(context, "请填写办理意见");
				return;
			}
			submitParams.put("destActivityNames",nextStepSpinner.getSelectedItemText());
			submitParams.put("taskId",taskId);
		}
		submitParams.put("comment",contentInput.getValue());
		DialogHelper.showLoading(context, "数据提交中...");
		taskService.submitTask(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(HcEventSubmitActivity.this.context);
				try {
					JSONObject result = new JSONObject(response);
					JSONObject obj = result.getJSONObject("data");
					int resultCode = obj.getInt("resultCode");
					// resultCode 0 is success; the refresh flag makes the list screen reload, and
					// a null activityType selects HcTaskListActivity.
					if (resultCode == 0) {
						TipsToast.showShortSmile(HcEventSubmitActivity.this.context, "提交成功");
						Intent intent = null;
						if (activityType == null) {
							intent = new Intent(HcEventSubmitActivity.this.context, HcTaskListActivity.class);
						} else {
							intent = new Intent(HcEventSubmitActivity.this.context,
									HcThreeEventToDoListActivity.class);
						}
						DataMgr.getInstance().setRefreshList(true);
						startActivity(intent);
					} else {
						TipsToast.showShortSmile(HcEventSubmitActivity.this.context, "提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortSmile(HcEventSubmitActivity.this.context, "提交失败");
				}
			}
		}, submitParams);
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("taskId") != null) {
			taskId = getIntent().getStringExtra("taskId");
			loadWorkflowSteps();
		}
		if (getIntent().getStringExtra("type") != null) {
			activityType = getIntent().getStringExtra("type");
		}
	}

	/**
	 * Expects data.itemList and data.backItem; getJSONArray throws if either is missing, and the
	 * exception is only printed, leaving the spinners as far as they were filled.
	 */
	private void loadWorkflowSteps() {
		DialogHelper.showLoading(context);
		taskService.getNextSteps(new ResponseCallback(context) {

					@Override
					protected void onSuccess2(String response) {
						DialogHelper.dismissLoading(HcEventSubmitActivity.this.context);
						try {
							JSONObject result = new JSONObject(response);
							JSONObject obj = result.getJSONObject("data");
							JSONArray nextStepList = obj.getJSONArray("itemList");
							JSONArray backStepList = obj.getJSONArray("backItem");
							Map<String, String> nextStepItemMap = null;
							for (int i = 0; i < nextStepList.length(); i++) {
								JSONObject json = nextStepList.getJSONObject(i);
								nextStepItemMap = new HashMap<String, String>();
								nextStepItemMap.put("workItemName", json
										.getString("workItemName"));
								nextStepItemMap.put("participantParam",json.getString("participantParam"));
								nextStepItemMap.put("participantUrl",json.getString("participantUrl"));
								nextStepItemMap.put("participant",json.getString("participant"));
								nextStepItemMap.put("toUserOrPost",json.getString("toUserOrPost"));
								nextStepItems.add(nextStepItemMap);
								SpinnerItem item = new SpinnerItem();
								item.setText(json
												.getString("workItemName"));
								// The spinner value is the step's participant field, while the
								// full step map is kept in nextStepItems at the same index.
								item.setValue(json
												.getString("participant"));//标识
								nextStepOptions.add(item);
							}
							nextStepSpinner.populate(nextStepOptions, true);
							for (int i = 0; i < backStepList.length(); i++) {
								JSONObject json = backStepList.getJSONObject(i);
								SpinnerItem item = new SpinnerItem();
								item
										.setText(json
												.getString("workItemName"));
								item.setValue(json
												.getString("id"));
								backStepOptions.add(item);
							}
							if (backStepOptions.size() > 0) {
								backStepSpinner.populate(backStepOptions, true);
								backStepSpinner.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, taskId);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		playExitTransition();
	}

	private void playExitTransition() {
		// Reads the SDK level from the legacy string field and plays the exit animation only above
		// level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.grow_fading_in,
					R.anim.grow_from_bottom_2);
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.hc_event_commit_activity;
	}
}
