/*
 * Shows one general event loaded from a workflow instance and lets the user save or submit it.
 * initData reads flowInsId from the intent's JSON extra and asks the PartyManBo presenter to load
 * the record. detailCallback then fills the form, rebuilds the party rows and uses the flow state
 * to decide which handling fields, the attachment picker and the footer buttons appear. Both
 * footer buttons run collectParams into the shared formParams map and send it with imageFiles,
 * partyMen and partyTempIds through saveParty; saveCallback closes the screen when the server
 * reports success.
 */
package cn.welravia.wisdom.lorritor.module.events.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.resident.request.PartyManBo;
import app.resident.ui.SelectResidentDialog;
import app.resident.ui.WriteResidentDialog;
import party.ResidentUnitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsDetailActivity extends BaseWorkActivity {
	
	private ExpendSelectTree orgSelect;
	
	private ExpandMoreSelect partySelect;
	
	private ExpandFile attachmentFile;
	
	private ExpandText mediationCodeText;
	
	private ExpandEditText eventConditionInput;
	
	private ExpandEditText appealConditionInput;
	
	private ExpandEditText operatorInput;
	
	private ExpandEditText onSiteResultInput;
	
	private ExpandEditText operatorAppealInput;
	
	private ExpandLocalText addressText;
	
	private ExpandDatePicker acceptedDatePicker;
	
	private ExpandDatePicker mediationDatePicker;
	
	private ExpandDatePicker onSiteDatePicker;
	
	/**
	 * Set from metaData.eventId by detailCallback and sent back by collectParams as the eventId
	 * form value; it stays null if the response has no metaData.
	 */
	private String eventId;
	
	/**
	 * Together with latitude, holds the last coordinates the address view reported with both
	 * values non-empty; collectParams keeps the previous pair when either is empty.
	 */
	private String longitude;
	
	private String latitude;
	
	private PartyManBo eventsPresenter;
	
	/**
	 * Parties entered by hand through WriteResidentDialog; a person is removed when their row is
	 * deleted, and the list goes out with every save.
	 */
	private List<PartyManEntity> partyMen = new ArrayList<PartyManEntity>();
	
	/**
	 * Server-side party IDs whose rows the user deleted; in this screen it is only added to, and
	 * it is passed to saveParty on each save or submit.
	 */
	private List<String> partyTempIds = new ArrayList<String>();
	
	/**
	 * Accumulates across clicks: collectParams merges into it with putAll and nothing clears it,
	 * so a key from an earlier attempt stays until overwritten; nextStaffId is the one key removed
	 * explicitly.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	
	/**
	 * Replaced with the attachment view's list each time collectParams runs.
	 */
	private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

	@Override
	protected void initCustomViews() {
		// 初始化标题
		titleBar.setTitletText("通用事件");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initCustomData() {
		// 保存事件
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog shown here is dismissed in saveCallback's finally block once
				// a success response has been handled.
				DialogHelper.showLoading(activity, "正在保存...");
				formParams.remove("nextStaffId");
				collectParams();
				// commitType 1 marks a plain save. It is put after collectParams so that a form
				// field with the same key cannot override it.
				formParams.put("commitType", "1");
				eventsPresenter.saveParty(saveCallback, formParams, imageFiles,
						partyMen, partyTempIds);
			}
		});
		
		// 提交事件
		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting goes ahead when the next-handler picker is visible with a non-empty
				// value, or when it is GONE. A visible picker with an empty value, or an INVISIBLE
				// one, shows the error toast instead. Example: a GONE picker submits with
				// nextStaffId set to whatever getValue returns.
				if((!"".equals(nextStepStaffSelect.getValue()) && nextStepStaffSelect.getVisibility() == View.VISIBLE) || nextStepStaffSelect.getVisibility() == View.GONE){
					// This is put before collectParams, so a collected form value with the same
					// key would replace it. Plain saves remove it from formParams again.
					formParams.put("nextStaffId", nextStepStaffSelect.getValue());
					collectParams();
					DialogHelper.showLoading(activity, "正在保存...");
					// commitType 2 marks a submit and, as on the save path, is set after
					// collectParams so it wins over any collected value.
					formParams.put("commitType", "2");
					eventsPresenter.saveParty(saveCallback, formParams, imageFiles,
							partyMen, partyTempIds);
				} else {
					TipsToast.showShortError(activity, "下一办理人不能为空");
				}
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.event_new_add;
	}

	@Override
	protected void onViewsReady() {
		
		orgSelect = (ExpendSelectTree)findViewById(R.id.orgType);
		
		attachmentFile = (ExpandFile)findViewById(R.id.attachments);
		
		mediationCodeText = (ExpandText)findViewById(R.id.mediationCode);
		
		partySelect = (ExpandMoreSelect)findViewById(R.id.partyName);
		
		eventConditionInput = (ExpandEditText)findViewById(R.id.qkcj);
		eventConditionInput.requestFocus();
		
		appealConditionInput = (ExpandEditText)findViewById(R.id.dsrsq);
		
		operatorInput = (ExpandEditText)findViewById(R.id.jbr);
		
		onSiteResultInput = (ExpandEditText)findViewById(R.id.xcyclqk);
		
		operatorAppealInput = (ExpandEditText)findViewById(R.id.jbrsq);
		
		addressText = (ExpandLocalText)findViewById(R.id.addressColumn);
		
		acceptedDatePicker = (ExpandDatePicker)findViewById(R.id.acceptedDate);
		
		mediationDatePicker = (ExpandDatePicker)findViewById(R.id.mediationDate);
		
		onSiteDatePicker = (ExpandDatePicker)findViewById(R.id.xcyclrq);
		
		// Both footer buttons and initData send their requests through this presenter.
		eventsPresenter = new PartyManBo(this);
		
		sourceType = "50";
		
		// The right-hand button picks existing residents. Each selected person gets a row with a
		// delete listener, followed by a blank full-width spacer 10 pixels high.
		partySelect.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//@formatter:off
				SelectResidentDialog dialog = new SelectResidentDialog(EventsDetailActivity.this, new SelectResidentDialog.OnResidentSelectedListener() {
					@Override
					public void onResidentSelected(final List<PartyManEntity> selected, final List<String> selectedIds) {
						for (final PartyManEntity person : selected) {
							final ResidentUnitView unit = new ResidentUnitView(activity);
							unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
								@Override
								public void onDelete() {
									// Deleting a row removes it from the view and drops the person
									// and their ID from the lists the dialog handed over.
									partySelect.removeItem(unit);
									selected.remove(person);
									selectedIds.remove(person.getCiRsId());
								}
							});
							unit.setName(person.getIName());
							unit.setAddress(person.getIHouseSource());
							// Gender "F" shows 女 (female); any other value, including an empty
							// one, shows 男 (male).
							unit.setGender("F".equals(person.getIGender())?"女":"男");
							unit.setCi_rs_id(person.getCiRsId());
							partySelect.addItem(unit);
							ImageView view = new ImageView(getApplicationContext());
							view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10));
							partySelect.addItem(view);
						}
					}
				});
				//@formatter:on
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		
		// The left-hand button enters a new party by hand. Each person added is kept in partyMen
		// so that the next save sends them.
		partySelect.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//@formatter:off
				final WriteResidentDialog dialog = new WriteResidentDialog(EventsDetailActivity.this, new WriteResidentDialog.OnResidentAddListener() {
					@Override
					public void onResidentAdded(final PartyManEntity person) {
						partyMen.add(person);
						final ResidentUnitView unit = new ResidentUnitView(activity);
						unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
							@Override
							public void onDelete() {
								partyMen.remove(person);
								partySelect.removeItem(unit);
							}
						});
						unit.setName(person.getIName());
						unit.setAddress(person.getIHouseSource());
						unit.setGender("F".equals(person.getIGender())?"女":"男");
						unit.setAge(person.getIBirthday());
						partySelect.addItem(unit);
						ImageView view = new ImageView(getApplicationContext());
						view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10));
						partySelect.addItem(view);
					}
				},
				R.style.MyDialog);
				//@formatter:on
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});

	}

	@Override
	protected void initData() {
		// Only flowInsId is read from the extra. If the extra is missing or is not valid JSON, the
		// exception is caught and logged, no load starts, and the form stays empty.
		String jsonData = getIntent().getStringExtra("jsonString");
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// workId is also written back as flowInsId by collectParams.
			workId = JsonUtil.getStringOrEmpty(jsonObject, "flowInsId");
			DialogHelper.showLoading(activity);
			eventsPresenter.loadByFlowId(detailCallback, workId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** 收集表单参数 */
	public void collectParams() {

		// Values gathered from the content layout are merged first. The fixed keys that follow
		// (nextNodeId, flowInsId, eventId, longitude, latitude) then overwrite any collected field
		// with the same name.
		formParams.putAll(FormViewHelper
				.collectValues((LinearLayout) findViewById(R.id.content_layout)));
		
		formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
		formParams.put("flowInsId", workId);
		formParams.put("eventId", eventId);
		
		imageFiles = attachmentFile.getImageFilePath();

		// Example: if the address view reports latitude "", the stored pair is left unchanged. If
		// no pair has been stored yet, null is put for both keys.
		if (!"".equals(addressText.getLatitude())
				&& !"".equals(addressText.getLongitude())) {
			longitude = addressText.getLongitude();
			latitude = addressText.getLatitude();
		}

		formParams.put("longitude", longitude);
		formParams.put("latitude", latitude);
		
	}

	/** 加载表单详细信息 */
	ResultCallback detailCallback = new ResponseCallback(this) {

		@Override
		public void onSuccess2(String result) {
			try {
				JSONObject response = new JSONObject(result);
				// data is required; a missing data object throws, the catch below logs it, and the
				// loading dialog is still dismissed in finally.
				JSONObject data = response.getJSONObject("data");
				JSONObject metaData = null;
				// metaData is optional. Without it the header fields keep their current contents
				// and the party list is skipped.
				if(!data.isNull("metaData")){
					metaData = data.getJSONObject("metaData");
					eventId = JsonUtil.getStringOrEmpty(metaData, "eventId");
					orgSelect.setText(JsonUtil.getStringOrEmpty(metaData, "orgName"));
					orgSelect.setValue(JsonUtil.getStringOrEmpty(metaData, "orgId"));
					mediationCodeText.setValue(JsonUtil.getStringOrEmpty(metaData, "eventCode"));
					
					acceptedDatePicker.setValue(JsonUtil.getStringOrEmpty(metaData, "acceptedDateStr"));
					mediationDatePicker.setValue(JsonUtil.getStringOrEmpty(metaData, "appealDateStr"));
					
					eventConditionInput.setValue(JsonUtil.getStringOrEmpty(metaData, "eventCondition"));
					appealConditionInput.setValue(JsonUtil.getStringOrEmpty(metaData, "appealCondition"));
					
					addressText.setValue(JsonUtil.getStringOrEmpty(metaData, "addressColumn"));
				}
				
				// 回显已选
				JSONArray handleUserList = null;
				if (metaData != null && !metaData.isNull("handleUserList")){
				    handleUserList = metaData.getJSONArray("handleUserList");
				}

				JSONObject flowInfo = null;
				if (!data.isNull("flowInfo")) {
					flowInfo = data.getJSONObject("flowInfo");
				}
				// The handling inputs are cleared before the state check so they do not keep
				// earlier values; only the editable branches below fill them again.
				onSiteDatePicker.setValue("");
				
				operatorAppealInput.setValue("");
				operatorInput.setValue("");
				onSiteDatePicker.setValue("");
				
				// Parties already stored on the server become rows keyed by tempId (their
				// partyId). Deleting one records that ID in partyTempIds; these people are never
				// placed in partyMen.
				if (handleUserList != null && handleUserList.length() > 0) {
					for (int i = 0; i < handleUserList.length(); i++) {
						JSONObject p = handleUserList.getJSONObject(i);
						final ResidentUnitView unit = new ResidentUnitView(activity);
						unit.setName(JsonUtil.getStringOrEmpty(p, "partyName"));
						unit.setGender("F".equals(JsonUtil.getStringOrEmpty(p, "pgender"))?"女":"男");
						unit.setAge(JsonUtil.getStringOrEmpty(p, "page"));
						unit.setAddress(JsonUtil.getStringOrEmpty(p, "address"));
						unit.setTempId(JsonUtil.getStringOrEmpty(p, "partyId"));
						unit.setDeleteListener(new ResidentUnitView.OnDeleteListener() {
							@Override
							public void onDelete() {
								partySelect.removeItem(unit);
								partyTempIds.add(unit.getTempId());
							}
						});
						partySelect.addItem(unit);
						ImageView view = new ImageView(activity);
						view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10));
						partySelect.addItem(view);
					}
				}
				
				// The default is read-only: handling fields, footer and attachments are hidden,
				// and party and address editing are switched off. The state check below can only
				// turn these back on.
				onSiteResultInput.setVisibility(View.GONE);
				operatorAppealInput.setVisibility(View.GONE);
				operatorInput.setVisibility(View.GONE);
				onSiteDatePicker.setVisibility(View.GONE);
				footerBar.setVisibility(View.GONE);
				attachmentFile.setVisibility(View.GONE);
				partySelect.setEndable(false);
				addressText.setEnable(false);

				// Only flow state "000" or "004" unlocks anything. Any other state, or a missing
				// flowInfo, leaves the screen read-only.
				if ("000".equals(JsonUtil.getStringOrEmpty(flowInfo, "state")) || "004".equals(JsonUtil.getStringOrEmpty(flowInfo, "state"))) {
					
					// curState "001" shows the handling fields and footer but keeps attachments
					// hidden and party and address locked, and restores only the date. Any other
					// curState also enables editing and restores the result, appeal and operator
					// texts. Example: state "004" with curState "002" gives a fully editable form.
					if("001".equals(JsonUtil.getStringOrEmpty(flowInfo, "curState"))) {
						onSiteResultInput.setVisibility(View.VISIBLE);
						operatorAppealInput.setVisibility(View.VISIBLE);
						operatorInput.setVisibility(View.VISIBLE);
						onSiteDatePicker.setVisibility(View.VISIBLE);
						
						todoLayout.setVisibility(View.VISIBLE);
						footerBar.setVisibility(View.VISIBLE);
						
						onSiteDatePicker.setValue(JsonUtil.getStringOrEmpty(metaData, "operatorTimeStr"));
					} else {
						onSiteResultInput.setVisibility(View.VISIBLE);
						operatorAppealInput.setVisibility(View.VISIBLE);
						operatorInput.setVisibility(View.VISIBLE);
						onSiteDatePicker.setVisibility(View.VISIBLE);
						
						todoLayout.setVisibility(View.VISIBLE);
						
						footerBar.setVisibility(View.VISIBLE);
						attachmentFile.setVisibility(View.VISIBLE);
						partySelect.setEndable(true);
						
						addressText.setEnable(true);
						
						onSiteResultInput.setValue(JsonUtil.getStringOrEmpty(metaData, "eventResult"));
						operatorAppealInput.setValue(JsonUtil.getStringOrEmpty(metaData, "appealResult"));
						operatorInput.setValue(JsonUtil.getStringOrEmpty(metaData, "operator"));
						onSiteDatePicker.setValue(JsonUtil.getStringOrEmpty(metaData, "operatorTimeStr"));
					}
				}

				// The full response is passed to the inherited binder after the form has been
				// filled.
				bindWorkData(response);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				DialogHelper.dismissLoading(activity);
			}
		}
	};
	
	ResultCallback saveCallback = new ResponseCallback(this) {

		@Override
		public void onSuccess2(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Success is read from data.resultCode, while the error text comes from the
				// top-level desc. Missing keys throw, and an error toast is shown.
				if ("0".equals(jsonObject.getJSONObject("data").getString(
						"resultCode"))) {
					// 保存成功，标记列表需要刷新
					DataMgr.getInstance().setRefreshList(true);
					activity.finish();
				} else {
					TipsToast.showShortError(activity, jsonObject.getString("desc"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, including a missing data.resultCode, ends in this generic
				// toast.
				TipsToast.showShortError(activity, "保存失败");
			} finally {
				DialogHelper.dismissLoading(activity);
			}
		}
	};
	
	@Override
	protected void bindLegacyWorkData(JSONObject result) {
		super.bindLegacyWorkData(result);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drops any input focus inside the scroll view when the screen pauses.
		scrollView.clearFocus();
	}
	
	/**
	 * 客户端验证
	 */
	public boolean validateForm() {
		// Checks run in a fixed order and stop at the first empty field, showing that field's
		// toast. The org value also fails on null; the others fail only on "". Example: org set
		// but accepted date empty returns false with the 受理日期 message.
		if(orgSelect.getValue()==null || "".equals(orgSelect.getValue())){
			TipsToast.showShortError(activity, "单位不能为空");
			return false;
		}
		
		if ("".equals(acceptedDatePicker.getDate())) {
			TipsToast.showShortError(activity, "受理日期不能为空");
			return false;
		}
		
		if ("".equals(mediationDatePicker.getDate())) {
			TipsToast.showShortError(activity, "完成时间不能为空");
			return false;
		}
		
		if ("".equals(eventConditionInput.getValue())) {
			TipsToast.showShortError(activity, "情况采集不能为空");
			return false;
		}
		
		if ("".equals(appealConditionInput.getValue())) {
			TipsToast.showShortError(activity, "当事人诉求不能为空");
			return false;
		}

		if ("".equals(addressText.getValue())) {
			TipsToast.showShortError(activity, "事件发生地点不能为空");
			return false;
		}
		
		if ("".equals(operatorInput.getValue())) {
			TipsToast.showShortError(activity, "经办人不能为空");
			return false;
		}
		
		if ("".equals(onSiteDatePicker.getDate())) {
			TipsToast.showShortError(activity, "现场预处理日期不能为空");
			return false;
		}
		
		if ("".equals(onSiteResultInput.getValue())) {
			TipsToast.showShortError(activity, "现场预处理情况不能为空");
			return false;
		}
		
		if ("".equals(operatorAppealInput.getValue())) {
			TipsToast.showShortError(activity, "经办人诉求不能为空");
			return false;
		}
		
		return true;
	}
	
}
