/*
 * Shows the inspected company's basic details in a tab. initData reads cbiId from whichever of
 * three tab hosts contains this activity and queries by that id, and the callback fills the
 * corpinfo layout. Generic fields are filled in one pass from corInfo. Four tagged fields are then
 * set by hand, mixing values from corInfo and its nested corpExtInfo and adding unit suffixes.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.app.Activity;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.dialog.DialogHelper;

import app.checkrecord.CheckRecordApi;

import http2.ResponseCallback;

import org.json.JSONObject;

/**
 * 描述：检查对象基本信息
 */
public class SubObjectInfoActivity extends BaseActivity {

	private Activity parentActivity;

	private LinearLayout corpInfoLayout;

	private ExpandTableText registeredCapitalView;// 注册资本，含币种

	private String cbiId;

	private CheckRecordApi infoTask;// 检查对象基本信息请求loader

	private ResultCallback infoCallback = null;// 检查对象基本信息请求回调

	@Override
	protected int getLayoutId() {
		return R.layout.environment_object_info_detail_activity;
	}

	@Override
	protected void initViews() {
		corpInfoLayout = (LinearLayout) findViewById(R.id.corpinfo);
		// Resolved once here by view tag; the other tagged views are looked up again on each
		// response.
		registeredCapitalView = (ExpandTableText) corpInfoLayout.findViewWithTag("registeredCapital");
		infoTask = new CheckRecordApi(context);// 检查对象基本信息请求loader

		// 根据企业编号获取企业信息请求回调
		infoCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String result) {

				DialogHelper.dismissLoading(context);
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject dataObj = jsonObj.getJSONObject("data");
					JSONObject corObj = dataObj.getJSONObject("corInfo");
					// Fetched before any field is filled, so a missing corpExtInfo makes the
					// JSONException abort the whole update and the layout keeps its earlier
					// content. The loading dialog has already been dismissed by then.
					JSONObject extCorpInfo = corObj.getJSONObject("corpExtInfo");

					FormDataCollector.setValuesFromJson(corpInfoLayout, corObj);

					// 安全程度
					ExpandTableText safetyDegreeView = (ExpandTableText) corpInfoLayout
							.findViewWithTag("safetyDegree");
					safetyDegreeView.setValue(JsonUtil.getStringOrEmpty(extCorpInfo, "safetyDegree"));

					// 占地面积
					ExpandTableText spaceAreaView = (ExpandTableText) corpInfoLayout.findViewWithTag("spaceArea");
					// The unit is appended even to an empty value. A missing spaceArea shows just
					// ㎡, and "120" shows as 120㎡.
					spaceAreaView.setValue(JsonUtil.getStringOrEmpty(extCorpInfo, "spaceArea") + "㎡");

					// 单位规模
					ExpandTableText unitScaleView = (ExpandTableText) corpInfoLayout.findViewWithTag("unitScale");
					unitScaleView.setValue(JsonUtil.getStringOrEmpty(extCorpInfo, "unitScale"));

					// 注册资本
					registeredCapitalView.setValue(JsonUtil.getStringOrEmpty(corObj, "registeredCapital")
							+ "万"
							+ JsonUtil.getStringOrEmpty(corObj, "registeredCurrencyLabel"));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	@Override
	protected void initData() {
		// The parent is read here rather than in initViews, and the three checks run in turn. The
		// add tab keeps cbiId in its params map. With no matching parent, cbiId stays null and is
		// still sent.
		parentActivity = this.getParent();
		if (parentActivity instanceof EnvironmentDetailTabActivity) {
			cbiId = ((EnvironmentDetailTabActivity) parentActivity).queryParams.get("cbiId");
		}

		if (parentActivity instanceof EnvironmentAddTabActivity) {
			cbiId = ((EnvironmentAddTabActivity) parentActivity).params.get("cbiId");
		}

		if (parentActivity instanceof EnvironmentEditTabActivity) {
			cbiId = ((EnvironmentEditTabActivity) parentActivity).queryParams.get("cbiId");
		}
		DialogHelper.showLoading(context);// 显示加载框
		infoTask.queryByCbiId(infoCallback, cbiId);// 查询基本信息
	}

}
