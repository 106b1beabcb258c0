/*
 * Edits a tenancy relation. loadData fills the date pickers and the status spinner from the JSON
 * detail in the launching intent and seeds formParams with rsRoomId. The footer's left button
 * validates the form, merges the form values into formParams and posts them with updateRelation. A
 * reply whose data.resultCode is "0" closes this screen, opens the rental list flagged for
 * refresh, and shows the server's desc.
 */
package cn.welravia.wisdom.lorritor.module.apartment.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import rental.api.RentalApi;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RentalPopRelationModifyActivity extends BaseDetailActivity {

	private ExpandSpinner statusSpinner; // 租赁状态
	/**
	 * Start and end dates of the tenancy, read by validateInput and collected with the rest of the
	 * form.
	 */
	private ExpandDatePicker hireStartPicker;
	private ExpandDatePicker hireEndPicker;

	private RentalApi relationService;

	private JSONObject detailJson;

	private String rsRoomId;

	/**
	 * 封装表单数据
	 */
	private Map<String, String> formParams = new HashMap<String, String>();

	private ResultCallback saveCallback = null;

	@Override
	protected void initViews() {
		titleBar.setTitletText("修改承租关系");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInput()) {
					collectFormData();
					relationService.updateRelation(saveCallback, formParams);
					// The loading dialog opens after the request has started and is closed in the
					// callback's finally block.
					DialogHelper.showLoading(context, "请稍等...");
				}

			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.rental_pop_relation_modify_activity;
	}

	@Override
	protected void initContent() {

		hireStartPicker = (ExpandDatePicker) findViewById(R.id.hireStart);
		hireEndPicker = (ExpandDatePicker) findViewById(R.id.hireEnd);
		statusSpinner = (ExpandSpinner) findViewById(R.id.status);

		relationService = new RentalApi(context);
		saveCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					JSONObject resJson = json.getJSONObject("data");
					// Only data.resultCode "0" counts as success; any other code shows the
					// top-level desc as an error.
					if("0".equals(resJson.getString("resultCode"))){
						context.finish();
						Intent intent = new Intent(RentalPopRelationModifyActivity.this, RentalListActivity.class);
						startActivity(intent);
						DataMgr.getInstance().setRefreshList(true);
						TipsToast.showShortSmile(context, json.getString("desc"));

					}else{
						TipsToast.showShortError(context, json.getString("desc"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};

		statusSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_rental_status));


	}

	@Override
	protected void loadData() {
		try {
			// Without a jsonString extra, the form stays blank and rsRoomId is never added to
			// formParams.
			if (getIntent().getStringExtra("jsonString") != null) {
				Intent intent = getIntent();
				String obj = intent.getStringExtra("jsonString");
				detailJson = new JSONObject(obj);

				rsRoomId = intent.getStringExtra("rsRoomId");
				formParams.put("rsRoomId", rsRoomId);

				//为控件设置初始值
				FormViewHelper.setValuesFromJson((ViewGroup) findViewById(R.id.linearView), detailJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean validateInput() {
		// Status counts as missing only when no item text is selected. The dates are checked only
		// against the empty string, and their order is not compared.
		if(statusSpinner.getSelectedItemText()==null){
			TipsToast.showShortToast(context, "租赁状态不能为空");
			return false;
		}

		if ("".equals(hireStartPicker.getValue())) {
			TipsToast.showShortToast(context, "租赁开始日期不能为空");
			return false;
		}
		if ("".equals(hireEndPicker.getValue())) {
			TipsToast.showShortToast(context, "租赁结束日期不能为空");
			return false;
		}
		return true;
	}

	private void collectFormData() {
		// putAll keeps rsRoomId unless some form field is collected under the same key.
		formParams.putAll(FormViewHelper.collectValues((LinearLayout) findViewById(R.id.content_layout)));
	}


	@Override
	protected void onBackPressedAction() {
		// Cancels a pending update when the user backs out.
		relationService.cancelTask();
	}

}
