package cn.welravia.wisdom.lorritor.module.firecheck;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.TabListActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 南康安全检查 (menu entry SafeCheckNKListActivity) against the server stand-in: the list shows the
 * checks the server holds with their 是/否 texts; the add form (the list's add button) refuses a
 * check without a place or company and sends nothing; a user of an org under 360782 (南康) picks the company in
 * the 南康 tabs (企业, 场所), saves the check, and its row opens the detail with the company's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckNKTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsTheChecksTheServerHolds() throws Exception {
        server.reset();
        server.store().save("root.inspection", null, check("sc-1", "东风饭店", "1", "0"));
        server.store().save("root.inspection", null, check("sc-2", "西湖商场", "0", "1"));

        SafeCheckNKListActivity activity = Robolectric.buildActivity(SafeCheckNKListActivity.class).setup().get();
        ListAdapter rows = settleUntil(activity, 2);

        // newest first (the adapter has no items of its own: the row views carry the texts)
        View first = rows.getView(0, null, null);
        assertEquals("西湖商场", text(first, R.id.tagetName));
        assertEquals("否", text(first, R.id.isSafeStr));
        // the 是否立即整改 line only for a safe place
        assertEquals(View.GONE, first.findViewById(R.id.isCheckLinear).getVisibility());
        View second = rows.getView(1, null, null);
        assertEquals("是", text(second, R.id.isSafeStr));
        assertEquals("否", text(second, R.id.isCheckStr));
    }

    @Test
    public void addFormRefusesACheckWithoutAPlace() throws Exception {
        server.reset();
        SafeCheckNKAddActivity form = Robolectric.buildActivity(SafeCheckNKAddActivity.class).setup().get();

        form.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View tip = ShadowToast.getLatestToast().getView();
        assertEquals("请选择场所/企业", ((TextView) tip.findViewById(R.id.tips_msg)).getText().toString());
        assertTrue(server.store().all("root.inspection").isEmpty());
    }

    @Test
    public void aNankangUserChecksACompanyPickedInTheNankangTabs() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>();
        corp.put("corName", "南康家具厂");
        corp.put("corAddr", "蓉江路1号");
        corp.put("nowGridId", "14"); // 南康示例社区, as 企业管理 keeps its grid
        server.store().save("root.unit", null, corp);
        AppHost host = new AppHost(System.out).start();
        for (String step : new String[]{"allow", "wait 3000", "click newbie_guid_2", "type userName nankang",
                "type password Nankang@1234", "click loginBtn", "wait 3000", "click 确定", "wait 1000",
                "click 南康示例社区", "wait 2000", "click top_left", "click 消防安全", "click 南康安全检查", "wait 2000",
                "click footerAdd", "wait 1500", "click corPlaceName", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(TabListActivity.class, host.current().getClass());
        assertNotNull(host.find("场所"));
        assertNull(host.find("出租屋")); // 南康: the company and place tabs only

        host.click("南康家具厂");
        host.settle(1500);
        assertEquals(SafeCheckNKAddActivity.class, host.current().getClass());
        host.type("checkCondition", "灭火器过期两具");
        host.click("save");
        host.settle(2000);
        List<Map<String, Object>> saved = server.store().all("root.inspection");
        assertEquals(1, saved.size());
        assertEquals("南康家具厂", saved.get(0).get("corPlaceName"));
        assertEquals(SafeCheckNKListActivity.class, host.current().getClass());

        host.click("南康家具厂");
        host.settle(1500);
        assertEquals(SafeCheckNKDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("灭火器过期两具"));
        assertEquals("南康示例社区", ((ExpandText) host.current().findViewById(R.id.baseLayout)
                .findViewWithTag("gridPath")).getValue()); // 所属网格: the company's grid
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> check(String id, String target, String isSafe, String isCheck) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("safeCheckId", id);
        r.put("createId", "10001");
        r.put("tagetName", target);
        r.put("gridPath", "东风社区");
        r.put("checker", "测试网格员");
        r.put("checkDateStr", "2026-12-01");
        r.put("isSafe", isSafe);
        r.put("isCheck", isCheck);
        return r;
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static ListAdapter settleUntil(SafeCheckNKListActivity activity, int n) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = list.getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
