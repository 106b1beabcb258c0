/*
 * Shows one patrol record read-only. initData takes patrolId and cbiId from the intent, fetches
 * the record through submitStep5, and normalises the company name, address and report flag in the
 * detail JSON. It then fills the form through FormDataCollector and shows the attachment images.
 * The title's right button opens NorriRaXcAddActivity with the same cbiId and patrolId, which puts
 * that screen into edit mode.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import norrira.net.NorriraSubmitBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NorriRaXcDetailActivity extends BaseActivity {

	// 返回上级目录
	private BaseTitleView titleView;

	private LinearLayout formLayout; // 表单

	private ExpandImageShow imageShow; // 查看照片

	private NorriraSubmitBo service; // 请求接口类

	/**
	 * Set only when the intent carries it; it is the detail query's only parameter and is passed
	 * on to the edit screen.
	 */
	private String patrolId; // 巡查记录id

	/**
	 * Prefix joined with each attachment's filePath to build the image paths.
	 */
	private String domain; // 图片域名

	private String cbiId; // 巡查企业id

	// 查看巡查记录，附件信息
	private Map<String, String> detailParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("\u5de1\u67e5\u8bb0\u5f55\u8be6\u60c5");

		// No corName or corAddr is passed to the edit screen; that screen gets both from its own
		// detail load.
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NorriRaXcAddActivity.class);
				intent.putExtra("cbiId", cbiId);
				intent.putExtra("patrolId", patrolId);
				startActivity(intent);
			}
		});

		formLayout = (LinearLayout) findViewById(R.id.baseLayout);
		imageShow = (ExpandImageShow) findViewById(R.id.attr);
		// 查看隐藏新增操作
		imageShow.setAddBtnVisibility(View.GONE);

		service = new NorriraSubmitBo(context);
	}

	@Override
	protected void initData() {
		// Without a patrolId extra nothing is requested, and the form stays empty.
		if (null != getIntent().getStringExtra("patrolId")) {
			patrolId = getIntent().getStringExtra("patrolId");
			cbiId = getIntent().getStringExtra("cbiId");
			detailParams.put("patrolId", patrolId);
			DialogHelper.showLoading(context, "\u6570\u636e\u83b7\u53d6\u4e2d...");
			service.submitStep5(detailParams,
					new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								DialogHelper.dismissLoading(context);
								JSONObject root = new JSONObject(response);
								if (!root.isNull("data")) {
									JSONObject data = root
											.getJSONObject("data");

									JSONObject detailJson = data
											.getJSONObject("detail");
									// 提供两个字段（corName/legalName），判断legalName是否为空，为空显示corName
									String legalName = detailJson.optString("legalName", "");
									// legalName counts as missing when it is empty or the literal
									// text "null". For example, legalName "null" with corName "X"
									// shows "X".
									detailJson
											.put("corName",
													(TextUtils.isEmpty(legalName) || "null".equals(legalName))
															? detailJson
																	.optString(
																			"corName",
																			"")
															: legalName);
									// 提供两个字段（regAddr/corAddr），判断regAddr是否为空，为空显示corAddr，都没有数据，采用跳转带过来的地址corAddr
									String regAddr = 
											detailJson.optString("regAddr",
																	detailJson.optString("corAddr",
																						""));
									// regAddr already falls back to corAddr inside optString; if
									// the result is still empty or "null", the corAddr extra from
									// the list screen is used.
									detailJson
											.put("corAddr",
													(TextUtils.isEmpty(regAddr) || "null".equals(regAddr))?NorriRaXcDetailActivity.this.getIntent().getStringExtra("corAddr"):regAddr);

									// 是否上报移动执法事件   1:是；0：否；
									String ereport = detailJson.optString(
											"ereport", "");
									// ereportCN holds display text: the first label for "1", the
									// second for anything else, including a missing value.
									if (!TextUtils.isEmpty(ereport)
											&& "1".equals(ereport)) {
										detailJson.put("ereportCN", "\u662f");
									} else {
										detailJson.put("ereportCN", "\u5426");
									}
									// Runs after the rewrites above, so the corName, corAddr and
									// ereportCN widgets receive the adjusted values.
									FormDataCollector.setValuesFromJson(formLayout,
											detailJson);

									// 图片域名
									domain = JsonUtil.getStringOrEmpty(data,
											"domain");

									JSONArray attrList = data
											.getJSONArray("attList");
									if (attrList != null
											&& attrList.length() > 0) {
										// Attachments with an empty filePath are skipped; each
										// kept one is shown at domain plus filePath.
										List<String> data2 = new ArrayList<String>();
										for (int j = 0; j < attrList.length(); j++) {
											JSONObject attr = attrList
													.getJSONObject(j);
											if (!"".equals(JsonUtil
													.getStringOrEmpty(attr,
															"filePath"))) {
												data2.add(domain
														+ JsonUtil
																.getStringOrEmpty(
																		attr,
																		"filePath"));
											}
										}
										imageShow.showImagePaths(data2);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 布局加载
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_norrira_xc_detail;
	}

}
