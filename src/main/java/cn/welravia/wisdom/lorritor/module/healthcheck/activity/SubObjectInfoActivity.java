/*
 * Shows the basic information of one site in whichever of three form sections matches its site
 * type. initComponents finds the sections and builds the response callback. initData reads
 * siteType and cbiId from the host tab activity, reveals the matching section and sends
 * loadCheckByType. The callback fills that same section from corInfo, placeInfo or rentInfo under
 * data, chosen by the siteType that initData stored.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import http2.ResponseCallback;

import app.dialog.DialogHelper;

import checkapi.CheckApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import org.json.JSONObject;

/**
 * 场所基本信息
 *
 */
public class SubObjectInfoActivity extends BaseActivity{


	/**
	 * Form containers that FormViewHelper fills field by field from JSON.
	 */
	private LinearLayout corpInfo;
	private LinearLayout placeInfo;
	private LinearLayout rentInfo;

	/**
	 * Section wrappers; showSection makes at most one of them visible and leaves the rest as
	 * inflated.
	 */
	private LinearLayout corpLayout;
	private LinearLayout placeLayout;
	private LinearLayout rentLayout;

	private CheckApi checkApi;
	private ResultCallback callback = null;
	private String cbiId;
	private String siteType;
	private Activity parentActivity;

	@Override
	protected int getMainContentViewId() {
		return R.layout.health_object_info_detail_activity;
	}

	@Override
	protected void initComponents() {
		corpLayout = (LinearLayout)findViewById(R.id.corpLayout);
		placeLayout = (LinearLayout)findViewById(R.id.palceLayout);
		rentLayout = (LinearLayout)findViewById(R.id.rentLayout);

		corpInfo = (LinearLayout)findViewById(R.id.corpinfo);
		placeInfo = (LinearLayout)findViewById(R.id.placeinfo);
		rentInfo = (LinearLayout)findViewById(R.id.rentinfo);
		checkApi = new CheckApi(activity);


		callback = new ResponseCallback(activity){
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(SubObjectInfoActivity.this.activity);
				try {
					JSONObject reJSONObject = new JSONObject(response);
					JSONObject reObjData = reJSONObject.getJSONObject("data");


					// siteType is read when the response arrives, so it holds the value set in
					// initData; any value other than 1, 2 or 3 fills nothing.
					if("1".equals(siteType)){
						JSONObject corpInfoObj = reObjData.getJSONObject("corInfo");
						// If corpExtInfo is absent, getJSONObject throws here, before
						// setValuesFromJson runs, so even the main company fields stay unfilled;
						// the four extra fields are then set by view tag, with ㎡ appended to the
						// area.
						JSONObject corpExt = corpInfoObj.getJSONObject("corpExtInfo");
						FormViewHelper.setValuesFromJson(corpInfo, corpInfoObj);
						((ExpandTableText)corpInfo.findViewWithTag("safetyDegree")).setValue(JsonUtil.getStringOrEmpty(corpExt,"safetyDegree"));
						((ExpandTableText)corpInfo.findViewWithTag("spaceArea")).setValue(JsonUtil.getStringOrEmpty(corpExt,"spaceArea")+"㎡");
						((ExpandTableText)corpInfo.findViewWithTag("unitScale")).setValue(JsonUtil.getStringOrEmpty(corpExt,"unitScale"));
						((ExpandTableText)corpInfo.findViewWithTag("employeeNum")).setValue(JsonUtil.getStringOrEmpty(corpExt,"employeeNum"));
					}else if("2".equals(siteType)){
						JSONObject placeInfoObj = reObjData.getJSONObject("placeInfo");
						FormViewHelper.setValuesFromJson(placeInfo, placeInfoObj);
					}else if("3".equals(siteType)){
						JSONObject rentInfoObj = reObjData.getJSONObject("rentInfo");
						FormViewHelper.setValuesFromJson(rentInfo, rentInfoObj);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	@Override
	protected void initData() {
		// Outside a tab host getParent is null, so siteType and cbiId stay null, showSection
		// changes nothing and the request is still sent with nulls.
		parentActivity = this.getParent();
		if(parentActivity instanceof  HealthDetailTabActivity){
			siteType = ((HealthDetailTabActivity)parentActivity).params.get("siteType");
			cbiId = ((HealthDetailTabActivity)parentActivity).params.get("cbiId");
		}
		if(parentActivity instanceof  HealthEditTabActivity){
			siteType = ((HealthEditTabActivity)parentActivity).params.get("siteType");
			cbiId = ((HealthEditTabActivity)parentActivity).params.get("cbiId");
		}
		showSection(siteType);
		DialogHelper.showLoading(activity);
		checkApi.loadCheckByType(callback,siteType,cbiId);
	}

	/**
	 * Null or an unknown type changes no visibility.
	 */
	private void showSection(String siteType){
		if(siteType!=null){
			if("1".equals(siteType)){
				corpLayout.setVisibility(View.VISIBLE);
			}else if("2".equals(siteType)){
				placeLayout.setVisibility(View.VISIBLE);
			}else if("3".equals(siteType)){
				rentLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
