package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.api.TaskRemote;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件详情 具有底部按钮权限
 * @ClassName: EventDetailActivity
 * 
 */
public class EventDetailActivity extends BaseDetailActivity {

	private TextView titleText;//事件Title
	private TextView contentText;//事件Intro
	private TextView statusText;//事件Status

	private LinearLayout summaryLayout;//事件简要信息布局
	private LinearLayout detailLayout2;//详细信息布局

	private BaseMenuView topMenu;
	private LinearLayout beforeLayout;
	private ExpandAttachList beforeAttachList;
	private LinearLayout afterLayout;
	private ExpandAttachList afterAttachList;

	private LinearLayout flowLayout;
	private BaseMenuView flowTopMenu;
	private ListViewNoScroll recordList;
	private MapListAdapter recordAdapter;

	private String domain;

	private String eventType;
	private String eventId;
	private String instanceId;
	private String workFlowId;
	private String taskId;

	private String beforeAttachJson;
	private String afterAttachJson;

	/**
	 * Request parameters shared by the detail and record queries: eventId, plus instanceId once
	 * loadData has read it.
	 */
	private Map<String, String> eventParams = new HashMap<String, String>();
	/**
	 * Parameters for the close request, filled by putEventIdToPending just before it is sent.
	 */
	private Map<String, String> pendingParams = new HashMap<String, String>();
	/**
	 * Backing list of recordAdapter; recordLoader appends to this same list, so the adapter sees
	 * new rows after notifyDataSetChanged.
	 */
	private List<Map<String, String>> recordItems = new LinkedList<Map<String, String>>();
	/**
	 * Kept across responses: keys are only put, never removed, so a key missing from a later
	 * response keeps its earlier value.
	 */
	private Map<String, String> summaryValues = new HashMap<String, String>();;
	/**
	 * Set once a record response parses, so later expansions of the flow panel reuse the rows
	 * instead of refetching.
	 */
	private boolean recordsLoaded;

	private TaskRemote eventRequest;
	private ResultCallback handleLoader;//结案
	private ResultCallback recordLoader;//流程记录
	private ResultCallback detailLoader;//事件信息

	@Override
	protected void initViews() {

		titleBar.setTitletText("事件详情");
		titleBar.setRightButtonVisibility(View.GONE);

		Intent intent = getIntent();
		eventType = intent.getStringExtra("eventType");

	}

	@Override
	protected void initData() {
		// Draft events get two footer actions: close the case here, or open the handling screen in
		// draft mode.
		if ("draft".equals(eventType)) {
            footerBar.setLeftButtonImage(R.drawable.footer_detail_close_btn);
            footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog is dismissed in handleLoader's finally block, whatever
                    // the outcome.
                    DialogHelper.showLoading(activity, "结案中...");

                    //结案
                    putEventIdToPending();
                    // pendingParams must already hold eventId here, which is why
                    // putEventIdToPending runs first.
                    eventRequest.queryTaskAssignees(handleLoader, pendingParams);

                }
            });

            footerBar.setRightButtonImage(R.drawable.footer_detail_commit_btn);
            footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Forwards whatever the detail response has supplied so far; taskId is "" if
                	// the event had none, and the attachment JSON stays null if its list was
                	// absent.
                	Intent intent = new Intent(activity,TodoHandleActivity.class);
					intent.putExtra("eventId",eventId);
					intent.putExtra("instanceId",instanceId);
					intent.putExtra("workFlowId",workFlowId);
					intent.putExtra("taskId", taskId); 
					intent.putExtra("before",beforeAttachJson);
					intent.putExtra("after",afterAttachJson);
					intent.putExtra("domain",domain);
					intent.putExtra("type","draft");
					activity.startActivity(intent);

                }
            });

		}else if("todo".equals(eventType)){

	        footerBar.setLeftButtonImage(R.drawable.footer_detail_handle_btn);
	        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                	Intent intent = new Intent(activity,TodoHandleActivity.class);
					intent.putExtra("eventId",eventId);
					intent.putExtra("instanceId",instanceId);
					intent.putExtra("workFlowId",workFlowId);
					intent.putExtra("taskId", taskId); 
					intent.putExtra("before",beforeAttachJson);
					intent.putExtra("after",afterAttachJson);
					intent.putExtra("domain",domain);
					intent.putExtra("type","todo");
					activity.startActivity(intent);
				}
			});
	        footerBar.setRightButtonVisibility(View.GONE);
		} else {
	        footerBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_detail_activity;
	}

	@Override
	protected void initContent() {

		/*** Title ***/
		titleText = (TextView) findViewById(R.id.eventTitle);

		/*** Intro ***/
		contentText = (TextView) findViewById(R.id.eventContent);

		/*** status **/
		statusText = (TextView) findViewById(R.id.eventStatus);

		/*** summary layout **/
		summaryLayout = (LinearLayout) findViewById(R.id.summary_layout);

		/*** 详细信息 start ***/
		detailLayout2 = (LinearLayout) findViewById(R.id.linearView);


		topMenu = (BaseMenuView) findViewById(R.id.event_detail_top);
		topMenu.setExpendImageVisibility(View.VISIBLE);
		topMenu.setArrowDirection(true);
		topMenu.setExpendImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any state other than GONE, including INVISIBLE, collapses the detail section to
				// GONE.
				if (detailLayout2.getVisibility() == View.GONE) {
					detailLayout2.setVisibility(LinearLayout.VISIBLE);
				} else {
					detailLayout2.setVisibility(LinearLayout.GONE);
				}

			}
		});
		/*** 详细信息 end ***/

		/*** 事件前 附件列表 start ***/
		beforeLayout = (LinearLayout) findViewById(R.id.attach_layout_before);
		beforeAttachList = (ExpandAttachList) findViewById(R.id.attach_list_before);
		/*** 事件前 附件列表 end ***/

		/*** 事件后 附件列表 start ***/
		afterLayout = (LinearLayout) findViewById(R.id.attach_layout_after);
		afterAttachList = (ExpandAttachList) findViewById(R.id.attach_list_after);
		/*** 事件后 附件列表 end ***/

		/*** 流程记录start **/
		flowLayout = (LinearLayout) findViewById(R.id.event_workflow_layout);

		flowTopMenu = (BaseMenuView) findViewById(R.id.flow_top);

		recordList = (ListViewNoScroll) findViewById(R.id.recordList);
		// The adapter wraps recordItems itself rather than a copy, so rows appended later show up
		// after a notify.
		recordAdapter = new MapListAdapter(activity, recordItems, R.layout.event_record_flow_item);
		recordList.setAdapter(recordAdapter);

		// Handles the close response: resultCode inside "data" equal to "0" means success, while
		// the error text is read from the top-level "desc".
		handleLoader = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject resultObject = new JSONObject(json);
					JSONObject dataObject = resultObject.getJSONObject("data");
					String resultCode = dataObject.getString("resultCode");

					if ("0".equals(resultCode)) {
						// Flags the shared DataMgr so that list screens refresh, then leaves this
						// screen.
						DataMgr.getInstance().setRefreshList(true);
						activity.finish();
					} else {
						String rocessTip = resultObject.getString("desc");
						TipsToast.showShortError(activity, rocessTip);
					}
				} catch (Exception ex) {
					// Parse failures are only logged here, without a message dialog.
					ex.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		};

		// Fills the screen from the detail response; a missing "data" object throws and ends in
		// the error dialog.
		detailLoader = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String json) {
				try {

					JSONObject resultObject = new JSONObject(json);
					JSONObject dataObject = resultObject.getJSONObject("data");
					if(!dataObject.isNull("event")) {
						 JSONObject event = dataObject.getJSONObject("event");

					// Copies the event's fields into the detail form by FormViewHelper's own
					// matching rules.
					FormViewHelper.setValuesFromJson(detailLayout2, event);

					// taskId is always overwritten: with the event's value, or with "" when it is
					// missing or empty.
					if(!JsonUtil.getStringOrEmpty(event, "taskId").equals("")){
                    taskId=JsonUtil.getStringOrEmpty(event, "taskId");
					}else{
						 taskId ="";
					}

					// Each summary value is copied only when the key exists and is non-null, so
					// absent keys keep values from an earlier response.
					if (!event.isNull("eventClass")) {
						summaryValues.put("eventClass",
								JsonUtil.getStringOrEmpty(event, "eventClass"));
					}

					if (!event.isNull("eventName")) {
						summaryValues.put("eventName",
								JsonUtil.getStringOrEmpty(event, "eventName"));
					}

					if (!event.isNull("happenTimeStr")) {
						summaryValues.put("happenTimeStr",
								JsonUtil.getStringOrEmpty(event, "happenTimeStr"));
					}

					if (!event.isNull("occurred")) {
						summaryValues.put("occurred",
								JsonUtil.getStringOrEmpty(event, "occurred"));
					}

					if (!event.isNull("content")) {
						summaryValues.put("content",
								JsonUtil.getStringOrEmpty(event, "content"));
					}

					if (!event.isNull("statusName")) {
						summaryValues.put("statusName",
								JsonUtil.getStringOrEmpty(event, "statusName"));
					}

					showSummary(summaryValues);
					}

					// Must be read before the attachment loops, since every download URL is built
					// as domain + filePath.
					if (!dataObject.isNull("domain")) {
						domain = dataObject.getString("domain");
					}

					/*事件前 start**/
					if (!dataObject.isNull("beforeList")) {

						JSONArray attachList = dataObject.getJSONArray("beforeList");

						beforeAttachJson = attachList.toString();

						// The section is made visible only when there is at least one attachment.
						if (attachList.length() > 0) {
							
							beforeLayout.setVisibility(View.VISIBLE);
							
							ArrayList<AttachPo> aList = new ArrayList<AttachPo>();
							for (int i = 0; i < attachList.length(); i++) {

								// Each element must be a JSONObject; anything else throws and the
								// whole response falls into the error dialog.
								JSONObject attachObject = (JSONObject) attachList.get(i);

								AttachPo attChinfo = new AttachPo();

								attChinfo.setAttachName(JsonUtil
										.getStringOrEmpty(attachObject, "fileName"));

								attChinfo.setAttachDownUrl(FileUtils
										.normalizeUrl(domain
												+ JsonUtil.getStringOrEmpty(attachObject,
														"filePath")));

								attChinfo.setAttachUploadUser(JsonUtil
										.getStringOrEmpty(attachObject, "creatorName"));

								// A missing createTime gives an empty date, so formatTimestamp
								// only sees non-empty values.
								attChinfo.setAttachUploadDate(JsonUtil.getStringOrEmpty(
										attachObject, "createTime").equals("") ? ""
										: DateUtils.formatTimestamp(JsonUtil
												.getStringOrEmpty(attachObject,
														"createTime")));
								aList.add(attChinfo);
							}
							
							beforeAttachList.setAttachData(aList);
						}

					}
					/*事件前 end**/
					
					/*事件后 start**/
					if (!dataObject.isNull("afterList")) {

						// Same mapping as the before list, for attachments added after the event.
						JSONArray attachList = dataObject.getJSONArray("afterList");

						afterAttachJson = attachList.toString();

						if (attachList.length() > 0) {
							
							afterLayout.setVisibility(View.VISIBLE);
							
							ArrayList<AttachPo> aList = new ArrayList<AttachPo>();
							for (int i = 0; i < attachList.length(); i++) {

								JSONObject attachObject = (JSONObject) attachList.get(i);

								AttachPo attChinfo = new AttachPo();

								attChinfo.setAttachName(JsonUtil
										.getStringOrEmpty(attachObject, "fileName"));

								attChinfo.setAttachDownUrl(FileUtils.normalizeUrl(domain
										+ JsonUtil.getStringOrEmpty(attachObject, "filePath")));

								attChinfo.setAttachUploadUser(JsonUtil
										.getStringOrEmpty(attachObject, "creatorName"));

								attChinfo.setAttachUploadDate(JsonUtil.getStringOrEmpty(
										attachObject, "createTime").equals("") ? ""
										: DateUtils.formatTimestamp(JsonUtil
												.getStringOrEmpty(attachObject,
														"createTime")));
								aList.add(attChinfo);
							}

							afterAttachList.setAttachData(aList);
						}

					}
					/*事件后 end**/

				} catch (Exception ex) {
					// Views updated before the failing step stay as they were set; only the rest
					// of the response is skipped.
					ex.printStackTrace();
					DialogHelper.showMessage(activity, "数据解析出错");
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}

		};

		// Turns each taskList entry into one list row. Example: TRANSACTOR_NAME "A" and ORG_NAME
		// "B" give name "A(B)"; START_TIME "8:00" and END_TIME "9:00" give time "8:00至9:00".
		recordLoader = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject resultObject = new JSONObject(json);
					JSONObject dataObject = resultObject.getJSONObject("data");

					if (!dataObject.isNull("taskList")) {
						JSONArray trackList = dataObject.getJSONArray("taskList");
						if (trackList.length() > 0) {
							JSONObject trackObject;

							for (int i = 0; i < trackList.length(); i++) {
								trackObject = (JSONObject) trackList.get(i);
								Map<String, String> item = new HashMap<String, String>();

								item.put("taskName",
										JsonUtil.getStringOrEmpty(trackObject, "TASK_NAME"));

								item.put("name", JsonUtil.getStringOrEmpty(trackObject, "TRANSACTOR_NAME") + "(" +
										JsonUtil.getStringOrEmpty(trackObject, "ORG_NAME") + ")");

								item.put("time",
										JsonUtil.getStringOrEmpty(trackObject, "START_TIME")
												+ "至"
												+ JsonUtil.getStringOrEmpty(trackObject, "END_TIME"));

								item.put("remarks",
										JsonUtil.getStringOrEmpty(trackObject, "REMARKS"));

								recordItems.add(item);
							}
						}
						// Notifies even when taskList is empty, so the list redraws in every case.
						recordAdapter.notifyDataSetChanged();

					}

					// Set even when taskList is absent, so an empty answer is not fetched again.
					recordsLoaded = true;
					
				} catch (Exception ex) {
					ex.printStackTrace();
					DialogHelper.showMessage(activity, "数据解析出错");
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		};
		/*** 流程记录end **/

		if (!"draft".equals(eventType)) {

			// Draft events never show workflow records; every other type gets the expandable
			// panel.
			flowLayout.setVisibility(View.VISIBLE);

			flowTopMenu.setExpendImageVisibility(View.VISIBLE);

			flowTopMenu.setExpendImageOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Fetching and toggling happen in the same click, so the list opens at once
					// and fills when the response arrives.
					if (!recordsLoaded) {
						DialogHelper.showLoading(activity, "流程记录获取中...");
						eventRequest.queryTaskDeadlines(recordLoader, eventParams);
					}

					// A null tag on the first click counts as closed, so the first tap opens the
					// list.
					if (flowTopMenu.getTag() == null
							|| "closed".equals(flowTopMenu.getTag())) {
						recordList.setVisibility(LinearLayout.VISIBLE);
						flowTopMenu.setTag("opened");

						// Example: a scrollY of 120 scrolls to 620. The scroll is posted to run
						// after the list becomes visible.
						int currentScroll = scrollView.getScrollY();
						int dy =currentScroll+500;
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, dy);   
							}
						});

					} else {
						recordList.setVisibility(LinearLayout.GONE);
						flowTopMenu.setTag("closed");
					}
				}
			});

		}

		// Created last in initContent; every click handler and loadData go through this instance.
		eventRequest = new TaskRemote(activity);

	}
	
	@Override
	protected void loadData() {
		Intent intent = getIntent();

		// Only an eventId triggers the detail request; without it the screen shows just its
		// layout.
		if (intent.getStringExtra("eventId") != null) {
			eventId = intent.getStringExtra("eventId");
			eventParams.put("eventId", eventId);
			DialogHelper.showLoading(activity, "数据获取中...");
			// instanceId is added to eventParams after this call, so only the later record query
			// is sure to carry both keys.
			eventRequest.queryTaskOwners(detailLoader, eventParams);
		}

		if (intent.getStringExtra("instanceId") != null) {
			instanceId = intent.getStringExtra("instanceId");
			eventParams.put("instanceId", instanceId);
		}

		if (intent.getStringExtra("workFlowId") != null) {
			workFlowId = intent.getStringExtra("workFlowId");
		}

	}

	public void putEventIdToPending() {
		pendingParams.put("eventId", eventId);
	}

	/**
	 * Builds HTML strings for the header. Example: eventClass "A" and eventName "B" give "[ A ]  "
	 * followed by B in the highlight colour; a missing eventClass gives "[  ]".
	 */
	public void showSummary(Map<String, String> values) {
		summaryLayout.setVisibility(View.VISIBLE);
		titleText
				.setText(Html.fromHtml("[ " + (values.get("eventClass") != null ? values.get("eventClass") : "") + " ]  "
						+ highlight(values.get("eventName"))));
		contentText.setText(Html.fromHtml("于  "
				+ highlight(values.get("happenTimeStr")) + "<br/>"
				+ "在  "
				+ highlight(values.get("occurred")) + "<br/>"
				+ "发生  "
				+ highlight(values.get("content"))));
		statusText.setText(Html.fromHtml("目前状态：  "
				+ highlight(values.get("statusName"))));
	}

	/**
	 * Returns "" for null, so missing summary values leave blanks instead of literal text.
	 */
	public String highlight(String value) {
		return (value != null) ? "<font color=" + "#175FA1" + ">" + value
				+ "</font>" : "";
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels outstanding TaskRemote requests when the user backs out.
		eventRequest.cancelTask();
	}

}
