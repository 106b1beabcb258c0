package cn.welravia.wisdom.lorritor.module.relatedevents;

import cn.welravia.wisdom.lorritor.module.relatedevents.activity.RelatedEventsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 涉事案件 (业务功能): the cases the back office keeps are listed (formSubmit.json with paging is a list, not a
 * save), with the 护路护线 lots the list offers as its filter (data.lot).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedEventsListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void casesAreListedWithTheirState() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> lot = new LinkedHashMap<String, Object>();
        lot.put("lotName", "东风路铁路段");
        Map<String, Object> road = server.store().save("root.road", null, lot);
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("reName", "铁路沿线盗窃电缆案");
        c.put("situation", "沿线电缆被盗约50米");
        c.put("occuDateStr", "2026-12-01");
        c.put("detectedOverview", "已抓获嫌疑人2名");
        c.put("isDetection", "1");
        c.put("bizId", road.get("id"));
        server.store().save("root.relatedevent", null, c);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("涉事案件");
        host.settle(2000);
        assertEquals(RelatedEventsListActivity.class, host.current().getClass());
        assertNotNull(host.find("铁路沿线盗窃电缆案"));
        assertNotNull(host.find("案件情况：沿线电缆被盗约50米"));
        assertNotNull(host.find("是否破案：已破案"));
    }
}
