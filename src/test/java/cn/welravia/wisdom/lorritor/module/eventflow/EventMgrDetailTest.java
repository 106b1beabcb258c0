package cn.welravia.wisdom.lorritor.module.eventflow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrDetail;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrDraft;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrToDo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的事件 › 待办 (EventMgrToDo): a reported event's row opens 事件详情 (EventMgrDetail) as its current task, which
 * shows the event, its state and the next step with its handler; 办理 without an opinion is refused, with one
 * the event moves on to 受理 on the stand-in's flow and 我的事件 opens again.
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
    public void aToDoEventIsHandledOnToTheNextStep() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        // 事件采集's 提交: the event is saved and its flow starts at 上报, with the reporter as its handler
        post("zhsq/api/v4/saveDraftWithAttachments.json", "userName=test&type=0201&gridId=4&eventName="
                + enc("南湖路邻里噪音纠纷") + "&happenTimeStr=" + enc("2019-03-15 10:30:00") + "&occurred="
                + enc("南湖路8号") + "&content=" + enc("楼上楼下因装修噪音发生争执。"));

        EventMgrToDo list = Robolectric.buildActivity(EventMgrToDo.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() >= 1);
        listView.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EventMgrDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("transact", next.getStringExtra("status"));

        EventMgrDetail detail = Robolectric.buildActivity(EventMgrDetail.class, next).setup().get();
        TextView person = (TextView) detail.findViewById(R.id.defaultPeople).findViewById(R.id.editTextView);
        AppHost.until(() -> person.getText().toString().equals("测试网格员")); // the detail, the task's next steps, then the first step's handler
        assertEquals("南湖路邻里噪音纠纷", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("目前状态：已上报", ((TextView) detail.findViewById(R.id.content_statusName)).getText().toString());
        assertEquals("当前环节：上报", ((TextView) detail.findViewById(R.id.content_curNodeTaskName)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.todoLayout).getVisibility());
        assertEquals("测试网格员", person.getText().toString());

        detail.findViewById(R.id.submit).performClick();
        assertEquals("办理意见不能为空", toast());
        assertEquals("00", event().get("status"));

        ((ComClickForText) detail.findViewById(R.id.tip)).setText("请社区受理");
        detail.findViewById(R.id.submit).performClick();
        AppHost.until(() -> shadowOf(detail).peekNextStartedActivity() != null); // the answer reaches the screen: it opens 我的事件 again
        Map<String, Object> event = event();
        assertEquals("受理", event.get("curNodeTaskName"));
        assertEquals("受理中", event.get("statusName"));
        List<?> steps = (List<?>) event.get("flowHistory");
        assertEquals(1, steps.size());
        assertEquals("请社区受理", ((Map<?, ?>) steps.get(0)).get("REMARKS"));
        assertEquals("办理成功", toast());
        assertEquals(EventMgr.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** An editable todo event's 事件描述 is filled whole, as it is sent back on submit. */
    @Test
    public void anEditableEventKeepsItsWholeContent() throws Exception {
        server.reset();
        EventMgrDetail detail = Robolectric.buildActivity(EventMgrDetail.class).setup().get();
        detail.fillEditForm(new JSONObject().put("occurred", "南湖路8号").put("content", "楼上楼下因装修噪音发生争执。")
                .put("resMarker", new JSONObject()));
        ComEditText content = (ComEditText) detail.findViewById(R.id.editContent);
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(100)); // the content is filled 100 ms after the form
        assertEquals("楼上楼下因装修噪音发生争执。", content.getValue());
    }

    /** 我的事件 › 草稿 (EventMgrDraft): a long press deletes the draft; a draft the server did not delete is not shown as deleted. */
    @Test
    public void aDraftIsDeletedAndAFailedDeleteIsShownAsFailed() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        for (String name : new String[]{"南湖路井盖缺失", "南湖路路灯损坏"}) {
            post("zhsq/api/v4/submitTaskWithAttachments.json", "userName=test&type=0101&gridId=4&eventName=" + enc(name));
        }
        EventMgrDraft list = Robolectric.buildActivity(EventMgrDraft.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() == 2);
        deleteRow(listView);
        AppHost.until(() -> ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("删除成功！", toast());
        assertEquals(1, server.store().all("root.task").size());

        post("zhsq/api/v4/taskRemote/deleteEvent.json", "eventId=" + event().get("eventId")); // deleted elsewhere meanwhile
        deleteRow(listView);
        AppHost.until(() -> !"删除成功！".equals(toast()));
        assertEquals("删除失败", toast());
    }

    private static void deleteRow(ListView listView) {
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 0); // row 0 is the pull-to-refresh header
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Map<String, Object> event() {
        return server.store().all("root.task").get(0);
    }

    private static String toast() {
        return AppHost.toastText();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
