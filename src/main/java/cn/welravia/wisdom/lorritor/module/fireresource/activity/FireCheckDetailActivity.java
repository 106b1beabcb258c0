/*
 * Shows a saved fire inspection as three tabs: info, record and object info. initTabs copies the
 * launch extras into the public params map for the child tabs and builds the title-bar menu from
 * the checkResult extra. The menu's "修改" item opens FireCheckEditTabActivity, and its "复查" item
 * opens FireCheckAddTabActivity with operate "check". Both items pass the place and inspection
 * identifiers and then close this screen. initData opens the first tab.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import widget.MenuPopup;

import tab.TabClickListener;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName：FireCheckDetailActivity 消防安全巡查详情
 */

public class FireCheckDetailActivity extends BaseTabActivity {
	private String cbiId;// 场所标识
	private String gridId;// 网格标识
	private String infoOrgCode;// 单位机构编码
	private String resType;// 场所类型
	private String checkId;// 巡检唯一标识
	private String corplaceName;// 场所名称
	/**
	 * Decides whether the review item is added to the menu; it is also put into params.
	 */
	private String checkResult;// 检查结果

	/**
	 * Public so hosted tabs can read the launch values.
	 */
	public Map<String, String> params = new HashMap<String, String>();

	/**
	 * Built by showActionMenu at the end of initTabs; the title button only shows it.
	 */
	private MenuPopup actionMenu;

	@Override
	public void initTabs() {
		/* 添加Tab签 */
		tabs.put(FireCheckInfoActivity.class, R.drawable.b_tab);
		tabs.put(FireCheckRecordActivity.class, R.drawable.b_tab);
		tabs.put(FireCheckObjectInfoActivity.class, R.drawable.b_tab);

		/* 给每个Tab签设置点击Listener */
		DetailTabClickListener[] listeners = new DetailTabClickListener[this.tabs
				.size()];
		for (int i = 0; i < this.tabs.size(); i++) {
			listeners[i] = new DetailTabClickListener();
		}
		this.setTabListeners(listeners);

		/* 设置标题 */
		BaseTitleView baseTitle = (BaseTitleView) this.findViewById(R.id.title);
		baseTitle.setTitletText("消防巡检详情");
		baseTitle.setRightButtonImage(R.drawable.head_edit_btn);
		
		//更多菜单
		baseTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on actionMenu having been created at the end of initTabs.
				actionMenu.showAtCenter(getWindow().getDecorView()
						.getRootView());
			}
		});
		// 场所标识
		if (this.getIntent().getStringExtra("cbiId") != null) {
			cbiId = this.getIntent().getStringExtra("cbiId");
			params.put("cbiId", cbiId);
		}
		// 网格标识
		if (this.getIntent().getStringExtra("gridId") != null) {
			gridId = this.getIntent().getStringExtra("gridId");
			params.put("gridId", gridId);
		}
		// 场所类型
		if (this.getIntent().getStringExtra("resType") != null) {
			resType = this.getIntent().getStringExtra("resType");
			params.put("resType", resType);
		}
		// 单位机构编码
		if (this.getIntent().getStringExtra("infoOrgCode") != null) {
			infoOrgCode = this.getIntent().getStringExtra("infoOrgCode");
			params.put("infoOrgCode", infoOrgCode);
		}
		// 巡检唯一标识
		if (this.getIntent().getStringExtra("checkId") != null) {
			checkId = this.getIntent().getStringExtra("checkId");
			params.put("checkId", checkId);
		}
		
		// 场所名称
		if (this.getIntent().getStringExtra("corplaceName") != null) {
			corplaceName = this.getIntent().getStringExtra("corplaceName");
			params.put("corplaceName", corplaceName);
		}
		
		//检查结果
		if (this.getIntent().getStringExtra("checkResult") != null) {
			checkResult = this.getIntent().getStringExtra("checkResult");
			params.put("checkResult", checkResult);
		}
		
		// Called after all extras are read, so the menu sees checkResult; a null result gives a
		// menu with only the edit item.
		showActionMenu(checkResult);
	}
	
	@Override
	public void initData() {
		selectTab(0);
	}

	public class DetailTabClickListener extends TabClickListener {
		@Override
		public void onClick(View v) {
			selectTab(getIndex());
		}
	}

	@Override
	public void onTabSelected(int position) {
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(activity, true));
	}

	@Override
	public void onTabSelecting(int position) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.firecheck_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) this.findViewById(R.id.menu_bg);
	}
	
	/**
	 * 创建右上角菜单
	 */
	private void showActionMenu(String result) {
		actionMenu = new MenuPopup(activity);
		
		actionMenu.addItem("修改", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other extras, conditionId is read from params rather than from a
				// field, and initTabs puts no such key there.
				Intent intent = new Intent(activity, FireCheckEditTabActivity.class);
				// 巡检表唯一标识
				intent.putExtra("checkId",checkId);
				// 场所标识
				intent.putExtra("cbiId",cbiId);
				// 网格标识
				intent.putExtra("gridId",gridId);
				// 单位机构编码
				intent.putExtra("infoOrgCode", infoOrgCode);
				// 场所类型
				intent.putExtra("resType", resType);
				// 隐患唯一标识
				intent.putExtra("conditionId", params.get("conditionId"));
				// 场所名称
				intent.putExtra("corplaceName", corplaceName);
				startActivity(intent);
				// The menu is dismissed and this screen finished, so going back from the edit
				// screen skips this detail screen.
				actionMenu.dismiss();
				finish();
			}
		});
		
		// Review is offered only for a known result other than "001" and "006": checkResult "002"
		// shows both items, while "001" or a missing extra shows only the edit item.
		if (result != null) {
			// 检查结果为001或006时不显示复查
			if (!"001".equals(result) && !"006".equals(result)) {
				actionMenu.addItem("复查", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// operate "check" gives the add tab its review title, and checkId makes
						// the hosted form preset type "002"; no conditionId is passed on this
						// path.
						Intent intent = new Intent(activity, FireCheckAddTabActivity.class);
						// 复查标识
						intent.putExtra("operate", "check");
						// 巡检唯一标识
						intent.putExtra("checkId", checkId);
						// 场所标识
						intent.putExtra("cbiId", cbiId);
						// 单位机构编码
						intent.putExtra("infoOrgCode", infoOrgCode);
						// 场所类型
						intent.putExtra("resType", resType);
						// 网格标识
						intent.putExtra("gridId", gridId);
						// 场所名称
						intent.putExtra("corplaceName", corplaceName);
						startActivity(intent);
						actionMenu.dismiss();
						finish();
					}
				});
			}
		}
	}
}
