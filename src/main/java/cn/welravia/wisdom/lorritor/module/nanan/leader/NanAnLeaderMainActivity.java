/*
 * Main screen of the leader app: a pager of four fragments (home, statistics, brief, mine) with
 * four tab labels, an organization check at start and a confirm-and-exit flow on back. initView
 * builds the tabs and fragments, and initData checks the stored organization code. Once a code is
 * valid or has been picked, initData starts the home fragment's setup and the mine fragment's menu
 * load. selectTab keeps tab highlighting, the pager position and currentPage in step. Back presses
 * are consumed here: the home fragment first gets a chance to scroll its embedded browser away,
 * and otherwise an exit dialog appears.
 */
package cn.welravia.wisdom.lorritor.module.nanan.leader;

import app.support.OrgSelector;
import app.support.PreferenceUtil;
import app.ui.DialogUtilsCompat;
import ui.anim.ShrinkAnimation;
import widget.dialog.ItemPickerDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.common_base.data.bean.WidgetItem;
import cn.welravia.common_business.base.v6.BaseBusinessFragmentActivity;
import cn.welravia.common_ui.widgets.view.CustomViewPager;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.nanan.leader.fragment.JianBaoFragment;
import cn.welravia.wisdom.lorritor.module.nanan.leader.fragment.MainLeaderFragment;
import cn.welravia.wisdom.lorritor.module.nanan.leader.fragment.MineFragment;
import cn.welravia.wisdom.lorritor.module.nanan.leader.fragment.TongJiFragment;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 南安领导版-主界面
 *
 */
public class NanAnLeaderMainActivity extends BaseBusinessFragmentActivity implements View.OnClickListener {

    private CustomViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private TextView tvHome, tvStatistics, tvFind, tvMy;
    /**
     * Package-visible home fragment. checkOrgSelected, selectOrg and the back handling all call
     * into it, so initFragments must have created it before any of them run.
     */
    MainLeaderFragment mainLeaderFragment;
    private LinearLayout rootView;
    /**
     * Index of the tab currently highlighted. selectTab resets this tab before highlighting the
     * new one, so it must always match the highlighted tab; it starts at 0 to match the home tab
     * that initFragments draws as selected.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nanan_leader;
    }

    @Override
    protected void initView() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvStatistics = (TextView) findViewById(R.id.tvStatistics);
        tvFind = (TextView) findViewById(R.id.tvFind);
        tvMy = (TextView) findViewById(R.id.tvMy);
        tvHome.setOnClickListener(this);
        tvStatistics.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        tvMy.setOnClickListener(this);

        viewPager.setScanScroll(false);
        // checkOrgSelected dereferences mainLeaderFragment and mineFragment, so the fragments must
        // be created here before initData runs.
        initFragments();
    }

    @Override
    protected void initData() {
        checkOrgSelected();
    }

    /**
     * The stored org code is checked with OrgSelector; if it is not valid, the user picks one from
     * CommData's org list before anything loads. Both branches end with the same two calls, so
     * home and mine start loading only once an org is stored.
     */
    private void checkOrgSelected() {
        // 检查是否选择了组织
        String userOrgCode = PreferenceUtil.getString2(context, "userOrgCode");
        boolean selected = OrgSelector.getInstance().isOrgCodeValid(userOrgCode);
        if (!selected) {
            new ItemPickerDialog(context, "请选择组织", buildOrgItems(),
                    new ItemPickerDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(WidgetItem text) {
                            // All three preferences are written before registerEventBus, because
                            // its delayed setup reads userOrgName for the header. The code goes to
                            // userOrgId, the value to userOrgCode and the text to userOrgName,
                            // matching how buildOrgItems fills each item.
                            PreferenceUtil.putString(
                                    context,
                                    "userOrgId",
                                    text.getCode());
                            PreferenceUtil.putString(
                                    context,
                                    "userOrgCode",
                                    text.getValue());
                            PreferenceUtil.putString(
                                    context,
                                    "userOrgName",
                                    text.getText());
                            mainLeaderFragment.registerEventBus();
                            mineFragment.loadMenusDelayed();
                        }
                    }, true).show();
        } else {
            mainLeaderFragment.registerEventBus();
            mineFragment.loadMenusDelayed();
        }
    }

    TongJiFragment tongJiFragment;
    JianBaoFragment jianBaoFragment;
    private MineFragment mineFragment;

    private void initFragments() {
        mainLeaderFragment = new MainLeaderFragment();
        tongJiFragment = new TongJiFragment();
        jianBaoFragment = new JianBaoFragment();
        mineFragment = new MineFragment();
        fragments = new ArrayList<>();
        fragments.add(mainLeaderFragment);
        fragments.add(tongJiFragment);
        fragments.add(jianBaoFragment);
        fragments.add(mineFragment);
        // getItem returns the prebuilt instances by position 0 to 3, so the tab indexes used in
        // selectTab and onClick must follow this list's order.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the tab highlight in step when the page changes. selectTab also sets the
                // pager to index; since the pager is already there, that call leaves the page
                // unchanged.
                selectTab(index);
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With four pages, any page is at most 3 away from any other, so a limit of 4 keeps all
        // four fragments' views once they are created.
        viewPager.setOffscreenPageLimit(4);
        // Home starts highlighted to match currentPage 0.
        setTabIcon(tvHome, R.drawable.icon_nanan_home_select);
        tvHome.setTextColor(getResources().getColor(R.color.nanan_tab_select));
    }

    /**
     * Maps each org in CommData to a picker item: orgId becomes the code, orgCode the value and
     * orgName the text. An empty org list gives an empty picker.
     */
    private List<WidgetItem> buildOrgItems() {
        List<WidgetItem> items = new ArrayList<>();
        List<OrgEntity> orgs = CommData.getInstance().getOrgs();
        for (OrgEntity org : orgs) {
            WidgetItem item = new WidgetItem();
            item.setCode(org.getOrgId());
            item.setValue(org.getOrgCode());
            item.setText(org.getOrgName());
            items.add(item);
        }
        return items;
    }

    /**
     * Repaints in two steps: the tab at currentPage gets its plain icon and colour, then the tab
     * at index gets its selected ones. For example, on home, tapping the brief tab calls
     * selectTab(2): case 0 resets tvHome, case 2 highlights tvFind, the pager moves to 2 and
     * currentPage becomes 2. An index outside 0..3 clears the old tab but highlights none.
     */
    private void selectTab(int index) {
        switch (currentPage) {
            case 0:
                setTabIcon(tvHome, R.drawable.icon_nanan_home);
                tvHome.setTextColor(getResources().getColor(R.color.nanan_tab));
                break;
            case 1:
                setTabIcon(tvStatistics, R.drawable.icon_nanan_tongji);
                tvStatistics.setTextColor(getResources().getColor(R.color.nanan_tab));
                break;
            case 2:
                setTabIcon(tvFind, R.drawable.icon_nanan_jianbao);
                tvFind.setTextColor(getResources().getColor(R.color.nanan_tab));
                break;
            case 3:
                setTabIcon(tvMy, R.drawable.icon_nanan_mine);
                tvMy.setTextColor(getResources().getColor(R.color.nanan_tab));
                break;
        }
        switch (index) {
            case 0:
                setTabIcon(tvHome, R.drawable.icon_nanan_home_select);
                tvHome.setTextColor(getResources().getColor(R.color.nanan_tab_select));
                break;
            case 1:
                setTabIcon(tvStatistics, R.drawable.icon_nanan_tongji_select);
                tvStatistics.setTextColor(getResources().getColor(R.color.nanan_tab_select));
                break;
            case 2:
                setTabIcon(tvFind, R.drawable.icon_nanan_jianbao_select);
                tvFind.setTextColor(getResources().getColor(R.color.nanan_tab_select));
                break;
            case 3:
                setTabIcon(tvMy, R.drawable.icon_nanan_mine_select);
                tvMy.setTextColor(getResources().getColor(R.color.nanan_tab_select));
                break;
        }
        viewPager.setCurrentItem(index);
        // Updated last, after the old tab has been reset from the previous value.
        currentPage = index;
    }

    /**
     * 设置tab图片
     *
     * @param tvTab       TextView控件
     * @param topIcon     上方图标id
     */
    private void setTabIcon(TextView tvTab, int topIcon) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size. The icon goes in the top slot and the other three slots are cleared.
        Drawable dwTopIcon = getResources().getDrawable(topIcon);
        dwTopIcon.setBounds(0, 0, dwTopIcon.getMinimumWidth(), dwTopIcon.getMinimumHeight());
        tvTab.setCompoundDrawables(null, dwTopIcon, null, null);
    }

    /**
     * Shrinks the root view over 1000 ms and calls System.exit(0) only when the animation ends, so
     * the animation plays in full before the process stops.
     */
    private void exitApp() {
        ShrinkAnimation sAnimation = new ShrinkAnimation();
        sAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animationn) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent exit = new Intent(Intent.ACTION_MAIN);
                exit.addCategory(Intent.CATEGORY_HOME);
                exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NanAnLeaderMainActivity.this.onPause();

                System.exit(0);
            }
        });

        sAnimation.setDuration(1000);
        rootView.startAnimation(sAnimation);
    }

    /**
     * Every back key event, down or up, returns true and never reaches super, so the activity is
     * never finished by the default back handling. On back down on page 0, the home fragment's
     * unregisterEventBus scrolls its browser up and returns true if it was docked, which
     * suppresses the dialog. In every other case the exit dialog is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewPager.getCurrentItem() == 0) {
                if (!mainLeaderFragment.unregisterEventBus()) {
                    unregisterEventBus();
                }
            } else {
                unregisterEventBus();
            }
        }

        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the exit confirmation. The positive button uploads usage time, dismisses the dialog
     * and starts exitApp; the negative button has no listener.
     */
    public void unregisterEventBus() {
        String title = getResources().getString(R.string.tips);
        String msg = getResources().getString(R.string.are_you_sure_to_exit);
        DialogUtilsCompat.showTwoButtonDialog(context, title, msg, "确定", "取消", new DialogUtilsCompat.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FFcsStat.uploadUserTime(context);
                dialog.dismiss();
                exitApp();
            }
        }, null);
    }

    @Override
    public void onClick(View view) {
        // Maps the tab label ids to pager indexes 0 to 3, in the same order as the fragments list.
        int id = view.getId();
        if (id == R.id.tvHome) {
            selectTab(0);
        } else if (id == R.id.tvStatistics) {
            selectTab(1);
        } else if (id == R.id.tvFind) {
            selectTab(2);
        } else if (id == R.id.tvMy) {
            selectTab(3);
        }
    }

    /**
     * Called from the home fragment's org label. It stores the picked org the same way
     * checkOrgSelected does, but restarts only the home fragment, not the mine fragment's menu
     * load.
     */
    public void selectOrg() {
        new ItemPickerDialog(context, "请选择组织", buildOrgItems(), new ItemPickerDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(WidgetItem text) {
                        PreferenceUtil.putString(
                                context,
                                "userOrgId",
                                text.getCode());
                        PreferenceUtil.putString(
                                context,
                                "userOrgCode",
                                text.getValue());
                        PreferenceUtil.putString(
                                context,
                                "userOrgName",
                                text.getText());
                        mainLeaderFragment.registerEventBus();
                    }
                }, true).show();
    }
}
