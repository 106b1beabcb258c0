package cn.welravia.wisdom.lorritor.module.nanan.leader;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 南安领导 home: the home page's header set-up, 500 ms after the org is known. */
@RunWith(RobolectricTestRunner.class)
public class NanAnLeaderMainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void leavingWithinHalfASecondOfTheOrgPickDoesNotCrash() {
        ActivityController<NanAnLeaderMainActivity> controller = Robolectric.buildActivity(NanAnLeaderMainActivity.class).setup();
        NanAnLeaderMainActivity screen = controller.get();
        screen.mainLeaderFragment.registerEventBus(); // what the org pick does
        screen.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen.isDestroyed());
    }
}
