package cn.welravia.wisdom.lorritor.module.inspectionlog;

import android.widget.ListView;

import cn.welravia.wisdom.lorritor.module.inspectionlog.activity.InspectionLogDetailActivity;
import cn.welravia.wisdom.lorritor.module.inspectionlog.activity.InspectionLogListActivity;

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
import static org.junit.Assert.assertTrue;

/**
 * 巡查日志 (updateRecord.json) and 我的工作日志 (submitRecord.json) list the kept logs (their paths are lists, not
 * saves), with the log kinds (catalogCode) the add form offers.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void keptLogIsListedInBothLists() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("eventTitle", "巡查日志[2026-12-14-2026-12-15]");
        log.put("catalog", "巡查日志");
        log.put("catalogCode", "01");
        log.put("isReport", "0");
        log.put("status", "1");
        server.store().save("root.inspectionlog", null, log);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("巡查日志");
        host.settle(2000);
        assertEquals(InspectionLogListActivity.class, host.current().getClass());
        assertNotNull(host.find("巡查日志[2026-12-14-2026-12-15]"));
        assertNotNull(host.find("未上报"));
        assertNotNull(host.find("正常"));
        host.back();
        host.click("我的工作日志");
        host.settle(2000);
        assertNotNull(host.find("巡查日志[2026-12-14-2026-12-15]"));
        assertNotNull(host.find("未上报"));
    }

    /** 我的工作日志 paged on to page 2, then searched from the side menu: the search shows its first page. */
    @Test
    public void aSearchAfterPagingShowsTheFirstPage() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        for (int i = 1; i <= 24; i++) {
            Map<String, Object> log = new LinkedHashMap<String, Object>();
            log.put("eventTitle", "巡查日志" + i);
            log.put("catalogCode", "01");
            log.put("isReport", "0");
            server.store().save("root.inspectionlog", null, log);
        }

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("我的工作日志");
        host.settle(2000);
        ListView list = (ListView) host.find("listView");
        host.scroll(25); // the footer, below the header and 24 rows
        host.click("list_more");
        assertTrue(AppHost.until(() -> AppHost.rows(list).getCount() == 4));
        host.click("top_right");
        host.click("slide_footer_right");
        assertTrue(AppHost.until(() -> AppHost.rows(list).getCount() == 20));
        assertEquals("巡查日志24", ((Map<?, ?>) AppHost.rows(list).getItem(0)).get("title"));
    }

    /** 巡检日志 (the add) takes a grid of level 6 only; the saved log opens in its detail (removeByWliId.json). */
    @Test
    public void logAddedOnAGridIsShownInItsDetail() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = addLogOnTheNorthGrid();
        assertTrue(AppHost.until(() -> server.store().all("root.inspectionlog").size() == 1));
        assertEquals("350102001001002001", server.store().all("root.inspectionlog").get(0).get("gridCode"));

        host.click("我的工作日志");
        assertTrue(AppHost.until(() -> host.find("巡查日志[2026-12-10-2026-12-11]") != null));
        host.click("巡查日志[2026-12-10-2026-12-11]");
        assertTrue(AppHost.until(() -> host.current() instanceof InspectionLogDetailActivity
                && host.find("东风社区第二网格北片") != null));
        assertNotNull(host.find("2026-12-10"));
        assertNotNull(host.find("巡查日志[2026-12-10-2026-12-11]"));
    }

    /** queryByCatalogAndGrid.json: a 巡查日志 already saved today on that grid refuses a second one. */
    @Test
    public void aSecondLogOfTheKindOnTheGridTodayIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("catalogCode", "01");
        log.put("gridCode", "350102001001002001");
        log.put("title", "东风路夜间巡查");
        server.store().save("root.inspectionlog", null, log);

        AppHost host = addLogOnTheNorthGrid();
        assertTrue(AppHost.until(() -> "该日志今天已经新增!".equals(AppHost.toastText())));
        assertEquals(1, server.store().all("root.inspectionlog").size());
    }

    /** From the home: 巡检日志's add, the grid 东风社区第二网格北片 picked, its dates typed, 保存 pressed. */
    private static AppHost addLogOnTheNorthGrid() {
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("我的工作日志");
        host.settle(2000);
        host.click("巡检日志");
        host.settle(1500);
        // the grid picker shows its 正在加载… only after a frame: its tree answered as a network would (README)
        System.setProperty("stub.delay", "300");
        try {
            host.click("spinnerView#2");
            host.settle(1500);
            host.click("arrImg");
            host.settle(1500);
            host.click("arrImg#2");
            host.settle(1500);
            host.click("东风社区第二网格北片");
        } finally {
            System.setProperty("stub.delay", "0");
        }
        host.type("datePickerView#1", "2026-12-10");
        host.type("datePickerView#2", "2026-12-11");
        host.click("footer_save");
        return host;
    }
}
