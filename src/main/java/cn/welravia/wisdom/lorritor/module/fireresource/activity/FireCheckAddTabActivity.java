/*
 * Hosts the new-inspection screen as two tabs, FireCheckAddActivity first and
 * FireCheckObjectInfoActivity second. initTabs registers the tabs, gives each tab a listener that
 * selects its own index, and copies the launch extras into the public params map, which the hosted
 * FireCheckAddActivity reads through getParent(). An "operate" extra switches the title to review
 * mode. initData then opens the first tab.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tab.TabClickListener;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName：FireCheckAddTabActivity 消防安全巡查添加
 */

public class FireCheckAddTabActivity extends BaseTabActivity {
	private String cbiId;// 场所标识
	private String gridId;// 网格标识
	private String infoOrgCode;// 单位机构编码
	private String resType;// 场所类型
	private String corplaceName;// 场所名称
	private String checkId;// 巡检唯一标识
	private String operate;// 复查标识

	/**
	 * Only extras that are present are put, so a missing key reads back as null in the child tab's
	 * loadData.
	 */
	public Map<String, String> params = new HashMap<String, String>();

	@Override
	public void initTabs() {
		/* 添加Tab签 */
		tabs.put(FireCheckAddActivity.class, R.drawable.b_tab);
		tabs.put(FireCheckObjectInfoActivity.class, R.drawable.b_tab);

		/* 给每个Tab签设置点击Listener */
		AddTabClickListener[] listeners = new AddTabClickListener[this.tabs
				.size()];
		// One listener per tab, in tab order; each selects whatever index its getIndex() returns.
		for (int i = 0; i < this.tabs.size(); i++) {
			listeners[i] = new AddTabClickListener();
		}
		this.setTabListeners(listeners);

		/* 设置标题 */
		BaseTitleView baseTitle = (BaseTitleView) this.findViewById(R.id.title);
		baseTitle.setTitletText("消防巡检新增");
		baseTitle.setRightButtonVisibility(View.GONE);
		
		// 场所标识
		if (this.getIntent().getStringExtra("cbiId") != null) {
			cbiId = this.getIntent().getStringExtra("cbiId");
			params.put("cbiId", cbiId);
		}
		// 场所名称
		if (this.getIntent().getStringExtra("corplaceName") != null) {
			corplaceName = this.getIntent().getStringExtra("corplaceName");
			params.put("corplaceName", corplaceName);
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
			// When checkId is present, the hosted FireCheckAddActivity presets its check type to
			// "002".
			checkId = this.getIntent().getStringExtra("checkId");
			params.put("checkId", checkId);
		}
		//复查标识
		if (this.getIntent().getStringExtra("operate") != null) {
			// Only the title changes here; operate is put in params for the child tabs.
			baseTitle.setTitletText("消防巡检复查");
			operate = this.getIntent().getStringExtra("operate");
			params.put("operate", operate);
		}
	}

	@Override
	public void initData() {
		selectTab(0);
	}

	public class AddTabClickListener extends TabClickListener {
		@Override
		public void onClick(View v) {
			selectTab(getIndex());
		}
	}

	@Override
	public void onTabSelected(int position) {
		// Plays a slide-in animation on the newly current tab view after each selection.
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(activity, true));
	}

	@Override
	public void onTabSelecting(int position) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.firecheck_add_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) this.findViewById(R.id.menu_bg);
	}
}
