/*
 * Shows one executed person's details, read-only. initData takes the id passed as "unExecID" and
 * requests the record through ExecTaskApi.revokeUnExec. The callback fills the base, person, money
 * and other form sections from data.detail, and adds one inflated row to bindLayout for each entry
 * of data.execRelativesInfoPOs. The raw response is kept in detailJson, and the title bar's edit
 * button hands it to ExecutorAddActivity as the "detail" extra, so pressing it before the load
 * finishes passes null.
 */
package cn.welravia.wisdom.lorritor.module.executor.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import api.exec.ExecTaskApi;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 被执行人详情
 */
public class ExecutorDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout personLayout;
	private LinearLayout moneyLayout;
	private LinearLayout bindLayout;
	private LinearLayout otherLayout;

	private ExpandText sexView;

	private TextView noDataView;

	private ExecTaskApi executorApi;
	/**
	 * Holds the whole response text as received, not just the detail object, and stays null until
	 * the load succeeds.
	 */
	private String detailJson;
	private String unExecId;

	private Map<String, String> extraMap = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		executorApi = new ExecTaskApi(activity);
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("被执行人详情");
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, ExecutorAddActivity.class);
				intent.putExtra("detail", detailJson);
				startActivity(intent);
			}
		});

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		sexView = (ExpandText) personLayout.findViewWithTag("sex");

		moneyLayout = (LinearLayout) findViewById(R.id.moneyLayout);

		bindLayout = (LinearLayout) findViewById(R.id.bindLayout);
		noDataView = (TextView) findViewById(R.id.noData);

		otherLayout = (LinearLayout) findViewById(R.id.otherLayout);

	}

	@Override
	protected void initData() {
		// Without the id nothing is requested, so the sections stay as laid out and noDataView
		// stays visible.
		if (getIntent().getStringExtra("unExecID") != null) {
			unExecId = getIntent().getStringExtra("unExecID");
			DialogHelper.showLoading(activity, "数据加载中...");
			executorApi.revokeUnExec(new ResponseCallback(activity) {
				@Override
				protected void onSuccess2(String result) {
					DialogHelper.dismissLoading(ExecutorDetailActivity.this.activity);
					try {
						detailJson = result;
						JSONObject allObj = new JSONObject(result);

						// A null or absent data field skips all filling without an error toast,
						// while a missing detail or execRelativesInfoPOs key throws and reaches
						// the catch below.
						if (!allObj.isNull("data")) {
							JSONObject dataObj = allObj.getJSONObject("data");
							JSONObject detailObj = dataObj.getJSONObject("detail");

							// 全部赋值
							FormViewHelper.setValuesFromJson(baseLayout, detailObj);
							FormViewHelper.setValuesFromJson(personLayout, detailObj);
							String sex = JsonUtil.getStringOrEmpty(detailObj, "sex");
							// Written after personLayout is filled, so whatever the helper put in
							// the sex field is replaced by the readable label.
							sexView.setValue(formatSex(sex));
							FormViewHelper.setValuesFromJson(moneyLayout, detailObj);
							FormViewHelper.setValuesFromJson(otherLayout, detailObj);

							// 数组
							JSONArray arrayObj = dataObj.getJSONArray("execRelativesInfoPOs");

							// noDataView is hidden only when at least one related entry exists; an
							// empty array leaves it showing.
							if (arrayObj != null && arrayObj.length() > 0) {
								noDataView.setVisibility(View.GONE);
								for (int i = 0; i < arrayObj.length(); i++) {
									addBindItem(arrayObj.getJSONObject(i));
								}
							}
						}

					} catch (Exception e) {
						// Errors are logged and a message is shown; the form keeps whatever was
						// filled before the failure.
						e.printStackTrace();
						Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
					}

				}
			}, unExecId);
		}
	}

	/**
	 * Maps the stored code to a label: "M" gives 男, "F" gives 女, and any other value, including
	 * null, gives an empty string.
	 */
	private String formatSex(String sex) {
		String tempStr = "";
		if ("M".equals(sex)) {
			tempStr = "男";
		} else if ("F".equals(sex)) {
			tempStr = "女";
		}
		return tempStr;
	}

	/**
	 * Each row is inflated without a parent and filled from its own JSON object before being
	 * appended; the local name shadows the field, hence this.bindLayout for the container.
	 */
	private void addBindItem(JSONObject obj) {
		LinearLayout bindLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.view_executor_bind_add_item, null);
		FormViewHelper.setValuesFromJson(bindLayout, obj);
		this.bindLayout.addView(bindLayout);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_executor_detail;
	}

}
