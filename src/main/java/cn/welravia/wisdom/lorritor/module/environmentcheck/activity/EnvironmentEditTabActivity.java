/*
 * Shows the edit screen for an environmental check as three tabs, with the add/edit form as the
 * first tab. initTabs registers the tabs and gives each one its own click listener. It hides the
 * title's right button and copies the identifiers present in the launching intent into fields and
 * the public queryParams map, which hosted tabs can read through getParent(). initData then opens
 * the first tab; unlike the detail screen, this one reads no checkResult and builds no action
 * menu.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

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
 * 环保检查修改的TabActiivty
 */
public class EnvironmentEditTabActivity extends BaseTabActivity {
    private String cbiId;
    private String corplaceName;
    private String checkId;
    private String gridId;
    /**
     * Holds only the extras present in the intent; a missing extra leaves its key absent.
     */
    public Map <String,String > queryParams = new HashMap<String, String>();
    @Override
    public void initTabs() {
        // EnvironmentAddActivity is registered first, so selectTab(0) in initData opens the form
        // before the record and object tabs.
        tabs.put(EnvironmentAddActivity.class, R.drawable.b_tab);
        tabs.put(SubCheckRecordActivity.class, R.drawable.b_tab);
        tabs.put(SubObjectInfoActivity.class, R.drawable.b_tab);

        //标签加载完后，设置TitleBar信息
        EditTabItemListener tabClickListeners[] = new EditTabItemListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            tabClickListeners[i] = new EditTabItemListener();
        }
        setTabListeners(tabClickListeners);

        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setTitletText("环保检查修改");
        // There is no edit or recheck popup on this screen, so the button is hidden.
        title.setRightButtonVisibility(View.GONE);
        if (this.getIntent().getStringExtra("cbiId") != null) {
            cbiId = this.getIntent().getStringExtra("cbiId");
            queryParams.put("cbiId",cbiId);
        }
        if (this.getIntent().getStringExtra("corplaceName") != null) {
            corplaceName = this.getIntent().getStringExtra("corplaceName");
            queryParams.put("corplaceName",corplaceName);
        }
        if (this.getIntent().getStringExtra("gridId") != null) {
            gridId = this.getIntent().getStringExtra("gridId");
            queryParams.put("gridId",gridId);
        }
        if (this.getIntent().getStringExtra("checkId") != null) {
            checkId = this.getIntent().getStringExtra("checkId");
            queryParams.put("checkId",checkId);
        }
    }

    @Override
    public void initData() {
        selectTab(0);
    }

    @Override
    public void onTabSelected(int index) {
        // Slides the newly shown tab content in from the left.
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeInAnimation(activity, true));
    }

    @Override
    public int getLayoutId() {
        return R.layout.environment_check_edit_tab_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) findViewById(R.id.menu_bg);
    }

    /** 标签点击事件 */
    public class EditTabItemListener extends TabClickListener {
        @Override
        public void onClick(View v) {
            selectTab(getTabIndex());
        }
    }

    @Override
    public void onTabSelecting(int index) {

    }
}
