package cn.welravia.wisdom.lorritor.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.config.AppConstants;

import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.activity.ShortcutsTreeListActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.TabHostActivity;
import cn.welravia.wisdom.lorritor.module.frame.browser.service.GpsInfoService;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginPatternActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user meets it, against the server stand-in: the launcher, the permissions the
 * welcome screen asks for, the version check, the newbie guide, the login form and the home
 * that HomeNavigator picks for this package.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void launcherThroughLoginReachesTheHomeWithTheServersMenus() {
        AppHost host = new AppHost(System.out).start().loginToHome();
        assertEquals(TabHostActivity.class, host.current().getClass());

        host.click("rShortcut");
        host.click("添加");

        assertEquals(ShortcutsTreeListActivity.class, host.current().getClass());
        assertNotNull(host.find("网格管理"));  // the menu group of the stand-in's home menu
    }

    @Test
    public void homeShowsTheFixOfTheDevicesPosition() {
        AppConstants.videoRecordFlag = false; // as in a new process: no tracking yet, no fix
        AppConstants.voiceRecordFlag = false;
        System.setProperty("outside.location", "24.4798,118.0894,福建省厦门市思明区东风路16号");
        try {
            AppHost host = new AppHost(System.out).start().loginToHome();
            TextView state = (TextView) host.find("gpsState");
            for (int i = 0; i < 30 && !"定位成功".equals(state.getText().toString()); i++) {
                host.settle(500); // the home looks again every 5 s: tracking starts, the GPS fix comes
            }
            assertEquals("定位成功", state.getText().toString());
            assertEquals("24.4798", GpsInfoService.lastLatitude);
            assertEquals("118.0894", GpsInfoService.lastLongitude);
        } finally {
            System.clearProperty("outside.location");
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.userName)).setText("test");
        ((TextView) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.loginBtn).performClick();
        AppHost.until(() -> ShadowToast.shownToastCount() > 0);

        assertTrue(AppHost.toastText(), AppHost.toastText().contains("用户名或密码错误"));
        assertFalse(wentHome(login));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.userName)).setText("test");
        login.findViewById(R.id.loginBtn).performClick();
        AppHost.idle(0);

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(wentHome(login));
    }

    @Test
    public void patternPadTakesAnotherDrawingWhenThePatternsLoginFailed() {
        // a saved login whose password was changed since on the server
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userName", "test");
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "passWordOld", "Old@1234");
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "PatternPassword", new FileNameHasher().hash("0125"));
        LoginPatternActivity screen = Robolectric.setupActivity(LoginPatternActivity.class);
        View pad = screen.findViewById(R.id.PatternPasswordView_PatternLogin);
        TextView title = screen.findViewById(R.id.TextView_PatternLoginTitle);

        draw(pad, 0, 1, 2, 5); // the right pattern: its login is refused
        AppHost.until(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(AppHost.toastText(), AppHost.toastText().contains("用户名或密码错误"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        draw(pad, 0, 3, 6, 7); // another go

        assertEquals("图形码错误,请重试!", title.getText().toString());
    }

    @Test
    public void forgotPasswordAfterBackIsForTheUserNameTypedNow() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView userName = login.findViewById(R.id.userName);
        userName.setText("test");
        login.findViewById(R.id.forgotTv).performClick();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView firstPhone = first.getContentView().findViewById(R.id.phoneTv);
        assertTrue(AppHost.until(() -> "13800000000".equals(firstPhone.getText().toString())));
        first.dismiss(); // what the Back key does to the focusable popup

        userName.setText("leader");
        login.findViewById(R.id.forgotTv).performClick();
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView phone = shown.getContentView().findViewById(R.id.phoneTv);
        AppHost.until(() -> "13800000001".equals(phone.getText().toString()));

        assertEquals("13800000001", phone.getText().toString());
    }

    @Test
    public void sessionTimeoutRouteReachesTheLauncherScreen() {
        // what app.request3's handlers do when the server says the login has timed out
        ARouter.getInstance().build("/first/FirstActivity").navigation();
        AppHost.idle(0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A finger drawn over the pattern pad's points (0..8, row by row). */
    private static void draw(View pad, int... points) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, cell * (p % 3 + 0.5f), cell * (p / 3 + 0.5f), 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Whether the screen started the home screen. */
    private static boolean wentHome(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && TabHostActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
