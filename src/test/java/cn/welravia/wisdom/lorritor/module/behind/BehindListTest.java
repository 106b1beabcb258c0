package cn.welravia.wisdom.lorritor.module.behind;

import android.content.Intent;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.behind.activity.BehindDetailActivity;
import cn.welravia.wisdom.lorritor.module.behind.activity.BehindListActivity;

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
 * 留守人员 (filled by the back office: the stand-in's data files): the list shows each person; a row opens the
 * detail with the person's information and family members.
 */
@RunWith(RobolectricTestRunner.class)
public class BehindListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aRowOpensThePersonWithTheFamily() throws Exception {
        StubServer.shared().reset();
        BehindListActivity list = Robolectric.buildActivity(BehindListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        Map<?, ?> first = (Map<?, ?>) AppHost.rows(rows, 2).getItem(0);
        assertEquals("刘小军", first.get("name"));

        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BehindDetailActivity.class.getName(), opened.getComponent().getClassName());
        BehindDetailActivity detail = Robolectric.buildActivity(BehindDetailActivity.class, opened).setup().get();
        ListView family = (ListView) detail.findViewById(R.id.lv);
        Map<?, ?> father = (Map<?, ?>) AppHost.rows(family, 1).getItem(0);
        assertEquals("刘建华", father.get("rsName"));
        assertEquals("350203201504123015",
                ((ExpandText) detail.findViewById(R.id.ciRsToplayout).findViewWithTag("identityCard")).getValue());
    }
}
