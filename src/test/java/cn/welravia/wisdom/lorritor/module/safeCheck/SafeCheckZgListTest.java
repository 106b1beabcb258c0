package cn.welravia.wisdom.lorritor.module.safeCheck;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgDetailActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rectification records of one safety check (menu 整改记录管理 of the check's detail) against the
 * server stand-in: only that check's records are listed, with their state, and a row opens its
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckZgListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listsTheRecordsOfTheCheckAndOpensOne() throws Exception {
        server.reset();
        server.store().save("root.safecheck", null, record("sc-1", "d-1", "002", "消防通道堵塞"));
        server.store().save("root.safecheck", null, record("sc-2", "d-9", "001", "别的检查"));
        server.store().save("root.safecheck", null, record("sc-1", "d-2", "001", "灭火器过期"));

        // as the detail's menu 整改记录管理 opens it
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SafeCheckZgListActivity.class);
        opened.putExtra("safeCheckId", "sc-1");
        SafeCheckZgListActivity activity = Robolectric.buildActivity(SafeCheckZgListActivity.class, opened).setup().get();
        ListAdapter rows = settleUntil(activity, 2);

        // newest first
        Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
        assertEquals("灭火器过期", first.get("checkDetail"));
        assertEquals("整改状态：进行中", first.get("statusStr"));
        assertEquals("整改次数：1", first.get("zgtimes"));
        assertEquals("整改状态：结束", ((Map<?, ?>) rows.getItem(1)).get("statusStr"));

        list(activity).performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafeCheckZgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sc-1", detail.getStringExtra("safeCheckId"));
        assertEquals("d-2", detail.getStringExtra("safeCheckDetailId"));
        assertEquals("001", detail.getStringExtra("status"));
    }

    private static Map<String, Object> record(String checkId, String detailId, String status, String text) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("safeCheckId", checkId);
        r.put("safeCheckDetailId", detailId);
        r.put("status", status);
        r.put("checkDetail", text);
        r.put("zgtimes", "1");
        return r;
    }

    private static ListView list(SafeCheckZgListActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static ListAdapter settleUntil(SafeCheckZgListActivity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = list(activity).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
