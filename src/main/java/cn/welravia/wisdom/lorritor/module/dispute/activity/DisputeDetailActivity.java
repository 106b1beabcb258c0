/*
 * Shows one dispute mediation record as read-only forms. initData sends the intent's mediationId
 * to the service and, on success, parses the response's data object into four parts: attachment
 * paths, the base, mediation and follow-up sections from disputeMediation, and one inflated row
 * per involvedPeople entry. Coded fields are shown by looking up their text in option lists that
 * come in the same response under the field's key. When the intent's disputeStatus is "1", a
 * title-bar button opens DisputeAddActivity with mediationId and mediationResId, the latter only
 * set once a response has been parsed.
 */
package cn.welravia.wisdom.lorritor.module.dispute.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisputeDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout personLayout;
	private LinearLayout mediaLayout;
	private LinearLayout checkLayout;
	private ExpandImageShow attachmentView;
	private ExpandText disputeTypeView;
	private ExpandText disputeScaleView;
	private ExpandText involveNumView;
	private ExpandText involvedAmountView;
	private ExpandText involveTypeView;
	private ExpandText mediationTypeView;
	private ExpandText isSuccessView;
	private TextView noDataView;
	private DisputeRequestService requestTask;
	/**
	 * Taken from the launching intent, sent as the request parameter and passed on to the edit
	 * screen.
	 */
	private String mediationId;
	/**
	 * Null until a successful response sets it, so an edit tap before then passes a null extra.
	 */
	private String mediationResId;
	/**
	 * Request body for the detail query; it only ever holds mediationId.
	 */
	private Map<String, String> params = new HashMap<String, String>();


	@Override
	protected void initView() {

		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷详情");
		// Hidden by default; only the status check below turns it back on.
		titleView.setRightButtonVisibility(View.GONE);

		// Only an exact "1" status extra shows the edit button; a missing extra leaves it hidden.
		if ("1".equals(getIntent().getStringExtra("disputeStatus"))) {
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButtonImage(R.drawable.head_edit_btn);
			titleView.setRightButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DisputeAddActivity.class);
					intent.putExtra("mediationId", mediationId);
					intent.putExtra("mediationResId", mediationResId);
					startActivity(intent);
				}
			});
		}

		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
		personLayout = (LinearLayout) this.findViewById(R.id.personLayout);
		mediaLayout = (LinearLayout) this.findViewById(R.id.mediaLayout);
		checkLayout = (LinearLayout) this.findViewById(R.id.checkLayout);

		// Views are found by tag inside their section so code-valued fields can overwrite the
		// generic JSON fill with readable text.
		disputeTypeView = (ExpandText) baseLayout.findViewWithTag("disputeType2");
		disputeScaleView = (ExpandText) baseLayout.findViewWithTag("disputeScale");
		involveNumView = (ExpandText) baseLayout.findViewWithTag("involveNum");
		involvedAmountView = (ExpandText) baseLayout.findViewWithTag("involvedAmount");
		mediationTypeView = (ExpandText) mediaLayout.findViewWithTag("mediationType");
		isSuccessView = (ExpandText) mediaLayout.findViewWithTag("isSuccess");
		attachmentView = (ExpandImageShow) findViewById(R.id.atts);

		requestTask = new DisputeRequestService(mContext);
		noDataView = (TextView) findViewById(R.id.noData);

		involveTypeView = (ExpandText) baseLayout.findViewWithTag("involveType");

	}

	@Override
	protected void initData() {

		// Without a mediationId extra nothing is requested and every section stays empty.
		if (getIntent().getStringExtra("mediationId") != null) {
			mediationId = getIntent().getStringExtra("mediationId");
			params.put("mediationId", mediationId);
			DialogHelper.showLoading(mContext);
			requestTask.submitSecondForm(params, new ResponseCallback(mContext) {

				@Override
				protected void onSuccess2(String data) {

					// Dismissed before parsing, so the loading dialog closes even when the JSON
					// below is malformed.
					DialogHelper.dismissLoading(mContext);
					try {
						JSONObject json = new JSONObject(data);
						// getJSONObject and getJSONArray throw when a key is missing, so a
						// response lacking disputeMediation, involvedPeople or attList goes
						// straight to the catch and no section is filled.
						JSONObject dataObject = json.getJSONObject("data");
						JSONObject disputeMediation = dataObject.getJSONObject("disputeMediation");
						JSONArray involvedPeople = dataObject.getJSONArray("involvedPeople");
						JSONArray attList = dataObject.getJSONArray("attList");
						if (attList != null && attList.length() > 0) {
							String filePathDomain = dataObject.getString("domain");
							attachmentView.setVisibility(View.VISIBLE);
							List<String> paths = new ArrayList<String>();
							for (int j = 0; j < attList.length(); j++) {
								JSONObject objAtt = attList.getJSONObject(j);
								// Each path is the shared domain prefix plus the item's filePath,
								// e.g. domain "d/" and filePath "a.jpg" give "d/a.jpg".
								paths.add(filePathDomain + JsonUtil.getStringOrEmpty(objAtt, "filePath"));
							}
							attachmentView.showImagePaths(paths);

						}

						// 设置基本信息页面

						FormViewHelper.setValuesFromJson(baseLayout, disputeMediation);
						// Runs after the generic fill so the looked-up text replaces the raw code;
						// the options come from dataObject under the same key as the record field.
						disputeTypeView.setValue(DictListUtils.findTextByValue(
								DictListUtils.parseItemsFromObject(dataObject, "disputeType2"),
								JsonUtil.getStringOrEmpty(disputeMediation, "disputeType2")));
						disputeScaleView.setValue(DictListUtils.findTextByValue(
								DictListUtils.parseItemsFromObject(dataObject, "disputeScale"),
								JsonUtil.getStringOrEmpty(disputeMediation, "disputeScale")));
						// The unit is added only when a value exists: "5" shows as "5 (人)", an
						// empty value stays empty.
						involveNumView
								.setValue("".equals(JsonUtil.getStringOrEmpty(disputeMediation, "involveNum")) ? ""
										: JsonUtil.getStringOrEmpty(disputeMediation, "involveNum") + " (人)");
						involvedAmountView.setValue(
								!"".equals(JsonUtil.getStringOrEmpty(disputeMediation, "involvedAmount"))
										? JsonUtil.getStringOrEmpty(disputeMediation, "involvedAmount") + " (元)" : "");
						// Only the exact code "TAIWANG" reads as 是; empty or any other value reads
						// as 否.
						involveTypeView.setValue("TAIWANG".equals(JsonUtil.getStringOrEmpty(disputeMediation, "involveType")) ? "是" : "否");

						// 设置人员列表页面
						if (involvedPeople != null && involvedPeople.length() > 0) {
							for (int i = 0; i < involvedPeople.length(); i++) {
								JSONObject objPerson = involvedPeople.getJSONObject(i);
								// A fresh row is inflated for each person and appended to
								// personLayout in response order.
								LinearLayout peopleLayout = (LinearLayout) LayoutInflater.from(mContext)
										.inflate(R.layout.dispute_detail_person_layout, null);
								ExpandText cardTypeView = (ExpandText) peopleLayout.findViewWithTag("cardType");
								ExpandText sexView = (ExpandText) peopleLayout.findViewWithTag("sex");
								ExpandText nationView = (ExpandText) peopleLayout.findViewWithTag("nation");
								ExpandText eduView = (ExpandText) peopleLayout.findViewWithTag("edu");
								ExpandText peopleTypeView = (ExpandText) peopleLayout.findViewWithTag("peopleType");
								FormViewHelper.setValuesFromJson(peopleLayout, objPerson);

								// The option list is parsed again for each person and each field.
								cardTypeView.setValue(DictListUtils.findTextByValue(
										DictListUtils.parseItemsFromObject(dataObject, "cardType"),
										JsonUtil.getStringOrEmpty(objPerson, "cardType")));
								nationView.setValue(DictListUtils.findTextByValue(
										DictListUtils.parseItemsFromObject(dataObject, "nation"),
										JsonUtil.getStringOrEmpty(objPerson, "nation")));
								eduView.setValue(DictListUtils.findTextByValue(
										DictListUtils.parseItemsFromObject(dataObject, "edu"),
										JsonUtil.getStringOrEmpty(objPerson, "edu")));
								peopleTypeView.setValue(DictListUtils.findTextByValue(
										DictListUtils.parseItemsFromObject(dataObject, "peopleType"),
										JsonUtil.getStringOrEmpty(objPerson, "peopleType")));
								sexView.setValue(formatSex(JsonUtil.getStringOrEmpty(objPerson, "sex")));
								personLayout.addView(peopleLayout);

							}
						} else {
							// Shown only when the person array is empty, in which case the person
							// section gets no rows.
							noDataView.setVisibility(View.VISIBLE);
						}

						// 设置化解措施与结果页面
						FormViewHelper.setValuesFromJson(mediaLayout, disputeMediation);

						mediationTypeView.setValue(DictListUtils.findTextByValue(
								DictListUtils.parseItemsFromObject(dataObject, "mediationType"),
								JsonUtil.getStringOrEmpty(disputeMediation, "mediationType")));
						isSuccessView
								.setValue(formatSuccess(JsonUtil.getStringOrEmpty(disputeMediation, "isSuccess")));
						
						// Kept for the edit button's intent.
						mediationResId = JsonUtil.getStringOrEmpty(disputeMediation, "mediationResId");

						// 设置回访信息页面
						FormViewHelper.setValuesFromJson(checkLayout, disputeMediation);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.dispute_detail_activity;
	}

	/**
	 * Maps "F" to female and "M" to male text; any other code, including empty, gives an empty
	 * string.
	 */
	public String formatSex(String sex) {

		if ("F".equals(sex)) {
			return "女";
		} else if ("M".equals(sex)) {
			return "男";
		}
		return "";
	}

	/**
	 * Only "1" yields the success text; every other value returns an empty string.
	 */
	public String formatSuccess(String isSuccess) {

		String str = "";
		if ("1".equals(isSuccess)) {
			str = "成功";
		} else if ("0".equals(isSuccess)) {
			// an unsuccessful mediation shows no text
		}

		return str;
	}


}
