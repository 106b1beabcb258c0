/*
 * Shows the same three-tab layout as the detail screen for editing a check, with the first tab
 * replaced by an editable check info page. initTabs hides the title's right button, so no action
 * menu is offered, and copies the cbiId, siteType, checkId, conditionId and corplaceName extras
 * into the public params map, skipping any that are absent. initData then opens the first tab.
 */
package cn.welravia.wisdom.lorritor.module.healthcheck.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 卫生检查修改
 */
public class HealthEditTabActivity extends BaseTabActivity {
    // 表单参数
    public Map<String, String> params = new HashMap<String, String>();

    public Handler handler;


    @Override
    public void initTabs() {
        // tab列表
        tabs.put(SubCheckInfoEditActivity.class, R.drawable.b_tab);
        tabs.put(SubCheckRecordActivity.class, R.drawable.b_tab);
        tabs.put(SubObjectInfoActivity.class, R.drawable.b_tab);

        // Creates one inner-class listener per tab so each click can call selectTab on this
        // activity.
        EditTabClickListener[] tabListener = new EditTabClickListener[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            tabListener[i] = this.new EditTabClickListener();
        }
        setTabListeners(tabListener);

        // 设置标题
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("卫生检查修改");
        // Hiding the right button removes the edit and recheck menu offered on the detail screen.
        titleView.setRightButtonVisibility(View.GONE);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                msg.getData();
            }
        };


        //场所
        if (getIntent().getStringExtra("cbiId") != null) {
            params.put("cbiId", getIntent().getStringExtra("cbiId"));
        }
        // 场所类型
        if (getIntent().getStringExtra("siteType") != null) {
            params.put("siteType", getIntent().getStringExtra("siteType"));
        }
        // checkId
        if (getIntent().getStringExtra("checkId") != null) {
            params.put("checkId", getIntent().getStringExtra("checkId"));
        }

        // conditionId arrives from the detail screen's edit action and is kept only when it is
        // non-null.
        if (getIntent().getStringExtra("conditionId") != null) {
            params.put("conditionId", getIntent().getStringExtra("conditionId"));
        }
        // 对象名称
        if (getIntent().getStringExtra("corplaceName") != null) {
            params.put("corplaceName", getIntent().getStringExtra("corplaceName"));
        }
    }

    @Override
    public void initData() {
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
    public void onTabSelected(int currentTab) {
        // Plays a slide-in animation on the newly shown tab after each switch.
        tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(activity, true));
    }

    @Override
    public void onTabSelecting(int tabIndex) {
    }

    /**
     * TAB监听器
     */
    public class EditTabClickListener extends tab.TabClickListener {
        @Override
        public void onClick(View v) {
            // Switches to the index stored in the base listener.
            selectTab(getTabIndex());
        }

    }

}
