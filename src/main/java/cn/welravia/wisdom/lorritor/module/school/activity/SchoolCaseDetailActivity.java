/*
 * Shows one case that involves the safety of teachers and students, for the id in the "reId"
 * extra. initView finds the content layout, picks out four ExpandText views by their tags and
 * builds the SchoolApi. initData needs all of these, so it must run after initView; it fetches the
 * case and fills the form from data.detail. FormViewHelper fills the generic fields first, and
 * then the head counts and the detection flag are set again here, with units or yes/no text.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import api.SchoolApi;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dialog.DialogHelper;

public class SchoolCaseDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private LinearLayout contentLayout;
	private ExpandText crimeNumText;
	private ExpandText ecapeNumText;
	private ExpandText arrestedNumText;
	private ExpandText detectionText;

	private SchoolApi request;
	private Map<String, String> params = new HashMap<String, String>();
	private String reId;

	@Override
	protected int getLayoutId() {
		return R.layout.school_case_detail_activity;
	}

	@Override
	protected void initView() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("涉及师生安全的案件详情");
		titleBar.setRightButtonVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		ecapeNumText = (ExpandText) contentLayout.findViewWithTag("ecapeNum");
		crimeNumText = (ExpandText) contentLayout.findViewWithTag("crimeNum");
		arrestedNumText = (ExpandText) contentLayout
				.findViewWithTag("arrestedNum");
		detectionText = (ExpandText) contentLayout
				.findViewWithTag("isDetection");
		request = new SchoolApi(context);
	}

	@Override
	protected void initData() {
		// When there is no "reId" extra, no request is sent and no loading dialog is shown, so the
		// form stays empty.
		if (getIntent().getStringExtra("reId") != null) {
			reId = getIntent().getStringExtra("reId");
			params.put("reId", reId);
			DialogHelper.showLoading(context);
			request.fetchCaseDetail(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String response) {
					DialogHelper.dismissLoading(SchoolCaseDetailActivity.this.context);
					try {
						JSONObject obj = new JSONObject(response);
						obj = obj.getJSONObject("data");
						JSONObject objDetail = obj.getJSONObject("detail");
						// This runs before the setValue calls below, so the formatted values are
						// the ones that stay on the four tagged views.
						FormViewHelper.setValuesFromJson(contentLayout,
								objDetail);
						// A missing or empty count is shown as zero; for example, "" gives "0 (人)"
						// and "3" gives "3 (人)". The two counts below follow the same rule.
						ecapeNumText.setValue("".equals(JsonUtil
								.getStringOrEmpty(objDetail, "ecapeNum")) ? "0 (人)"
								: (JsonUtil.getStringOrEmpty(objDetail,
										"ecapeNum") + " (人)"));
						arrestedNumText
								.setValue("".equals(JsonUtil.getStringOrEmpty(objDetail,
										"arrestedNum")) ? "0 (人)" : JsonUtil.getStringOrEmpty(objDetail,
												"arrestedNum") + " (人)");
						crimeNumText
								.setValue("".equals(JsonUtil.getStringOrEmpty(objDetail,
										"crimeNum")) ? "0 (人)" : JsonUtil.getStringOrEmpty(objDetail,
												"crimeNum") + " (人)");
						// Only the exact string "1" counts as detected; any other value, including
						// empty, shows "否".
						if ("1".equals(JsonUtil.getStringOrEmpty(objDetail,
								"isDetection"))) {
							detectionText.setValue("是");
						} else {
							detectionText.setValue("否");
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		}
	}

}
