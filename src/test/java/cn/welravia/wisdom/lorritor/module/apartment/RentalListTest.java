package cn.welravia.wisdom.lorritor.module.apartment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalDetailActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;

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
 * The rental list (home menu entry 出租屋管理) against the server stand-in: it shows the rentals the
 * stand-in holds, and a tapped row opens that rental's detail, which shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsStoredRentalsAndTheDetailShowsTheRecord() throws Exception {
        server.reset();
        server.store().save("root.rental", null, rental("R-1", "101室", "东风路1号101室", "张三"));
        server.store().save("root.rental", null, rental("R-2", "202室", "东风路2号202室", "李四"));

        RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class).setup().get();
        ListAdapter rows = settleUntil(list, 2);
        // newest first
        assertEquals("202室", ((Map<?, ?>) rows.getItem(0)).get("roomName"));
        assertEquals("房主：张三", ((Map<?, ?>) rows.getItem(1)).get("ownerName"));

        ListView listView = (ListView) list.findViewById(R.id.list_view);
        View row = rows.getView(1, null, listView);
        listView.performItemClick(row, 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("R-1", opened.getStringExtra("rentId"));

        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, opened).setup().get();
        settle();
        View content = detail.findViewById(R.id.linearView);
        assertEquals("张三", ((ExpandText) content.findViewWithTag("ownerName")).getValue());
        assertEquals("东风路1号101室", ((ExpandText) content.findViewWithTag("roomAddress")).getValue());
        assertEquals("是", ((ExpandText) content.findViewWithTag("isMonitored")).getValue());
        assertEquals("测试网格员", ((ExpandText) detail.findViewById(R.id.jinjiang_layout2)
                .findViewWithTag("createName")).getValue());
    }

    static Map<String, Object> rental(String rentId, String roomName, String address, String owner) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("rentId", rentId);
        r.put("roomId", "room-" + rentId);
        r.put("roomNumber", roomName.replace("室", ""));
        r.put("roomName", roomName);
        r.put("roomAddress", address);
        r.put("ownerName", owner);
        r.put("ownerIdCard", "11010519491231002X");
        r.put("rentRoomNum", "2");
        r.put("rentArea", "45");
        r.put("isMonitored", "1");
        r.put("createName", "测试网格员");
        r.put("createOrgName", "东风社区");
        return r;
    }

    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    static ListAdapter settleUntil(android.app.Activity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
