package cn.welravia.wisdom.lorritor.module.inspection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/** 巡查打卡 from the app's start: 巡查情况 opens the remark dialog, whose typed text is saved. */
@RunWith(RobolectricTestRunner.class)
public class InspectionRemarkTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void remarkIsSaved() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 网格管理", "wait 1000", "click 巡查打卡",
                "wait 2000", "click checkBtn", "type contnt 巡查东风路无异常", "click foot_save", "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.birthrecord");
        assertEquals(1, saved.size());
        assertEquals("巡查东风路无异常", saved.get(0).get("content"));
        assertEquals("保存成功", AppHost.toastText());
        assertEquals(InspectionActivity.class, host.current().getClass());
    }
}
