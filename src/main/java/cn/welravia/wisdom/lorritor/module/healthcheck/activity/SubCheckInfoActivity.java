/*
 * Shows one health check read-only inside a HealthDetailTabActivity. initData takes checkId from
 * the parent tab's params and requests the detail from CheckApi. detailHandler fills the form from
 * healthCheckDetail, replaces coded fields with display text, hands conditionId back to the parent
 * tab and lists the pictures under the reply's domain.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import http2.ResponseCallback;

import checkapi.CheckApi;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卫生检查
 *
 */
public class SubCheckInfoActivity extends BaseActivity {

	private CheckApi detailLoader;
	private LinearLayout formView;
	private String checkId;

	/**
	 * Parent tab; set in initData and read by detailHandler, which stores conditionId on it.
	 */
	private HealthDetailTabActivity parentTab;

	private ExpandImageShow picShow;

	private ResultCallback detailHandler = null;

	@Override
	protected void initComponents() {
		formView = (LinearLayout) findViewById(R.id.baseinfo);
		picShow = (ExpandImageShow) findViewById(R.id.picShow);
		// Loading is dismissed first so the dialog closes even if the reply cannot be parsed.
		detailHandler = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {
				DialogHelper.dismissLoading(context);
				try {

					JSONObject rootJson = new JSONObject(result);
					JSONObject dataJson = rootJson.getJSONObject("data");
					String domain = dataJson.getString("domain");
					JSONObject detailJson = dataJson.getJSONObject("detail");
					JSONObject baseInfo = detailJson.getJSONObject("healthCheckDetail");
					// Fills tagged fields from the JSON first; the lines below then overwrite the
					// coded ones with readable text.
					FormViewHelper.setValuesFromJson(formView, baseInfo);

					ExpandTableText checkType = (ExpandTableText) formView
							.findViewWithTag("checkType");
					ExpandTableText checkDate = (ExpandTableText) formView
							.findViewWithTag("checkDate");
					ExpandTableText threeGuaranteesSpinnerText = (ExpandTableText) formView
							.findViewWithTag("threeGuarantees");
					ExpandTableText checkResultSpinner = (ExpandTableText) formView
							.findViewWithTag("checkResult");
					ExpandTableText isReportSpinner = (ExpandTableText) formView
							.findViewWithTag("isReport");

					// Only code 001 reads as a general check; any other value, empty included, is
					// shown as a rectification recheck.
					checkType.setValue("001".equals(baseInfo.optString("checkType")) ? "一般检查" : "整改复查");
					checkDate.setValue(DateUtils.formatTimestamp(baseInfo.optString("checkDate")));
					threeGuaranteesSpinnerText.setValue(DictListUtils.findTextByValue(
							DataManager.getInstance().getThreeGuarantees(),
							baseInfo.optString("threeGuarantees")));
					checkResultSpinner.setValue(DictListUtils.findTextByValue(
							DataManager.getInstance().getCheckResult(),
							baseInfo.optString("checkResult")));
					// Only 0 reads as no; any other value, empty included, reads as yes.
					isReportSpinner.setValue("0".equals(baseInfo.optString("isReport")) ? "否"
							: "是");
					// Written to the parent tab, empty when the key is absent.
					parentTab.conditionId = JsonUtil.getStringOrEmpty(baseInfo, "conditionId");

					// 显示图片
					JSONArray picList = baseInfo.optJSONArray("healthCheckPicList");
					// With no pictures, picShow keeps the visibility the layout gave it.
					if (picList != null && picList.length() > 0) {
						picShow.setVisibility(View.VISIBLE);
						List<String> imgList = new ArrayList<String>();
						for (int i = 0; i < picList.length(); i++) {
							JSONObject item = (JSONObject) picList.get(i);
							// The relative fileUrl is appended to the reply's domain, e.g. domain
							// d/ and fileUrl a.jpg give d/a.jpg.
							String imageurl = domain + item.getString("fileUrl");
							imgList.add(imageurl);
						}
						picShow.showImagePaths(imgList);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		detailLoader = new CheckApi(context);
	}

	@Override
	protected void initData() {
		// Works only when hosted by a HealthDetailTabActivity; any other parent fails this cast.
		parentTab = (HealthDetailTabActivity) getParent();
		checkId = parentTab.params.get("checkId");
		DialogHelper.showLoading(context);
		// Needs detailLoader and detailHandler from initComponents; checkId is passed on as read
		// from the parent, null included.
		detailLoader.getCheckDetail(detailHandler, checkId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.health_check_info_detail_activity;
	}

}
