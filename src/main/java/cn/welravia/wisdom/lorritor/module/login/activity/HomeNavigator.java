/*
 * Picks the home screen to open after login from the running app's package name, so one code base
 * can start different screens in different builds. Each known package opens its own screen, either
 * with an explicit Intent or by ARouter path navigation. Any other package falls back to the tab
 * host, and that is the only branch that also finishes the calling activity. The shared
 * AppConstants.cachedFlag is set to true before any navigation, and a slide transition is applied
 * after it.
 */
package cn.welravia.wisdom.lorritor.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.config.AppConstants;

import cn.welravia.wisdom.lorritor.module.frame.activity.JYMainActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.TabHostActivity;
import cn.welravia.wisdom.lorritor.module.nanan.leader.NanAnLeaderMainActivity;
import cn.welravia.wisdom.lorritor.module.smyj.activity.StartActivity;
import cn.welravia.wisdom.lorritor.module.xiamenaj.activity.XiaMenAJMainActivity;

import com.alibaba.android.arouter.launcher.ARouter;

public class HomeNavigator {
    public static void goHome(Activity currentActivity) {
        // WelcomeActivity resets this flag to false when it starts, so it stays true only once the
        // home screen has been reached.
        AppConstants.cachedFlag = true;
        if("cn.welravia.wisdom.lorritor.xiamen.aj".equals(currentActivity.getPackageName())){
            Intent intent = new Intent(currentActivity, XiaMenAJMainActivity.class);
            // The browser URL and the title extras carry the same string here.
            intent.putExtra("key_browser_url", "http://www.baidu.com");
            intent.putExtra("key_browser_title", "http://www.baidu.com");
            currentActivity.startActivity(intent);
        }else if ("cn.welravia.wisdom.lorritor.jiangyin".equals(currentActivity.getPackageName())) {
            Intent intent = new Intent(currentActivity, JYMainActivity.class);
            currentActivity.startActivity(intent);
        }else if ("cn.welravia.wisdom.lorritor.sm.yj".equals(currentActivity.getPackageName())) {
            Intent intent = new Intent(currentActivity, StartActivity.class);
            intent.putExtra("key_browser_url", "about:blank");
            intent.putExtra("key_browser_title", "");
            currentActivity.startActivity(intent);
        } else if ("cn.welravia.wisdom.lorritor.jj.na".equals(currentActivity.getPackageName())) {
            // ARouter is not handed the current activity, and the caller is not finished, so back
            // navigation can return to it.
            ARouter.getInstance().build("/NanAnTabActivity/cn.welravia.module.na.ui.mine.NanAnTabActivity").navigation();
        }
        else if ("cn.welravia.wisdom.lorritor.jj.na.ld".equals(currentActivity.getPackageName())) {
            // 南安领导
            Intent intent = new Intent(currentActivity, NanAnLeaderMainActivity.class);
            currentActivity.startActivity(intent);
        } else if ("cn.welravia.wisdom.lorritor.gt".equals(currentActivity.getPackageName())) {
            ARouter.getInstance().build("/GutianMainActivity/cn.welravia.gt.home.ui.home.GutianMainActivity").navigation();
        }
        else {
            Intent intent = new Intent(currentActivity, TabHostActivity.class);
            currentActivity.startActivity(intent);
            // Finishing only in this default branch removes the caller from the back stack, so
            // pressing back from the tab host does not return to it.
            currentActivity.finish();
        }

        // The transition must come after the start and finish calls above, because it overrides
        // the animation of the change that was just requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            currentActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
