package cn.welravia.wisdom.lorritor.module.dangerthree;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeDetailActivity;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 三防隐患管理: a row of the list opens 三防隐患详情, which shows the hazard with its type's name, and its
 * 检查记录 tab lists the check records of that hazard only.
 */
@RunWith(RobolectricTestRunner.class)
public class DangerThreeDetailTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void rowOpensTheDetailWithTheHazardAndItsChecks() throws Exception {
        server.reset();
        String id = String.valueOf(server.store().save("root.relation", null,
                hazard("南门桥下穿通道", "1", "南门桥东侧")).get("id"));
        String other = String.valueOf(server.store().save("root.relation", null,
                hazard("北门广告牌", "2", "北门路")).get("id"));
        server.store().save("root.dangercheck", null, check(id, "王检查", "1", "2"));
        server.store().save("root.dangercheck", null, check(other, "赵检查", "2", "1"));

        DangerThreeListActivity list = Robolectric.buildActivity(DangerThreeListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        for (long end = System.currentTimeMillis() + 10000; rowCount(rows) < 2 && System.currentTimeMillis() < end; ) {
            settle();
        }
        // row 0 is the pull-to-refresh header; the newest hazard comes first
        rows.performItemClick(null, 2, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DangerThreeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));

        DangerThreeDetailActivity detail = Robolectric.buildActivity(DangerThreeDetailActivity.class, open).setup().get();
        ViewGroup info = (ViewGroup) detail.findViewById(R.id.content_layout);
        ListView checks = (ListView) detail.findViewById(R.id.check_listview);
        for (long end = System.currentTimeMillis() + 10000; (checks.getCount() == 0
                || value(info, "name").isEmpty()) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("南门桥下穿通道", value(info, "name"));
        assertEquals("低洼地", value(info, "type"));
        assertEquals("南门桥东侧", value(info, "address"));

        assertEquals(1, checks.getAdapter().getCount());
        ViewGroup row = (ViewGroup) checks.getAdapter().getView(0, null, checks);
        assertEquals("王检查", ((TextView) row.findViewWithTag("visitor")).getText().toString());
        assertEquals("一般检查", ((TextView) row.findViewWithTag("type")).getText().toString());
        assertEquals("一般隐患", ((TextView) row.findViewWithTag("dangerLev")).getText().toString());
    }

    private static int rowCount(ListView rows) {
        return rows.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() : rows.getCount();
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }

    /** A hazard as the add form saves it (the server stamps publishDate). */
    private static Map<String, Object> hazard(String name, String type, String address) {
        Map<String, Object> h = new LinkedHashMap<String, Object>();
        h.put("name", name);
        h.put("type", type);
        h.put("address", address);
        h.put("zerenOrg", "城建局");
        h.put("zerenPer", "李强");
        h.put("remark", "");
        h.put("photoUrl", "");
        h.put("publishDate", "2026-06-01 10:00:00");
        return h;
    }

    /** A check record as the detail's 新增检查记录 dialog saves it. */
    private static Map<String, Object> check(String dangerId, String visitor, String type, String level) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("dangerId", dangerId);
        c.put("visitor", visitor);
        c.put("type", type);
        c.put("dangerLev", level);
        c.put("visitDate", "2026-06-02");
        return c;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
