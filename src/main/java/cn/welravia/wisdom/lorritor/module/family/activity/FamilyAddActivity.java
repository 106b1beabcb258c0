package cn.welravia.wisdom.lorritor.module.family.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.family.FamilyBo;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 家庭新增
 */
public class FamilyAddActivity extends BaseActivity {
	private LinearLayout detailLayout;

	private String entityJson;
	/**
	 * Stays "add" unless initData finds an entity extra; the save button's branch depends on it.
	 */
	private String mode = "add"; // 操作类型

	// 标题
	private BaseTitleView titleView;
	private DetailFooterView footerView;

	// 网格
	private ExpandGridSpinner gridSpinner;

	// 家庭信息
	private ExpandEditText familySnEdit;
	private ExpandLocalText addressText;
	private ExpandEditText phoneEdit;
	private ExpandDialogSpinner zeroEmployedSpinner;
	private ExpandDialogSpinner lowIncomeSpinner;

	private Map<String, String> formData = new HashMap<String, String>();

	/**
	 * Carries only the family number and grid org code, sent to the uniqueness check.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	// 业务api
	private FamilyBo familyApi;

	private ResultCallback checkCallback;

	private ResultCallback saveCallback;

	/**
	 * Family number loaded with the entity; it is set and read only in update mode.
	 */
	private String originalSn;

	@Override
	protected void initComponents() {
		// 网格
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);

		// 家庭信息
		familySnEdit = (ExpandEditText) findViewById(R.id.familySn);
		addressText = (ExpandLocalText) findViewById(R.id.familyAddr);
		phoneEdit = (ExpandEditText) findViewById(R.id.familyPhone);
		zeroEmployedSpinner = (ExpandDialogSpinner) findViewById(R.id.ljy);
		lowIncomeSpinner = (ExpandDialogSpinner) findViewById(R.id.dbh);

		// 设置家庭的是否选项
		zeroEmployedSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		lowIncomeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));

		// 自定义标题栏
		titleView = (BaseTitleView) findViewById(R.id.addtitlebar);
		titleView.setTitletText("家庭信息");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		footerView = (DetailFooterView) findViewById(R.id.todoLayout);
		footerView.setRightButtonVisibility(View.GONE);

		// The listener reads checkCallback and saveCallback only when clicked, so creating them
		// further down this method is enough.
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if ("add".equals(mode)) {
					if (validateInput()) {

						DialogHelper.showLoading(activity, "数据提交中...");
						// 传入提交参数
						fillQueryParams();
						// 设置表单类型
						formData.put("todoType", "add");
						// API 校验家庭编号是否存在
						familyApi.sendPostRequest(queryParams, checkCallback);
					}

				} else {
					if (validateInput()) {
						// Example: a family loaded with number A and saved with A is submitted
						// directly; changing it to B first asks the server whether B is taken.
						if (originalSn.equals(familySnEdit.getValue())) { // 家庭编号未变动
							DialogHelper.showLoading(activity, "数据提交中...");
							collectDetailFields();
							formData.put("todoType", "update");
							familyApi.submitForm(formData, saveCallback);
						} else { // 家庭编号已变动，需要校验
							DialogHelper.showLoading(activity, "数据提交中...");
							// 传入提交参数
							fillQueryParams();
							// 设置表单类型
							formData.put("todoType", "update");
							familyApi.sendPostRequest(queryParams, checkCallback);
						}

					}
				}

			}
		});

		familyApi = new FamilyBo(this);
		saveCallback = new ResponseCallback(activity) {
			protected void onSuccess2(String result) {
				DialogHelper.dismissLoading(FamilyAddActivity.this.activity);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject dataObj = jsonObject.getJSONObject("data");
					String resultCode = dataObj.getString("resultCode");
					// resultCode is compared as a string, so only "0" means saved.
					if ("0".equals(resultCode)) {
						TipsToast.showShortSmile(FamilyAddActivity.this.activity, "保存成功");
						DataMgr mgr = DataMgr.getInstance();
						mgr.setRefreshList(true);

						Intent intent = new Intent();
						intent.setClass(FamilyAddActivity.this.activity, FamilyListActivity.class);
						startActivity(intent);
						FamilyAddActivity.this.activity.finish();
					} else {
						DialogHelper.showMessage(FamilyAddActivity.this.activity, "保存失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showMessage(FamilyAddActivity.this.activity, "数据异常，保存失败");
				}
			}
		};

		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);

		// 二次确认 家庭编号
		checkCallback = new ResponseCallback(activity) {
			protected void onSuccess2(String data) {
				Map<?, ?> resultMap = JsonUtil.toLinkedHashMap(data);
				// Only the string "false" counts as free; any other result, including a missing
				// key, is treated as a duplicate.
				if ("false".equals(resultMap.get("result"))) { // false: 家庭编号可用,可以编辑保存
					// Fields are collected only after the check passes, so formData gets the
					// values present when the reply arrives.
					collectDetailFields();
					familyApi.submitForm(formData, saveCallback);
				} else {
					DialogHelper.showMessage(FamilyAddActivity.this.activity, "该家庭编号已存在,请重新输入");
				}
			}
		};
	}

	@Override
	protected void initData() {
		entityJson = getIntent().getStringExtra("entity");
		if (entityJson != null) {
			try {
				mode = "update";
				JSONObject jsonObject = new JSONObject(entityJson);
				// Kept to compare with the edited number on save; familyId goes into formData so
				// the update targets this record.
				originalSn = JsonUtil.getStringOrEmpty(jsonObject, "familySn");
				formData.put("familyId", JsonUtil.getStringOrEmpty(jsonObject, "familyId"));
				FormViewHelper.setValuesFromJson(detailLayout, jsonObject);

				// 设置只读编辑框值
				addressText.setValue(JsonUtil.getStringOrEmpty(jsonObject, "familyAddress"));

				// The grid spinner needs both its display name and its org code; validateInput
				// rejects a visible grid whose org code is still null.
				gridSpinner.setText(JsonUtil.getStringOrEmpty(jsonObject, "gridName"));
				gridSpinner.setInfoOrgCode(JsonUtil.getStringOrEmpty(jsonObject, "orgCode"));

				zeroEmployedSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(jsonObject, "zeroEmployed"));
				lowIncomeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(jsonObject, "lowIncome"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.family_add_activity;
	}

	public boolean validateInput() {
		// Checks run in order and stop at the first failure, each with its own toast: grid, then
		// family number, then phone.
		if (gridSpinner.getVisibility() == View.VISIBLE && gridSpinner.getInfoOrgCode() == null) {
			TipsToast.showShortError(activity, "请选择网格");
			return false;
		}
		// 校验家庭编号
		if (familySnEdit.getVisibility() == View.VISIBLE && "".equals(familySnEdit.getValue())) {
			TipsToast.showShortError(activity, "家庭编号不能为空");
			return false;
		}

		// 校验家庭电话
		if (!"".equals(phoneEdit.getValue())) {
			// The phone is optional: this check runs only for a non-empty value.
			if (!ValidateUtil.isPhoneNumber(phoneEdit.getValue())) {
				TipsToast.showShortError(activity, "家庭电话输入异常");
				return false;
			}
		}

		return true;
	}

	/**
	 * 收集详细信息
	 */
	public void collectDetailFields() {
		Map<String, String> detailData = FormViewHelper.collectValues(detailLayout);
		formData.putAll(detailData);
	}

	public void fillQueryParams() {
		// Overwrites the two keys on each call, so a retry sends the current number and grid.
		queryParams.put("familySn", familySnEdit.getValue());
		queryParams.put("orgCode", gridSpinner.getInfoOrgCode());
	}
}
