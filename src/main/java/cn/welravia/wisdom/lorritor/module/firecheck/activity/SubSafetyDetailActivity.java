/*
 * Shows the same safety-system form as a read-only detail page: the footer is hidden and nothing
 * is saved. initContent creates the request task and a response callback. loadData then picks a
 * request by site type, and the callback fills the form from data.safetyCheckManage in the reply.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;
import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全制度（巡查项）
 */
public class SubSafetyDetailActivity extends BaseDetailActivity {

	private ExpandToggleBtn zrToggleBtn, gzToggleBtn, xxToggleBtn,
			xcToggleBtn, djToggleBtn, hyToggleBtn, glToggleBtn; // 各项展开收起按钮

	private LinearLayout safetyLayout; // 安全形势布局

	private String cbiId;

	private String siteType;

	private Map<String, String> requestParams = new HashMap<String, String>();

	private ResultCallback responseCallback = null;

	private FireCheckRequests task;

	@Override
	protected void initViews() {
		titleBar.setTitletText("安全制度");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Hiding the whole footer removes the save button, so this page has no path that writes
		// the form back.
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_safety; // xml布局文件
	}

	@Override
	protected void initContent() {
		zrToggleBtn = (ExpandToggleBtn) findViewById(R.id.zrBtn);
		gzToggleBtn = (ExpandToggleBtn) findViewById(R.id.gzBtn);
		xxToggleBtn = (ExpandToggleBtn) findViewById(R.id.xxBtn);
		xcToggleBtn = (ExpandToggleBtn) findViewById(R.id.xcBtn);
		djToggleBtn = (ExpandToggleBtn) findViewById(R.id.djBtn);
		hyToggleBtn = (ExpandToggleBtn) findViewById(R.id.hyBtn);
		glToggleBtn = (ExpandToggleBtn) findViewById(R.id.glBtn);

		SpinnerItem siti = new SpinnerItem();
		siti.setText("有");
		siti.setValue("1");

		SpinnerItem siti2 = new SpinnerItem();
		siti2.setText("无");
		siti2.setValue("0");

		zrToggleBtn.setOptions(siti, siti2);
		gzToggleBtn.setOptions(siti, siti2);
		xxToggleBtn.setOptions(siti, siti2);
		xcToggleBtn.setOptions(siti, siti2);
		djToggleBtn.setOptions(siti, siti2);
		hyToggleBtn.setOptions(siti, siti2);
		glToggleBtn.setOptions(siti, siti2);

		task = new FireCheckRequests(context);
		safetyLayout = (LinearLayout) findViewById(R.id.safetyLayout);
		// Unlike SubSafetyActivity, this callback does not check for a null safetyCheckManage. If
		// it is missing, getJSONObject throws, the error is logged and the form stays empty, while
		// the finally block still closes the loading dialog.
		responseCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String s) {
				try {
					JSONObject jo = new JSONObject(s);
					JSONObject data = jo.getJSONObject("data");
					JSONObject safetyCheckManage = data.getJSONObject("safetyCheckManage");
					FormViewHelper.setValuesFromJson(safetyLayout, safetyCheckManage);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(SubSafetyDetailActivity.this.context);
				}
			}
		};

	}

	@Override
	protected void loadData() {
		// Dismissed in the response callback's finally block, or here when no request is sent.
		DialogHelper.showLoading(context);
		// Both extras are required; without them no request is made and the form stays empty.
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putRequestParams();
			// Site type selects the request: "1" fire system, "2" risk, "3" fire record; any other
			// value sends nothing.
			if ("1".equals(siteType)) {
				task.submitFireSystem(responseCallback, requestParams);
			} else if ("2".equals(siteType)) {
				task.submitRisk(responseCallback, requestParams);
			} else if ("3".equals(siteType)) {
				task.submitFireRecord(responseCallback, requestParams);
			} else {
				DialogHelper.dismissLoading(context);
			}
		} else {
			DialogHelper.dismissLoading(context);
		}
	}

	/**
	 * Maps the single id to the key the chosen request expects, e.g. siteType "3" and cbiId "A"
	 * give {rentId=A, siteType=3}.
	 */
	public void putRequestParams() {
		if ("1".equals(siteType)) {
			requestParams.put("cbiId", cbiId);
		} else if ("2".equals(siteType)) {
			requestParams.put("plaId", cbiId);
		} else if ("3".equals(siteType)) {
			requestParams.put("rentId", cbiId);
		}
		requestParams.put("siteType", siteType); // 场所类型
	}
	@Override
	protected void onBackPressedAction() {
		// Cancels the request task when the user leaves the page.
		task.cancelTask();
	}
}
