/*
 * Shows the safety-system form read-only. loadData opens a loading dialog and, when cbiId and
 * siteType are present, sends the request that matches siteType. The response fills the tagged 有/无
 * toggles and then disables every input. The dialog is closed in the callback's finally block, or
 * directly in loadData when no request is sent. The footer is hidden, so there is no save path.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消防检查-安全制度 查看详情
 */
public class JjSubSafetyDetailActivity extends BaseDetailActivity {
	/** 安全制度 */
	private LinearLayout safetyLayout;
	private FireCheckRequests safetyLoader;
	private String cbiId;
	private String siteType;
	private Map<String, String> requestParams = new HashMap<String, String>();
	private ResultCallback safetyTask = null;

	@Override
	protected void initViews() {
		titleBar.setTitletText("安全制度");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_safety;
	}

	@Override
	protected void initContent() {
		// Created here rather than in loadData; onBackPressedAction calls cancelTask on it without
		// a null check.
		safetyLoader = new FireCheckRequests(context);
		safetyLayout = (LinearLayout) findViewById(R.id.safetyLayout);
		// 初始化toggleBtn
		setToggleButtons(safetyLayout);
		safetyTask = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					// optJSONObject gives null when the key is absent or not an object, and the
					// form then keeps its defaults.
					JSONObject safetyJson = data
							.optJSONObject("safetyCheckManage");
					if (safetyJson != null) {
						FormDataCollector.setValuesFromJson(safetyLayout, safetyJson);
					}
					// Inputs are disabled once the response data is read.
					FormDataCollector.setViewsEnabled(safetyLayout, false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog closes here on every response, whether or not parsing succeeded.
					DialogHelper.dismissLoading(context);
				}

			}
		};
	}

	/**
	 * 初始化面板上的开关
	 * 
	 * @param container
	 */
	private void setToggleButtons(ViewGroup container) {
		SpinnerItem yItem = new SpinnerItem();
		yItem.setText("有");
		yItem.setValue("1");
		SpinnerItem nItem = new SpinnerItem();
		nItem.setText("无");
		nItem.setValue("0");
		if (container != null) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = container.getChildAt(i);
				if (view instanceof ExpandToggleBtn) {
					ExpandToggleBtn v = (ExpandToggleBtn) view;
					Object tag = v.getTag();
					if (tag != null) {
						v.setOptions(yItem, nItem);
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		// The loading dialog is closed in the response callback, or here when no request is sent.
		DialogHelper.showLoading(context);
		// Both extras are required before any request is made.
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putRequestParams();
			if ("1".equals(siteType)) {
				safetyLoader.submitFireSystem(safetyTask, requestParams);
			} else if ("2".equals(siteType)) {
				safetyLoader.submitRisk(safetyTask, requestParams);
			} else if ("3".equals(siteType)) {
				safetyLoader.submitFireRecord(safetyTask, requestParams);
			} else if ("4".equals(siteType)) {
				safetyLoader.submitHazard(safetyTask, requestParams);
			} else {
				// With an unrecognised siteType no callback will close the dialog, so it is closed
				// here.
				DialogHelper.dismissLoading(context);
			}
		} else {
			DialogHelper.dismissLoading(context);
		}
	}

	/** 安全制度 */
	public void putRequestParams() {
		// Same mapping as the editing screen: "1" gives cbiId, "2" plaId, "3" rentId, "4"
		// buildingId.
		if ("1".equals(siteType)) {
			requestParams.put("cbiId", cbiId);
		} else if ("2".equals(siteType)) {
			requestParams.put("plaId", cbiId);
		} else if ("3".equals(siteType)) {
			requestParams.put("rentId", cbiId);
		} else if ("4".equals(siteType)) {
			requestParams.put("buildingId", cbiId);
		}
		requestParams.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels a request that may still be pending when the user backs out.
		safetyLoader.cancelTask();
	}
}
