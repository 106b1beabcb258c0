/*
 * Form screen that creates a record or, when the starting Intent carries an sdpId, loads and edits
 * that record. initComponents reads the id, picks the new or edit title, wires the save button and
 * fills the region spinner from the haulRegion dictionary that LxSaleDrugListActivity stores in
 * DataManager. In edit mode initData fetches the existing detail into the views under baseLayout.
 * Saving runs validateForm, which gathers the form into formData, then submitForm posts it; on
 * success it sets the refresh flag in DataMgr and returns to LxSaleDrugListActivity.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api2.AttachmentBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

public class LxSaleDrugAddActivity extends BaseActivity {
	private BaseTitleView titleBar;
	private LinearLayout baseLayout;
	private Button saveButton;

	private ExpandDialogSpinner regionSpinner;

	private AttachmentBo requestTask = null;

	// 页面带过来的参数
	private String drugSdpId;

	/**
	 * Accumulates across save presses: putAll overwrites the keys the form returns but never
	 * removes keys left from an earlier press.
	 */
	private Map<String, String> formData = new HashMap<>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.lx_sale_drug_add_activity;
	}

	@Override
	protected void initComponents() {
		Intent intent = getIntent();
		drugSdpId = intent.getStringExtra("sdpId");

		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);

		if (!StringUtil.isEmpty(drugSdpId)) {
			titleBar.setTitletText("修改贩毒人员");
		} else {
			titleBar.setTitletText("新增贩毒人员");
		}
		titleBar.setRightButtonVisibility(View.GONE);

		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
		saveButton = (Button) this.findViewById(R.id.btnSave);

		// 保存
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateForm()) {
					submitForm();
				}
			}
		});

		regionSpinner = (ExpandDialogSpinner)this.findViewById(R.id.haulRegion);
		// The choices are only what the list screen last stored in DataManager; this screen does
		// not fetch the regions itself.
		regionSpinner.setSpinnerItem(DataManager.getInstance().getHaulRegion());
	}

	@Override
	protected void initData() {
		if (requestTask == null) {
			requestTask = new AttachmentBo(mContext);
		}

		// Only edit mode needs the stored record; in create mode the form starts as laid out.
		if (!StringUtil.isEmpty(drugSdpId)) {
			Map<String, String> params = new HashMap<>();

			params.put("sdpId", drugSdpId);
			requestTask.getSaleDrugDetail(params, new ResponseCallback(mContext) {

				@Override
				protected void onSuccess2(String content) {
					DialogHelper.dismissLoading(LxSaleDrugAddActivity.this.mContext);

					try {
						JSONObject jobj = new JSONObject(content)
								.getJSONObject("data");

						JSONObject detail = jobj.getJSONObject("detail");
						// Values from data.detail are written into the views under baseLayout; a
						// parse failure is only logged and leaves the form as it was.
						FormViewHelper
								.setValuesFromJson(baseLayout, detail);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Checks run in the order name, idCard present, idCard format, haulRegion; the first failure
	 * shows its message and returns false, so an empty name with a bad idCard reports only the
	 * name.
	 */
	private boolean validateForm() {

		formData.putAll(FormViewHelper.collectValues(baseLayout));

		if (StringUtil.isEmpty(formData.get("name"))) {
			DialogToastUtil.showToast(mContext, "姓名 不能为空");
			return false;
		}
		if (StringUtil.isEmpty(formData.get("idCard"))) {
			DialogToastUtil.showToast(mContext, "身份证号 不能为空");
			return false;
		}
		String idCard = formData.get("idCard");
		// 身份证验证
		if (!ValidateUtil.isIdCard15(idCard)
				&& !ValidateUtil.isIdCard18(idCard)) {
			DialogHelper.showMessage(mContext, "身份证格式不正确");
			return false;
		}

		if (StringUtil.isEmpty(formData.get("haulRegion"))) {
			DialogToastUtil.showToast(mContext, "抓获地区 不能为空");
			return false;
		}
		return true;
	}

	private void submitForm() {
		// Adding sdpId makes the save an update of that record; without it the form is sent as a
		// new record.
		if (!StringUtil.isEmpty(drugSdpId)) {
			formData.put("sdpId", drugSdpId);
		}

		DialogHelper.showLoading(mContext, "数据提交中...");

		requestTask.saveSaleDrug(formData, new ResponseCallback(mContext) {

			@Override
			protected void onSuccess2(String content) {
				DialogHelper.dismissLoading(LxSaleDrugAddActivity.this.mContext);

				try {
					JSONObject jobj = new JSONObject(content);
					JSONObject jData = jobj.getJSONObject("data");
					// resultCode is read from inside data while desc comes from the top level;
					// desc is shown on both success and failure.
					String resultDesc = jobj.getString("desc");
					if ("0".equals(jData.getString("resultCode"))) {
						// 提示成功
						TipsToast.showShortSuccess(LxSaleDrugAddActivity.this.mContext, resultDesc);

						DataMgr.getInstance().setRefreshList(true);

						Intent intent = new Intent(LxSaleDrugAddActivity.this.mContext,
								LxSaleDrugListActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing list screen in this task to
						// the front and closes the screens above it, such as the detail screen
						// when editing.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						LxSaleDrugAddActivity.this.startActivity(intent);

						LxSaleDrugAddActivity.this.finish();
					} else {
						TipsToast.showShortError(LxSaleDrugAddActivity.this.mContext, resultDesc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key or malformed reply lands here even if the server saved the
					// record, which is why the message asks the user to check the list.
					TipsToast.showShortError(LxSaleDrugAddActivity.this.mContext, "提交结果未知，请刷新列表确认");
				}
			}
		});
	}
}
