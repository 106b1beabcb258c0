/*
 * Shows one company's details as read-only form sections, loaded for the "cbiId" extra. initViews
 * builds a popup menu, opened from the title bar's right button, that passes cbiId to the
 * personnel/organisation, comprehensive-governance and building screens. initContent binds the
 * four section layouts, adapts labels and fields to the running package, and builds the response
 * callback. loadData then sends the query through the loader created in initContent. The callback
 * fills the base section and, when present, the extension, state-tax and area-tax sections,
 * turning each "1"/other flag into 是/否.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.lorritor.remote.LorritorService;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CorpDetailActivity extends BaseDetailActivity{

	private MenuPopup popupMenu;
	private LinearLayout corpInfoLayout;
	private LinearLayout extInfoLayout;
	private LinearLayout stateTaxLayout; 
	private LinearLayout areaTaxLayout;
	private LorritorService loader; 
	private ResultCallback callback = null;
	private String cbiId;
	private Map<String, String> params = new HashMap<String, String>();
	private ExpandTableText corpNameText;
	private ExpandTableText registrationAddrText;
	private ExpandTableText creditCodeText;
	@Override
	protected void initViews() {
		titleBar.setVisibility(View.GONE);
		titleBar.setTitletText("企业信息");
		initBottomBar();

		// Each menu item forwards the cbiId held in this activity and closes the popup after
		// starting its screen.
		popupMenu = new MenuPopup(mActivity);
		popupMenu.addItem("人员组织信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CorpOrgDetailActivity.class);
				intent.putExtra("cbiId", cbiId);
				mActivity.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		popupMenu.addItem("综治信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CorpZzDetailActivity.class);
				intent.putExtra("cbiId", cbiId);
				mActivity.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		popupMenu.addItem("楼栋信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, CorpBuildingListActivity.class);
				i.putExtra("cbiId", cbiId);
				mActivity.startActivity(i);
				popupMenu.dismiss();
			}
		});
		corpInfoLayout = (LinearLayout) findViewById(R.id.corp_info);
		// The popup is anchored to the base-info layout, which is also looked up here so the
		// anchor exists before initContent runs.
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.toggle(corpInfoLayout);
			}
		});
	}
	
	

	protected void initBottomBar() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.corp_detail_activity;
	}

	@Override
	protected void initContent() {
		corpInfoLayout = (LinearLayout)findViewById(R.id.corp_info);
		extInfoLayout = (LinearLayout)findViewById(R.id.ext_info);
		stateTaxLayout = (LinearLayout) findViewById(R.id.state_taxinfo);
		areaTaxLayout = (LinearLayout) findViewById(R.id.area_taxinfo);	
		corpNameText= (ExpandTableText)findViewById(R.id.corName);
		// Under this package name the type and name labels and the page title use the institution
		// wording instead of the company wording.
		if(AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			((ExpandTableText)findViewById(R.id.corTypeName)).setText("机构类型");
			corpNameText.setText("机构名称");
			titleBar.setTitletText("机构信息");
		}
		// Expects the response to contain data.corBaseInfo. The nested corpExtInfo,
		// stateCorpTaxInfo and areaCorpTaxInfo objects are optional, and each section is filled
		// only when its key is present and not null.
		callback = new ResponseCallback(mActivity) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject resp = new JSONObject(response);
					JSONObject data = resp.getJSONObject("data");
					JSONObject corpBaseInfo = data.getJSONObject("corBaseInfo");
					
					FormViewHelper.setValuesFromJson(corpInfoLayout, corpBaseInfo);
					// This runs after the generic fill, so the 是/否 text is what remains in the
					// field. JsonUtil.getStringOrEmpty turns a missing key into "", so "1" shows 是
					// while "0", "" or an absent key shows 否.
					if ("1".equals(JsonUtil.getStringOrEmpty(corpBaseInfo, "intoTheTraySituation"))) {
						ExpandTableText text = (ExpandTableText)corpInfoLayout.findViewWithTag("intoTheTraySituation");
						text.setValue("是");
					} else {
						ExpandTableText text = (ExpandTableText)corpInfoLayout.findViewWithTag("intoTheTraySituation");
						text.setValue("否");
					}
					
					JSONObject corpExtInfo = null;
					if (!corpBaseInfo.isNull("corpExtInfo")) {
						corpExtInfo = corpBaseInfo.getJSONObject("corpExtInfo");
						FormViewHelper.setValuesFromJson(extInfoLayout, corpExtInfo);
						if ("1".equals(JsonUtil.getStringOrEmpty(corpExtInfo, "isFortuneGlobal500"))) {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isFortuneGlobal500");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isFortuneGlobal500");
							text.setValue("否");
						}
						if ("1".equals(JsonUtil.getStringOrEmpty(corpExtInfo, "isfortuneChina100"))) {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isfortuneChina100");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isfortuneChina100");
							text.setValue("否");
						}
						if ("1".equals(JsonUtil.getStringOrEmpty(corpExtInfo, "isStatisticsMajor"))) {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isStatisticsMajor");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) extInfoLayout.findViewWithTag("isStatisticsMajor");
							text.setValue("否");
						}
					}
					
					JSONObject stateJo = null;
					if (!corpBaseInfo.isNull("stateCorpTaxInfo")) {
						stateJo = corpBaseInfo.getJSONObject("stateCorpTaxInfo");
						FormViewHelper.setValuesFromJson(stateTaxLayout, stateJo);
						if ("1".equals(JsonUtil.getStringOrEmpty(stateJo, "isCentral"))) {
							ExpandTableText text = (ExpandTableText) stateTaxLayout.findViewWithTag("isCentral");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) stateTaxLayout.findViewWithTag("isCentral");
							text.setValue("否");
						}
						if ("1".equals(JsonUtil.getStringOrEmpty(stateJo, "isMajor"))) {
							ExpandTableText text = (ExpandTableText) stateTaxLayout.findViewWithTag("isMajor");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) stateTaxLayout.findViewWithTag("isMajor");
							text.setValue("否");
						}
					}
					JSONObject areaJo = null;
					if (!corpBaseInfo.isNull("areaCorpTaxInfo")) {
						areaJo = corpBaseInfo.getJSONObject("areaCorpTaxInfo");
						FormViewHelper.setValuesFromJson(areaTaxLayout, areaJo);
						if ("1".equals(JsonUtil.getStringOrEmpty(areaJo, "isCentral"))) {
							ExpandTableText text = (ExpandTableText) areaTaxLayout.findViewWithTag("isCentral");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) areaTaxLayout.findViewWithTag("isCentral");
							text.setValue("否");
						}
						if ("1".equals(JsonUtil.getStringOrEmpty(areaJo, "isMajor"))) {
							ExpandTableText text = (ExpandTableText) areaTaxLayout.findViewWithTag("isMajor");
							text.setValue("是");
						} else {
							ExpandTableText text = (ExpandTableText) areaTaxLayout.findViewWithTag("isMajor");
							text.setValue("否");
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(mActivity);
				}
			}
		};
		// The same package check also reveals the registration address and credit code fields.
		if(AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			registrationAddrText = (ExpandTableText)findViewById(R.id.registrationAddr);
			registrationAddrText.setVisibility(View.VISIBLE);
			creditCodeText = (ExpandTableText)findViewById(R.id.creditCode);
			creditCodeText.setVisibility(View.VISIBLE);
		}
		// The loader is created here because loadData and onBackPressedAction both use it.
		loader = new LorritorService(mActivity);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Runs after initContent (the base calls initData before the content layout exists).
	 */
	@Override
	protected void loadData() {

		// Without the extra, no request is sent and no loading indicator is shown, so the sections
		// stay empty.
		if(getIntent().getStringExtra("cbiId") != null) {		
			cbiId = getIntent().getStringExtra("cbiId");
			params.put("cbiId", cbiId);
			DialogHelper.showLoading(mActivity);
			loader.queryGrids(callback, params);
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels the loader's pending request when the user goes back.
		loader.cancelTask();
	}

}
