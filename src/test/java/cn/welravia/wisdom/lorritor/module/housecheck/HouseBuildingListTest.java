package cn.welravia.wisdom.lorritor.module.housecheck;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseBuildingActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseDetailListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The house-check tasks (home menu entry 入户核查) against the server stand-in: the buildings it holds
 * are listed, a building with a visit under way is marked, and a row opens that building's houses.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseBuildingListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listsTheBuildingsAndOpensOne() throws Exception {
        server.reset();
        server.store().save("root.building", null, building("b-1", "东风大厦", "东风路1号", 0));
        server.store().save("root.building", null, building("b-2", "西湖公寓", "西湖路8号", 1));

        HouseBuildingActivity activity = Robolectric.buildActivity(HouseBuildingActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) activity.findViewById(R.id.list_view), 2);

        // newest first
        Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
        assertEquals("西湖公寓", first.get("buildingName"));
        assertEquals("住宅", first.get("useNatureLabel"));
        assertEquals(R.drawable.house_building_status, first.get("vbsId"));
        assertNull(((Map<?, ?>) rows.getItem(1)).get("vbsId"));

        list(activity).performItemClick(null, 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b-1", opened.getStringExtra("buildingId"));
        assertEquals("东风大厦", opened.getStringExtra("buildingName"));
    }

    private static Map<String, Object> building(String id, String name, String address, int visiting) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("buildingId", id);
        b.put("buildingName", name);
        b.put("buildingAddress", address);
        b.put("useNature", "1");
        b.put("vbsId", visiting);
        return b;
    }

    private static ListView list(HouseBuildingActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }
}
