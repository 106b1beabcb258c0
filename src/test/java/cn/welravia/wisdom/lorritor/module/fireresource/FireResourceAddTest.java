package cn.welravia.wisdom.lorritor.module.fireresource;

import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireResourceAddActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireResourceDetailActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireResourceListActivity;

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
 * 消防安全 › 消防资源 from the start, against the stand-in: the add form (its choices from submitNotice.json) refuses a
 * resource without its name, saves a filled 室外消防栓, the list shows it with its labels, and its row opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FireResourceAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aResourceIsRefusedWithoutNameThenSavedListedAndShown() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("消防资源");
        host.settle(2000);
        assertEquals(FireResourceListActivity.class, host.current().getClass());

        host.click("footerAdd");
        host.settle(1000);
        assertEquals(FireResourceAddActivity.class, host.current().getClass());
        host.click("footer_left");
        assertEquals("名称编号不能为空", AppHost.toastText());
        assertTrue(StubServer.shared().store().all("fireresource").isEmpty());

        host.type("name", "东风路1号消火栓");
        host.click("catalog");
        host.click("室外消防栓");
        host.click("operateStatus");
        host.click("正常");
        host.click("manageLevel");
        host.click("一级");
        host.type("address", "东风路1号");
        host.click("footer_left");
        host.settle(2500);

        List<Map<String, Object>> saved = StubServer.shared().store().all("fireresource");
        assertEquals(1, saved.size());
        assertEquals("2", saved.get(0).get("catalog"));
        assertEquals("1", saved.get(0).get("operateStatus"));
        assertEquals(FireResourceListActivity.class, host.current().getClass());
        assertNotNull(host.find("室外消防栓"));
        assertNotNull(host.find("一级"));

        host.click("东风路1号消火栓");
        host.settle(1500);
        assertEquals(FireResourceDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风路1号"));
        assertNotNull(host.find("正常"));
    }
}
