package cn.welravia.wisdom.lorritor.module.eventflow;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrDetail;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrToDo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的事件 › 待办 (EventMgrToDo): a row opens 事件详情 (EventMgrDetail) for that event, which loads it and shows its
 * title, time, place, description and state.
 */
@RunWith(RobolectricTestRunner.class)
public class EventMgrDetailTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void aToDoRowOpensTheEventsDetail() throws Exception {
        server.reset();
        // the event as 事件采集 saved it, with the names the flow server adds (class, state)
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("id", "8301");
        event.put("eventId", "8301");
        event.put("eventName", "南湖路邻里噪音纠纷");
        event.put("eventClass", "邻里纠纷");
        event.put("happenTimeStr", "2019-03-15 10:30:00");
        event.put("occurred", "南湖路8号");
        event.put("content", "楼上楼下因装修噪音发生争执。");
        event.put("statusName", "结束");
        server.store().save("root.task", null, event);

        EventMgrToDo list = Robolectric.buildActivity(EventMgrToDo.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        while (listView.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) { // header, row, footer
            idle();
        }
        listView.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EventMgrDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("8301", next.getStringExtra("eventId"));

        EventMgrDetail detail = Robolectric.buildActivity(EventMgrDetail.class, next).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.title);
        TextView status = (TextView) detail.findViewById(R.id.content_statusName);
        end = System.currentTimeMillis() + 10000;
        while (!status.getText().toString().contains("结束") && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("南湖路邻里噪音纠纷", title.getText().toString());
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("目前状态："));
        assertTrue(status.getText().toString().contains("结束"));
        String place = ((TextView) detail.findViewById(R.id.content_occurred)).getText().toString();
        assertTrue(place, place.contains("南湖路8号"));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
