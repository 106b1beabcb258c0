/*
 * An edit screen for the handling result that saves changes and signals the detail screen to
 * reload. loadData fills the form from the "map" extra. The left footer button merges the edited
 * values into that map and submits it. A success closes the screen and sets the DataMgr refresh
 * flag.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PetitionerDetailDefuseSolutionlInfolActivity extends
		BaseDetailActivity {

	private LinearLayout defuseSolutionLayout;
	private MemberApi taskController;
	/**
	 * This is the map taken from the intent, and it is changed in place on every save.
	 */
	private Map<String, String> formParams;

	@Override
	protected void initViews() {
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("处理结果");

	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edited values overwrite the incoming entries with the same key. The ids passed
				// in, such as miId, go to the server unchanged.
				formParams
						.putAll(FormDataCollector
								.collectValues(defuseSolutionLayout));
				DialogHelper.showLoading(mActivity,"保存中...");
				taskController.submitRecord(formParams,
						new ResponseCallback(mActivity) {

							@Override
							protected void onSuccess2(String data) {
								try {
									JSONObject jsonObj = new JSONObject(data);
									JSONObject jsonData = jsonObj;
									String result = jsonData.getJSONObject("data").getString("resultCode");
									String desc = jsonData.getString("desc");
									// A resultCode ending in 0, such as "0", counts as success.
									// Any other value shows the server's desc and keeps the screen
									// open for another try.
									if (result.endsWith("0")) {
										TipsToast.showShortSuccess(mActivity, desc);
										PetitionerDetailDefuseSolutionlInfolActivity.this
												.finish();
										// Setting the flag makes the detail screen's onResume
										// fetch the record again.
										DataMgr.getInstance().setRefreshList(
												true);
									} else {
										TipsToast.showShortToast(mActivity, desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}finally {
									DialogHelper.dismissLoading(mActivity);
								}
							}

						});
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.petitioner_detail_defusesolution_info_edit;
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels any submit still in flight when the user backs out.
		taskController.cancelTask();
	}

	@Override
	protected void initContent() {
		taskController = new MemberApi(mActivity);
		defuseSolutionLayout = (LinearLayout) findViewById(R.id.defuseSolution_layout);

	}

	@Override
	protected void loadData() {
		// The intent must carry "map". Without extras, getExtras() returns null and this line
		// throws.
		formParams = (Map<String, String>) getIntent().getExtras()
				.get("map");
		FormDataCollector.setValuesFromMap(defuseSolutionLayout, formParams);

	}

}
