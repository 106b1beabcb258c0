/*
 * Lets a user process one workflow task: it loads the task from one of three sources picked by
 * intent extras, fills the next-step spinner from the returned task nodes, and switches which
 * input section is shown as a step is picked. Picking an ordinary step sends a node query, and the
 * reply's level decides whether the user picks people in a search dialog or gets assignees handed
 * back by the server. Fields such as instanceId, taskId, userIds and orgIds are shared state. The
 * callbacks and the dialog write them, and they are read when the footer buttons build their
 * parameter maps. Both buttons report through submitCallback, which on success opens the list
 * matching sourceType. initContent must create the callbacks and the presenter before
 * loadIntentData sends any request.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.TaskRemote;
import app.category.PersonSearchDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoHandleActivity extends BaseDetailActivity {
	private LinearLayout uploadLayout;
	private LinearLayout selectPeopleLayout;
	private LinearLayout evaLayout;
	private ExpandEditText remarkEdit;
	private Button uploadBtn;
	private Button selectBtn;
	private EditText peopleText;
	private Button evaBtn;
	private TaskRemote presenter;
	private String jsonData;
	private ResultCallback nodeCallback;
	private ResultCallback submitCallback;
	private ResultCallback initCallback;
	private String curNodeName;
	private String eventId;
	private String beforeStr;
	private String afterStr;
	private String domain;
	private String instanceId;
	private String workFlowId;
	private String sourceType;
	private String taskId;
	/**
	 * The four maps are reused across requests. Each put overwrites the key, so a map keeps values
	 * from earlier calls unless they are replaced.
	 */
	private Map<String, String> initParams = new HashMap<String, String>();
	/**
	 * Holds curnodeName, set by parseDetail, and nodeName, set on each spinner pick. Both go out
	 * with every node query.
	 */
	private Map<String, String> nodeParams = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();
	private Map<String, String> cancelParams = new HashMap<String, String>();
	private ExpandSpinner nextStepSpinner;
	// 存放选中的人id和name
	private PersonSearchDialog peopleDialog;
	/**
	 * Comma-joined lists in matching order, or empty strings when nothing is chosen. The dialog
	 * callback or a node reply with level other than "0" writes them, and collectSubmitParams
	 * reads them.
	 */
	private String userIds = "";
	private String userNames = "";
	private String orgIds = "";
	/**
	 * orgId, orgName and level come from the latest node reply and seed the person dialog.
	 */
	private String orgId;
	private String orgName;
	private String level;
	private ExpandText defaultText;

	@Override
	protected void initViews() {
		titleBar.setTitletText("处理");
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
	}

	@Override
	protected void initData() {
		footerBar.setLeftButtonImage(R.drawable.footer_detail_back_btn);
		// The left button sends cancelParams through queryTaskRecords. It shares submitCallback,
		// so it gets the same success routing and error toast as submit.
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(context, "数据驳回中...");
				collectCancelParams();
				presenter.queryTaskRecords(submitCallback, cancelParams);
			}
		});
		footerBar.setRightButtonImage(R.drawable.footer_detail_commit_btn);
		// The right button sends the current step, people and remark through queryTaskNotes.
		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(context, "数据提交中...");
				collectSubmitParams();
				presenter.queryTaskNotes(submitCallback, submitParams);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_todo_handle;
	}

	@Override
	protected void initContent() {
		defaultText = (ExpandText) findViewById(R.id.defaultName);
		uploadLayout = (LinearLayout) this.findViewById(R.id.uploadImage);
		selectPeopleLayout = (LinearLayout) this
				.findViewById(R.id.selectPeople);
		evaLayout = (LinearLayout) this.findViewById(R.id.evaLayout);
		uploadBtn = (Button) this.findViewById(R.id.uploadBtn);
		selectBtn = (Button) this.findViewById(R.id.selectBtn);
		peopleText = (EditText) this.findViewById(R.id.peopleText);
		evaBtn = (Button) this.findViewById(R.id.evaBtn);

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HandleCloseActivity gets the event id plus the before, after and domain strings
				// read from the intent.
				Intent intent = new Intent(context, HandleCloseActivity.class);
				intent.putExtra("eventId", eventId);
				intent.putExtra("beforeStr", beforeStr);
				intent.putExtra("afterStr", afterStr);
				intent.putExtra("domain", domain);
				context.startActivity(intent);
			}
		});

		evaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvalActivity.class);
				intent.putExtra("eventId", eventId);
				// Request code 100 is never checked. onActivityResult reacts only to result code
				// 20.
				context.startActivityForResult(intent, 100);
			}
		});

		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is built on the first click after a node query returns level "0",
				// with the orgId, level and orgName current then.
				if (peopleDialog == null) {
					peopleDialog = new PersonSearchDialog(context, orgId,
							level, orgName, new PersonSearchDialog.SelectCallback() {

								@Override
								public void onSelected(Map<String, String> map) {
									// Builds the three lists in the map's key order. For example,
									// {"u1,o1":"A","u2,o2":"B"} gives userIds "u1,u2", orgIds
									// "o1,o2" and userNames "A,B", if the map iterates in that
									// order.
									StringBuilder userIdsSb = new StringBuilder();
									StringBuilder userNamesSb = new StringBuilder();
									StringBuilder orgIdsSb = new StringBuilder();

									// 每个key为"用户id,组织id"，value为用户名
									for (Object key : map.keySet()) {
										String userName = map.get(
												key.toString()).toString();
										String parameters = key.toString();
										// Each key must contain a comma, or reading
										// splitedParam[1] throws.
										String[] splitedParam = parameters
												.split(",");
										String userId = splitedParam[0];
										String orgId = splitedParam[1];

										userNamesSb.append(userName);
										userNamesSb.append(",");

										userIdsSb.append(userId);
										userIdsSb.append(",");

										orgIdsSb.append(orgId);
										orgIdsSb.append(",");
									}
									// Drops the trailing comma. An empty selection clears all
									// three lists instead of keeping the old ones.
									if (userIdsSb.length() > 0
											&& userNamesSb.length() > 0) {
										userIds = userIdsSb.substring(0,
												userIdsSb.length() - 1);
										userNames = userNamesSb.substring(0,
												userNamesSb.length() - 1);
										orgIds = orgIdsSb.substring(0,
												orgIdsSb.length() - 1);
									} else {
										userIds = "";
										userNames = "";
										orgIds = "";
									}
									peopleText.setText(userNames);
								}
							});
				}
				peopleDialog.show();
			}
		});

		// Handles the reply to a node query. Level "0" means people are picked by hand; any other
		// level means the server sends default assignees or a message.
		nodeCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject dataJson = json.getJSONObject("data");

					level = dataJson.getString("level");
					if ("0".equals(level)) {
						orgId = dataJson.getString("orgId");
						orgName = dataJson.getString("orgName");
						// Dropping the dialog makes the next click build a new one with this
						// reply's org.
						peopleDialog = null;

						updateViewVisibility(null, "0");
					} else {
						updateViewVisibility(null, "1");

						if (!dataJson.isNull("userIds")
								&& !dataJson.isNull("userNames")) {
							userIds = dataJson.getString("userIds");
							userNames = dataJson.getString("userNames");
							// A missing orgIds makes getString throw after userIds and userNames
							// are already set. The catch below logs it.
							orgIds = dataJson.getString("orgIds");

							defaultText.setValue(userNames);
						} else {
							DialogHelper.showMessage(context,
									dataJson.getString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The loading dialog is dismissed on success, on a parse failure and on a
					// missing key alike.
					DialogHelper.dismissLoading(context);
				}
			}
		};
		nextStepSpinner = (ExpandSpinner) findViewById(R.id.nextStepInfoArray);
		remarkEdit = (ExpandEditText) findViewById(R.id.remark);

		nextStepSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Matches on the shown text, and the "请选择" placeholder is ignored. "结案" and "归档"
				// only change the layout; every other step triggers a node query.
				TextView textView = (TextView) view;
				if (!"请选择".equals(textView.getText().toString())) {
					if ("结案".equals(textView.getText().toString())) {
						updateViewVisibility("结案", null);
					} else if ("归档".equals(textView.getText().toString())) {
						updateViewVisibility("归档", null);
					} else {
						nodeParams.put("nodeName",
								nextStepSpinner.getSelectedItemValue());
						DialogHelper.showLoading(context);
						presenter.queryTaskFlow(nodeCallback, nodeParams);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		submitCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject dataJson = json.getJSONObject("data");
					if ("0".equals(dataJson.getString("resultCode"))) {
						TipsToast.showShortSmile(context,
								json.getString("desc"));
						if ("draft".equals(sourceType)) {
							Intent intent = new Intent(context,
									DraftEventListActivity.class);
							DataMgr.getInstance().setRefreshList(true);
							context.startActivity(intent);
						} else if ("todo".equals(sourceType)) {
							Intent intent = new Intent(context,
									TodoEventListActivity.class);
							DataMgr.getInstance().setRefreshList(true);
							context.startActivity(intent);
						}else if("collect".equals(sourceType)){
							Intent intent = new Intent(context,
									EventCollectionActivityOld.class);
							context.startActivity(intent);
						}
					} else {
						TipsToast.showShortError(context,
								json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};

		initCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				parseDetail(response);
			}
		};

		presenter = new TaskRemote(context);
		loadIntentData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fills the remark from the "content" extra of any returning activity that answers with
		// result code 20.
		if (20 == resultCode) {
			String value = data.getStringExtra("content");
			remarkEdit.setValue(value);
		}
	}

	protected void loadIntentData() {
		if (getIntent().getStringExtra("instanceId") != null
				&& getIntent().getStringExtra("workFlowId") != null
				&& getIntent().getStringExtra("eventId") != null
				&& getIntent().getStringExtra("taskId") != null
				&& "todo".equals(getIntent().getStringExtra("type"))) {
			instanceId = getIntent().getStringExtra("instanceId");
			workFlowId = getIntent().getStringExtra("workFlowId");
			eventId = getIntent().getStringExtra("eventId");
			taskId = getIntent().getStringExtra("taskId");
			beforeStr = getIntent().getStringExtra("before");
			afterStr = getIntent().getStringExtra("after");
			domain = getIntent().getStringExtra("domain");
			sourceType = "todo";

			initParams.put("instanceId", instanceId);
			initParams.put("workFlowId", workFlowId);
			initParams.put("eventId", eventId);
			initParams.put("taskId", taskId);
			DialogHelper.showLoading(context, "数据初始化中...");
			presenter.queryTaskPriorities(initCallback, initParams);
		}

		if (getIntent().getStringExtra("eventId") != null
				&& "draft".equals(getIntent().getStringExtra("type"))) {
			sourceType = "draft";
			eventId = getIntent().getStringExtra("eventId");
			DialogHelper.showLoading(context, "数据初始化中...");
			initParams.put("eventId", eventId);
			// The draft path sends only eventId, so instanceId and taskId stay unset until
			// parseDetail finds them in the reply.
			presenter.queryTaskCategories(initCallback, initParams);
		}

		if (getIntent().getStringExtra("json") != null) {
			jsonData = getIntent().getStringExtra("json");
			sourceType = "collect";
			DialogHelper.showLoading(context, "数据初始化中...");
			// Parses the passed json locally with no request. parseDetail's finally dismisses the
			// loading dialog shown just above.
			parseDetail(jsonData);
		}
	}

	/**
	 * Reads state at click time, so it uses whatever step, people and remark are current then.
	 */
	public void collectSubmitParams() {
		submitParams.put("instanceId", instanceId);
		submitParams.put("taskId", taskId);
		submitParams.put("nextNodeName", nextStepSpinner.getSelectedItemValue());
		submitParams.put("userIds", userIds);
		submitParams.put("curOrgIds", orgIds);
		submitParams.put("remarks", remarkEdit.getValue());
	}

	public void collectCancelParams() {
		cancelParams.put("instanceId", instanceId);
		cancelParams.put("taskId", taskId);
		cancelParams.put("remarks", remarkEdit.getValue());
	}

	/**
	 * Accepts both "curnode" and "curNode". If both are present, "curNode" wins because it is
	 * checked second.
	 */
	private void parseDetail(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject dataJson = json.getJSONObject("data");

			if (!dataJson.isNull("curnode")) {
				curNodeName = dataJson.getJSONObject("curnode").getString(
						"nodeName");
				nodeParams.put("curnodeName", curNodeName);
			}

			if (!dataJson.isNull("curNode")) {
				curNodeName = dataJson.getJSONObject("curNode").getString(
						"nodeName");
				nodeParams.put("curnodeName", curNodeName);
			}

			if (!dataJson.isNull("taskNodes")) {
				JSONArray taskNodesJson = dataJson.getJSONArray("taskNodes");
				List<SpinnerItem> items = new ArrayList<SpinnerItem>();

				// Each node needs nodeName and nodeId, or getString throws and the spinner is left
				// unfilled.
				for (int i = 0; i < taskNodesJson.length(); i++) {
					JSONObject itemObject = (JSONObject) taskNodesJson.get(i);
					SpinnerItem item = new SpinnerItem(
							itemObject.getString("nodeName"),
							itemObject.getString("nodeId"));
					items.add(item);
				}

				nextStepSpinner.setSpinnerItem(items);
			}
			// taskId, instanceId and workFlowId from the reply overwrite values taken from the
			// intent.
			if (!dataJson.isNull("taskId")) {
				taskId = dataJson.getString("taskId");
				System.out.println("taskId:" + taskId);

			}
			if (!dataJson.isNull("instanceId")) {
				instanceId = dataJson.getString("instanceId");
			}
			if (!dataJson.isNull("workFlowId")) {
				workFlowId = dataJson.getString("workFlowId");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogHelper.dismissLoading(context);
		}
	}

	/**
	 * handleType takes precedence over nodeType. Each branch shows exactly one of the four
	 * sections.
	 */
	public void updateViewVisibility(String handleType, String nodeType) {
		if ("结案".equals(handleType)) {
			defaultText.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.VISIBLE);
			selectPeopleLayout.setVisibility(View.GONE);
			evaLayout.setVisibility(View.GONE);
		} else if ("归档".equals(handleType)) {
			defaultText.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.GONE);
			selectPeopleLayout.setVisibility(View.GONE);
			evaLayout.setVisibility(View.VISIBLE);
		} else {
			// Only nodeType "0" shows the people picker; any other value, including null, shows
			// the default assignee text.
			if ("0".equals(nodeType)) {
				defaultText.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				selectPeopleLayout.setVisibility(View.VISIBLE);
				evaLayout.setVisibility(View.GONE);
			} else {
				defaultText.setVisibility(View.VISIBLE);
				uploadLayout.setVisibility(View.GONE);
				selectPeopleLayout.setVisibility(View.GONE);
				evaLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onBackPressedAction() {
		presenter.cancelTask();
	}

}
