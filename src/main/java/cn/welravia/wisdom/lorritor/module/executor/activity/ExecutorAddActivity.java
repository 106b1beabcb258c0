/*
 * Android screen for adding or editing an executed-person record: a form split into base, person,
 * asset and other sections, plus a list of relative rows built at run time. initComponents finds
 * each widget by tag inside its section and makes the footer's left button run validateForm and
 * then saveForm. initData starts loadInitData and reads the "detail" extra. The load callback
 * stores the relative-type options and then calls fillDetail, which fills the form in edit mode
 * and adds one row per stored relative through addBindItem. saveForm merges all sections into one
 * map, collects the relative rows and submits both; a result code of "0" sets the list refresh
 * flag and opens ExecutorListActivity.
 */
package cn.welravia.wisdom.lorritor.module.executor.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import api.exec.ExecTaskApi;

import http2.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExecutorAddActivity extends BaseActivity {

	private BaseTitleView titleView;
	private DetailFooterView footerView;

	private ExpandEditText courtInput;
	private ExpandEditText caseNoInput;
	private ExpandEditText moneyInput;
	private ExpandEditText judgePhoneInput;
	private ExpandEditText caseDescInput;

	private ExpandEditText phoneInput;
	private ExpandEditText domicileInput;
	private ExpandEditText residenceInput;
	private ExpandEditText activeAddrInput;
	private ExpandEditText busiunitAddrInput;

	private ExpandEditText nameInput;
	private ExpandEditText idCardInput;
	private ExpandDialogSpinner sexSpinner;
	private ExpandGridSpinner regionSpinner;
	private ExpandText detailNameText;
	private ExpandText detailIdcardText;
	private ExpandText detailSexText;

	private ExpandEditText propertyInput;
	private ExpandEditText vehicleInput;
	private ExpandEditText incomeInput;
	private ExpandEditText otherDescInput;

	private LinearLayout baseLayout;
	private LinearLayout personLayout;
	private LinearLayout moneyLayout;
	private LinearLayout bindLayout;
	private LinearLayout otherLayout;

	private TextView noDataView;

	private BaseMenuView bindMenu;

	/**
	 * Flat request map built by saveForm. It is never cleared, so each save overwrites keys with
	 * the current values and keeps any keys from earlier attempts.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();
	/**
	 * One map per relative row, in bindLayout order; collectRelatives rebuilds it before each
	 * submit.
	 */
	private List<Map<String, String>> relatives = new ArrayList<Map<String, String>>();

	/**
	 * Relative-type options filled by the load callback. Rows created before it arrives, or when
	 * it comes back empty, get no options from addBindItem.
	 */
	private List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();

	private ExecTaskApi requestHelper;

	/**
	 * Raw JSON from the "detail" extra. When it is non-null, fillDetail switches the screen to
	 * edit mode.
	 */
	private String detailJson;
	/**
	 * Set from the detail's unExecID in fillDetail and sent on save only when non-null, so a new
	 * record goes out without that key.
	 */
	private String executorId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_executor_add;
	}

	@Override
	protected void initComponents() {

		// The same API helper runs the initial list load and the final submit.
		requestHelper = new ExecTaskApi(context);

		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		// Add-mode title; fillDetail replaces it when edit data is present.
		titleView.setTitletText("新增被执行人");
		titleView.setRightButtonVisibility(View.GONE);

		footerView = (DetailFooterView) findViewById(R.id.footerbar);
		footerView.setRightButtonVisibility(View.GONE);
		// The left footer button is the save action, and it saves only when every check in
		// validateForm passes.
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateForm()) {
					saveForm();
				}
			}
		});

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		moneyLayout = (LinearLayout) findViewById(R.id.moneyLayout);
		bindLayout = (LinearLayout) findViewById(R.id.bindLayout);
		noDataView = (TextView) findViewById(R.id.noData);
		otherLayout = (LinearLayout) findViewById(R.id.otherLayout);

		// Each lookup is scoped to its section, because tags such as name, idcard and regionCode
		// are reused inside the inflated relative rows.
		courtInput = (ExpandEditText) baseLayout.findViewWithTag("execCourt");
		caseNoInput = (ExpandEditText) baseLayout.findViewWithTag("execCaseNo");
		moneyInput = (ExpandEditText) baseLayout.findViewWithTag("execMoney");
		judgePhoneInput = (ExpandEditText) baseLayout.findViewWithTag("execJudgePhone");
		caseDescInput = (ExpandEditText) baseLayout.findViewWithTag("caseDesc");

		phoneInput = (ExpandEditText) personLayout.findViewWithTag("unExecPhone");
		domicileInput = (ExpandEditText) personLayout.findViewWithTag("unExecDomicile");
		residenceInput = (ExpandEditText) personLayout.findViewWithTag("unExecResidence");
		activeAddrInput = (ExpandEditText) personLayout.findViewWithTag("unExecActiveAddr");
		busiunitAddrInput = (ExpandEditText) personLayout.findViewWithTag("unExecBusiunitAddr");

		nameInput = (ExpandEditText) personLayout.findViewWithTag("name");
		idCardInput = (ExpandEditText) personLayout.findViewWithTag("idcard");
		regionSpinner = (ExpandGridSpinner) personLayout.findViewWithTag("regionCode");
		sexSpinner = (ExpandDialogSpinner) personLayout.findViewWithTag("sex");
		// Sex options come from a resource array, unlike the relative types, which come from the
		// server.
		sexSpinner.setSpinnerItem(DictUtil.loadItemsFromArray(context, R.array.array_popu_sex));
		detailNameText = (ExpandText) personLayout.findViewWithTag("detailName");
		detailIdcardText = (ExpandText) personLayout.findViewWithTag("detailIdcard");
		detailSexText = (ExpandText) personLayout.findViewWithTag("detailSex");

		propertyInput = (ExpandEditText) moneyLayout.findViewWithTag("unExecImmovableProperty");
		vehicleInput = (ExpandEditText) moneyLayout.findViewWithTag("unExecVehicle");
		incomeInput = (ExpandEditText) moneyLayout.findViewWithTag("unExecIncomeSource");

		otherDescInput = (ExpandEditText) otherLayout.findViewWithTag("unExecOtherDesc");

		//添加家庭关系人
		bindMenu = (BaseMenuView) findViewById(R.id.bindMenu);
		bindMenu.setExpendImageVisibility(View.VISIBLE);
		// The expand icon adds an empty relative row, with null meaning no data to preload.
		bindMenu.setExpendImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addBindItem(null);

			}
		});

	}

	/**
	 * 表单校验
	 */
	private boolean validateForm() {
		//基本信息
		if ("".equals(courtInput.getValue())) {
			// Checks run in a fixed order and stop at the first failure with one toast, so the
			// user sees one error at a time.
			TipsToast.showShortToast(context, "执行法院不能为空");
			return false;
		}

		try {
			// Lengths are GBK byte counts, so a CJK character counts as 2. Ten Chinese characters
			// give 20 bytes and pass; eleven give 22 and fail. If GBK is unsupported, the
			// exception is only printed and this check lets the value through.
			if (courtInput.getValue().getBytes("GBK").length > 20) {
				TipsToast.showShortToast(context, "执行法院长度大于20个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ("".equals(caseNoInput.getValue())) {
			TipsToast.showShortToast(context, "执行案号不能为空");
			return false;
		}

		try {
			if (caseNoInput.getValue().getBytes("GBK").length > 20) {
				TipsToast.showShortToast(context, "执行案号长度大于20个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// The amount is optional. Non-numeric text such as "abc" makes Double.valueOf throw,
			// which the catch reports as illegal input; "10000000" parses and fails the upper
			// bound.
			if (!"".equals(moneyInput.getValue())&&Double.valueOf(moneyInput.getValue()) > 9999999.99) {
				TipsToast.showShortToast(context, "执行金额超过最大数值9999999.99");
				return false;
			}
		} catch (Exception e) {
			TipsToast.showShortToast(context, "执行金额输入非法");
			return false;
		}

		if (!"".equals(judgePhoneInput.getValue())) {
			// A non-empty phone passes if it matches any one of the mobile, telephone or area-code
			// formats.
			if (!(ValidateUtil.isMobile(judgePhoneInput.getValue()) || ValidateUtil.isTelephone(judgePhoneInput.getValue())
					|| ValidateUtil.isAreaPhone(judgePhoneInput.getValue()))) {
				TipsToast.showShortToast(context, "执行法官联系电话输入异常");
				return false;
			}
		}

		try {
			// The case description is optional, so only its byte length is limited.
			if (caseDescInput.getValue().getBytes("GBK").length > 500) {
				TipsToast.showShortToast(context, "案由长度大于500个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//个人信息
		if ("".equals(nameInput.getValue())) {
			TipsToast.showShortToast(context, "姓名不能为空");
			return false;
		}

		try {
			if (nameInput.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "姓名长度大于30个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ("".equals(idCardInput.getValue())) {
			TipsToast.showShortToast(context, "身份证号码不能为空");
			return false;
		}

		if (!ValidateUtil.isIdCard(idCardInput.getValue())) {
			TipsToast.showShortToast(context, "身份证号码错误");
			return false;
		}

		// The sex spinner is checked by its shown text, and the region by whether a code was set.
		if ("".equals(sexSpinner.getText())) {
			TipsToast.showShortToast(context, "性别不能为空");
			return false;
		}

		if (regionSpinner.getInfoOrgCode() == null) {
			TipsToast.showShortToast(context, "所属网格不能为空");
			return false;
		}

		if (!"".equals(phoneInput.getValue())) {
			if (!(ValidateUtil.isMobile(phoneInput.getValue()) || ValidateUtil.isTelephone(phoneInput.getValue())
					|| ValidateUtil.isAreaPhone(phoneInput.getValue()))) {
				TipsToast.showShortToast(context, "联系电话输入异常");
				return false;
			}
		}

		try {
			if (domicileInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "户籍所在地长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (residenceInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "经常居住地详细地址长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (activeAddrInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "经常活动地详细地址长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (busiunitAddrInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "务工经商的单位及住所详细地址长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//被执行人亲属信息
		if (!validateRelatives()) {
			return false;
		}

		//被执行人关联信息
		try {
			if (propertyInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "不动产长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (vehicleInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "车辆长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (incomeInput.getValue().getBytes("GBK").length > 200) {
				TipsToast.showShortToast(context, "收入来源长度大于200个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if (otherDescInput.getValue().getBytes("GBK").length > 300) {
				TipsToast.showShortToast(context, "其他需要说明的情况长度大于300个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 已添加的家庭关系人校验
	 */
	private boolean validateRelatives() {
		// A row is valid when its name is filled and at most 30 GBK bytes, its ID card is filled
		// and valid, and its domicile and residence are each at most 30 bytes. Type and region are
		// not checked. With no rows the result is true.
		int count = bindLayout.getChildCount();
		boolean result = true;
		if (count > 0) {
			LinearLayout view = null;
			ExpandEditText nameText;
			ExpandEditText idCardText;
			ExpandEditText domicileText;
			ExpandEditText residenceText;
			for (int i = 0; i < count; i++) {
				view = (LinearLayout) bindLayout.getChildAt(i);
				nameText = (ExpandEditText) view.findViewWithTag("name");
				idCardText = (ExpandEditText) view.findViewWithTag("idcard");
				domicileText = (ExpandEditText) view.findViewWithTag("domicile");
				residenceText = (ExpandEditText) view.findViewWithTag("residence");

				if ("".equals(nameText.getValue())) {
					TipsToast.showShortToast(context, "被执行人亲属姓名不能为空");
					return false;
				}

				try {
					if (nameText.getValue().getBytes("GBK").length > 30) {
						TipsToast.showShortToast(context, "被执行人亲属姓名长度大于30个字符");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if ("".equals(idCardText.getValue())) {
					TipsToast.showShortToast(context, "被执行人亲属身份证号码不能为空");
					return false;
				}

				// This is the only row check that does not return at once. For example, row 1 with
				// a bad ID sets result to false, the loop goes on, and an empty name in row 2
				// shows a second toast and returns. If nothing else fails, false is returned at
				// the end.
				if (!ValidateUtil.isIdCard(idCardText.getValue())) {
					TipsToast.showShortToast(context, "被执行人亲属身份证号码错误");
					result = false;
				}

				try {
					if (domicileText.getValue().getBytes("GBK").length > 30) {
						TipsToast.showShortToast(context, "被执行人亲属户籍所在地长度大于30个字符");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					if (residenceText.getValue().getBytes("GBK").length > 30) {
						TipsToast.showShortToast(context, "被执行人亲属经常居住地的详细地址长度大于30个字符");
						return false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}

		return result;
	}

	/**
	 * 添加已有的被执行人亲属
	 */
	private void addBindItem(JSONObject detail) {
		// The row is inflated without a parent, and bindLayout.addView at the end attaches it.
		// itemView is final because the delete listener captures it.
		final LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_executor_bind_detail_item, null);
		ExpandDialogSpinner typeSpinner = (ExpandDialogSpinner) itemView.findViewWithTag("type");
		// Only a non-empty option list is applied, so an unloaded type list leaves the spinner's
		// own items in place.
		if (typeItems != null && typeItems.size() > 0) {
			typeSpinner.setSpinnerItem(typeItems);
		}
		ExpandGridSpinner gridSpinner = (ExpandGridSpinner) itemView.findViewWithTag("regionCode");
		final Button delBtn = (Button) itemView.findViewWithTag("delBtn");

		// Deleting the last row brings back the empty-state text. Adding any row hides it below.
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//移除该亲属
				bindLayout.removeView(itemView);

				//计数，是否显示无数据
				if (bindLayout.getChildCount() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				}

			}
		});

		noDataView.setVisibility(View.GONE);

		//加载表单数据
		if (detail != null) {
			// A preloaded row gets its form values from the JSON, then its grid name as display
			// text and its regionCode as the spinner's code, and its button labelled "删除".
			FormDataCollector.setValuesFromJson(itemView, detail);
			gridSpinner.setText(JsonUtil.getStringOrEmpty(detail, "gridName"));
			gridSpinner.setInfoOrgCode(JsonUtil.getStringOrEmpty(detail, "regionCode"));
			delBtn.setText("删除");
		}

		//添加至列表
		bindLayout.addView(itemView);

	}

	@Override
	protected void initData() {

		// Data is filled in later from the load callback, not here; fillDetail then uses
		// detailJson, which is set from the extra just below.
		loadInitData();

		if (getIntent().getStringExtra("detail") != null) {
			detailJson = getIntent().getStringExtra("detail");
		}

	}

	private void fillDetail() {
		// A null detailJson means add mode and leaves the form empty.
		if (detailJson != null) {
			//设置标题为编辑
			titleView.setTitletText("编辑被执行人");

			try {
				// The expected shape is {data:{detail:{...}, execRelativesInfoPOs:[...]}}. Any
				// exception stops the remaining steps, but fields already filled stay on screen.
				JSONObject json = new JSONObject(detailJson);
				if (!json.isNull("data")) {
					JSONObject data = json.getJSONObject("data");
					JSONObject detail = data.getJSONObject("detail");
					executorId = JsonUtil.getStringOrEmpty(detail, "unExecID");

					//基本信息、个人信息、被执行财产信息
					FormDataCollector.setValuesFromJson(baseLayout, detail);
					FormDataCollector.setValuesFromJson(personLayout, detail);
					// In edit mode, name, ID card and sex are shown as read-only texts, and their
					// input widgets are hidden.
					detailNameText.setValue(JsonUtil.getStringOrEmpty(detail, "name"));
					detailIdcardText.setValue(JsonUtil.getStringOrEmpty(detail, "idcard"));
					detailSexText.setValue(genderText(JsonUtil.getStringOrEmpty(detail, "sex")));
					nameInput.setVisibility(View.GONE);
					idCardInput.setVisibility(View.GONE);
					sexSpinner.setVisibility(View.GONE);

					detailNameText.setVisibility(View.VISIBLE);
					detailIdcardText.setVisibility(View.VISIBLE);
					detailSexText.setVisibility(View.VISIBLE);
					// The region spinner gets its display text from gridName and its code from
					// regionCode, which validateForm later checks for null.
					regionSpinner.setText(JsonUtil.getStringOrEmpty(detail, "gridName"));
					regionSpinner.setInfoOrgCode(JsonUtil.getStringOrEmpty(detail, "regionCode"));

					FormDataCollector.setValuesFromJson(moneyLayout, detail);
					FormDataCollector.setValuesFromJson(otherLayout, detail);

					//执行人亲属信息
					JSONArray relaDataArray = data.getJSONArray("execRelativesInfoPOs");
					// Rows are appended in array order, so they also validate and submit in the
					// stored order.
					if (relaDataArray != null && relaDataArray.length() > 0) {
						noDataView.setVisibility(View.GONE);
						for (int i = 0; i < relaDataArray.length(); i++) {
							addBindItem(relaDataArray.getJSONObject(i));
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取性别文案
	 */
	private String genderText(String sexCode) {
		// M gives 男 and F gives 女; any other code, including an empty one, gives an empty string.
		return "M".equals(sexCode) ? "男" : "F".equals(sexCode) ? "女" : "";
	}

	/**
	 * 初始化下载数据
	 */
	private void loadInitData() {
		// The loading dialog blocks the screen until the callback below dismisses it.
		DialogHelper.showLoading(context, "数据初始化...");
		requestHelper.loadUnExecList(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				// The loading dialog is dismissed before parsing, so a parse failure does not
				// leave it open. On such a failure the type items stay empty and fillDetail still
				// runs.
				DialogHelper.dismissLoading(ExecutorAddActivity.this.context);

				try {
					JSONObject json = new JSONObject(response);
					JSONObject jsonData = json.getJSONObject("data");

					// Must come before fillDetail, because addBindItem reads typeItems for every
					// preloaded relative row.
					typeItems = DictUtil.parseItemsFromObject(jsonData, "typeName");

					fillDetail();

				} catch (Exception e) {
					e.printStackTrace();
					fillDetail();
				}

			}
		});
	}

	/**
	 * 提交前、收集亲属关系表单
	 */
	private void collectRelatives() {
		// Cleared first, so rows deleted since an earlier attempt are not sent again.
		relatives.clear();
		int count = bindLayout.getChildCount();
		if (count > 0) {
			Map<String, String> map;
			for (int i = 0; i < count; i++) {
				map = new HashMap<String, String>();

				LinearLayout view = (LinearLayout) bindLayout.getChildAt(i);
				// Each row's values go into a fresh map, so a row cannot share an entry with
				// another.
				map.putAll(FormDataCollector.collectValues(view));

				relatives.add(map);
			}
		}
	}

	/**
	 * 表单提交
	 */
	private void saveForm() {
		// Sections are merged in this order, so a key repeated in a later section overwrites the
		// earlier value.
		saveParams.putAll(FormDataCollector.collectValues(baseLayout));
		saveParams.putAll(FormDataCollector.collectValues(personLayout));
		saveParams.putAll(FormDataCollector.collectValues(moneyLayout));
		saveParams.putAll(FormDataCollector.collectValues(otherLayout));
		collectRelatives();

		if (executorId != null) {
			// Adding unExecID marks the submit as an update of the loaded record.
			saveParams.put("unExecID", executorId);
		}

		DialogHelper.showLoading(context, "数据保存中...");

		requestHelper.submitExecWithRelaInfo(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				// The dialog is dismissed before parsing, so a malformed response cannot leave it
				// showing.
				DialogHelper.dismissLoading(ExecutorAddActivity.this.context);

				try {
					JSONObject json = new JSONObject(response);
					// When data is null no toast is shown at all. A missing resultCode makes
					// getString throw and ends in the failure toast.
					if (!json.isNull("data")) {
						JSONObject jsonData = json.getJSONObject("data");
						if ("0".equals(jsonData.getString("resultCode"))) {
							TipsToast.showShortToast(ExecutorAddActivity.this.context, "保存成功");

							//设置列表刷新标识
							DataMgr.getInstance().setRefreshList(true);

							//跳转至列表页面
							Intent intent = new Intent(ExecutorAddActivity.this.context, ExecutorListActivity.class);
							// The list screen is started on top; this form is not finished here.
							startActivity(intent);

						} else {
							TipsToast.showShortToast(ExecutorAddActivity.this.context, "保存失败");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure after the server call is reported the same way as a non-"0"
					// result code.
					TipsToast.showShortToast(ExecutorAddActivity.this.context, "保存失败");
				}
			}
		}, saveParams, relatives);
	}

}
