/*
 * Shows one team's details: initData reads the teamId extra, posts it through detailTask behind a
 * loading dialog, and on success fills the form in contentLayout from the response's
 * data.prvetionTeam object. initData relies on initView having already set detailTask and
 * contentLayout.
 */
package cn.welravia.wisdom.lorritor.module.centerteam.activity;

import android.view.View;
import android.widget.LinearLayout;

import config.request.ConfigBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;
import app.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CenterTeamDetailActivity extends BaseActivity {

	private BaseTitleView titleView;

	// 内容区
	private LinearLayout contentLayout;

	private ConfigBo detailTask;

	private String teamId;

	/**
	 * Request body for detailTask; it only ever holds teamId.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected int getLayoutId() {
		return R.layout.centerteam_detail_activity;
	}

	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("综治中心详情");
		titleView.setRightButtonVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		detailTask = new ConfigBo(context);

	}

	@Override
	protected void initData() {
		// Without a teamId extra no request is made and the form stays as inflated.
		if (getIntent().getStringExtra("teamId") != null) {
			teamId = getIntent().getStringExtra("teamId");
			params.put("teamId", teamId);
			// 接口调用
			DialogHelper.showLoading(context);
			detailTask.postSecondConfig(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String json) {
					DialogHelper.dismissLoading(context);
					JSONObject jsonObject;
					try {
						// A missing data or prvetionTeam key throws here; the error is only
						// printed, so the fields stay unfilled while the dialog is already closed.
						jsonObject = new JSONObject(json).getJSONObject(
								"data").getJSONObject("prvetionTeam");
						FormViewHelper.setValuesFromJson(contentLayout,
								jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
}
