/*
 * Hosts inspection editing as three tabs: the editable FireCheckAddActivity form first, then the
 * record and object-info tabs. initTabs registers the tabs with index-selecting listeners, hides
 * the title's right button and copies the launch extras, conditionId among them, into the public
 * params map. FireCheckAddActivity detects this class through getParent(), reads the identifiers
 * from params and requests the stored record by checkId. initData opens the first tab.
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
 * ClassName：FireCheckEditTabActivity
 * 消防安全巡查修改
 */

public class FireCheckEditTabActivity extends BaseTabActivity {
	
	private String cbiId;// 场所标识
	private String checkId;// 巡检唯一标识
	private String gridId;// 网格标识
	private String infoOrgCode;// 单位机构编码
	private String corplaceName;// 场所名称
	private String resType;// 场所类型
	private String conditionId;// 隐患唯一标识
	
	/**
	 * Filled only with extras that are present. FireCheckAddActivity reads checkId, cbiId, gridId,
	 * infoOrgCode, resType and corplaceName from it, but takes conditionId from the detail reply
	 * instead.
	 */
	public Map<String, String> params = new HashMap<String, String>();

	@Override
	public void initTabs() {
		/* 添加Tab签 */
		tabs.put(FireCheckAddActivity.class, R.drawable.b_tab);
		tabs.put(FireCheckRecordActivity.class, R.drawable.b_tab);
		tabs.put(FireCheckObjectInfoActivity.class, R.drawable.b_tab);
		

		/* 给每个Tab签设置点击Listener */
		EditTabClickListener[] listeners = new EditTabClickListener[this.tabs
				.size()];
		// Same pattern as the other tab hosts: one listener per tab, each selecting the index its
		// getIndex() returns.
		for (int i = 0; i < this.tabs.size(); i++) {
			listeners[i] = new EditTabClickListener();
		}
		this.setTabListeners(listeners);

		/* 设置标题*/
		BaseTitleView baseTitle = (BaseTitleView) this.findViewById(R.id.title);
		baseTitle.setTitletText("消防巡检修改");
		baseTitle.setRightButtonVisibility(View.GONE);
		
		// 场所标识
		if (this.getIntent().getStringExtra("cbiId") != null) {
			cbiId = this.getIntent().getStringExtra("cbiId");
			params.put("cbiId", cbiId);
		}
		// 单位机构编码
		if (this.getIntent().getStringExtra("infoOrgCode") != null) {
			infoOrgCode = this.getIntent().getStringExtra("infoOrgCode");
			params.put("infoOrgCode", infoOrgCode);
		}
		// 隐患唯一标识
		if (this.getIntent().getStringExtra("conditionId") != null) {
			conditionId = this.getIntent().getStringExtra("conditionId");
			params.put("conditionId", conditionId);
		}
		// 场所类型
		if (this.getIntent().getStringExtra("resType") != null) {
			resType = this.getIntent().getStringExtra("resType");
			params.put("resType", resType);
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
		// 巡检唯一标识
		if (this.getIntent().getStringExtra("checkId") != null) {
			// The hosted form sends this value as the checkId of its detail request.
			checkId = this.getIntent().getStringExtra("checkId");
			params.put("checkId", checkId);
		}
	}

	@Override
	public void initData() {
		selectTab(0);
	}

	public class EditTabClickListener extends TabClickListener {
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
		return R.layout.firecheck_edit_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) this.findViewById(R.id.menu_bg);
	}
}
