package cn.welravia.wisdom.lorritor.module.road;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import app.team.dialog.TeamSelectDialog;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadEventAddActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadEventDetailActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadEventListActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadMemDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 护路护线事件: the list hands the add form its 所在地段 (the roads the back office keeps, in the stand-in's data file)
 * and shows each event with the name of its road; the members the back office keeps are listed and open their detail.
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

    @Test
    public void countThatIsNoNumberLeavesTheTotalForTheSaveToReport() throws Exception {
        StubServer.shared().reset();
        Activity list = Robolectric.buildActivity(RoadEventListActivity.class).setup().get();
        AppHost.until(() -> DataManager.getInstance().getRoadList() != null);
        list.findViewById(R.id.footerAdd).performClick();
        Activity add = Robolectric.buildActivity(RoadEventAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        android.view.View form = add.findViewById(R.id.baseLayout);
        ((ExpandEditText) form.findViewWithTag("ecapeNum")).setValue("2");
        ((ExpandEditText) form.findViewWithTag("arrestedNum")).setValue("3");
        assertEquals("5", ((ExpandEditText) form.findViewWithTag("crimeNum")).getValue());
        ((ExpandEditText) form.findViewWithTag("ecapeNum")).setValue("99999999999");
        ((ExpandEditText) form.findViewWithTag("arrestedNum")).setValue("-");
        assertEquals("5", ((ExpandEditText) form.findViewWithTag("crimeNum")).getValue());
    }

    @Test
    public void rowOpensTheEventsDetail() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> event = new HashMap<String, Object>(); // as roadEventSave keeps it, under its reId
        event.put("id", "900501");
        event.put("reId", "900501");
        event.put("reName", "铁路沿线盗窃电缆");
        event.put("bizId", "900301");
        event.put("occuDateStr", "2026-12-15 10:00");
        event.put("nature", "1");
        event.put("isDetection", "1");
        server.store().save("root.roadevent", null, event);
        Activity list = Robolectric.buildActivity(RoadEventListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(rows, 1);
        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(RoadEventDetailActivity.class, opened).setup().get();
        ExpandText name = (ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("reName");
        assertTrue(AppHost.until(() -> "铁路沿线盗窃电缆".equals(name.getValue())));
        assertEquals("鹰厦铁路东风段", ((ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("bizName")).getValue());
        assertEquals("盗窃破坏", ((ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("natureLabel")).getValue());
        assertEquals("是", ((ExpandText) detail.findViewById(R.id.baseLayout).findViewWithTag("isDetectionName")).getValue());
    }

    @Test
    public void memberListOpensTheMembersDetail() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 护路护线成员|wait 1500".split("\\|")) {
            host.step(s);
        }
        ListView list = (ListView) host.find("list_view");
        assertEquals("林志强", ((Map<?, ?>) AppHost.rows(list, 2).getItem(1)).get("name"));
        host.step("item 2");
        assertTrue(AppHost.until(() -> "东风社区护路联防队".equals(((ExpandText) host.current().getWindow().getDecorView()
                .findViewWithTag("teamName")).getValue())));
        assertTrue(host.current() instanceof RoadMemDetailActivity);
        assertEquals("男", ((ExpandText) host.current().getWindow().getDecorView().findViewWithTag("sex")).getValue());
    }

    @Test
    public void teamSearchAfterTheNextPageListsOnlyTheFoundTeam() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> team = new HashMap<String, Object>();
            team.put("teamId", String.valueOf(900700 + i));
            team.put("name", i == 25 ? "东风社区护路联防队" : "巡防队" + i);
            server.store().save("root.teammember", null, team);
        }
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 护路护线成员|wait 1500".split("\\|")) {
            host.step(s);
        }
        host.current().getWindow().getDecorView().findViewWithTag("teamId").performClick();
        TeamSelectDialog dialog = AppHost.shown(TeamSelectDialog.class);
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        AppHost.rows(list, 25); // the first request names no page, so the stand-in answers every team
        dialog.findViewById(R.id.list_more).performClick();
        AppHost.rows(list, 30); // page 2 of 20 appended
        ((EditText) dialog.findViewById(R.id.editTextView)).setText("东风社区护路联防队");
        dialog.findViewById(R.id.searchView).performClick();
        assertEquals("东风社区护路联防队", ((Map<?, ?>) AppHost.rows(list, 1).getItem(0)).get("name"));
    }
}
