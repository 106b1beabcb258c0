package cn.welravia.wisdom.lorritor.module.relatedevents;

import cn.welravia.wisdom.lorritor.module.relatedevents.activity.RelatedEventsDetailActivity;
import cn.welravia.wisdom.lorritor.module.relatedevents.activity.RelatedEventsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 涉事案件 (业务功能): the cases the back office keeps (data/records/root.relatedevent.json; the app has no add for
 * them) are listed (formSubmit.json with paging is a list, not a save), with the 护路护线 lots the list offers as its
 * filter (data.lot); a row opens the case's detail (formSubmitAlternate.json), with its lot and its counts.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedEventsListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void casesAreListedWithTheirStateAndOpenTheirDetail() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("涉事案件");
        host.settle(2000);
        assertEquals(RelatedEventsListActivity.class, host.current().getClass());
        assertNotNull(host.find("鹰厦铁路东风段盗窃电缆案"));
        assertNotNull(host.find("案件情况：铁路沿线通信电缆被盗约50米，影响区间通信。"));
        assertNotNull(host.find("是否破案：已破案"));

        host.click("鹰厦铁路东风段盗窃电缆案");
        assertEquals(RelatedEventsDetailActivity.class, host.current().getClass());
        assertTrue(AppHost.until(() -> host.find("鹰厦铁路东风段") != null));
        assertNotNull(host.find("已抓获犯罪嫌疑人3名，追回被盗电缆。"));
        assertNotNull(host.find("0 (人)")); // 在逃人数
    }
}
