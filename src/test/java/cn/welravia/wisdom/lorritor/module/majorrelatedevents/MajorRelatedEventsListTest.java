package cn.welravia.wisdom.lorritor.module.majorrelatedevents;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.majorrelatedevents.activity.MajorRelatedEventsDetailActivity;
import cn.welravia.wisdom.lorritor.module.majorrelatedevents.activity.MajorRelatedEventsListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 重特大案（事）件 (filled by the back office: the stand-in's data files): the list shows each event with its type,
 * level and grid by name, and a row opens its detail, which shows the event.
 */
@RunWith(RobolectricTestRunner.class)
public class MajorRelatedEventsListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void eventsAreListedByNameAndARowOpensItsDetail() throws Exception {
        StubServer.shared().reset();
        MajorRelatedEventsListActivity list = Robolectric.buildActivity(MajorRelatedEventsListActivity.class)
                .setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        ListAdapter events = AppHost.rows(rows, 2);
        Map<?, ?> second = (Map<?, ?>) events.getItem(1);
        assertEquals("东风路聚众斗殴案", second.get("reName"));
        assertEquals("治安案件", second.get("eventTypeCN"));
        assertEquals("特大", second.get("eventLevelCN"));
        assertEquals("所属网格：东风社区第一网格", second.get("gridName"));

        rows.performItemClick(null, 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MajorRelatedEventsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("900401", opened.getStringExtra("reId"));

        MajorRelatedEventsDetailActivity detail = Robolectric.buildActivity(MajorRelatedEventsDetailActivity.class,
                opened).setup().get();
        View shown = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> "东风路聚众斗殴案".equals(((ExpandText) shown.findViewWithTag("reName")).getValue()));
        assertEquals("特大", ((ExpandText) shown.findViewWithTag("eventLevelCN")).getValue());
        assertEquals("东风社区第一网格", ((ExpandText) shown.findViewWithTag("gridName")).getValue());
    }
}
