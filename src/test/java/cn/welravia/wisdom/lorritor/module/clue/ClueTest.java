package cn.welravia.wisdom.lorritor.module.clue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.clue.activity.ClueDetailActivity;
import cn.welravia.wisdom.lorritor.module.clue.activity.ClueListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 线索受理 (home menu entry, ClueListActivity) against the server stand-in: the list shows the clues
 * the stand-in holds, a row opens the clue's detail with the record; 受理 without a clue type is
 * refused before any request; 驳回, confirmed, is sent for that clue and goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClueTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsStoredCluesAndTheDetailShowsTheRecord() throws Exception {
        server.reset();
        server.store().save("root.clue", null, clue("V-1", "路灯损坏", "东风路1号", "张三"));
        server.store().save("root.clue", null, clue("V-2", "井盖缺失", "东风路2号", "李四"));

        ClueListActivity list = Robolectric.buildActivity(ClueListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 2);
        // newest first
        assertEquals("井盖缺失", ((Map<?, ?>) rows.getItem(0)).get("content"));
        assertEquals("反馈人:张三", ((Map<?, ?>) rows.getItem(1)).get("contactUser"));

        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(rows.getView(1, null, listView), 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("V-1", opened.getStringExtra("eventVerifyId"));

        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class, opened).setup().get();
        View content = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> !((ExpandText) content.findViewWithTag("content")).getValue().isEmpty());
        assertEquals("路灯损坏", ((ExpandText) content.findViewWithTag("content")).getValue());
        assertEquals("东风路1号", ((ExpandText) content.findViewWithTag("occurred")).getValue());
        assertEquals("张三", ((ExpandText) content.findViewWithTag("contactUser")).getValue());
    }

    @Test
    public void acceptWithoutTypeIsRefusedAndRejectIsSent() throws Exception {
        server.reset();
        Map<String, Object> stored = server.store().save("root.clue", null, clue("V-9", "占道经营", "东风路9号", "王五"));
        DataMgr.getInstance().setRefreshList(false);

        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class,
                new Intent().putExtra("eventVerifyId", "V-9")).setup().get();
        View content = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> !((ExpandText) content.findViewWithTag("content")).getValue().isEmpty());

        // 受理 needs a clue type first: refused with the screen's message, nothing is sent
        detail.findViewById(R.id.check).performClick();
        assertEquals("请先选择线索类型，再提交受理", AppHost.toastText());
        AppHost.idle(0);
        assertTrue(!server.store().all("root.clue").get(0).containsKey("updateTime"));

        // 驳回 asks first, then sends the clue's id
        detail.findViewById(R.id.reject).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.until(() -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals("驳回成功", AppHost.toastText());
        assertTrue(DataMgr.getInstance().isRefreshList());
        assertEquals(ClueListActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the stand-in got the reject request naming this clue (it keeps what a save path sends)
        List<Map<String, Object>> all = server.store().all("root.clue");
        assertEquals(2, all.size());
        Map<String, Object> sent = all.get(0).get("content") == null ? all.get(0) : all.get(1);
        assertEquals(stored.get("eventVerifyId"), sent.get("eventVerifyId"));
    }

    @Test
    public void acceptedClueBecomesADraftEventOpenedForHandling() throws Exception {
        server.reset();
        server.store().save("root.clue", null, clue("V-5", "东风路5号门口井盖缺失", "东风路5号", "赵六"));
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("领导工作");
        host.scroll(4);
        host.click("线索受理");
        host.settle(2000);
        host.item(1);
        host.settle(2000);
        host.click("selectTextView");
        host.settle(1000);
        host.item(1); // 治安案件
        host.click("受理");
        host.settle(3000);

        assertEquals("受理成功", AppHost.toastText());
        assertEquals(cn.welravia.wisdom.lorritor.module.eventflow.activity.EventClueActivity.class,
                host.current().getClass());
        // the workflow engine keeps the event as a draft of the reporter, made from the clue
        List<Map<String, Object>> events = server.store().all("root.task");
        assertEquals(1, events.size());
        assertEquals("东风路5号门口井盖缺失", events.get(0).get("content"));
        assertEquals("0102", events.get(0).get("type"));
        assertEquals("草稿", events.get(0).get("statusName"));
        assertEquals(events.get(0).get("eventId"), server.store().all("root.clue").get(0).get("eventId"));
        assertTrue(host.find("东风路5号") != null);
    }

    static Map<String, Object> clue(String id, String content, String occurred, String user) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("eventVerifyId", id);
        c.put("content", content);
        c.put("occurred", occurred);
        c.put("contactUser", user);
        c.put("happenTimeStr", "2026-12-01 09:30");
        return c;
    }
}
