package cn.welravia.wisdom.lorritor.module.inspection;

import android.widget.Button;

import cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 巡查打卡 (网格管理): the opening load tells which window (上午/下午) is open now; clocking in its start shows the
 * time the stand-in kept on the button.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void startOfTheOpenWindowIsClockedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("网格管理");
        host.click("巡查打卡");
        host.settle(2000);
        assertEquals(InspectionActivity.class, host.current().getClass());
        String start = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "m_startTime" : "a_startTime";
        host.click(start);
        host.click("确认");
        host.settle(2000);

        assertEquals("登记成功", AppHost.toastText());
        List<Map<String, Object>> kept = server.store().all("root.birth");
        assertEquals(1, kept.size());
        assertEquals(kept.get(0).get("startTime"), ((Button) host.find(start)).getText().toString());
    }
}
