/*
 * Shows a company's basic information read-only by filling form widgets from two maps: baseData
 * for the main content layout and extraData for the expandable detail section. The constructor or
 * updateData supplies the maps, and bindViews does the work. bindViews returns early until
 * initViews has stored the root view, so calling updateData before then only swaps the maps. On
 * each bind it looks up the widgets, fills their values, and picks the address label and
 * legal-type row visibility from the bound legal type. It then shows one of two certificate
 * layouts and wires the expand toggles. Finally showLegalTypeMenu reveals only the section menu
 * whose code prefix matches legalType, and a missing legalType closes the host activity.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ValidFragment lint is suppressed because the only constructor takes the two data maps.
 */
@SuppressLint("ValidFragment")
public class BaseInfoFragment extends BaseFragment {

	/**
	 * Keyed by form field, and also read directly for legalType, file_image, file_url and
	 * isThreeMergeBoolean; the constructor and updateData replace it whole rather than merging.
	 */
	Map<String, Object> baseData = new HashMap<String, Object>();
	/**
	 * Bound only into moreLayout; the other section layouts receive no values from it.
	 */
	Map<String, Object> extraData = new HashMap<String, Object>();

	/**
	 * Keeps the caller's maps by reference; no view is touched until initViews runs.
	 */
	public BaseInfoFragment(Map<String, Object> baseData,
			Map<String, Object> extraData) {
		this.baseData = baseData;
		this.extraData = extraData;
	}

	/**
	 * 刷新数据及界面
	 */
	public void updateData(Map<String, Object> baseData,
			Map<String, Object> extraData){
		// Both maps are replaced before bindViews because it reads only these fields; before
		// initViews the rebind is skipped and the new maps take effect when the view is created.
		this.baseData = baseData;
		this.extraData = extraData;
		bindViews();
	}

	// 展开更多按钮及图标
	BaseFlowMenuView moreMenu;
	BaseFlowMenuView unitMenu;
	BaseFlowMenuView socialOrgMenu;
	BaseFlowMenuView individualMenu;
	BaseFlowMenuView unregisteredMenu;
	/**
	 * Collapsible bodies, each paired with the menu of the same prefix; showLegalTypeMenu
	 * collapses all of them on every bind.
	 */
	LinearLayout moreLayout;
	LinearLayout unitLayout;
	LinearLayout socialOrgLayout;
	LinearLayout individualLayout;
	LinearLayout unregisteredLayout;
	/**
	 * Scrolled by the expand handlers so a newly opened body is brought into view.
	 */
	ScrollView scrollView;
	/**
	 * Made visible only by the package-name branch in bindViews; nothing here hides it.
	 */
	ExpandText mgtCategoryText;

	// 三证合一数据
	ExpandText creditCodeText;
	/**
	 * Shown with taxRegText and orgCodeText when the certificates are not merged; creditCodeText
	 * replaces all three when they are.
	 */
	ExpandText businessLicenseText;
	ExpandText taxRegText;
	ExpandText orgCodeText;


	// 企业概况
	ExpandImageShow photoImage;
	// 行业分类，污染源等
	ExpandText industryCategoryText;
	/**
	 * Looked up only inside the package-name branch of bindViews, so these fields stay null for
	 * other packages.
	 */
	ExpandText pollutionSourcesText;
	ExpandText industryLabel;
	ExpandText regAddrText;
	ExpandText legalTypeText;
	/**
	 * Row holding the legal-type field, hidden for some legal-type values on each bind.
	 */
	LinearLayout legalTypeLayout;

	/**
	 * Null until initViews; bindViews treats a null value as "no views yet".
	 */
	View rootView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_corpnew_base_info;
	}

	@Override
	protected void initViews(View rootView) {
		// Stored before binding because bindViews refuses to run without it.
		this.rootView = rootView;
		bindViews();
	}

	/**
	 * 绑定数据
	 */
	public void bindViews(){
		if(rootView == null){
			return;
		}
		LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
		industryLabel = (ExpandText) rootView.findViewById(R.id.industryClassificationLabel);
		regAddrText = (ExpandText) rootView.findViewById(R.id.regAddr);
		legalTypeText = (ExpandText) rootView.findViewById(R.id.legalTypeLabel);
		legalTypeLayout = (LinearLayout) rootView.findViewById(R.id.linearLegalType);
		// baseData is bound first, so legalTypeText.getValue() below already reads the bound legal
		// type.
		FormDataCollector.setValues(contentLayout, baseData);
		// Individual and unregistered kinds get the business-address label '经营地址', and every other
		// value gets registered address '注册地址'; for example the value '未登记' selects the business
		// label.
		if(!TextUtils.isEmpty(legalTypeText.getValue()) && (legalTypeText.getValue().equals("个体工商户") || legalTypeText.getValue().equals("未登记") || legalTypeText.getValue().equals("个体经营户") || legalTypeText.getValue().equals("未注册")) || legalTypeText.getValue().equals("个体经营商户")){
			regAddrText.setLabel("经营地址");
		} else {
			regAddrText.setLabel("注册地址");
		}
		// Hides the legal-type row when the shown value is '其他', '未登记' or '未注册', or when the raw
		// legalType code starts with L002007; otherwise it is set visible again, which matters
		// when a rebind changes the type.
		if(!TextUtils.isEmpty(legalTypeText.getValue()) && (legalTypeText.getValue().equals("其他") || legalTypeText.getValue().equals("未登记") || legalTypeText.getValue().equals("未注册")) || baseData.containsKey("legalType") && baseData.get("legalType") != null && baseData.get("legalType").toString().startsWith("L002007")){
			legalTypeLayout.setVisibility(View.GONE);
		} else {
			legalTypeLayout.setVisibility(View.VISIBLE);
		}

		// Looked up inside contentLayout, the same layout baseData was just bound into.
		ExpandText isThreeMergeText = (ExpandText) contentLayout.findViewById(R.id.is_three_merge);

		moreMenu = (BaseFlowMenuView) rootView
				.findViewById(R.id.fragment_corp_new_bfm_more);
		unitMenu = (BaseFlowMenuView) rootView
				.findViewById(R.id.fragment_corp_new_sydw_more);
		socialOrgMenu = (BaseFlowMenuView) rootView
				.findViewById(R.id.fragment_corp_new_shtt_more);
		individualMenu = (BaseFlowMenuView) rootView
				.findViewById(R.id.fragment_corp_new_gtjysh_more);
		unregisteredMenu = (BaseFlowMenuView) rootView
				.findViewById(R.id.fragment_corp_new_wdj_more);
		scrollView = (ScrollView) rootView
				.findViewById(R.id.scrollView);
		mgtCategoryText = (ExpandText) rootView.findViewById(R.id.mgtCategoryStr);
		moreLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_corp_new_linear_more);
		unitLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_corp_new_linear_more_sydw);
		socialOrgLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_corp_new_linear_more_shtt);
		individualLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_corp_new_linear_more_gtjysh);
		unregisteredLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_corp_new_linear_more_wdj);
		// Only moreLayout is filled from extraData; the unit, social-organisation, individual and
		// unregistered bodies are not.
		FormDataCollector.setValues(moreLayout, extraData);
		creditCodeText = (ExpandText) rootView
				.findViewById(R.id.fragment_corp_new_shtyxydm);
		businessLicenseText = (ExpandText) rootView
				.findViewById(R.id.fragment_corp_new_gsyyzz);
		taxRegText = (ExpandText) rootView
				.findViewById(R.id.fragment_corp_new_swdjz);
		orgCodeText = (ExpandText) rootView
				.findViewById(R.id.fragment_corp_new_zzjgdm);
		photoImage = (ExpandImageShow) rootView.findViewById(R.id.image_photo);

		// Only this exact package name reveals the industry category, pollution source and
		// mgtCategory fields.
		if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
			industryCategoryText = (ExpandText) rootView
					.findViewById(R.id.industryCategory);
			pollutionSourcesText = (ExpandText) rootView
					.findViewById(R.id.pollutionSourcesStr);
			pollutionSourcesText.setVisibility(View.VISIBLE);
			industryCategoryText.setVisibility(View.VISIBLE);
			mgtCategoryText.setVisibility(View.VISIBLE);
		}
		// The add button is hidden because the photo widget is used only to display images here.
		photoImage.setAddBtnVisibility(View.GONE);
		// file_image is parsed as a JSON array string, and each entry's attPath is appended to
		// file_url, so file_url 'base/' with attPath 'a.jpg' gives 'base/a.jpg'; file_url must be
		// present whenever file_image is.
		if(baseData.containsKey("file_image")){
			try {
				JSONArray array = new JSONArray(baseData.get("file_image").toString());
				List<String> list = new ArrayList<String>();
				for(int i = 0; i < array.length(); i++){
					list.add(baseData.get("file_url").toString() + array.getJSONObject(i).getString("attPath"));
				}
				// 显示数据前先清空图片
				photoImage.clearImages();
				photoImage.showImagePaths(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 显示/隐藏三证合一
		if((Boolean) baseData.get("isThreeMergeBoolean")){
			// Same visibility split as showThreeMergeFields, plus the yes/no text on the merge
			// field.
			isThreeMergeText.setValue("是");
			businessLicenseText.setVisibility(View.GONE);
			taxRegText.setVisibility(View.GONE);
			orgCodeText.setVisibility(View.GONE);
			creditCodeText.setVisibility(View.VISIBLE);
		} else {
			isThreeMergeText.setValue("否");
			businessLicenseText.setVisibility(View.VISIBLE);
			taxRegText.setVisibility(View.VISIBLE);
			orgCodeText.setVisibility(View.VISIBLE);
			creditCodeText.setVisibility(View.GONE);
		}
		// Run on every bind so the toggles act on the views just looked up.
		setExpandListeners();
		// A section menu can only be chosen from a non-empty legalType, so without one the code
		// shows a "data error, reopen later" toast and finishes the activity.
		if(baseData.containsKey("legalType") && baseData.get("legalType") != null && !TextUtils.isEmpty(baseData.get("legalType").toString())){
			showLegalTypeMenu(baseData.get("legalType").toString());
		} else {
			TipsToast.showShortError(context, "数据出错！请稍候重新开启!");
			this.getActivity().finish();
		}
	}

	/**
	 * 显示/隐藏三证合一字段
	 */
	public void showThreeMergeFields(boolean value){
		// 显示隐藏三证合一字段
		if(value) {
			// Depends on bindViews having assigned the four certificate fields; before that they
			// are null.
			creditCodeText.setVisibility(View.VISIBLE);
			businessLicenseText.setVisibility(View.GONE);
			taxRegText.setVisibility(View.GONE);
			orgCodeText.setVisibility(View.GONE);
		} else {
			creditCodeText.setVisibility(View.GONE);
			businessLicenseText.setVisibility(View.VISIBLE);
			taxRegText.setVisibility(View.VISIBLE);
			orgCodeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展开收起功能监听
	 */
	public void setExpandListeners(){
		// All five toggles follow one pattern: a hidden body records the scroll position, posts a
		// scroll 500 pixels further down, shows the body and flips the arrow, while a shown body
		// is hidden and its arrow flipped back.
		moreMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreLayout.getVisibility() == View.GONE) {
					// startY is read before the body grows, and post defers scrollTo until the
					// queued layout work after the visibility change, so the scroll can reach the
					// new content.
					final int startY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, startY + 500);
						}
					});
					moreLayout.setVisibility(View.VISIBLE);
					// false marks the open arrow and true the closed one, matching the else
					// branch.
					moreMenu.setArrowDirection(false);
				} else {
					moreLayout.setVisibility(View.GONE);
					moreMenu.setArrowDirection(true);
				}
			}
		});
		// The expand icon is made visible only after its listener is attached.
		moreMenu.setExpendImageVisibility(View.VISIBLE);

		unitMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unitLayout.getVisibility() == View.GONE) {
					final int startY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, startY + 500);
						}
					});
					unitLayout.setVisibility(View.VISIBLE);
					unitMenu.setArrowDirection(false);
				} else {
					unitLayout.setVisibility(View.GONE);
					unitMenu.setArrowDirection(true);
				}
			}
		});
		unitMenu.setExpendImageVisibility(View.VISIBLE);

		socialOrgMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (socialOrgLayout.getVisibility() == View.GONE) {
					final int startY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, startY + 500);
						}
					});
					socialOrgLayout.setVisibility(View.VISIBLE);
					socialOrgMenu.setArrowDirection(false);
				} else {
					socialOrgLayout.setVisibility(View.GONE);
					socialOrgMenu.setArrowDirection(true);
				}
			}
		});
		socialOrgMenu.setExpendImageVisibility(View.VISIBLE);

		individualMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (individualLayout.getVisibility() == View.GONE) {
					final int startY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, startY + 500);
						}
					});
					individualLayout.setVisibility(View.VISIBLE);
					individualMenu.setArrowDirection(false);
				} else {
					individualLayout.setVisibility(View.GONE);
					individualMenu.setArrowDirection(true);
				}
			}
		});
		individualMenu.setExpendImageVisibility(View.VISIBLE);

		unregisteredMenu.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unregisteredLayout.getVisibility() == View.GONE) {
					final int startY = scrollView.getScrollY();
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, startY + 500);
						}
					});
					unregisteredLayout.setVisibility(View.VISIBLE);
					unregisteredMenu.setArrowDirection(false);
				} else {
					unregisteredLayout.setVisibility(View.GONE);
					unregisteredMenu.setArrowDirection(true);
				}
			}
		});
		unregisteredMenu.setExpendImageVisibility(View.VISIBLE);
	}

	/**
	 * 根据法人类型显示展开收起菜单
	 * @param legalType
	 * 法人类型
	 */
	public void showLegalTypeMenu(String legalType){
		// Everything is hidden first so a rebind with a different legalType never leaves an
		// earlier section showing; all bodies start collapsed.
		moreMenu.setVisibility(View.GONE);
		unitMenu.setVisibility(View.GONE);
		socialOrgMenu.setVisibility(View.GONE);
		individualMenu.setVisibility(View.GONE);
		unregisteredMenu.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);
		unitLayout.setVisibility(View.GONE);
		socialOrgLayout.setVisibility(View.GONE);
		individualLayout.setVisibility(View.GONE);
		unregisteredLayout.setVisibility(View.GONE);
		// Codes are matched by prefix in this order. L002002 and L002004 share unitMenu and
		// L002006 and L002007 share unregisteredMenu, each with its own title. A code matching
		// none leaves every section hidden.
		if (legalType.startsWith("L002001")) {
			moreMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002002")) {
			unitMenu.setText("事业单位基本信息");
			unitMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002003")) {
			socialOrgMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002004")) {
			unitMenu.setText("机关基本信息");
			unitMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002005")) {
			individualMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002006")) {
			unregisteredMenu.setText("未登记基本信息");
			unregisteredMenu.setVisibility(View.VISIBLE);
		} else if (legalType.startsWith("L002007")) {
			unregisteredMenu.setText("其他基本信息");
			unregisteredMenu.setVisibility(View.VISIBLE);
		}
	}

}
