/*
 * Shows a tabbed detail view of one health check with tabs for check info, check record and object
 * info. initTabs copies the intent's identifiers into the public params map and builds an action
 * menu opened from the title's right button. "修改" forwards the identifiers to
 * HealthEditTabActivity. "复查", when offered, opens HealthAddActivity in recheck mode. Both actions
 * close this screen.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 卫生检查详情页
 *
 * @ClassName: HealthDetailTabActivity
 */
public class HealthDetailTabActivity extends BaseTabActivity {

    private String checkId;
    private String siteType;
    /**
     * Holds the intent's cbiId and is forwarded as "cbiId" by both menu actions.
     */
    private String cbiId8;
    private String checkResult;
    private MenuPopup actionMenu;

    //场所名称
    private String corplaceName;

    //修改复查
    public String conditionId;

    public Handler handler;

    // 表单参数
    public Map<String, String> params = new HashMap<String, String>();

    @Override
    public void initTabs() {
        // tab列表
        tabs.put(SubCheckInfoActivity.class, R.drawable.b_tab);
        tabs.put(SubCheckRecordActivity.class, R.drawable.b_tab);
        tabs.put(SubObjectInfoActivity.class, R.drawable.b_tab);

        // Creates one listener per registered tab; each is an inner instance so its click can call
        // this activity's selectTab.
        DetailTabClickListener[] tabListener = new DetailTabClickListener[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            tabListener[i] = this.new DetailTabClickListener();
        }
        setTabListeners(tabListener);

        // 设置标题
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("卫生检查详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // actionMenu is built by showActionMenu at the end of initTabs, so it exists
                // before the title button can be tapped.
                actionMenu.showAtCenter(getWindow().getDecorView().getRootView());
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                msg.getData();
            }
        };


        // Each extra is copied only when present, so params has no key at all for a missing extra
        // rather than a null value.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId8 = getIntent().getStringExtra("cbiId");
            params.put("cbiId", cbiId8);
        }
        if (getIntent().getStringExtra("siteType") != null) {
            siteType = getIntent().getStringExtra("siteType");
            params.put("siteType", siteType);
        }

        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            params.put("checkId", checkId);
        }


        if (getIntent().getStringExtra("checkResult") != null) {
            checkResult = getIntent().getStringExtra("checkResult");
            params.put("checkResult", checkResult);
        }


        if (getIntent().getStringExtra("corplaceName") != null) {
            corplaceName = getIntent().getStringExtra("corplaceName");
            params.put("corplaceName", corplaceName);
        }

        // Built after checkResult is read, because that value decides whether the recheck item
        // appears.
        showActionMenu(checkResult);
    }

    @Override
    public void initData() {
        // Opens on the first tab, the check info page.
        selectTab(0);
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) findViewById(R.id.menu_bg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.health_check_tab_activity;
    }

    @Override
    public void onTabSelecting(int tabIndex) {
    }

    @Override
    public void onTabSelected(int currentTab) {
        // Plays a slide-in animation on the newly shown tab each time the selection changes.
        tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(activity, true));
    }

    /**
     * TAB监听器
     */
    public class DetailTabClickListener extends tab.TabClickListener {
        @Override
        public void onClick(View v) {
            // Switches to the tab index held by the base listener.
            selectTab(getTabIndex());
        }

    }

    /**
     * 弹出菜单
     */
    private void showActionMenu(String checkResult) {
        // A new popup is created on each call, so the item set reflects the checkResult passed in.
        actionMenu = new MenuPopup(activity);
        actionMenu.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HealthEditTabActivity.class);
                intent.putExtra("checkId", checkId);
                intent.putExtra("siteType", siteType);
                intent.putExtra("cbiId", cbiId8);
                intent.putExtra("conditionId", conditionId);
                intent.putExtra("corplaceName", corplaceName);
                startActivity(intent);
                actionMenu.dismiss();
                // Finishing removes the detail screen, so going back from the edit screen does not
                // return here.
                finish();
            }
        });

        // 检查结果为 001、006 时不提供复查
        if (checkResult != null && !"001".equals(checkResult) && !"006".equals(checkResult)) {
            // Recheck is offered only for a non-null result other than 001 and 006; for example
            // "002" shows it and a null result hides it.
            actionMenu.addItem("复查", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HealthAddActivity.class);
                    intent.putExtra("conditionId", conditionId);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("siteType", siteType);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("cbiId", cbiId8);
                    // HealthAddActivity tests only that operate and checkId are non-null to enter
                    // recheck mode, which fixes the check type and carries checkId into the save.
                    intent.putExtra("operate", "reCheck");
                    startActivity(intent);
                    actionMenu.dismiss();
                    finish();
                }
            });
        }


    }


}
