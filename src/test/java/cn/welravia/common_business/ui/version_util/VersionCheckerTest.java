package cn.welravia.common_business.ui.version_util;

import android.app.Activity;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The manual version check asks the server stand-in, which knows of no newer version. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void checkAnswersThatThisIsTheLatestVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionChecker.checkVersion(activity);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("当前的版本是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
