package cn.welravia.wisdom.lorritor.module.schoolrelatedevents;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.schoolrelatedevents.activity.SchoolRelatedEventsDetailActivity;
import cn.welravia.wisdom.lorritor.module.schoolrelatedevents.activity.SchoolRelatedEventsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 涉及师生安全事件 (home menu entry of MobileMenuBuilder): the list shows the events the server holds,
 * and a row opens the detail, which shows that event's fields and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolRelatedEventsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void listShowsTheStoredEventsAndARowOpensItsDetail() throws Exception {
        server.reset(); // the events of the stand-in's data file school.event.json, at the school of school.json
        DataMgr.getInstance().setRefreshList(false);

        SchoolRelatedEventsListActivity list =
                Robolectric.buildActivity(SchoolRelatedEventsListActivity.class).setup().get();
        Adapter rows = AppHost.rows((ListView) list.findViewById(R.id.list_view), 2);
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        View first = rows.getView(0, null, listView);
        assertEquals("东风小学门口学生被抢案", ((TextView) first.findViewWithTag("reName")).getText().toString());
        assertEquals("所在学校：东风小学", ((TextView) first.findViewWithTag("bizName")).getText().toString());
        assertEquals("是否破案：未破案", ((TextView) first.findViewWithTag("isDetectionName")).getText().toString());

        // the list header is row 0, so the second event is at position 2
        listView.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SchoolRelatedEventsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("913201", next.getStringExtra("reId"));

        SchoolRelatedEventsDetailActivity detail =
                Robolectric.buildActivity(SchoolRelatedEventsDetailActivity.class, next).setup().get();
        View content = detail.findViewById(R.id.contentLayout);
        ExpandText name = (ExpandText) content.findViewWithTag("reName");
        AppHost.until(() -> !("".equals(name.getValue())));
        assertEquals("东风小学周边寻衅滋事案", name.getValue());
        assertEquals("东风小学", ((ExpandText) content.findViewWithTag("bizName")).getValue());
        assertEquals("已破案", ((ExpandText) content.findViewWithTag("isDetectionName")).getValue());
        assertEquals("3 (人)", ((ExpandText) content.findViewWithTag("crimeNum")).getValue());
        assertEquals("0 (人)", ((ExpandText) content.findViewWithTag("ecapeNum")).getValue());
    }
}
