/*
 * Lets the user create a patrol record for one enterprise, or edit an existing one. initComponents
 * finds the form widgets, defaults the patrol user to the stored login values and the time to now,
 * and sets up the submit button. initData fills the company fields from the intent; when a
 * patrolId extra is present it loads that record through submitStep5 and puts its detail fields
 * and attachments into the form. On submit, validateInput decides whether to send, collectParams
 * rebuilds submitParams, imageList and delImageList from the widgets, and submitWithAttachments
 * posts them. A success flags the list for refresh and returns to the list screen.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRadioGroup;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.ContactSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.PersonSelectDialog;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import norrira.net.NorriraSubmitBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执法助手-巡查登记-新增记录
 */
public class NorriRaXcAddActivity extends BaseActivity {

	// 返回上级目录
	private BaseTitleView titleView;

	/**
	 * Container handed to FormDataCollector both to fill the widgets from the loaded detail JSON
	 * and to gather their values for submission.
	 */
	private LinearLayout formLayout; // 表单

	// 按钮信息
	private DetailFooterView footerView;

	/**
	 * Offers codes "1" and "0" (see initEventRadio); only "1" adds the ereport and rectifyStatus
	 * keys in collectParams.
	 */
	private ExpandRadioGroup eventRadio; // 是否上报事件

	private ExpandText corNameText; // 企业名称

	private ExpandText corAddrText; // 企业地址

	/**
	 * Taken from the intent; submitted as patrolObjectId and passed back to the list screen after
	 * a successful save.
	 */
	private String cbiId; // 巡查企业id

	/**
	 * Non-null only in edit mode; it triggers the detail load in initData and is added to the
	 * submission by collectParams.
	 */
	private String patrolId; // 巡查记录id

	/**
	 * Prefix joined with each attachment's filePath to build the image address shown by imageShow.
	 */
	private String domain; // 图片域名

	private ExpandSelectText patrolUserText; // 巡查人

	/**
	 * Starts as the stored login userId and is replaced by a dialog selection or by the loaded
	 * record; sent as patrolUserId.
	 */
	private String patrolUserId; // 巡查人id

	private ContactSelectDialog contactSelectDialog;

	/**
	 * Built lazily on the first tap and then reused, so the name and id passed to its constructor
	 * are the values current at that first tap.
	 */
	private PersonSelectDialog personSelectDialog;

	private ExpandEditText patrolContentText; // 巡查记录

	private ExpandDateTimePicker patrolTimePicker; // 巡查时间

	private ExpandDialogSpinner credentialStatusSpinner; // 证件情况

	private ExpandImageShow imageShow;

	private NorriraSubmitBo service; // 请求接口类

	// 提交表单数据
	private Map<String, String> submitParams = new HashMap<String, String>();

	// 提交图片
	private List<String> imageList = new ArrayList<String>();

	// 删除的图片
	private List<String> delImageList = new ArrayList<String>();

	// 查询巡查记录详情参数
	private Map<String, String> detailParams = new HashMap<String, String>();

	/**
	 * 表单初始化
	 */
	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("\u5de1\u67e5\u8bb0\u5f55\u65b0\u589e");
		titleView.setRightButtonVisibility(View.GONE);
		// 按钮信息
		footerView = (DetailFooterView) findViewById(R.id.footerbar);
		eventRadio = (ExpandRadioGroup) findViewById(R.id.is_event);
		// 是否上报移动执法事件
		initEventRadio();
		// Only the footer's left button is used, as the submit action.
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validateInput stops at the first empty or invalid field and shows a toast, so no
				// request is sent until every check passes.
				if (validateInput()) {
					// Must run before the request, because submitWithAttachments reads the
					// submitParams, imageList and delImageList fields that it refills.
					collectParams();
					DialogHelper.showLoading(context);
					service.submitWithAttachments(submitParams, imageList, delImageList,
							new ResponseCallback(context) {
								@Override
								protected void onSuccess2(String response) {
									// The loading dialog is closed here, in the success callback.
									DialogHelper.dismissLoading(context);
									try {
										JSONObject root = new JSONObject(
												response);
										JSONObject data = root
												.getJSONObject("data");
										String desc = root
												.getString("desc");

										// A save counts as successful only when data.resultCode is
										// "0"; the server's desc text is shown as the toast either
										// way.
										if ("0"
												.equals(data
														.getString("resultCode"))) {
											TipsToast
													.showShortSuccess(context, desc);
											// Flags the list screen to reload its data.
											DataMgr.getInstance().setRefreshList(true);
											Intent intent = new Intent(context,
													NorriRaXcListActivity.class);
											// With CLEAR_TOP, any activities stacked above an
											// existing list instance, such as a detail screen
											// opened in between, are removed from the task.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											// These are the extras the list's initData reads, so
											// the list reloads for the same enterprise.
											intent.putExtra("cbiId", cbiId);
											intent.putExtra("corName", corNameText.getValue());
											intent.putExtra("corAddr", corAddrText.getValue());
											startActivity(intent);
											finish();
										} else {
											TipsToast.showShortError(context, desc);
										}
									} catch (Exception e) {
										// A malformed response is only printed, so the user stays
										// on the form.
										e.printStackTrace();
									}
								}
							});
				}
			}
		});

		formLayout = (LinearLayout) findViewById(R.id.baseLayout);
		// The widgets are found by their view tags inside formLayout, so these tags must match the
		// layout file.
		corNameText = (ExpandText) formLayout.findViewWithTag("corName");
		corAddrText = (ExpandText) formLayout.findViewWithTag("corAddr");
		patrolUserText = (ExpandSelectText) formLayout.findViewWithTag("patrolUser");
		patrolContentText = (ExpandEditText) formLayout.findViewWithTag("patrolContent");

		// Defaults for a new record come from the stored "partyName" and "userId" preferences; in
		// edit mode initData overwrites both.
		patrolUserText.setSelectValue(PreferenceHelper.getString5(context, "partyName"));
		patrolUserId = PreferenceHelper.getString5(context, "userId");
		patrolUserText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (personSelectDialog == null) {
					personSelectDialog = new PersonSelectDialog(context,
							new PersonSelectDialog.OnSelectListener() {
								@Override
								public void onSelected(String name, String id) {
									patrolUserText.setSelectValue(name);
									patrolUserId = id;
								}
							}, patrolUserText.getTextValue(), patrolUserId);
				}
				personSelectDialog.show();
			}
		});

		patrolTimePicker = (ExpandDateTimePicker) formLayout.findViewWithTag("patrolTimeStr");
		// 包含秒
		patrolTimePicker.setShowSec(true);
		patrolTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

		imageShow = (ExpandImageShow) findViewById(R.id.attr);
		imageShow.setEventSeq("1");

		// 证件情况
		credentialStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.credentialStatus);
		// Each option pairs a display label with the code "001", "002" or "003"; validateInput
		// rejects an empty selection.
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("\u65e0\u8bc1", "001"));
		items.add(new SpinnerItem("\u6709\u8bc1\u6709\u4eae", "002"));
		items.add(new SpinnerItem("\u6709\u8bc1\u65e0\u4eae", "003"));
		credentialStatusSpinner.setSpinnerItem(items);

		// The same service object serves both the submit handler and the detail load in initData.
		service = new NorriraSubmitBo(context);
	}

	/**
	 * 表单数据获取
	 */
	@Override
	protected void initData() {
		// Each extra is copied only when it is present, so a missing one leaves the widget or
		// field unchanged.
		if (null != getIntent().getStringExtra("corName")) {
			corNameText.setValue(getIntent().getStringExtra("corName"));
		}

		if (null != getIntent().getStringExtra("corAddr")) {
			corAddrText.setValue(getIntent().getStringExtra("corAddr"));
		}

		if (null != getIntent().getStringExtra("cbiId")) {
			cbiId = getIntent().getStringExtra("cbiId");
		}

		// 编辑已有记录时加载详情
		if (null != getIntent().getStringExtra("patrolId")) {
			// Edit mode: patrolId is kept for collectParams and is the only parameter of the
			// detail request.
			patrolId = getIntent().getStringExtra("patrolId");
			detailParams.put("patrolId", patrolId);

			DialogHelper.showLoading(context, "\u6570\u636e\u83b7\u53d6\u4e2d...");
			service.submitStep5(detailParams,
					new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								DialogHelper.dismissLoading(context);
								JSONObject root = new JSONObject(response);
								// A null or missing data object leaves the form as initComponents
								// set it up.
								if (!root.isNull("data")) {
									JSONObject data = root
											.getJSONObject("data");

									JSONObject detailJson = data
											.getJSONObject("detail");
									// optString falls back twice: corName becomes legalName if
									// that key exists, otherwise the existing corName, otherwise
									// "". For example, {legalName:"A", corName:"B"} gives "A" and
									// {corName:"B"} gives "B".
									detailJson
											.put("corName",
													detailJson
															.optString(
																	"legalName",
																	detailJson
																			.optString(
																					"corName",
																					"")));
									// The address uses the same fallback order: regAddr, then
									// corAddr, then "".
									detailJson
											.put("corAddr",
													detailJson
															.optString(
																	"regAddr",
																	detailJson
																			.optString(
																					"corAddr",
																					"")));
									// Runs after the two rewrites above, so the corName and
									// corAddr widgets receive the chosen values.
									FormDataCollector.setValuesFromJson(formLayout,
											detailJson);

									// 巡查人
									patrolUserText.setSelectValue(JsonUtil
											.getStringOrEmpty(detailJson,
													"patrolUser"));
									// The loaded id replaces the login default, so saving again
									// keeps the record's patrol user unless the user picks someone
									// else.
									patrolUserId = JsonUtil.getStringOrEmpty(detailJson,
											"patrolUserId");

									// 巡查时间
									String patrolTime = JsonUtil
											.getStringOrEmpty(detailJson,
													"patrolTime");

									// patrolTime arrives as a numeric timestamp string and is
									// turned into "yyyy-MM-dd HH:mm:ss" text for the picker.
									patrolTimePicker.setValue(DateUtils
											.formatTimestampWithPattern(
													Long.valueOf(patrolTime),
													"yyyy-MM-dd HH:mm:ss"));

									// 图片域名
									domain = JsonUtil.getStringOrEmpty(data,
											"domain");

									JSONArray attrList = data
											.getJSONArray("attList");
									if (attrList != null
											&& attrList.length() > 0) {
										// Each attachment becomes a map: fullPath is domain plus
										// filePath, uploadedUrl is filePath alone, id is
										// attachmentId and fileId is fixed to "1". For example,
										// domain "d/" and filePath "a.jpg" give fullPath "d/a.jpg"
										// and uploadedUrl "a.jpg".
										List<Map<String, String>> data2 = new ArrayList<Map<String, String>>();
										for (int i = 0; i < attrList.length(); i++) {
											Map<String, String> item = new HashMap<String, String>();
											JSONObject attr = (JSONObject) attrList
													.get(i);
											item.put(
													"fullPath",
													domain
															+ JsonUtil
																	.getStringOrEmpty(
																			attr,
																			"filePath"));
											item.put(
													"fileName",
													JsonUtil.getStringOrEmpty(
															attr, "fileName"));
											item.put(
													"uploadedUrl",
													JsonUtil.getStringOrEmpty(
															attr, "filePath"));
											item.put("domain", domain);
											item.put(
													"id",
													JsonUtil.getStringOrEmpty(
															attr,
															"attachmentId"));
											item.put("fileId", "1");
											data2.add(item);
										}
										imageShow.setImagesFromMaps(data2);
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
	 * 校验输入内容
	 */
	private boolean validateInput() {
		// 巡查人
		if ("".equals(patrolUserText.getTextValue())) {
			TipsToast.showShortToast(context, "\u5de1\u67e5\u4eba\u4e0d\u80fd\u7a7a");
			return false;
		}
		// 巡查人长度
		try {
			// Length is counted in GBK bytes, not characters. Chinese characters take two bytes
			// each, so 25 of them (50 bytes) pass and 26 (52 bytes) are rejected.
			if (!"".equals(patrolUserText.getTextValue())
					&& patrolUserText.getTextValue().getBytes("GBK").length > 50) {
				TipsToast.showShortToast(context, "\u5de1\u67e5\u4eba\u957f\u5ea6\u5927\u4e8e50\u4e2a\u5b57\u7b26");
				return false;
			}
		} catch (Exception e) {
			// An encoding failure is only printed, and the remaining checks still run.
			e.printStackTrace();
		}

		// 巡查时间
		if ("".equals(patrolTimePicker.getValue())) {
			TipsToast.showShortToast(context, "\u5de1\u67e5\u65f6\u95f4\u4e0d\u80fd\u7a7a");
			return false;
		}

		// 证件情况
		if ("".equals(credentialStatusSpinner.getValue())) {
			TipsToast.showShortToast(context, "\u8bf7\u9009\u62e9\u8bc1\u4ef6\u60c5\u51b5");
			return false;
		}

		// 巡查记录
		if ("".equals(patrolContentText.getValue())) {
			TipsToast.showShortToast(context, "\u5de1\u67e5\u8bb0\u5f55\u4e0d\u80fd\u7a7a");
			return false;
		}

		// 照片
		if (imageShow.getValue().size() == 0) {
			TipsToast.showShortToast(context, "\u8bf7\u4e0a\u4f20\u5de1\u67e5\u8bb0\u5f55\u9875\u9762\u56fe\u7247");
			return false;
		}

		return true;
	}

	/**
	 * 
	 * <p>
	 * Title: collectParams
	 * </p>
	 * <p>
	 * Description: 收集提交的表单内容
	 * </p>
	 */
	private void collectParams() {
		// Cleared first so that keys from an earlier attempt do not carry over into this
		// submission.
		submitParams.clear();
		submitParams.putAll(FormDataCollector.collectValues(formLayout));
		// Put after the form values, so these two entries override any same-named keys collected
		// from the form.
		submitParams.put("patrolObjectId", cbiId);
		submitParams.put("patrolUserId", patrolUserId);

		// 上报移动执法事件 ereport 1、是；0，否
		if (!TextUtils.isEmpty(eventRadio.getValue())
				&& "1".equals(eventRadio.getValue())) {
			// Only a "1" answer sends ereport "1" together with rectifyStatus "4"; for "0" neither
			// key is put here.
			submitParams.put("ereport", "1");
			submitParams.put("rectifyStatus", "4");
		}

		// Only edit mode sends patrolId with the request.
		if (null != patrolId) {
			submitParams.put("patrolId", patrolId);
		}

		// Both lists are refilled from the widget on every submit: the current images and those
		// removed from it.
		imageList.clear();
		delImageList.clear();
		imageList.addAll(imageShow.getValue());
		delImageList.addAll(imageShow.getDelValue());
	}

	/**
	 * 布局加载
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_norrira_xc_add;
	}

	/**
	 * Gives the radio the codes "1" and "0" and preselects the second item by its label, so the
	 * default value is "0".
	 */
	public void initEventRadio() {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("\u662f", "1"));
		items.add(new SpinnerItem("\u5426", "0"));
		eventRadio.setRadioItem(items);
		eventRadio.setValueByText("\u5426");
	}
}
