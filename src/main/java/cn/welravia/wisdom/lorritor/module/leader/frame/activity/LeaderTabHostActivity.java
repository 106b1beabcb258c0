/*
 * Hosts four fragments declared in the layout and shows one at a time, starting with the home
 * fragment, while the bottom RadioGroup drives switching through a fresh hide-all-then-show
 * transaction. Back-key presses go through dispatchKeyEvent, which refreshes the home fragment or
 * collapses the MobileMenuCache menu, then runs a press-twice-to-exit check built on a static flag
 * and a three-second Timer. A confirmed second press posts onBackPressed, which reports the GPS
 * provider state to the widget, stops GPS tracking and periodic location collection, and ends the
 * process. onDestroy resets the static exit state.
 */
package cn.welravia.wisdom.lorritor.module.leader.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.animation.ZoomBounceAnimation;
import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.LocationTracker;
import home.MobileMenuCache;
import app.tracking.GpsTrackingManager;

import java.util.Timer;
import java.util.TimerTask;

public class LeaderTabHostActivity extends BaseFragmentActivity {

    private RadioGroup bottomGroup;
    private RadioButton homeRadio;
    private RadioButton eventRadio;
    private RadioButton popRadio;
    private RadioButton docRadio;
    /**
     * Indexed 0 home, 1 event, 2 pop, 3 doc, the same numbering used by currentTab and selectTab.
     */
    private Fragment fragments[];
    private FragmentManager fragmentManager;
    /**
     * Reassigned on each tab change, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    /**
     * Read by the back-key handler to choose between refreshing home (0) and collapsing the menu
     * (1); in this class it is set only when the home button is checked.
     */
    private int currentTab = 0;

    /**
     * Static, so the state is shared across instances; set by the first back press and cleared by
     * the timer task after 3000 ms or in onDestroy.
     */
    private static Boolean exitPending = false; // 退出悬挂标记
    private static Timer exitTimer = null; // 退出停留计时器
    private Intent intent;

    @Override
    protected void initViews() {
        fragments = new Fragment[4];
        fragmentManager = getSupportFragmentManager();
        fragments[0] = fragmentManager.findFragmentById(R.id.fragement_home);
        fragments[1] = fragmentManager.findFragmentById(R.id.fragement_event);
        fragments[2] = fragmentManager.findFragmentById(R.id.fragement_pop);
        fragments[3] = fragmentManager.findFragmentById(R.id.fragement_doc);

        // Hiding all four and then showing index 0 in one commit leaves exactly one fragment
        // visible, whatever state they were inflated in; this relies on the layout declaring all
        // four fragment ids.
        transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1])
                .hide(fragments[2]).hide(fragments[3]);
        transaction.show(fragments[0]).commit();
        initViews3();
    }

    private void initViews3() {
        bottomGroup = (RadioGroup) this.findViewById(R.id.bottomRg);
        homeRadio = (RadioButton) this.findViewById(R.id.rHome);
        eventRadio = (RadioButton) this.findViewById(R.id.rEvent);
        popRadio = (RadioButton) this.findViewById(R.id.rPop);
        docRadio = (RadioButton) this.findViewById(R.id.rDoc);
        // 默认选中第一个
        homeRadio.setSelected(true);
        bottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts from all four hidden so that only the fragment shown in the switch is
                // visible after commit.
                transaction = fragmentManager.beginTransaction().hide(fragments[0])
                        .hide(fragments[1]).hide(fragments[2])
                        .hide(fragments[3]);
                switch (checkedId) {
                    case R.id.rHome:
                        transaction.show(fragments[0]).commit();
                        currentTab = 0;
                        selectTab(currentTab);
                        break;
                    case R.id.rEvent:
                    case R.id.rPop:
                    case R.id.rDoc:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void clearTabSelection() {
        // Casts every child to RadioButton, so the group must contain only RadioButtons.
        for (int i = 0; i < bottomGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) bottomGroup.getChildAt(i);
            rb.setSelected(false);
        }
    }

    /**
     * Clears every button's selected state and then selects the button for index; an index outside
     * 0–3 changes nothing.
     */
    private void selectTab(int index) {
        if(0 == index) {
            clearTabSelection();
            homeRadio.setSelected(true);
        }
        if(1 == index) {
            clearTabSelection();
            eventRadio.setSelected(true);

        }
        if(2 == index) {
            clearTabSelection();
            popRadio.setSelected(true);

        }
        if(3 == index) {
            clearTabSelection();
            docRadio.setSelected(true);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.hc_main_activity;
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // On the home tab the press refreshes the home fragment and then still falls through
            // to the exit countdown below; the cast requires fragments[0] to be a
            // LeaderHomeActivity.
            if (this.currentTab == 0) {
                // 刷新首页
                LeaderHomeActivity fragment = (LeaderHomeActivity) fragments[0];
                fragment.onRefresh();
            } else if (1 == currentTab) {

                // With the menu expanded, the press only collapses it and returns before the
                // countdown, so exitPending is left unchanged.
                if (MobileMenuCache.getInstance().isExpanded()) {
                    MobileMenuCache.getInstance().setExpanded(!MobileMenuCache.getInstance().isExpanded());
                    return false;
                }
            }

            // Example: a first press at t=0 sets exitPending and schedules its reset for t=3 s; a
            // second press at t=2 s takes the else branch and exits, while one at t=4 s starts a
            // new countdown.
            if (exitPending == false) {
                exitPending = true;
                // Cancelling the previous timer leaves only one pending reset task.
                if (exitTimer != null) {
                    exitTimer.cancel();
                }
                exitTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                };
                // Checking the home button fires the group listener if it was not already checked,
                // which brings the home fragment back before the prompt is shown.
                homeRadio.setChecked(true);
                DialogToastUtil.showToast(context, "再按一次退出程序");
                exitTimer.schedule(task, 3000);
            } else {
                // Handler() binds to the current thread's looper, so onBackPressed runs on this
                // thread about 500 ms later.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {

                        LeaderTabHostActivity.this.onBackPressed();
                    }
                };
                handler.postDelayed(runnable, 500);
            }
            // Every back-key down event is consumed here, so super never handles it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void release() {

    }

    @Override
    protected void onDestroy() {
        // The timer and flag are static and outlive this activity, so they are reset here;
        // otherwise a later instance could start with an exit already pending.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        exitPending = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        ZoomBounceAnimation animation = new ZoomBounceAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        animation.setDuration(1000l);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        // The GPS provider's enabled state is read and sent to the widget before tracking is
        // stopped.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean agpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        GpsTrackingManager.sendWidgetUpdate(this, agpsEnabled);
        GpsTrackingManager.stopGpsTracking(this);
        LocationTracker.getInstance().stopPeriodicCollect();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
