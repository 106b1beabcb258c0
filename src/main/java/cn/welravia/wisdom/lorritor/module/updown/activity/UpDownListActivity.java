/*
 * Shows a searchable list of up-down task records, opens an entry either in the editor (drafts) or
 * the detail screen, and lets drafts be deleted by long press. initData fills the task-type
 * code-to-label map and then calls loadData, which creates the SubmitBo service and sends
 * queryParams, optionally narrowed by the launching intent's "state" and "taskType" extras.
 * onDataLoaded turns the returned JSON rows into string maps in itemList, which DocListAdapter
 * renders. The same taskService instance is later used for deletion and cancelled in
 * releaseResources. onContentInflated builds the search form's spinners and the sender picker.
 */
package cn.welravia.wisdom.lorritor.module.updown.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.net.submit.SubmitBo;
import app.ui.docs.DocListAdapter;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.ContactSelectDialog;

import http2.ResponseCallback;
import widget.HelpPopupWindow;
import widget.MenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传下达任务
 */

public class UpDownListActivity extends BaseListActivity {

	// 用户选择共用dialog
	private ContactSelectDialog userSelectDialog;

	/**
	 * Kept as a field so the contact dialog's confirm callback can clear and refill the sender
	 * selection.
	 */
	private ExpandSelectText userNameSelect;

	// 工作任务列表项数据
	private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	// 详情 param
	private Map<String, String> detailParams = new HashMap<String, String>();
	// 列表适配器
	private DocListAdapter listAdapter = null;
	// 上传下达异步服务
	private SubmitBo taskService = null;
	// 任务类型
	private Map<String, String> taskTypeNames = new HashMap<String, String>();

	/**
	 * Built in setupSearchMenu and opened by the footer's right button; each item opens the add
	 * screen with a task type code and then closes the popup.
	 */
	private MenuPopup addMenu;

	/**
	 * When blank, the footer shows the help and add buttons; otherwise the whole footer is hidden.
	 */
	private String filterValue = "";

	@Override
	protected void setupViews() {
		this.titleBar.setTitletText("上传下达任务");
		NetGridChooser.loadGrids(context);
	}

	@Override
	protected void setupSearchMenu() {
		// 新增按钮监听器
		addMenu = new MenuPopup(context);
		addMenu.addItem("工作任务", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转向到新增页面
				Intent intent = new Intent(UpDownListActivity.this,
						UpDownAddActivity.class);
				// "01" and "02" are the same task type codes that loadData uses to pick the page
				// title.
				intent.putExtra("taskType", "01");
				startActivity(intent);
				addMenu.dismiss();
			}
		});
		addMenu.addItem("工作通知", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转向到新增页面
				Intent intent = new Intent(UpDownListActivity.this,
						UpDownAddActivity.class);
				intent.putExtra("taskType", "02");
				startActivity(intent);
				addMenu.dismiss();
			}
		});
		if (StringUtil.isBlankOrNullString(filterValue)) {
			// 显示帮助按钮
			this.footerBar.setLeftButtonVisibility(View.VISIBLE);
			this.footerBar.setLeftButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 弹出帮助popup
					HelpPopupWindow pop = new HelpPopupWindow(context,
							R.layout.updown_help_pop);
					pop.showNear(context.findViewById(R.id.content));
				}
			});
			// 新增按钮点击弹出菜单
			footerBar.setRightButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addMenu != null) {
						// The menu is centred over the window's root view.
						addMenu.showAtCenter(getWindow().getDecorView()
								.getRootView());
					}
				}
			});
		} else {
			this.footerBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupList() {
		listAdapter = new DocListAdapter(context, itemList,
				R.layout.updown_list_item);
		this.listView.setAdapter(listAdapter);

		this.listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Values are read back from the views bound in the clicked row, not from itemList.
				TextView textViewInsFlowId = (TextView) view
						.findViewById(R.id.insFlowId);
				String insFlowId = textViewInsFlowId.getText().toString();

				TextView textViewState = (TextView) view
						.findViewById(R.id.state);
				String state = textViewState.getText().toString();

				TextView textViewTaskType = (TextView) view
						.findViewById(R.id.taskType);
				String taskType = textViewTaskType.getText().toString();

				// A row with an empty insFlowId ignores the click.
				if (!TextUtils.isEmpty(insFlowId)) {
					// A state equal to the third sent status code is treated as a draft, the same
					// test the delete handler uses, and reopens the editor with its id and type;
					// any other state opens the detail screen.
					if (AppConstants.sentStatusCodes[2].equals(state)) {
						// 转向到草稿页面
						Intent intent = new Intent(context,
								UpDownAddActivity.class);
						intent.putExtra("insFlowId", insFlowId);
						intent.putExtra("taskType", taskType);
						context.startActivity(intent);
					} else {
						// 转向到详情页面
						Intent intent = new Intent(context,
								UpDownDetailActivity.class);
						// detailParams is a field, so its entries persist across clicks; only
						// insFlowId is overwritten here before its string form is passed on.
						detailParams.put("insFlowId", insFlowId);
						intent.putExtra("jsonString", detailParams.toString());
						context.startActivity(intent);
					}
				}
			}
		});

		this.listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false on an empty list leaves the long press unconsumed.
						if (itemList.size() == 0) {
							return false;
						}
						// The row position is shifted down by one before indexing itemList, so a
						// long press at position 3 reads itemList.get(2).
						final int index = position - 1;
						// 确认是否删除
						DialogHelper.showConfirm(UpDownListActivity.this,
								"提示", "确定要删除该数据吗", "确定", "取消",
								new DialogHelper.DialogClickListener() {
									public void onClick3(
											DialogInterface dialog, int which) {
										Map<String, String> taskContent = itemList
												.get(index);
										String state = taskContent.get("state")
												.toString();
										String insFlowId = taskContent.get(
												"insFlowId").toString();
										// Only drafts are sent for deletion; other states just get
										// an alert.
										if (AppConstants.sentStatusCodes[2]
												.equals(state)) {
											Map<String, String> params = new HashMap<String, String>();
											params.put("insFlowId", insFlowId);
											// Uses the taskService created in loadData; the reply
											// is handled by deleteTaskRequest.
											taskService.submitFormB(params,
													deleteTaskRequest);
										} else {
											DialogHelper
													.showAlert(context, "提示",
															"只有[草稿]才能删除！",
															null);
										}

									}
								}, null);
						// Returning true consumes the long press so the normal item click does not
						// also fire.
						return true;
					}
				});

		deleteTaskRequest = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonString) {
				DialogHelper.dismissLoading(context);
				Map<String, Object> responseObj = JsonUtil
						.toLinkedHashMap(jsonString);
				// Success requires a resultCode that equals "0" ignoring case; after the user
				// dismisses the success alert the list is reloaded through refreshData.
				if (responseObj.get("resultCode") != null
						&& responseObj.get("resultCode").toString()
								.equalsIgnoreCase("0")) {
					DialogHelper.showAlert(context, "删除成功",
							new DialogHelper.DialogClickListener() {
								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									refreshData();
								}
							});

				} else {
					DialogHelper.showMessage(context, "删除失败");
				}
			}
		};

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.updown_more_search;
	}

	@Override
	protected void onContentInflated(View view) {

		// 消息分类
		ExpandSpinner messageType = (ExpandSpinner) view
				.findViewById(R.id.messageType);
		// Each spinner starts with a placeholder item whose value is empty.
		List<SpinnerItem> messageTypeList = new ArrayList<SpinnerItem>();
		messageTypeList.add(new SpinnerItem("请选择", ""));
		messageTypeList.add(new SpinnerItem("接收的消息", "2"));
		messageTypeList.add(new SpinnerItem("发送的消息", "3"));
		messageType.setSpinnerItem(messageTypeList);

		// 数据来源
		ExpandSpinner dataSources = (ExpandSpinner) view
				.findViewById(R.id.dataSources);
		List<SpinnerItem> dataSourcesList = new ArrayList<SpinnerItem>();
		dataSourcesList.add(new SpinnerItem("请选择", ""));
		dataSourcesList.add(new SpinnerItem("平台端", "001"));
		dataSourcesList.add(new SpinnerItem("手机端", "002"));
		dataSources.setSpinnerItem(dataSourcesList);

		// 办理状态
		ExpandSpinner state = (ExpandSpinner) view.findViewById(R.id.state);
		List<SpinnerItem> stateList = new ArrayList<SpinnerItem>();
		stateList.add(new SpinnerItem("请选择", ""));
		// Labels and codes are paired by index, so handleStatusCodes must be at least as long as
		// handleStatusLabels.
		for (int i = 0; i < AppConstants.handleStatusLabels.length; i++) {
			stateList.add(new SpinnerItem(AppConstants.handleStatusLabels[i],
					AppConstants.handleStatusCodes[i]));
		}
		state.setSpinnerItem(stateList);

		// 紧急程度
		ExpandSpinner docLevel = (ExpandSpinner) view
				.findViewById(R.id.docLevel);
		List<SpinnerItem> docLevelList = new ArrayList<SpinnerItem>();
		docLevelList.add(new SpinnerItem("请选择", ""));
		for (int i = 0; i < AppConstants.priorityLabels.length; i++) {
			docLevelList.add(new SpinnerItem(AppConstants.priorityLabels[i],
					AppConstants.priorityCodes[i]));
		}

		// 发送人
		userNameSelect = (ExpandSelectText) view
				.findViewById(R.id.userName);
		final ExpandEditText sendUserIdText = (ExpandEditText) view
				.findViewById(R.id.sendUserId);
		userNameSelect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The contact dialog is created on first click and reused afterwards.
				if (userSelectDialog == null) {
					userSelectDialog = new ContactSelectDialog(
							UpDownListActivity.this,
							new ContactSelectDialog.PartyConfirmListener() {

								@Override
								public void onPartyConfirmed(String names,
										String ids) {

									// Names are split on ";" and ids on ",", then paired by index:
									// names "A;B" with ids "7,9" give {7=A, 9=B}; the raw ids
									// string goes to the hidden sendUserId field.
									String[] nameArr = names.split(";");
									String[] idArr = ids.split(",");

									Map<String, String> selectValue = new HashMap<String, String>();

									for (int i = 0; i < nameArr.length; i++) {
										selectValue.put(idArr[i], nameArr[i]);
									}
									// Clearing first keeps earlier picks from staying in the
									// selection.
									userNameSelect.clearSelection();
									userNameSelect.setSelectValue(selectValue);
									sendUserIdText.setValue(ids);
								}

							}, 1);
				}
				userSelectDialog.show();
			}
		});

		// Priority items are applied after the sender picker is wired up.
		docLevel.setSpinnerItem(docLevelList);
	}

	@Override
	protected void initData() {
		// The code-to-label map must be filled before loadData, because onDataLoaded looks up each
		// row's taskType in it.
		for (int i = 0; i < AppConstants.taskTypeLabels.length; i++) {
			taskTypeNames.put(AppConstants.taskTypeCodes[i],
					AppConstants.taskTypeLabels[i]);
		}
		loadData();
	}

	@Override
	protected void loadData() {
		// The loading dialog is dismissed in onDataLoaded.
		DialogHelper.showLoading(context);
		// A new service is created on every load; the field keeps the latest one for deletion and
		// cancellation.
		taskService = new SubmitBo(context);
		// An intent "state" is only added when queryParams has no state yet, so an existing value
		// wins; an intent "taskType" always overwrites.
		if (getIntent().getStringExtra("state") != null
				&& !queryParams.containsKey("state")) {
			queryParams.put("state", getIntent().getStringExtra("state"));
		}
		if (getIntent().getStringExtra("taskType") != null) {
			String taskType = getIntent().getStringExtra("taskType");
			if ("01".equals(taskType)) {
				titleBar.setTitletText("工作任务待办");
			} else if ("02".equals(taskType)) {
				titleBar.setTitletText("工作通知待阅");
			}
			queryParams.put("taskType", taskType);
		}
		taskService.submitFormA(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject data) {
		DialogHelper.dismissLoading(context);
		Map<String, String> taskContent;
		// A refresh replaces the list; otherwise new rows are appended to the ones already shown.
		if (isRefresh) {
			itemList.clear();
		}
		try {
			JSONArray json = data.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < json.length(); i++) {
				taskContent = new HashMap<String, String>();
				JSONObject obj = (JSONObject) json.get(i);
				String docLevel = JsonUtil.getStringOrEmpty(obj, "docLevelLabel");
				// If the server's docLevelLabel is empty, the code in docLevel is mapped instead,
				// so docLevel "3" with no label becomes "重急".
				taskContent.put(
						"docLevelLabel",
						docLevel.equals("") ? docLevelToLabel(JsonUtil
								.getStringOrEmpty(obj, "docLevel"))
								: JsonUtil.getStringOrEmpty(obj,
										"docLevelLabel"));
				// getString throws when a key is missing, which jumps to the catch and skips the
				// remaining rows.
				taskContent.put("insFlowId",
						StringUtil.nullToEmpty(obj.getString("insFlowId")));
				// An unmapped taskType code concatenates as "[null]".
				taskContent
						.put("taskTypeName", "["
								+ taskTypeNames.get(obj.getString("taskType"))
								+ "]");
				taskContent.put("docTitle",
						StringUtil.nullToEmpty(obj.getString("docTitle")));
				taskContent.put("stateDateStr",
						StringUtil.nullToEmpty(obj.getString("stateDateStr")));
				taskContent.put("state",
						StringUtil.nullToEmpty(obj.getString("state")));
				itemList.add(taskContent);
			}
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// The adapter is still notified on a parse error so rows cleared or added before the
			// failure are shown.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	/**
	 * 紧急程度
	 */
	private String docLevelToLabel(String docLevel) {
		// 紧急程度（1：紧急，2：一般，3：重急，4：重要）
		if (docLevel != null) {
			// Codes "1" to "4" map to fixed labels; null or any other code yields an empty string.
			if ("1".equals(docLevel)) {
				return "紧急";
			} else if ("2".equals(docLevel)) {
				return "一般";
			} else if ("3".equals(docLevel)) {
				return "重急";
			} else if ("4".equals(docLevel)) {
				return "重要";
			}
		}
		return "";
	}

	@Override
	protected void releaseResources() {
		// 取消上传下达任务的请求
		taskService.cancelTask();
	}

	/**
	 * Assigned in setupList and used by the long-press delete.
	 */
	private ResponseCallback deleteTaskRequest;

}
