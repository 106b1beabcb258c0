package cn.welravia.wisdom.lorritor.module.fire;

import cn.welravia.wisdom.lorritor.module.fire.activity.FireAddActivity;
import cn.welravia.wisdom.lorritor.module.fire.activity.FireDetailActivity;
import cn.welravia.wisdom.lorritor.module.fire.activity.FireListActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 消防安全 › 消防火灾 from the start: the add form (flow.json flag 4) refuses a report without its unit, keeps a filled
 * one (保存), the list shows it, and its row opens the detail (flow.json flag 3 with the record's flowInsId).
 */
@RunWith(RobolectricTestRunner.class)
public class FireEventAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aFireHazardIsRefusedWithoutUnitThenSavedListedAndShown() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("消防火灾");
        host.settle(2000);
        assertEquals(FireListActivity.class, host.current().getClass());

        host.click("footerAdd");
        host.settle(1500);
        assertEquals(FireAddActivity.class, host.current().getClass());
        host.click("footer_left");
        assertEquals("单位不能为空", AppHost.toastText());
        assertTrue(StubServer.shared().store().all("fire.event").isEmpty());

        host.click("txtTreeNode");
        host.settle(1000);
        host.click("东风社区");
        host.type("departmentName", "东风五金厂");
        host.type("address", "东风路8号");
        host.type("leader", "赵六");
        host.type("leaderPhone", "13800000002");
        host.type("fireHazard", "仓库堆放易燃物");
        host.type("rectifyOrder", "清理易燃物");
        host.type("addressColumn", "东风路8号仓库");
        host.click("footer_left");
        host.settle(3000);

        List<Map<String, Object>> saved = StubServer.shared().store().all("fire.event");
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).get("commitType"));
        assertEquals("仓库堆放易燃物", saved.get(0).get("fireHazard"));
        assertEquals(FireListActivity.class, host.current().getClass());
        assertNotNull(host.find("负责人：赵六"));

        host.click("东风五金厂");
        host.settle(1500);
        assertEquals(FireDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("仓库堆放易燃物"));
        assertNotNull(host.find("清理易燃物"));
    }
}
