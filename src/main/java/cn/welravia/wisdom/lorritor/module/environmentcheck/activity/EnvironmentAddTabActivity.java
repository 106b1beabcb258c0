/*
 * Hosts the add form and SubObjectInfoActivity as two tabs under a shared title. initTabs copies
 * the intent extras into the public params map, which EnvironmentAddActivity reads through
 * getParent. An operate extra switches the title to the re-check wording. initData opens the first
 * tab, and each tab click selects its own index.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentAddTabActivity extends BaseTabActivity {
    /**
     * Public so the hosted form can read it; a key is put only when its extra is non-null, so an
     * absent extra reads back as null.
     */
    public Map<String, String> params = new HashMap<String, String>();
    private String checkId;
    private String cbiId2;
    private String gridId;
    private String corplaceName;
    private String operate;

    @Override
    public int getLayoutId() {
        return R.layout.environment_check_add_tab_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) this.findViewById(R.id.menu_bg);
    }

    @Override
    public void initTabs() {
        tabs.put(EnvironmentAddActivity.class, R.drawable.b_tab);
        tabs.put(SubObjectInfoActivity.class, R.drawable.b_tab);

        // One listener per registered tab; each finds its own tab through getIndex when clicked.
        TabClickListener listeners[] = new TabClickListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            listeners[i] = new TabClickListener();
        }

        setTabListeners(listeners);

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("环保检查新增");
        titleView.setRightButtonVisibility(View.GONE);

        // Each extra is read twice, once to test and once to store, and a non-null value goes into
        // both a field and params.
        if(getIntent().getStringExtra("cbiId")!=null) {
            cbiId2 = getIntent().getStringExtra("cbiId");
            params.put("cbiId", cbiId2);
        }

        if(getIntent().getStringExtra("corplaceName")!=null) {
            corplaceName = getIntent().getStringExtra("corplaceName");
            params.put("corplaceName", corplaceName);
        }

        if(getIntent().getStringExtra("gridId")!=null) {
            gridId = getIntent().getStringExtra("gridId");
            params.put("gridId", gridId);
        }

        if(getIntent().getStringExtra("checkId")!=null) {
            checkId = getIntent().getStringExtra("checkId");
            params.put("checkId", checkId);
        }

        // Only the presence of operate matters here: it changes the title and is passed on in
        // params.
        if(getIntent().getStringExtra("operate")!=null) {
            titleView.setTitletText("环保检查复查");
            operate = getIntent().getStringExtra("operate");
            params.put("operate", operate);
        }

    }

    @Override
    public void initData() {
        selectTab(0);

    }

    @Override
    public void onTabSelected(int index) {
        // Plays a slide-in animation on the newly shown tab content after every selection.
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeInAnimation(activity, true));
    }

    @Override
    public void onTabSelecting(int index) {

    }

    public class TabClickListener extends tab.BaseTabClickListener {
        @Override
        public void onClick(View v) {
            int index = getIndex();
            selectTab(index);
        }
    }
}
