/*
 * Hosts two tabs, the unbound list and PrbindedActivity, under one title and a sliding search
 * panel. initTabs registers the tab activities and gives each a click listener that selects its
 * own tab. It also builds the search panel as a secondary sliding menu and lets the title's right
 * button open it. The panel's search button collects the form values into searchParams, passes
 * them to whichever tab activity is current and calls its loadData. initData opens the first tab.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 人房绑定列表界面
 */
public class PrbindListActivity extends BaseTabActivity {

    protected SlidingMenu secondaryMenu;
    /**
     * Accumulates search values across searches and tabs. Values are only ever added to it, so
     * keys from an earlier search stay unless the form returns them again.
     */
    protected Map<String, String> searchParams = new HashMap<String, String>();

    @Override
    public void initTabs() {
        tabs.put(PrUnbindActivity.class, R.drawable.eventmgr_tab);
        tabs.put(PrbindedActivity.class, R.drawable.eventmgr_tab);

        // The array is sized from tabs, so the tabs must be registered first. It holds one
        // listener per tab.
        TabClickListener[] listeners = new TabClickListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            listeners[i] = new TabClickListener();
        }
        setTabListeners(listeners);

        //搜索界面
        secondaryMenu = new SlidingMenuHelper(this)
                .createSecondaryMenuByView(new PrbindSearchMenu(this));

        BaseTitleView titleView = (BaseTitleView) this.findViewById(R.id.title);
        titleView.setTitletText("人员房屋绑定");
        titleView.setRightButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondaryMenu.showSecondaryMenu();
                    }
                }
        );

    }

    @Override
    public void initData() {

        selectTab(0);

    }

    @Override
    public void onTabSelecting(int i) {

    }

    @Override
    public void onTabSelected(int i) {

        // Slides the newly shown tab content in from the left each time a tab is selected.
        tabHost.getCurrentView().startAnimation(
                AnimationUtils.makeInAnimation(activity, true));
    }

    @Override
    public int getLayoutId() {
        return R.layout.prbind_tab_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) this.findViewById(R.id.menu_bg);
    }

    /**
     * 点击事件监听器
     */
    public class TabClickListener extends tab.TabItemListener {
        @Override
        public void onClick(View v) {
            selectTab(getIndex());
        }
    }

    public class PrbindSearchMenu extends SlideContainerView {

        public PrbindSearchMenu(Context context) {
            super(context);

            initSearchView(context);
        }

        public void initSearchView(Context context) {
            View searchRoot = LayoutInflater.from(context).inflate(R.layout.prbind_search_view, null);
            contentLayout.addView(searchRoot);

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the panel title opens or closes the panel.
                    secondaryMenu.toggle();
                }
            });

            footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the form, then copies the cleared values into searchParams,
                    // overwriting the earlier criteria for every key the form returns. No request
                    // is sent.
                    FormViewHelper.clearValues((ViewGroup) secondaryMenu.getSecondaryMenu());
                    searchParams.putAll(FormViewHelper.collectValues((ViewGroup) secondaryMenu.getSecondaryMenu()));
                }
            });

            footerView.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //获取查询条件
                    searchParams.putAll(FormViewHelper.collectValues((ViewGroup) secondaryMenu.getSecondaryMenu()));
                    secondaryMenu.toggle();

                    // Dispatch depends on the current tab's class, because the two activities take
                    // parameters through differently named methods. Any other activity gets
                    // nothing.
                    Activity currentActivity = getCurrentActivity();
                    if(currentActivity instanceof PrbindedActivity){
                        PrbindedActivity activity = (PrbindedActivity) currentActivity;
                        activity.putQueryParams(searchParams);
                        activity.loadData();
                    }else if(currentActivity instanceof PrUnbindActivity){
                        PrUnbindActivity activity = (PrUnbindActivity) currentActivity;
                        activity.applySearchParams(searchParams);
                        // loadData runs without the page reset that refresh does, so pageNum and
                        // isRefresh keep their values from the last load.
                        activity.loadData();
                    }
                }
            });

        }
    }


}
