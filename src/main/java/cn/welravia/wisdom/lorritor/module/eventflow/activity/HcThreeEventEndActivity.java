/*
 * Shows a single close-case summary field for the task whose taskId arrives in the launching
 * intent. After a non-empty check it posts taskId and endOpinion through TaskRemote. On a zero
 * resultCode it flags the to-do list for refresh and opens it.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Build;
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

public class HcThreeEventEndActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ComEditText contentEdit;
	// 提交按钮
	private Button submitButton;

	// 接口类
	private TaskRemote endService;

	// 保存表单数据
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Stays null when the intent has no taskId extra. Null is then put into params as is.
	 */
	private String taskId;

	private String titleText = "结案";

	@Override
	protected int getMainContentViewId() {
		return R.layout.hc_three_event_end_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText(titleText);

		// 结案综述
		contentEdit = (ComEditText) findViewById(R.id.content);
		// 提交
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateForm()) {
					submitEnd();
				}
			}
		});
		endService = new TaskRemote(context);
	}

	@Override
	protected void initData() {
		if (this.getIntent().getStringExtra("taskId") != null) {
			taskId = this.getIntent().getStringExtra("taskId");
		}
	}

	/*
	 * 表单校验
	 */
	private boolean validateForm() {
		if ("".equals(contentEdit.getValue())) {
			TipsToast.showShortError(context, "结案综述不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 提交结案
	 */
	private void submitEnd() {
		// params is a field, so each submit overwrites the same two keys.
		params.put("taskId", taskId);
		params.put("endOpinion", contentEdit.getValue());
		DialogHelper.showLoading(context, "结案中...");
		// The loading dialog is dismissed as soon as any reply arrives, before it is parsed.
		endService.postTaskReject(params, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(HcThreeEventEndActivity.this.context);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					// resultCode is read as an int. Zero means success, and both a non-zero code
					// and a parse error show the failure toast.
					int resultCode = data.getInt("resultCode");
					if (0 == resultCode) {
						TipsToast.showShortSmile(HcThreeEventEndActivity.this.context, titleText + "成功");
						Intent intent = new Intent(HcThreeEventEndActivity.this.context,
								HcThreeEventToDoListActivity.class);
						// Sets the shared refresh flag before starting the list, so the list can
						// reload its data.
						DataMgr.getInstance().setRefreshList(true);
						startActivity(intent);
					} else {
						TipsToast.showShortSmile(HcThreeEventEndActivity.this.context, titleText + "失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortSmile(HcThreeEventEndActivity.this.context, titleText + "失败");
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		applyBackAnimation();
	}

	/**
	 * 应用返回activity的动画
	 */
	private void applyBackAnimation() {

		// Build.VERSION.SDK is a string, so it is parsed before the comparison. The custom back
		// transition is applied only above level 5, after super.onBackPressed has finished the
		// screen.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.grow_fading_in,
					R.anim.grow_from_bottom_2);
		}
	}

}
