package cn.welravia.wisdom.lorritor.module.homicidecase;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.homicidecase.activity.HomicideCaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.homicidecase.activity.HomicideCaseListActivity;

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
 * 命案防控 (filled by the back office: the cases and their people in the stand-in's data files): the list shows the
 * cases with their grids, a row opens its detail, which lists the case's suspects and victims.
 */
@RunWith(RobolectricTestRunner.class)
public class HomicideCaseListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void casesAreListedAndACaseShowsItsPeople() throws Exception {
        StubServer.shared().reset();
        HomicideCaseListActivity list = Robolectric.buildActivity(HomicideCaseListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        ListAdapter cases = AppHost.rows(rows, 2);
        Map<?, ?> first = (Map<?, ?>) cases.getItem(0);
        assertEquals("西湖社区出租屋纠纷致死案", first.get("reName"));
        assertEquals("所属网格：西湖社区第一网格", first.get("gridName"));

        rows.performItemClick(null, 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(HomicideCaseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("900301", opened.getStringExtra("reId"));
        HomicideCaseDetailActivity detail = Robolectric.buildActivity(HomicideCaseDetailActivity.class, opened)
                .setup().get();
        assertEquals("郑某", ((Map<?, ?>) AppHost.rows((ListView) detail.findViewById(R.id.lv), 1).getItem(0)).get("name"));
        assertEquals("吴某", ((Map<?, ?>) AppHost.rows((ListView) detail.findViewById(R.id.lv2), 1).getItem(0)).get("name"));
    }
}
