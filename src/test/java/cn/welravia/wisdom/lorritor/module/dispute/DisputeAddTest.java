package cn.welravia.wisdom.lorritor.module.dispute;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.dispute.activity.DisputeAddActivity;
import cn.welravia.wisdom.lorritor.module.dispute.activity.DisputeDetailActivity;
import cn.welravia.wisdom.lorritor.module.dispute.activity.DisputeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 矛盾纠纷排查化解: the add form refuses an empty event name and saves what was typed; the list then shows
 * the dispute and its row opens the detail, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DisputeAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void savedDisputeShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        DisputeListActivity list = Robolectric.buildActivity(DisputeListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(DisputeAddActivity.class.getName(), add.getComponent().getClassName());

        DisputeAddActivity form = Robolectric.buildActivity(DisputeAddActivity.class, add).setup().get();
        AppHost.idle(300);
        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        form.findViewById(R.id.save).performClick();
        AppHost.idle(300);
        assertEquals("事件名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("root.dispute").isEmpty());

        ((ExpandEditText) base.findViewWithTag("disputeEventName")).setValue("菜市场摊位纠纷");
        // the grid as the grid tree hands it back (GridSelectDialog's listener)
        ExpandGridSpinner grid = (ExpandGridSpinner) base.findViewWithTag("gridId");
        grid.setGridId("6");
        grid.setGridCode("350102001001001");
        grid.setText("东风社区第一网格");
        ((ExpandEditText) base.findViewWithTag("happenAddr")).setValue("东风菜市场");
        ((ExpandEditText) base.findViewWithTag("involvedOrgName")).setValue("东风菜市场管理处");
        ((ExpandEditText) base.findViewWithTag("disputeCondition")).setValue("两摊主因摊位边界发生口角");
        form.findViewById(R.id.save).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.dispute").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.dispute");
        assertEquals(1, saved.size());
        assertEquals("菜市场摊位纠纷", saved.get(0).get("disputeEventName"));
        assertEquals("东风菜市场", saved.get(0).get("happenAddr"));
        assertEquals("6", saved.get(0).get("gridId"));
        assertEquals("1", saved.get(0).get("disputeStatus"));

        list = Robolectric.buildActivity(DisputeListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(rows).getCount() >= 1);
        rows.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DisputeDetailActivity.class.getName(), open.getComponent().getClassName());

        DisputeDetailActivity detail = Robolectric.buildActivity(DisputeDetailActivity.class, open).setup().get();
        ViewGroup fields = (ViewGroup) detail.findViewById(R.id.baseLayout);
        AppHost.until(() -> !value(fields, "disputeEventName").isEmpty());
        assertEquals("菜市场摊位纠纷", value(fields, "disputeEventName"));
        assertEquals("东风菜市场", value(fields, "happenAddr"));
        assertEquals("东风菜市场管理处", value(fields, "involvedOrgName"));
    }

    @Test
    public void longPressOnARowDeletesTheDispute() throws Exception {
        server.reset();
        java.util.Map<String, Object> fields = new java.util.LinkedHashMap<>();
        fields.put("disputeEventName", "楼道堆物纠纷");
        fields.put("happenAddr", "东风路20号");
        fields.put("gridId", "6");
        fields.put("disputeStatus", "1");
        java.util.Map<String, Object> saved = server.store().save("root.dispute", null, fields);
        server.store().save("root.dispute", saved, java.util.Collections.singletonMap("mediationId", saved.get("id"))); // as the form's save keeps it
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|click 矛盾纠纷排查化解".split("\\|")) host.step(s);
        assertTrue(AppHost.until(() -> host.find("楼道堆物纠纷") != null));
        host.step("longitem 1"); // row 0 is the pull-to-refresh header
        host.step("click 确认");
        assertTrue(AppHost.until(() -> server.store().all("root.dispute").isEmpty()));
        assertTrue(AppHost.until(() -> { host.settle(50); return host.find("楼道堆物纠纷") == null; }));
        assertEquals("删除成功！", AppHost.toastText());
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }
}
