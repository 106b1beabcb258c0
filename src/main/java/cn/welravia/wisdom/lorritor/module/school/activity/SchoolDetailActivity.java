/*
 * Shows a school's safety details for the id in the "plaId" extra. From a popup menu on the title
 * bar's right button, the user can open three related lists with that same id. initView builds the
 * views, the SchoolApi and the menu. initData then fetches the detail and fills the form from
 * data.detail through FormViewHelper, adding a unit to the staff count afterwards. The menu
 * handlers read placeId only when tapped, so they see whatever initData stored.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import api.SchoolApi;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dialog.DialogHelper;

import widget.MenuPopup;

public class SchoolDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private LinearLayout contentLayout;
	private MenuPopup menu;
	private ExpandText staffNumText;
	private SchoolApi request;
	private Map<String, String> params = new HashMap<String, String>();
	private String placeId;

	@Override
	protected int getLayoutId() {
		return R.layout.school_detail_activity;
	}

	@Override
	protected void initView() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("校园安全详情");
		titleBar.setRightButtonVisibility(View.VISIBLE);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		staffNumText = (ExpandText) contentLayout.findViewWithTag("staffNum");
		request = new SchoolApi(context);
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		// The handler reads the menu field when clicked; showMenu, called at the end of initView,
		// assigns it, so the menu exists before the title button can be used.
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showAtCenter(getWindow().getDecorView().getRootView());
			}

		});
		showMenu();
	}

	@Override
	protected void initData() {
		// When there is no "plaId" extra, nothing is fetched and placeId stays null, so the menu
		// items also pass null.
		if (getIntent().getStringExtra("plaId") != null) {
			placeId = getIntent().getStringExtra("plaId");
			params.put("plaId", placeId);
			DialogHelper.showLoading(context);
			request.fetchSchoolDetail(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String response) {
					DialogHelper.dismissLoading(SchoolDetailActivity.this.context);
					try {
						JSONObject obj = new JSONObject(response);
						obj = obj.getJSONObject("data");
						JSONObject objDetail = obj.getJSONObject("detail");
						// The generic fill comes first, so the staffNum value set below replaces
						// whatever FormViewHelper wrote to that view.
						FormViewHelper.setValuesFromJson(contentLayout,
								objDetail);
						// Unlike the case counts, an empty staffNum stays blank rather than
						// becoming zero; "120" shows as "120 (人)".
						staffNumText
								.setValue("".equals(JsonUtil.getStringOrEmpty(
										objDetail, "staffNum")) ? "" : JsonUtil
										.getStringOrEmpty(objDetail, "staffNum")
										+ " (人)");
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		}
	}

	/**
	 * Each of the three items starts a list activity with placeId as the "plaId" extra, then
	 * dismisses the popup.
	 */
	private void showMenu() {
		menu = new MenuPopup(context, 2);
		menu.addItem("周边重点人员", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SchoolKpListActivity.class);
				intent.putExtra("plaId", placeId);
				startActivity(intent);
				menu.dismiss();
			}
		});
		menu.addItem("涉及师生安全的案件", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SchoolCaseListActivity.class);
				intent.putExtra("plaId", placeId);
				startActivity(intent);
				menu.dismiss();
			}
		});
		menu.addItem("周边重点场所", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SchoolBlackListActivity.class);
				intent.putExtra("plaId", placeId);
				startActivity(intent);
				menu.dismiss();
			}
		});
	}

}
