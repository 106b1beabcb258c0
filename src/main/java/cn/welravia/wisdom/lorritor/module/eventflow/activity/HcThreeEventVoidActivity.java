/*
 * Collects a reason for voiding a task and submits it. initData takes taskId from the launching
 * intent. The submit button runs validateReason and then submitVoid, which posts taskId and the
 * reason through TaskRemote.postTaskReject. When the response has resultCode 0, it flags DataMgr
 * to refresh and opens the pending list screen; any other code, or a parse failure, shows a
 * failure toast.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HcThreeEventVoidActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private ComEditText contentEdit;
	private Button submitButton;

	/**
	 * Reused across submits; each put overwrites the earlier value for the same key.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String taskId;
	private TaskRemote taskHelper;

	private String title = "作废";

	@Override
	protected void initViews() {
		this.titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		this.titleBar.setRightButtonVisibility(View.GONE);
		this.titleBar.setTitletText(title);

		this.contentEdit = (ComEditText) this.findViewById(R.id.content);

		this.submitButton = (Button) this.findViewById(R.id.submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validateReason()) {
					submitVoid();
				}
			}
		});
		this.taskHelper = new TaskRemote(context);
	}

	@Override
	protected void initData() {
		// When the intent has no taskId, taskId stays null and is posted as null.
		String vTemp = this.getIntent().getStringExtra("taskId");
		if (vTemp != null) {
			taskId = this.getIntent().getStringExtra("taskId");
		}
	}

	private boolean validateReason() {
		String desc = this.contentEdit.getValue();
		// Only an exactly empty reason is refused; a reason made of spaces passes.
		if("".equals(desc)) {
			TipsToast.showShortError(context,"作废原因不能为空");
			return false;
		} 
		return true;
	}
	
	private void submitVoid(){
		this.params.put("taskId", taskId);
		this.params.put("voidReason", this.contentEdit.getValue());
		
		// The loading dialog is dismissed at the start of onSuccess2.
		DialogHelper.showLoading(context, "作废中...");
		this.taskHelper.postTaskReject(params, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				
				try {
					
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					// getInt throws when data or resultCode is absent. That lands in the catch
					// below, which shows the failure toast.
					int resultCode = data.getInt("resultCode");
					
					if (resultCode == 0) {
						TipsToast.showShortSmile(context, title+"成功");
						Intent intent = new Intent(context,
								HcThreeEventToDoListActivity.class);
						// The refresh flag is set in DataMgr before the list screen is started.
						DataMgr.getInstance().setRefreshList(true);
						startActivity(intent);

					} else {
						TipsToast.showShortSmile(context, title+"失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortSmile(context, title+"失败");

				} 
			}
		});
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.hc_three_event_void_activity;
	}
	
	@Override
	public void onBackPressed() {
		// The animation is applied after super.onBackPressed so that it overrides the transition
		// for the finishing screen.
		super.onBackPressed();
		applyBackAnimation();
	}

	/**
	 * 返回时的退出动画
	 */
	@SuppressWarnings("deprecation")
	private void applyBackAnimation(){
		// The SDK string is parsed to a number; the custom transition is used only above API level
		// 5.
		int apiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (apiVersion > 5) {
			overridePendingTransition(R.anim.grow_fading_in,
					R.anim.grow_from_bottom_2);
		}
	}
}
