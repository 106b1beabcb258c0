/*
 * Edits the leader-cadre part of a petitioner record passed in the "map" extra of the launching
 * Intent. initContent binds leaderLayout and fills it from that map, which becomes formData. On
 * save, the layout's current values are merged into formData and officialsTel is checked. Only if
 * it passes is formData submitted, and a resultCode ending in "0" closes the screen and sets the
 * DataMgr refresh flag.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.api3.MemberApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PetitionerDetaiLeaderInfolActivity extends BaseDetailActivity {

	private MemberApi saveTask;

	private LinearLayout leaderLayout;

	/**
	 * Starts as the incoming map. Each save attempt overwrites its keys with the layout's current
	 * values before validation.
	 */
	private Map<String, String> formData;

	@Override
	protected void initViews() {
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("领导干部");
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Layout values replace entries with the same key, so edited fields take the place
				// of the incoming ones.
				formData.putAll(FormViewHelper.collectValues(leaderLayout));
				// 电话为空或格式有效时才保存
				if (("").equals(formData.get("officialsTel"))||(ValidateUtil.isMobileNumber(formData.get("officialsTel")))||(ValidateUtil.isPhoneNumber(formData.get("officialsTel")))
						|| (ValidateUtil.isFixedPhoneNumber(formData.get("officialsTel")))) {
					// Reached only when officialsTel is the empty string or passes at least one of
					// the three ValidateUtil checks.
					DialogHelper.showLoading(context, "保存中...");
					saveTask.submitRecord(formData,
							new ResponseCallback(context) {
								@Override
								protected void onSuccess2(String t) {
									// The loading dialog is dismissed in finally, so it closes
									// even if the reply is not valid JSON.
									try {
										JSONObject jsonObject = new JSONObject(t);
										String dataResultObject = jsonObject.getJSONObject("data").getString("resultCode");
										String desc = jsonObject.getString("desc");
										// A resultCode such as "0" or "20" counts as success. Any
										// other ending keeps the screen open and shows desc.
										if (dataResultObject.endsWith("0")) {
											TipsToast.showShortSuccess(PetitionerDetaiLeaderInfolActivity.this.context, desc);
											PetitionerDetaiLeaderInfolActivity.this.finish();
											DataMgr.getInstance().setRefreshList(true);    //设置下刷新列表的开关
										} else {
											TipsToast.showShortToast(PetitionerDetaiLeaderInfolActivity.this.context, desc);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}finally {
										DialogHelper.dismissLoading(PetitionerDetaiLeaderInfolActivity.this.context);
									}
                                }
                            });

                } else {
                    // Nothing is sent, but formData keeps the values merged above until the next
                    // attempt overwrites them.
                    TipsToast.showShortToast(context, "请输入有效电话号码或手机号码");

                }
            }
        });

    }

	@Override
	protected int getContentLayoutId() {
		return R.layout.petitioner_detail_leader_info_edit;
	}

	@Override
	protected void initContent() {
		saveTask = new MemberApi(context);
		leaderLayout = (LinearLayout) findViewById(R.id.leader_layout);

		// Runs after leaderLayout is bound, because it fills that layout.
		initData12();
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels a submitRecord request still in progress when the user backs out.
		saveTask.cancelTask();
	}

	protected void initData12() {
		formData = (Map<String, String>) getIntent().getExtras().get("map");
		FormViewHelper.setValuesFromMap(leaderLayout, formData);
	}

}
