package cn.welravia.wisdom.lorritor.module.events;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.events.activity.EventsDetailActivity;
import cn.welravia.wisdom.lorritor.module.events.activity.EventsListActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 通用事件 from the app's start: the add form saves what was typed and picked (the tagged rows), the list shows
 * the event and its row opens the detail with those rows.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void eventIsSavedListedAndShown() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1000", "click 通用事件",
                "wait 2000", "click footerAdd", "wait 2000", "click orgType", "wait 1500", "click 东风社区",
                "click acceptedDate", "click 确定", "click mediationDate", "click 确定", "click xcyclrq", "click 确定",
                "type qkcj 商铺占道经营", "type dsrsq 要求清理通道", "type addressColumn 东风路12号", "type jbr 张三",
                "type xcyclqk 已口头劝离", "type jbrsq 持续关注", "click footer_left", "wait 2500"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.partyman");
        assertEquals(1, saved.size());
        assertEquals("商铺占道经营", saved.get(0).get("eventCondition"));
        assertEquals("要求清理通道", saved.get(0).get("appealCondition"));
        assertEquals("张三", saved.get(0).get("operator"));
        assertEquals(EventsListActivity.class, host.current().getClass());

        host.step("click 商铺占道经营");
        host.step("wait 2000");
        assertEquals(EventsDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("要求清理通道"));
        assertNotNull(host.find("东风路12号"));
    }
}
