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

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 线索受理 (home menu entry, ClueListActivity) against the server stand-in: the list shows the clues
 * the back office holds (data/records/root.clue.json; the app has no add for them), a row opens the
 * clue's detail with the record; 受理 without a clue type is refused before any request; 驳回,
 * confirmed, is sent for that clue and goes back to the list.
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
    public void listShowsTheBackOfficeCluesAndTheDetailShowsTheRecord() throws Exception {
        server.reset();

        ClueListActivity list = Robolectric.buildActivity(ClueListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 2);
        // newest first
        assertEquals("西湖路菜市场门口占道经营，堵塞消防通道", ((Map<?, ?>) rows.getItem(0)).get("content"));
        assertEquals("反馈人:吴先生", ((Map<?, ?>) rows.getItem(1)).get("contactUser"));

        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(rows.getView(1, null, listView), 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ClueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("906101", opened.getStringExtra("eventVerifyId"));

        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class, opened).setup().get();
        View content = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> !((ExpandText) content.findViewWithTag("content")).getValue().isEmpty());
        assertEquals("东风路18号院门口井盖缺失，夜间行人易跌落", ((ExpandText) content.findViewWithTag("content")).getValue());
        assertEquals("东风路18号院门口", ((ExpandText) content.findViewWithTag("occurred")).getValue());
        assertEquals("吴先生", ((ExpandText) content.findViewWithTag("contactUser")).getValue());
    }

    @Test
    public void acceptWithoutTypeIsRefusedAndRejectIsSent() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);

        ClueDetailActivity detail = Robolectric.buildActivity(ClueDetailActivity.class,
                new Intent().putExtra("eventVerifyId", "906102")).setup().get();
        View content = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> !((ExpandText) content.findViewWithTag("content")).getValue().isEmpty());

        // 受理 needs a clue type first: refused with the screen's message, nothing is sent
        detail.findViewById(R.id.check).performClick();
        assertEquals("请先选择线索类型，再提交受理", AppHost.toastText());
        AppHost.idle(0);
        assertTrue(!clue("906102").containsKey("updateTime"));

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
        // the stand-in got the reject request naming this clue (a save path keeps what it sends on that record)
        assertEquals(2, server.store().all("root.clue").size());
        assertTrue(clue("906102").containsKey("updateTime"));
    }

    @Test
    public void acceptedClueBecomesADraftEventOpenedForHandling() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("领导工作");
        host.scroll(4);
        host.click("线索受理");
        host.settle(2000);
        host.item(1); // the newest clue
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
        assertEquals("西湖路菜市场门口占道经营，堵塞消防通道", events.get(0).get("content"));
        assertEquals("0102", events.get(0).get("type"));
        assertEquals("草稿", events.get(0).get("statusName"));
        assertEquals(events.get(0).get("eventId"), clue("906102").get("eventId"));
        assertTrue(host.find("西湖路菜市场门口占道经营，堵塞消防通道") != null);
    }

    /** The clue with that id as the stand-in keeps it. */
    private static Map<String, Object> clue(String id) throws Exception {
        for (Map<String, Object> c : server.store().all("root.clue")) {
            if (id.equals(c.get("id"))) {
                return c;
            }
        }
        throw new AssertionError("no clue " + id);
    }
}
