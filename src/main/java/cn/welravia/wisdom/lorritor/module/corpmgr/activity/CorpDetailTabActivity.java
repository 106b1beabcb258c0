/*
 * Hosts a company's detail screens as tabs and keeps a title strip with back and forward buttons
 * in step with the selected tab. initTabs registers the tab activities, whose set depends on the
 * package id and the stored userOrgCode. It then builds matching title arrays, wires the
 * title-strip buttons and finally creates the edit popup menu through buildIntents. The tab bar,
 * the back button and the forward button all update the shared currentTab index, the tab title
 * text and the button states before calling selectTab. initData opens the first tab, and
 * onTabSelected slides the current tab's view in.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import tab.BaseTabClickListener;
import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectTabTitle;

import java.util.LinkedList;
import java.util.List;

/**
 * 企业详情tab
 */
public class CorpDetailTabActivity extends BaseTabActivity {

    /**
     * Index of the shown tab. It indexes both tabTitles and tabNames, so the two must list the
     * same tabs in tab order.
     */
    private int currentTab = 0;

    private ExpandSelectTabTitle selectTitle;
    private TextView tabTitleView;

    private MenuPopup popupMenu;
    /**
     * Text for the tab-title view. initTabs builds it with one entry per registered tab.
     */
    private String[] tabTitles;

    /**
     * Names handed to the title strip. Their count sets the upper bound for the forward button.
     */
    private List<String> tabNames = new LinkedList<>();

    @Override
    public void initTabs() {
        tabs.put(CorpDetailActivity.class, R.drawable.b_tab);
        tabs.put(CorpOrgDetailActivity.class, R.drawable.b_tab);
        // Under the package id cn.welravia.wisdom.lorritor.jj the CorpZzDetailActivity tab is left out,
        // so every tab after it moves down one index.
        if(!AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")){
            tabs.put(CorpZzDetailActivity.class, R.drawable.b_tab);
        }
        tabs.put(CorpBuildingListActivity.class, R.drawable.b_tab);
        String userOrgCode = PreferenceHelper.getString(activity,"userOrgCode");
        // The CorpSafetyDetailActivity tab is added only outside the jj package, when the stored
        // userOrgCode begins with 360782.
        if (userOrgCode.startsWith("360782") && !AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")){
            tabs.put(CorpSafetyDetailActivity.class, R.drawable.b_tab);
        }

        // One listener per registered tab, so the array length follows whichever optional tabs
        // were added above.
        TabClickListener[] tabClickListeners = new TabClickListener[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            TabClickListener listener = new TabClickListener();
            tabClickListeners[i] = listener;
        }

        super.setTabListeners(tabClickListeners);

        //标题栏右侧编辑菜单
        final BaseTitleView titleBar = (BaseTitleView) findViewById(R.id.title);
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupMenu is assigned by buildIntents at the end of initTabs, so it exists by
                // the time this click can run.
                popupMenu.showAtCenter(activity.findViewById(R.id.contentView));
            }
        });

        // cbiId is an inherited field. It keeps its earlier value when the intent has no cbiId
        // extra.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
        }

        // The title arrays must match the tabs registered above: jj gets three, others get four,
        // or five when userOrgCode begins with 360782.
        if (AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            tabTitles = new String[]{"机构信息", "人员组织", "楼栋信息"};
            tabNames.add("机构信息");
            titleBar.setTitletText("机构详情");
        } else {
            titleBar.setTitletText("企业详情");
            tabTitles = new String[]{"企业信息", "人员组织", "综治信息", "楼栋信息"};

            tabNames.add("企业信息");
            tabNames.add("综治信息");
            userOrgCode = PreferenceHelper.getString(activity,"userOrgCode");
            if (userOrgCode.startsWith("360782")){
                tabTitles = new String[]{"企业信息", "人员组织", "综治信息", "楼栋信息","消防信息"};
                tabNames.add("消防信息");
            }
        }
        tabTitleView = (TextView) findViewById(R.id.tabTitle);
        selectTitle = (ExpandSelectTabTitle) findViewById(R.id.selectTitle);

        // These two are inserted among the variant-specific names at the positions of their tabs.
        tabNames.add(1, "人员组织");
        // Example with userOrgCode 360782 outside jj: [企业信息, 综治信息, 消防信息] becomes [企业信息, 人员组织,
        // 综治信息, 消防信息], and 楼栋信息 is inserted at index 3, before 消防信息. Without 消防信息 it is appended
        // at the end.
        tabNames.add(tabNames.contains("消防信息") ? tabNames.size() - 1 : tabNames.size(), "楼栋信息");

        selectTitle.setTabTitles(tabNames);
        selectTitle.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the press does nothing. Stepping down to 0 turns only the back button
                // off, and the forward button is left as it was.
                if (currentTab != 0) {
                    currentTab--;
                    if (currentTab > 0) {
                        selectTitle.setBackSelected(true);
                        selectTitle.setForWardSelected(true);
                    } else {
                        selectTitle.setBackSelected(false);
                    }
                    tabTitleView.setText(tabTitles[currentTab]);
                    selectTab(currentTab);
                }
            }
        });
        selectTitle.setForwardBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds come from tabNames.size(). Reaching the last index switches the forward
                // button off, and pressing again there does nothing.
                if (currentTab != tabNames.size() - 1) {
                    currentTab++;
                    if (currentTab < tabNames.size() - 1) {
                        selectTitle.setBackSelected(true);
                        selectTitle.setForWardSelected(true);
                    } else {
                        selectTitle.setForWardSelected(false);
                    }
                    tabTitleView.setText(tabTitles[currentTab]);
                    selectTab(currentTab);
                }
            }
        });
        // The start state matches tab 0: there is no earlier tab, so back is off and forward is
        // on.
        tabTitleView.setText(tabTitles[0]);
        selectTitle.setBackSelected(false);
        selectTitle.setForWardSelected(true);

        buildIntents();

    }

    /**
     * Builds the title-bar popup. It has an edit item in every package and, only under jj, a
     * fire-safety item. Both items read cbiId from the intent, not from the cbiId field.
     */
    private void buildIntents() {
        // 右上角编辑菜单
        popupMenu = new MenuPopup(activity);
        popupMenu.addItem("企业详情修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CorpDetailTabActivity.this, CorpMgrAddActivity.class);
                intent.putExtra("cbiId", getIntent().getStringExtra("cbiId"));
                intent.putExtra("isDetail", true);
                intent.putExtra("place", "1");
                startActivity(intent);
                // This activity finishes right after launching the edit screen, so it is no longer
                // on the back stack.
                finish();
                popupMenu.dismiss();
            }
        });
        if(AppUtil.getPackageId(this).equals("cn.welravia.wisdom.lorritor.jj")){
            popupMenu.addItem("消防信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FireSaveActivity.class);
                    intent.putExtra("cbiId", getIntent().getStringExtra("cbiId"));
                    intent.putExtra("isDetail", true);
                    intent.putExtra("place", "1");
                    startActivity(intent);
                    // Unlike the edit item, this one leaves the tab activity open.
                    popupMenu.dismiss();
                }
            });
        }

    }

    @Override
    public void initData() {
        selectTab(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.corp_tab_detail_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) findViewById(R.id.menu_bg);
    }

    @Override
    public void onTabSelecting(int position) {

    }

    @Override
    public void onTabSelected(int position) {
        // Slides the newly shown tab content in, using the platform's in-animation.
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeInAnimation(activity, true));
    }

    /**
     * initTabs creates one instance per tab. onClick relies on getIndex, inherited from
     * BaseTabClickListener, for its position.
     */
    public class TabClickListener extends BaseTabClickListener {

        @Override
        public void onClick(View v) {
            // Selects this listener's tab directly and brings currentTab, the title text and the
            // button states in line with it.
            currentTab = getIndex();
            tabTitleView.setText(tabTitles[currentTab]);
            selectTitle.setBackSelected(currentTab > 0);
            selectTitle.setForWardSelected(currentTab < tabNames.size() - 1);
            selectTab(currentTab);
        }
    }

}
