package cn.welravia.wisdom.lorritor.module.eventflow;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventDetailActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.TodoEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.TodoHandleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 待办列表 (TodoEventListActivity) lists only the events whose current task is the user's; a row opens 事件详情
 * (EventDetailActivity), whose 办理 opens 处理 (TodoHandleActivity): the next step's handler is filled in, and
 * 提交 moves the event on to that step on the stand-in's flow.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoHandleTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void aToDoEventIsSentOnFromItsDetail() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        post("submitTaskWithAttachments.json", "userName=test&type=0302&eventName=" + enc("东风路垃圾堆放")
                + "&happenTimeStr=" + enc("2019-03-15 10:30:00") + "&occurred=" + enc("东风路12号")); // a draft: no task
        post("saveDraftWithAttachments.json", "userName=test&type=0201&eventName=" + enc("南湖路邻里噪音纠纷")
                + "&happenTimeStr=" + enc("2019-03-15 10:30:00") + "&occurred=" + enc("南湖路8号")); // reported

        TodoEventListActivity list = Robolectric.buildActivity(TodoEventListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(listView, 1).getView(0, null, listView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("todo", next.getStringExtra("eventType"));

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, next).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.eventStatus);
        AppHost.until(() -> status.getText().toString().contains("已上报"));
        detail.findViewById(R.id.footer_left).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TodoHandleActivity.class.getName(), next.getComponent().getClassName());

        TodoHandleActivity handle = Robolectric.buildActivity(TodoHandleActivity.class, next).setup().get();
        TextView handler = (TextView) handle.findViewById(R.id.defaultName).findViewById(R.id.textView);
        AppHost.until(() -> handler.getText().toString().equals("测试网格员")); // the task's next steps, then the first one's handler
        assertEquals("测试网格员", handler.getText().toString());
        ((ExpandEditText) handle.findViewById(R.id.remark)).setValue("请社区受理");
        handle.findViewById(R.id.footer_right).performClick();
        AppHost.until(() -> shadowOf(handle).peekNextStartedActivity() != null); // the answer reaches the screen: it opens 待办列表 again
        assertEquals("受理", reported().get("curNodeTaskName"));
        assertEquals(TodoEventListActivity.class.getName(),
                shadowOf(handle).getNextStartedActivity().getComponent().getClassName());
    }

    private static Map<String, Object> reported() {
        for (Map<String, Object> e : server.store().all("root.task")) {
            if ("南湖路邻里噪音纠纷".equals(e.get("eventName"))) {
                return e;
            }
        }
        throw new AssertionError("not saved");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "zhsq/api/v4/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
