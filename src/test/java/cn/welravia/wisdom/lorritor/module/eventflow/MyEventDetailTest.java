package cn.welravia.wisdom.lorritor.module.eventflow;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventDetailActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.MyEventListActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我发起的事件 (home menu entry): the list shows the events 事件采集 saved, a row opens 事件详情, which
 * shows the event's title, time, place and description.
 */
@RunWith(RobolectricTestRunner.class)
public class MyEventDetailTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void listShowsTheSavedEventAndARowOpensItsDetail() throws Exception {
        server.reset();
        // the fields 事件采集 sends with 保存, and the id the save answers with (also under its key eventId)
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("id", "8201");
        event.put("eventId", "8201");
        event.put("eventName", "南湖路邻里噪音纠纷");
        event.put("type", "0201");
        event.put("gridId", "4");
        event.put("happenTimeStr", "2019-03-15 10:30:00");
        event.put("occurred", "南湖路8号");
        event.put("content", "南湖路8号楼上楼下因装修噪音发生争执，需调解。");
        server.store().save("root.task", null, event);

        MyEventListActivity list = Robolectric.buildActivity(MyEventListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        Adapter rows = AppHost.rows(listView, 1);
        View row = rows.getView(0, null, listView);
        assertEquals("南湖路邻里噪音纠纷", ((TextView) row.findViewById(R.id.eventTitle)).getText().toString());
        assertEquals("2019-03-15", ((TextView) row.findViewById(R.id.eventTime)).getText().toString());
        assertEquals("地址：南湖路8号", ((TextView) row.findViewById(R.id.eventAddress)).getText().toString());

        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8201", next.getStringExtra("eventId"));

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, next).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.eventTitle);
        TextView content = (TextView) detail.findViewById(R.id.eventContent);
        AppHost.until(() -> title.getText().toString().contains("南湖路邻里噪音纠纷"));
        assertTrue(title.getText().toString(), title.getText().toString().contains("南湖路邻里噪音纠纷"));
        String text = content.getText().toString().replaceAll("\\s+", " ");
        assertTrue(text, text.startsWith("于 2019-03-15 10:30:00 在 南湖路8号 发生 南湖路8号楼上楼下因装修噪音发生争执，需调解。"));
    }
}
