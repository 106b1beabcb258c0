/*
 * Shows one logistics safety record, chosen by the lsId extra. initViews finds the three flag
 * fields by tag inside contentLayout and creates the loader. initData then sends the request with
 * a loading dialog, fills the form from the "data.logisticsSafety" object, and rewrites each flag
 * as an implemented or not-implemented label. If there is no lsId extra, no request is sent and
 * the form stays empty.
 */
package cn.welravia.wisdom.lorritor.module.logisticsSafety.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.user.remote.UserRemoteBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogisticsSafetyDetailActivity extends BaseActivity  {
	private BaseTitleView titleBar;
	private LinearLayout contentLayout;
	private ExpandText realNameText;
	private ExpandText safetyCheckText;
	private ExpandText checkBefSealText;

	private UserRemoteBo detailLoader;
	private String lsId;
	/**
	 * The request carries only the lsId key.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("寄递物流安全详情");
		titleBar.setRightButtonVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		// These lookups need the layout to tag its views with the same names as the JSON flag
		// keys.
		checkBefSealText = (ExpandText) contentLayout.findViewWithTag("checkBefSealFlag");
		realNameText = (ExpandText) contentLayout.findViewWithTag("realNameFlag");
		safetyCheckText = (ExpandText) contentLayout.findViewWithTag("safetyCheckFlag");

		detailLoader = new UserRemoteBo(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.logisticssafety_detail_activity;
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("lsId") != null) {
			lsId = getIntent().getStringExtra("lsId");
			requestParams.put("lsId", lsId);
			DialogHelper.showLoading(context);
			// Only onSuccess2 is overridden, so the loading dialog is dismissed here and other
			// outcomes are left to ResponseCallback.
			detailLoader.submitWithAlternate(requestParams, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String response) {
					DialogHelper.dismissLoading(LogisticsSafetyDetailActivity.this.context);
					try {
						JSONObject resultJson = new JSONObject(response);
						JSONObject jsonData = resultJson.getJSONObject("data");
						JSONObject detailMap = jsonData.getJSONObject("logisticsSafety");
						// The generic fill runs first; the three flag fields are set afterwards,
						// so their final text comes from the checks below.
						FormViewHelper.setValuesFromJson(contentLayout, detailMap);
						// Only the exact string "1" counts as implemented. "0", a missing key
						// (read as an empty string), or any other value shows as not implemented.
						if("1".equals(JsonUtil.getStringOrEmpty(detailMap, "checkBefSealFlag"))){
							checkBefSealText.setValue("落实");
						}else{
							checkBefSealText.setValue("未落实");
						}
						if("1".equals(JsonUtil.getStringOrEmpty(detailMap, "realNameFlag"))){
							realNameText.setValue("落实");
						}else{
							realNameText.setValue("未落实");
						}
						if("1".equals(JsonUtil.getStringOrEmpty(detailMap, "safetyCheckFlag"))){
							safetyCheckText.setValue("落实");
						}else{
							safetyCheckText.setValue("未落实");
						}
					} catch (Exception e) {
						// Any JSON failure, such as a missing "data" object, ends in a toast;
						// fields filled before the failure keep their values.
						e.printStackTrace();
						Toast.makeText(LogisticsSafetyDetailActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}
}
