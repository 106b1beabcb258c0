/*
 * Creates a road case record, or edits one when an reId extra is given. initComponents binds the
 * fields inside baseLayout by view tag and keeps the crime count equal to escaped plus arrested.
 * initData fetches the document-type and nature dictionaries; in edit mode it then switches the
 * title and loads the existing record into the form. Saving first validates required fields, byte
 * lengths and counts, then collects baseLayout into saveParams and posts them through
 * TeamBo.saveEvent, adding reId only when editing.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.team.bo.TeamBo;

import http2.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增护路护线事故事件
 * @title: RoadEventAddActivity.java 
 */
public class RoadEventAddActivity extends BaseActivity {
	/**
	 * TITLE
	 */
	private BaseTitleView titleView;
	/**
	 * BOTTOM
	 * */
	private DetailFooterView footerView;
	/**
	 * BODY
	 */
	private LinearLayout baseLayout;
	
	/**
	 * Service
	 */
	private TeamBo eventService;
	
	// 所在地段
	private ExpandDialogSpinner roadSpinner;
	// 是否检测
	private ExpandDialogSpinner isDetectionSpinner;
	// 证件类型
	private ExpandDialogSpinner prisonersDocTypeSpinner;
	// 案件性质
	private ExpandDialogSpinner natureSpinner;
	// 案件编号
	private ExpandText reNoText;
	// 作案人数
	private ExpandEditText crimeNumEdit;
	// 在逃人数
	private ExpandEditText escapeNumEdit;
	// 抓捕人数
	private ExpandEditText arrestedNumEdit;
	// 案件名称
	private ExpandEditText reNameEdit;
	// 发生时间
	private ExpandDateTimePicker occuDateTimePicker;
	// 发生地点
	private ExpandEditText occuAddrEdit;
	// 案件情况
	private ExpandEditText situationEdit;
	// 侦破情况
	private ExpandEditText detectedOverviewEdit;
	// 主犯姓名
	private ExpandEditText prisonersNameEdit;
	// 证件号
	private ExpandEditText prisonersDocNoEdit;

	/**
	 * 详情查询参数
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * 事故详情参数
	 */
	private Map<String, String> detailParams = new HashMap<String, String>();
	/**
	 * 新增参数
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();
	/**
	 * 护路事故ID
	 */
	private String reId;
	
	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("涉案事件新增");
		titleView.setRightButtonVisibility(View.GONE);

		footerView = (DetailFooterView) findViewById(R.id.footerbar);
		footerView.setRightButtonVisibility(View.GONE);
		// 保存
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateForm()) {
					// Nothing is sent unless validateForm passes, and by then its failure message
					// has already been shown.
					submitForm();
				}
			}
		});

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		// Fields are looked up by their view tag inside baseLayout rather than by id, and the road
		// options come from DataManager's road list.
		roadSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("bizId");
		System.out.println(DataManager.getInstance().getRoadList());
		roadSpinner.setSpinnerItem(DataManager.getInstance().getRoadList());
		
		reNoText = (ExpandText) baseLayout.findViewWithTag("reNo");
		
		isDetectionSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("isDetection");
		// The detection choice is a fixed pair: 是 submits "1" and 否 submits "0".
		List<SpinnerItem>isDelectionList = new ArrayList<SpinnerItem>();
		isDelectionList.add(new SpinnerItem("是","1"));
		isDelectionList.add(new SpinnerItem("否","0"));
		isDetectionSpinner.setSpinnerItem(isDelectionList);
		
		prisonersDocTypeSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("prisonersDocType");
		
		natureSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("nature");
		crimeNumEdit = (ExpandEditText) baseLayout.findViewWithTag("crimeNum");
		escapeNumEdit = (ExpandEditText) baseLayout.findViewWithTag("ecapeNum");
		arrestedNumEdit = (ExpandEditText) baseLayout.findViewWithTag("arrestedNum");
		reNameEdit = (ExpandEditText) baseLayout.findViewWithTag("reName");
		occuDateTimePicker = (ExpandDateTimePicker) baseLayout.findViewWithTag("occuDateStr");
		occuDateTimePicker.setShowSec(true);
		occuAddrEdit = (ExpandEditText) baseLayout.findViewWithTag("occuAddr");
		situationEdit = (ExpandEditText) baseLayout.findViewWithTag("situation");
		detectedOverviewEdit = (ExpandEditText) baseLayout.findViewWithTag("detectedOverview");
		prisonersNameEdit = (ExpandEditText) baseLayout.findViewWithTag("prisonersName");
		prisonersDocNoEdit = (ExpandEditText) baseLayout.findViewWithTag("prisonersDocNo");
		
		// The crime count is kept equal to escaped plus arrested, with an empty field counted as
		// 0. For example, escaped 2 and arrested 3 gives 5. Text that is not an int leaves the
		// total as it was.
		escapeNumEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String strEscapeNum = s.toString();
				String strArrestedNum = arrestedNumEdit.getValue();
				if ("".equals(strEscapeNum)) {
					strEscapeNum = "0";
				}
				if ("".equals(strArrestedNum)) {
					strArrestedNum = "0";
				}
				try {
					int intEscapeNum = Integer.valueOf(strEscapeNum);
					int intArrestedNum = Integer.valueOf(strArrestedNum);
					int result = intEscapeNum + intArrestedNum;
					crimeNumEdit.setValue(String.valueOf(result));
				} catch (NumberFormatException e) {
					// Not a count (e.g. a lone "-" or too large): the save's check reports it.
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		// Mirrors the watcher above, so editing either part recomputes the total from both.
		arrestedNumEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String strArrestedNum = s.toString();
				String strEscapeNum = escapeNumEdit.getValue();
				if ("".equals(strArrestedNum)) {
					strArrestedNum = "0";
				}
				if ("".equals(strEscapeNum)) {
					strEscapeNum = "0";
				}
				try {
					int intArrestedNum = Integer.valueOf(strArrestedNum);
					int intEscapeNum = Integer.valueOf(strEscapeNum);
					int result = intArrestedNum + intEscapeNum;
					crimeNumEdit.setValue(String.valueOf(result));
				} catch (NumberFormatException e) {
					// Not a count (e.g. a lone "-" or too large): the save's check reports it.
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		eventService = new TeamBo(activity);
	}

	@Override
	protected void initData() {
		// Without the extra, reId stays null, which keeps the screen in add mode everywhere reId
		// is checked.
		if (getIntent().getStringExtra("reId") != null) {
			reId = getIntent().getStringExtra("reId");	
		} 
		
		// The dictionary request runs in both modes, but only its success path starts edit mode.
		// This means the detail is applied after the document-type and nature spinners already
		// hold their items. If this response cannot be parsed, the title change, reNo visibility
		// and detail load are all skipped.
		eventService.getEventDictData(queryParams, new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject retData = jo.getJSONObject("data");
					prisonersDocTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(retData, "prisonersDocType"));
					natureSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(retData, "nature"));
					
					if (reId != null){
						titleView.setTitletText("涉案事件编辑");
						// reNoText is made visible only when editing an existing case.
						reNoText.setVisibility(View.VISIBLE);
						loadDetail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 加载详情
	 */
	private void loadDetail(){
		detailParams.put("reId", reId);
		// Only the detail request is covered by a loading dialog; the dictionary request shows
		// none.
		DialogHelper.showLoading(activity);
		eventService.getEventDetail(detailParams, new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				// The dialog is closed before parsing, so a malformed response still clears it. A
				// missing data or detail key is only printed and leaves the form as the
				// dictionaries left it.
				DialogHelper.dismissLoading(RoadEventAddActivity.this.activity);
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject retData = jo.getJSONObject("data");
					JSONObject detail = retData.getJSONObject("detail");
					FormDataCollector.setValuesFromJson(baseLayout,detail);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.road_event_add_activity;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, whose message is toasted:
	 * required fields first, then the ID-card check, byte lengths and the three counts. A required
	 * field fails only when its value is exactly the empty string.
	 */
	private boolean validateForm() { 
		//案件名称
		if ("".equals(reNameEdit.getValue())) {
			TipsToast.showShortToast(activity, "案件名称不能为空");
			return false;
		}
		//所在地段
		if ("".equals(roadSpinner.getSelectedItemValue())) {
			TipsToast.showShortToast(activity,"所在地段不能为空");
			return false;
		}
		//发生时间
		if ("".equals(occuDateTimePicker.getValue())) {
			TipsToast.showShortToast(activity,"发生日期不能为空");
			return false;
		}
		//主要嫌疑人姓名
		if ("".equals(prisonersNameEdit.getValue())) {
			TipsToast.showShortToast(activity, "主犯姓名不能为空");
			return false;
		}
		//发生地点
		if ("".equals(occuAddrEdit.getValue())) {
			TipsToast.showShortToast(activity, "发生地点不能为空");
			return false;
		}
		//主要嫌疑人证件类型
		if ("".equals(prisonersDocTypeSpinner.getSelectedItemValue())) {
			TipsToast.showShortToast(activity, "证件类型不能为空");
			return false;
		}
		//主要嫌疑人证件号码
		if ("".equals(prisonersDocNoEdit.getValue())) {
			TipsToast.showShortToast(activity, "证件号码不能为空");
			return false;
		}
		//案件情况
		if ("".equals(situationEdit.getValue())) {
			TipsToast.showShortToast(activity, "案件情况不能为空");
			return false;
		}
		//侦破情况
		if ("".equals(detectedOverviewEdit.getValue())) {
			TipsToast.showShortToast(activity, "侦破情况不能为空");
			return false;
		}
		//证件类型为身份证校验身份证号码合法性
		if ("1".equals(prisonersDocTypeSpinner.getSelectedItemValue())) {
			if (!ValidateUtil.isValidIdCard(prisonersDocNoEdit.getValue())) { 
				TipsToast.showShortToast(activity, "身份证号码不合法");
				return false;
			}
		}
		//涉案事件名称字符校验
		try {
			// Lengths are counted in GBK bytes, where a common Chinese character takes two bytes
			// and an ASCII character one. For example, a name of 50 Chinese characters is 100
			// bytes and passes, while 51 is 102 and fails. If GBK is unavailable, the exception is
			// printed and the check is skipped.
			int reNamelen = reNameEdit.getValue().getBytes("GBK").length;
			if (reNamelen > 100) {
				TipsToast.showShortToast(activity, "案件名称字符大于100");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//主犯姓名字符校验
		try {
			int prisonersNamelen = prisonersNameEdit.getValue().getBytes("GBK").length;
			if (prisonersNamelen > 32) {
				TipsToast.showShortToast(activity, "主犯姓名字符大于32");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//案发地点字符校验
		try {
			int occuAddrlen = occuAddrEdit.getValue().getBytes("GBK").length;
			if (occuAddrlen > 100) {
				TipsToast.showShortToast(activity, "发生地点字符大于100");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//证件号码字符校验
		try {
			int prisonersDocNolen = prisonersDocNoEdit.getValue().getBytes("GBK").length;
			if (prisonersDocNolen > 50) {
				TipsToast.showShortToast(activity, "证件号码字符大于50");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//作案人数
		try {
			// An empty count passes. Text that is not an int, including a value too large for int,
			// throws and is reported as illegal input. The total allows up to 999999 while each
			// part allows 99999, so the sum of two valid parts, at most 199998, stays within it.
			if (!"".equals(crimeNumEdit.getValue())) {
				if (Integer.valueOf(crimeNumEdit.getValue()) > 999999) {
					DialogToastUtil.showToast(activity, "作案人数超过最大数值999999", new Object[]{});
					return false;
				}
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(activity, "作案人数输入非法", new Object[]{});
			return false;
		}
		//抓捕人数
		try {
			if (!"".equals(arrestedNumEdit.getValue())) {
				if (Integer.valueOf(arrestedNumEdit.getValue()) > 99999) {
					DialogToastUtil.showToast(activity, "抓捕人数最大数值99999", new Object[]{});
					return false;
				}
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(activity, "抓捕人数输入非法", new Object[]{});
			return false;
		}
		 //在逃人数
		try {
			if (!"".equals(escapeNumEdit.getValue())) {
				if (Integer.valueOf(escapeNumEdit.getValue()) > 99999) {
					DialogToastUtil.showToast(activity, "在逃人数超过最大数值99999", new Object[]{});
					return false;
				}
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(activity, "在逃人数输入非法", new Object[]{});
			return false;
		}
		//案件情况字符校验
		try {
			// The two free-text fields allow up to 1024 GBK bytes each, about 512 Chinese
			// characters.
			int situationLen = situationEdit.getValue().getBytes("GBK").length;
			if (situationLen > 1024) {
				TipsToast.showShortToast(activity, "案件情况字符大于1024");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//侦破情况字符校验
		try {
			int detectedOverviewLen = detectedOverviewEdit.getValue().getBytes("GBK").length;
			if (detectedOverviewLen > 1024) {
				TipsToast.showShortToast(activity, "侦破情况字符大于1024");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 表单提交
	 */
	private void submitForm() {
		// saveParams outlives a single save, so a second press overwrites the re-collected keys
		// and keeps any earlier one. reId is added only in edit mode.
		saveParams.putAll(FormDataCollector.collectValues(baseLayout));
		if (reId != null) {
			saveParams.put("reId", reId);
		} 
		
		DialogHelper.showLoading(activity, "数据保存中...");
		eventService.saveEvent(saveParams, new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(RoadEventAddActivity.this.activity);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject retdata = json.getJSONObject("data");
					
					// On resultCode "0", the shared refresh flag is set and RoadEventListActivity
					// is started without flags; this screen is not finished, so it stays on the
					// back stack. Any other code only shows a generic failure toast, and parse
					// errors are just printed.
					if ("0".equals(retdata.getString("resultCode"))) {
						TipsToast.showShortToast(RoadEventAddActivity.this.activity, "保存成功");					
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(RoadEventAddActivity.this.activity, RoadEventListActivity.class);						
						RoadEventAddActivity.this.startActivity(intent);
					}else {
						TipsToast.showShortToast(RoadEventAddActivity.this.activity, "保存失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	 });
	}
}
