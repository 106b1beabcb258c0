/*
 * Shows one risk assessment read from the jsonString extra, with an edit button that opens
 * RiskUpdateActivity with the same JSON.
 */
package cn.welravia.wisdom.lorritor.module.risk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import org.json.JSONObject;

/**
 * 风险评估详情页面
 * 
 */
public class RiskDetailActivity extends BaseDetailActivity {

	private JSONObject detailJson;

	@Override
	protected void initViews() {
		titleBar.setTitletText("风险评估");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RiskDetailActivity.this.activity,
						RiskUpdateActivity.class);
				// detailJson is set only after loadData has parsed the extra, and its text is
				// passed on unchanged.
				intent.putExtra("jsonString", detailJson.toString());
				RiskDetailActivity.this.activity.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		this.footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.risk_detial_activity;
	}

	@Override
	protected void onBackPressedAction() {
	}

	@Override
	protected void loadData() {
		try {
			String jsonString = getIntent().getStringExtra("jsonString");
			detailJson = new JSONObject(jsonString);

			// FormDataCollector fills the views under linearView from detailJson. A missing or
			// malformed extra is only printed, and the form stays unfilled.
			FormDataCollector.setValuesFromJson(
					((ViewGroup) findViewById(R.id.linearView)), detailJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
