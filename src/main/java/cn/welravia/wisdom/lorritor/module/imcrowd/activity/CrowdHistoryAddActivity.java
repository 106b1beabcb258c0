/*
 * Screen for adding a visit record to one person from the crowd list. It reads the list item and
 * its detail from the intent extras and fills three spinners from dictionaries cached in DataMgr.
 * On the footer's left button it checks the required fields, copies them into the detail's visit
 * record object and posts that object through CrowdService. The dictionaries must already be in
 * DataMgr when initViews runs, because the spinners are built from them only there. A reply with
 * result code 0 sets DataMgr's refresh flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.CrowdDetailResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crowd2.CrowdService;
import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CrowdHistoryAddActivity extends BaseActivity implements
		View.OnClickListener {
	private BaseTitleView titleView;
	private DetailFooterView footerView;
	private CrowdService crowdRequester;
	/**
	 * 重点人员列表项
	 */
	private CrowdResp.Crowd crowd;
	/**
	 * Passed in as "entity2"; its visit record object is the form's target, so validateAndFill
	 * overwrites it in place and submitVisit sends that same object.
	 */
	private CrowdDetailResp crowdDetail;
	/**
	 * 走访人员
	 */
	private ExpandEditText visitorNameEdit;
	/**
	 * 走访日期
	 */
	private ExpandDateTimePicker visitTimePicker;
	/**
	 * 走访形式
	 */
	private ExpandSpinner visitFormSpinner;
	/**
	 * 走访效果
	 */
	private ExpandSpinner visitEffectSpinner;
	/**
	 * 近期动态
	 */
	private ExpandSpinner recentStateSpinner;
	/**
	 * 近况简述
	 */
	private ExpandEditText criminalFactsEdit;
	/**
	 * 沟通交流
	 */
	private ExpandEditText talkContentEdit;
	/**
	 * 备注
	 */
	private ExpandEditText remarksEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.imcrowd_history_add_layout;
	}
	
	@Override
	protected void initData() {
		// Requires the caller to put both "entity" and "entity2" Serializables into the intent;
		// the casts assume those types.
		crowd = (CrowdResp.Crowd) getIntent().getExtras().getSerializable(
				"entity");
		crowdDetail = (CrowdDetailResp) getIntent().getExtras().getSerializable(
				"entity2");
		titleView = (BaseTitleView) findViewById(R.id.my_title_view);
		titleView.setTitletText("新增走访记录");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setRightButtonVisibility(View.GONE);
		// Submission happens only when every required field passes, so a rejected form leaves
		// crowdDetail untouched.
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateAndFill()) {
					submitVisit();
				}
			}
		});
		// Created here; submitVisit recreates it if it is null.
		crowdRequester = new CrowdService(this);
	}
	@Override
	protected void initViews() {
		visitorNameEdit=(ExpandEditText) findViewById(R.id.vistorName);
		visitTimePicker=(ExpandDateTimePicker) findViewById(R.id.vistorTimeStr);
		visitFormSpinner=(ExpandSpinner) findViewById(R.id.visitForm);
		visitEffectSpinner=(ExpandSpinner) findViewById(R.id.visitEffect);
		recentStateSpinner=(ExpandSpinner) findViewById(R.id.recentState);
		criminalFactsEdit=(ExpandEditText) findViewById(R.id.criminalFacts);
		talkContentEdit=(ExpandEditText) findViewById(R.id.talkContent);
		remarksEdit=(ExpandEditText) findViewById(R.id.remarks);
		// Must run after the spinner fields above are bound.
		loadSpinnerItems();
	}

	/**
	 * Builds each spinner's items from its DataMgr dictionary in list order, with the text taken
	 * from getName and the value from getValue.
	 */
	private void loadSpinnerItems() {
		List<SpinnerItem> spItems = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem;
		for (CrowdDetailResp.VisitFormDD dict : DataMgr.getInstance()
				.getVisitFormDD()) {
			spinnerItem = new SpinnerItem();
			spinnerItem.setText(dict.getName());
			spinnerItem.setValue(dict.getValue());
			spItems.add(spinnerItem);
		}
		visitFormSpinner.setSpinnerItem(spItems);

		// Each spinner gets a new list, so the three spinners keep separate items.
		spItems = new ArrayList<SpinnerItem>();
		for (CrowdDetailResp.VisitEffectDD dict : DataMgr.getInstance()
				.getVisitEffectDD()) {
			spinnerItem = new SpinnerItem();
			spinnerItem.setText(dict.getName());
			spinnerItem.setValue(dict.getValue());
			spItems.add(spinnerItem);
		}
		visitEffectSpinner.setSpinnerItem(spItems);

		spItems = new ArrayList<SpinnerItem>();
		for (CrowdDetailResp.RecentStatusDD dict : DataMgr.getInstance()
				.getRecentStatusDD()) {
			spinnerItem = new SpinnerItem();
			spinnerItem.setText(dict.getName());
			spinnerItem.setValue(dict.getValue());
			spItems.add(spinnerItem);
		}
		recentStateSpinner.setSpinnerItem(spItems);
	}

	/**
	 * Checks the required fields in screen order and stops at the first empty one with a toast
	 * naming it; talk content and remarks are optional. Values are written into the visit record
	 * only after all checks pass, so a false return never changes crowdDetail.
	 */
	private boolean validateAndFill() {
		if (TextUtils.isEmpty(visitorNameEdit.getValue())) {
			TipsToast.showShortSmile(context,
					"走访人员不能为空");
			return false;
		}
		if (TextUtils.isEmpty(visitTimePicker.getValue())) {
			TipsToast.showShortSmile(context,
					"走访日期不能为空");
			return false;
		}
		if (TextUtils.isEmpty(visitFormSpinner.getSelectedItemValue())) {
			TipsToast.showShortSmile(context,
					"走访形式不能为空");
			return false;
		}
		if (TextUtils.isEmpty(visitEffectSpinner.getSelectedItemValue())) {
			TipsToast.showShortSmile(context,
					"走访效果不能为空");
			return false;
		}
		if (TextUtils.isEmpty(recentStateSpinner.getSelectedItemValue())) {
			TipsToast.showShortSmile(context,
					"近期动态不能为空");
			return false;
		}
		if (TextUtils.isEmpty(criminalFactsEdit.getValue())) {
			TipsToast.showShortSmile(context,
					"近况简述不能为空");
			return false;
		}
		
		crowdDetail.getVisitRecordList().setVisitName(visitorNameEdit.getValue());
		// Appends ":00" as a seconds part, so a value ending in 09:30 is sent ending in 09:30:00.
		crowdDetail.getVisitRecordList().setVisitTimeStr(visitTimePicker.getValue()+":00");
		crowdDetail.getVisitRecordList().setVisitForm(visitFormSpinner.getSelectedItemValue());
		crowdDetail.getVisitRecordList().setVisitEffect(visitEffectSpinner.getSelectedItemValue());
		crowdDetail.getVisitRecordList().setRecentState(recentStateSpinner.getSelectedItemValue());
		crowdDetail.getVisitRecordList().setCriminalFacts(criminalFactsEdit.getValue());
		crowdDetail.getVisitRecordList().setTalkContent(talkContentEdit.getValue());
		crowdDetail.getVisitRecordList().setRemarks(remarksEdit.getValue());

		return true;
	}

	
	/**
	 * The loading dialog is shown before the request; both result branches and the parse-error
	 * path in onSuccess2 dismiss it.
	 */
	private void submitVisit() {
		if (crowdRequester == null) {
			crowdRequester = new CrowdService(this);
		}
		DialogHelper.showLoading(context);
		// Sends the filled visit record together with the list item.
		crowdRequester.submitVisitRecord(crowdDetail.getVisitRecordList(),crowd, new ResponseCallback(
				context) {
			@Override
			public void onSuccess2(String json) {
				try {
					Type type = new TypeToken<CommonResp>() {
					}.getType();
					CommonResp resp = new Gson().fromJson(json, type);
					// Result code 0 means success: the refresh flag is set, the screen closes and
					// the server's description is toasted. Any other code keeps the screen open
					// with that description so the user can resubmit.
					if (resp.getData().getResultCode() == 0) {
						DataMgr.getInstance().setRefreshList(true);
						finish();
						TipsToast.showShortSuccess(context, resp.getDesc());
					} else {
						TipsToast.showShortError(context, resp.getDesc());
					}
					DialogHelper.dismissLoading(context);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					DialogHelper.dismissLoading(context);
					TipsToast.showShortError(context, "提交失败");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	};

}
