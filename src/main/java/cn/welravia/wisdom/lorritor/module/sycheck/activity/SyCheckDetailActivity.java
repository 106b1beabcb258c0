/*
 * Hosts the three-tab detail view of one inspection record and its actions. initTabs registers the
 * tabs, copies the intent extras into the shared formParams, and wires the title's right button to
 * the action menu. The child SyCheckInfoActivity reads formParams, fills componentGroups and
 * pCheckId after loading, and calls showActionMenu with the record's result. The menu items open
 * SyCheckAddTabActivity in "edit" or "check" mode and close this screen.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import tab.BaseTabClickListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 食药监巡查详情
 */
public class SyCheckDetailActivity extends BaseTabActivity {

    // 检查对象类型
    private String checkObjectType;
    // 检查对象ID
    private String checkObjectId;
    // 网格ID
    private String gridId;
    // 检查ID
    private String checkId;
    // 企业名称
    private String corName;
    // 表单参数集合
    public Map<String, String> formParams = new HashMap<String, String>();
    // 父检查ID
    private String pCheckId;
    // 来自详情页面
    private String fromDetail;
    // 组件表单集合
    Map<String, List<Map<String, String>>> componentGroups = new LinkedHashMap<String, List<Map<String, String>>>();
    // 操作菜单
	private MenuPopup actionMenu;


    @Override
    public void initTabs() {
        tabs.put(SyCheckInfoActivity.class, R.drawable.b_tab);
        tabs.put(SyCheckRecordActivity.class, R.drawable.b_tab);
        tabs.put(SyCheckObjectInfoActivity.class, R.drawable.b_tab);

        // One listener is built per registered tab, so the array always matches tabs.size().
        TabClickListener[] listeners = new TabClickListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            listeners[i] = new TabClickListener();
        }
        setTabListeners(listeners);

        // 初始化TITLE
        BaseTitleView titlePlugin = (BaseTitleView) this.findViewById(R.id.title);
        titlePlugin.setTitletText("食药监巡查详情");
        titlePlugin.setRightButtonImage(R.drawable.head_edit_btn);
        titlePlugin.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionMenu stays null until showActionMenu runs after the record loads, so taps
                // before then do nothing.
                if (actionMenu != null) {
                    actionMenu.showAtCenter(getWindow().getDecorView().getRootView());
                }
            }
        });

        // 初始化表单参数集合
        if (getIntent().getStringExtra("pCheckId") != null) {
            pCheckId = getIntent().getStringExtra("pCheckId");
            formParams.put("pCheckId", pCheckId);
        }
        if (getIntent().getStringExtra("checkObjectType") != null) {
            checkObjectType = getIntent().getStringExtra("checkObjectType");
            formParams.put("checkObjectType", checkObjectType);
        }
        if (getIntent().getStringExtra("checkObjectId") != null) {
            checkObjectId = getIntent().getStringExtra("checkObjectId");
            formParams.put("checkObjectId", checkObjectId);
        }
        // Any non-null fromDetail value hides the right button, so the action menu cannot be
        // opened in that case.
        if (getIntent().getStringExtra("fromDetail") != null) {
            fromDetail = getIntent().getStringExtra("fromDetail");
            formParams.put("fromDetail", fromDetail);
			titlePlugin.setRightButtonVisibility(View.GONE);
        }
        if (getIntent().getStringExtra("gridId") != null) {
            gridId = getIntent().getStringExtra("gridId");
            formParams.put("gridId", gridId);
        }
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            formParams.put("checkId", checkId);
        }
        if (getIntent().getStringExtra("corName") != null) {
            corName = getIntent().getStringExtra("corName");
            formParams.put("corName", corName);
        }
        // infoOrgCode is read from preferences; the info tab forwards it with its load request.
        formParams.put("infoOrgCode", PreferenceHelper.getString5(activity, "userOrgCode"));
    }

    @Override
    public void initData() {
        // Opening the first tab is what starts the record load in the info tab.
        selectTab(0);
    }

    @Override
    public void onTabSelecting(int index) {

    }

    @Override
    public void onTabSelected(int index) {
        // Every tab switch plays a slide-in animation on the newly shown view.
        Animation slideIn = AnimationUtils.makeInAnimation(activity, true);
        tabHost.getCurrentView().startAnimation(slideIn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sycheck_tab_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) findViewById(R.id.menu_bg);
    }

	/**
	 * 创建操作菜单，检查结果为001时不提供复查
	 */
	public void showActionMenu(String result) {
		// Each call builds a new menu and replaces the previous one, so a reload does not stack
		// duplicate items.
		actionMenu = new MenuPopup(activity);
		actionMenu.addItem("修改", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit request takes checkId from the field and the other values from
				// formParams.
				Intent intent = new Intent(activity,
						SyCheckAddTabActivity.class);
				intent.putExtra("operate", "edit");
				intent.putExtra("checkId", checkId);
				// formParams' pCheckId has been overwritten with the loaded record's value by the
				// info tab, so that value is the one forwarded.
				intent.putExtra("pcheckId", formParams.get("pCheckId"));
				intent.putExtra("gridId", formParams.get("gridId"));
				intent.putExtra("corName", formParams.get("corName"));
				intent.putExtra("checkObjectId", checkObjectId);
				intent.putExtra("checkObjectType", checkObjectType);
				startActivity(intent);
				actionMenu.dismiss();
				// This screen finishes after starting the editor, so going back from the editor
				// does not return to this stale detail.
				finish();
			}
		});

		// 检查结果为001时不显示复查
		if (!"001".equals(result)) {
			actionMenu.addItem("复查", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							SyCheckAddTabActivity.class);
					intent.putExtra("operate", "check");
					// The recheck request passes the current checkId, which the editor receives
					// together with operate "check".
					intent.putExtra("checkId", formParams.get("checkId"));
					intent.putExtra("pcheckId", formParams.get("pCheckId"));
					intent.putExtra("gridId", formParams.get("gridId"));
					intent.putExtra("corName", formParams.get("corName"));
					intent.putExtra("checkObjectId", checkObjectId);
					intent.putExtra("checkObjectType", checkObjectType);
					startActivity(intent);
					actionMenu.dismiss();
					finish();
				}
			});
		}
	}

	/**
	 * Returns the live map; SyCheckInfoActivity clears it and refills it on each successful load.
	 */
	public Map<String, List<Map<String, String>>> getComponentGroups() {
		return componentGroups;
	}

	public void setComponentGroups(
			Map<String, List<Map<String, String>>> params) {
		// Replaces the map reference; callers holding the previous map no longer see updates.
		componentGroups = params;
	}

	public String getPCheckId() {
		// Returns the field set from the intent or by setPCheckId, not the formParams entry the
		// info tab updates.
		return pCheckId;
	}

	public void setPCheckId(String pcheckId) {
		// Updates only the field; formParams keeps its own "pCheckId" value.
		pCheckId = pcheckId;
	}

	public class TabClickListener extends BaseTabClickListener {
		@Override
		public void onClick(View v) {
			selectTab(this.getIndex());
		}
	}
}
