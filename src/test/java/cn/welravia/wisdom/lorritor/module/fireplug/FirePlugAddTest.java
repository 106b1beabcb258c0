package cn.welravia.wisdom.lorritor.module.fireplug;

import cn.welravia.wisdom.lorritor.module.fireplug.activity.FirePlugAddActivity;
import cn.welravia.wisdom.lorritor.module.fireplug.activity.FirePlugDetailActivity;
import cn.welravia.wisdom.lorritor.module.fireplug.activity.FirePlugListActivity;

import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 消防安全 › 消防栓管理 from the start, against the stand-in: the add form refuses a plug without its name, saves one
 * in a grid, the list (its own path, apart from the other paging-only lists) shows it, and its row opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FirePlugAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void aPlugIsRefusedWithoutNameThenSavedListedAndShown() throws Exception {
        StubServer.shared().reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("消防栓管理");
        host.settle(2000);
        assertEquals(FirePlugListActivity.class, host.current().getClass());

        host.click("footerAdd");
        host.settle(1500);
        assertEquals(FirePlugAddActivity.class, host.current().getClass());
        host.click("footer_right");
        assertEquals("请填写名称编号!", AppHost.toastText());
        assertTrue(StubServer.shared().store().all("fireplug").isEmpty());
        host.settle(300);

        host.type("名称编号", "东风路3号消火栓");
        host.click("grid");
        host.settle(1000);
        host.click("arrImg");
        host.settle(1000);
        host.click("东风社区第一网格");
        host.settle(500);
        host.select("spinnerView#2", 1);
        host.type("所在位置", "东风路3号");
        host.select("spinnerView#3", 1);
        host.select("spinnerView#4", 1);
        host.click("footer_right");
        host.settle(2500);

        assertEquals(1, StubServer.shared().store().all("fireplug").size());
        assertEquals(FirePlugListActivity.class, host.current().getClass());
        assertNotNull(host.find("东风社区第一网格"));

        host.click("东风路3号消火栓");
        host.settle(2000);
        assertEquals(FirePlugDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("市政消火栓"));
        assertNotNull(host.find("东风路3号"));
    }
}
