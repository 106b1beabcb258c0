/*
 * Shows drug-control events in three tabs: to-do, drafts and all. Each tab is its own
 * DrugEventFragment in a ViewPager, and a sliding side menu holds a search form. Tab taps and
 * swipes both end in onPageSelected, which moves the red slider from the old tab, records
 * currentTab and has loadTabData load that tab on its first visit. Every load or refresh goes
 * through setListType with a type code ("2" to-do, "1" drafts, "3" all), and the boolean is true
 * for a reload. Confirming a search stores the form values in searchParams and refreshes the
 * current tab, and onResume and onNewIntent reload the draft and to-do lists when asked.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.drugevent.adapter.MyPagerAdapter;
import cn.welravia.wisdom.lorritor.module.drugevent.fragment.DrugEventFragment;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 禁毒事件列表页
 */
public class DrugEventListActivity extends BaseFragmentActivity  {

    // 标题栏
    private BaseTitleView titleView;
    // 屏幕宽度
    int screenWidth;
    // ViewPager
    private ViewPager viewPager;
    // 顶部滑动按钮-滑块
    private ImageView overTabImage;
    // 内容滑动视图
    private MyPagerAdapter pagerAdapter;
    // “待办”按钮
    private RelativeLayout todoLayout;
    // 待办数量
    private TextView todoCount;
    // 待办文本
    private TextView todoTv;
    // “草稿”按钮
    private RelativeLayout draftLayout;
    // 草稿数量
    private TextView draftCount;
    // 草稿文本
    private TextView draftTv;
    // “全部”按钮
    private RelativeLayout allLayout;
    // 全部数量
    private TextView allCount;
    // 全部文本
    private TextView allTv;
    /**
     * Assigned only after createSlidingMenu returns. The panel's listeners read it at click time,
     * not while the panel is being built, so it is set by then.
     */
    private SlidingMenu slidingMenu;

    // 内容滑动视图的数据
    private List<Fragment> fragments = null;
    /**
     * Index 0 to 2 of the tab on screen. onTabSelected uses it as the slider's start, so it must
     * still hold the old tab when onTabSelected runs.
     */
    int currentTab = 0;

    // 搜索表单
    private ViewGroup searchContentView;
    // 搜索参数
    private Map<String, String> searchParams = new HashMap<>();

    // 是否需要加载
    private boolean todoLoaded = true;
    private boolean draftLoaded = true;
    private boolean allLoaded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_event_list;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("禁毒事件");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示搜索面板开关
                slidingMenu.showSecondaryMenu();
            }
        });
        SlidingMenuHelper slidingMenuHelper = new SlidingMenuHelper(this);
        // SearchPanel's constructor calls these two overrides before this anonymous subclass
        // finishes its own initialization, so they must not depend on fields of the subclass.
        slidingMenu = slidingMenuHelper.createSlidingMenu(new SearchPanel(DrugEventListActivity.this) {
            @Override
            protected int getSearchContentViewId() {
                return R.layout.view_drug_event_search;
            }

            @Override
            protected void onSearchViewCreated(View searchContentView) {
            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        overTabImage = (ImageView) findViewById(R.id.overTab);
        // The slider is 2 dp tall and one third of the screen wide, one slot per tab. On a 1080 px
        // screen each slot is 360 px.
        int pxHeight = DensityUtil.dpToPx(context, 2.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) overTabImage.getLayoutParams();
        layoutParams.height = pxHeight;
        layoutParams.width = screenWidth / 3;
        overTabImage.setLayoutParams(layoutParams);

        // 待办
        todoLayout = (RelativeLayout) findViewById(R.id.todoLayout);
        todoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        todoCount = (TextView) findViewById(R.id.todoCount);
        todoTv = (TextView) findViewById(R.id.todoTv);

        // 草稿
        draftLayout = (RelativeLayout) findViewById(R.id.draftLayout);
        draftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        draftCount = (TextView) findViewById(R.id.draftCount);
        draftTv = (TextView) findViewById(R.id.draftTv);
        // The draft and all counts start hidden and appear only once setTabCount gives them a
        // value.
        draftCount.setVisibility(View.GONE);

        // 全部
        allLayout = (RelativeLayout) findViewById(R.id.allLayout);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2);
            }
        });
        allCount = (TextView) findViewById(R.id.allCount);
        allTv = (TextView) findViewById(R.id.allTv);
        allCount.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(new DrugEventFragment());
        fragments.add(new DrugEventFragment());
        fragments.add(new DrugEventFragment());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 4 is more than the three pages, so the fragment of every tab is kept when the
        // user swipes away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Taps reach this method through setCurrentItem, so every tab change passes
                // through here. Reselecting the current tab does nothing.
                if (position == currentTab) {
                    return;
                }
                // 先以旧的Tab位置开始滑块动画，再记录新的Tab
                onTabSelected(position);
                currentTab = position;
                loadTabData(position);
            }
        });

        // 高亮当前Tab
        highlightTab(0);

    }

    @Override
    protected void initData() {
        // Posting runs the first to-do load on a later pass of the main thread, not during
        // activity setup.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // 加载待办数据
                loadTabData(0);
            }
        });

    }

    /**
     * 切换Tab
     */
    private void switchTab(int index) {
        viewPager.setCurrentItem(index, false);
    }

    /**
     * 加载Tab
     */
    private void loadTabData(int tabIndex) {
        // Loads a tab only while its flag is true, then clears the flag. Opening drafts twice
        // calls setListType("1", false) and showAddButton(true) on the first visit only. Indices
        // outside 0 to 2 are ignored.
        if (tabIndex == 0) {
            // 待办
            if (todoLoaded) {
                ((DrugEventFragment) pagerAdapter.getItem(0)).setListType("2", false);
                todoLoaded = false;
            }
        } else if (tabIndex == 1) {
            // 草稿
            if (draftLoaded) {
                ((DrugEventFragment) pagerAdapter.getItem(1)).setListType("1", false);
                ((DrugEventFragment) pagerAdapter.getItem(1)).showAddButton(true);
                draftLoaded = false;
            }
        } else if (tabIndex == 2) {
            if (allLoaded) {
                ((DrugEventFragment) pagerAdapter.getItem(2)).setListType("3", false);
                allLoaded = false;
            }
        }
    }

    /**
     * 刷新Tab
     */
    private void refreshTab(int tabIndex) {
        // Unlike loadTabData, this ignores the first-load flags and always passes true. The search
        // panel's confirm button calls it.
        if (tabIndex == 0) {
            // 待办
            ((DrugEventFragment) pagerAdapter.getItem(0)).setListType("2", true);
        } else if (tabIndex == 1) {
            // 草稿
            ((DrugEventFragment) pagerAdapter.getItem(1)).setListType("1", true);
        } else if (tabIndex == 2) {
            // 全部
            ((DrugEventFragment) pagerAdapter.getItem(2)).setListType("3", true);
        }

    }

    private void onTabSelected(int index) {
        resetTabColors();
        highlightTab(index);
        // Offsets are relative to the slider's layout position. On a 1080 px screen, moving from
        // tab 0 to tab 2 slides it from 0 to 720 px.
        int animStart = currentTab * (screenWidth / 3);
        int animEnd = index * (screenWidth / 3);
        TranslateAnimation translateAnimation = new TranslateAnimation(animStart, animEnd, 0, 0);
        // Fill-after keeps the slider at its end offset, which is why the next animation starts
        // from the old tab's offset rather than from zero.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        overTabImage.startAnimation(translateAnimation);
    }

    private void resetTabColors() {
        todoTv.setTextColor(Color.parseColor("#666666"));
        draftTv.setTextColor(Color.parseColor("#666666"));
        allTv.setTextColor(Color.parseColor("#666666"));
    }

    private void highlightTab(int index) {
        if (index == 0) {
            todoTv.setTextColor(Color.parseColor("#fd2f25"));
        } else if (index == 1) {
            draftTv.setTextColor(Color.parseColor("#fd2f25"));
        } else if (index == 2) {
            allTv.setTextColor(Color.parseColor("#fd2f25"));
        }
    }

    public Map<String, String> getSearchParams() {
        return searchParams;
    }

    /**
     * The passed map becomes the one that the panel's reset and confirm buttons clear and refill.
     */
    public void setSearchParams(Map<String, String> searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * 设置Tab数量
     *
     * @param type  1-草稿，2-待办，3-全部
     */
    public void setTabCount(String type, int count) {
        // Any other type string is ignored. The to-do count's visibility is left as the layout set
        // it.
        if ("1".equals(type)) {
            draftCount.setText(count + "");
            draftCount.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            todoCount.setText(count + "");
        } else if ("3".equals(type)) {
            allCount.setText(count + "");
            allCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("add".equals(intent.getStringExtra("fromModule"))) {
            ((DrugEventFragment) pagerAdapter.getItem(1)).setListType("1", true);
        } else if ("todo".equals(intent.getStringExtra("fromModule"))) {
            ((DrugEventFragment) pagerAdapter.getItem(0)).setListType("2", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh flag in the DataMgr singleton reloads the draft and to-do lists once.
        // Clearing the flag stops later resumes from reloading again.
        if (DataMgr.getInstance().isRefreshList()) {
            ((DrugEventFragment) pagerAdapter.getItem(1)).setListType("1", true);
            ((DrugEventFragment) pagerAdapter.getItem(0)).setListType("2", true);
            DataMgr.getInstance().setRefreshList(false);
        }
    }

    /**
     * 刷新草稿列表
     */
    public void refreshDraftList() {
        ((DrugEventFragment) pagerAdapter.getItem(1)).setListType("1", true);
    }

    /**
     * 侧滑菜单中的搜索面板
     */
    public abstract class SearchPanel extends SlideContainerView {
        /**
         * The form is built during construction, so initSearch runs inside createSlidingMenu.
         */
        public SearchPanel(Context context) {
            super(context);
            initSearch(context);
        }

        public void initSearch(final Context context) {
            // 添加查询表单
            if (getSearchContentViewId() != 0) {
                searchContentView = (ViewGroup) LayoutInflater.from(context).inflate(getSearchContentViewId(), null);
                contentLayout.addView(searchContentView);
                onSearchViewCreated(searchContentView);
            }
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                }
            });
            // Reset empties the map and the form, then refills the map from the blank form. The
            // menu stays open and no list reloads.
            footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchParams.clear();
                    FormViewHelper.clearValues(searchContentView);
                    searchParams.putAll(FormViewHelper.collectValues(searchContentView));
                }
            });
            // Confirm replaces the parameters with the form's values, closes the menu and
            // refreshes only the current tab.
            footerView.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchParams.clear();
                    searchParams.putAll(FormViewHelper.collectValues(searchContentView));
                    slidingMenu.toggle();
                    refreshTab(currentTab);
                }
            });
        }


        protected abstract void onSearchViewCreated(View searchContentView);

        protected abstract int getSearchContentViewId();
    }


}
