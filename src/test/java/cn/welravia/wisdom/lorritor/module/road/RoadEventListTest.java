package cn.welravia.wisdom.lorritor.module.road;

import android.app.Activity;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadEventListActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 护路护线事件: the list hands the add form its 所在地段 (the roads the back office keeps, in the stand-in's data file)
 * and shows each event with the name of its road.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadEventListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void listOffersTheRoadsAndNamesTheEventsRoad() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> event = new HashMap<String, Object>(); // as roadEventSave keeps the add form's event
        event.put("reName", "铁路沿线盗窃电缆");
        event.put("bizId", "900301");
        event.put("situation", "电缆被盗约20米");
        event.put("occuDateStr", "2026-12-15 10:00");
        server.store().save("root.roadevent", null, event);
        Activity list = Robolectric.buildActivity(RoadEventListActivity.class).setup().get();
        Map<?, ?> row = (Map<?, ?>) AppHost.rows((ListView) list.findViewById(R.id.list_view), 1).getItem(0);
        assertEquals("所在地段:鹰厦铁路东风段", row.get("bizName"));
        assertEquals(2, DataManager.getInstance().getRoadList().size());
        assertEquals("鹰厦铁路东风段", DataManager.getInstance().getRoadList().get(0).getText());
    }
}
