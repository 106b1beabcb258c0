package cn.welravia.wisdom.lorritor.module.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.activity.ShortcutsTreeListActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.TabHostActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.NewbieGuidActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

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
    public void launcherThroughLoginReachesTabHome() {
        AppHost host = loginFromLauncher("test", "Test@1234");

        assertEquals(TabHostActivity.class, host.current().getClass());
    }

    @Test
    public void homeShortcutListShowsTheMenusTheServerGave() {
        AppHost host = loginFromLauncher("test", "Test@1234");
        if (host.find("btn_sure") != null) { // asked while the app's user store holds no org for the user
            host.click("btn_sure");      // the org the user works for (the only one)
            host.settle(2000);
            host.click("东风社区");        // its information domain: the home loads its menus
            host.settle(2000);
        }
        host.find("rShortcut").performClick();
        host.settle(500);
        host.click("添加");

        assertEquals(ShortcutsTreeListActivity.class, host.current().getClass());
        assertNotNull(host.find("网格管理"));  // the menu group of the stand-in's home menu
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.userName)).setText("test");
        ((TextView) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast(5000);

        assertTrue(toastText(), toastText().contains("用户名或密码错误"));
        assertFalse(wentHome(login));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.userName)).setText("test");
        login.findViewById(R.id.loginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(wentHome(login));
    }

    @Test
    public void sessionTimeoutRouteReachesTheLauncherScreen() {
        // what app.request3's handlers do when the server says the login has timed out
        ARouter.getInstance().build("/first/FirstActivity").navigation();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** From the launcher, as a first-time user: permissions, version check, newbie guide, login form. */
    private static AppHost loginFromLauncher(String user, String password) {
        AppHost host = new AppHost(System.out).start();
        grantWhatWasAsked(host.current());
        host.settle(3000);
        if (host.current() instanceof NewbieGuidActivity) {
            host.click("newbie_guid_2");
        }
        assertEquals(LoginActivity.class, host.current().getClass());
        host.type("userName", user);
        host.type("password", password);
        host.click("loginBtn");
        host.settle(3000);
        return host;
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

    /** The user accepts the permission dialog the screen opened. */
    private static void grantWhatWasAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static void waitForToast(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, plain or with its own view. */
    private static String toastText() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        Toast toast = ShadowToast.getLatestToast();
        StringBuilder all = new StringBuilder();
        if (toast != null) {
            collect(toast.getView(), all);
        }
        return all.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
