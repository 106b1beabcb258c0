package cn.welravia.wisdom.lorritor.module.zzorg;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.zzorg.activity.ZzOrgDetailActivity;
import cn.welravia.wisdom.lorritor.module.zzorg.activity.ZzOrgListActivity;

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
 * 综治机构 (ZzOrgListActivity): the organisations the server holds (kept by the back office in the stand-in's data
 * files, no form in the app) are listed with level, type, grid and unit; a row opens ZzOrgDetailActivity with the organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ZzOrgListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsTheOrganisationsAndARowOpensTheDetail() throws Exception {
        server.reset(); // the organisations of the stand-in's data files root.zzorg.json and root.zzorgmember.json

        ZzOrgListActivity list = Robolectric.buildActivity(ZzOrgListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> wrapped(rows).getCount() >= 2);
        assertEquals(2, wrapped(rows).getCount());
        Map<?, ?> row = (Map<?, ?>) wrapped(rows).getItem(0);
        assertEquals("东风社区综治工作站", row.get("name"));
        assertEquals("社区级 - 综治工作站", row.get("orgAttr"));

        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ZzOrgDetailActivity.class.getName(), opened.getComponent().getClassName());
        ZzOrgDetailActivity detail = Robolectric.buildActivity(ZzOrgDetailActivity.class, opened).setup().get();
        View shown = detail.findViewById(R.id.contentLayout);
        AppHost.until(() -> "东风社区综治工作站".equals(((ExpandText) shown.findViewWithTag("name")).getValue()));
        assertEquals("矛盾纠纷排查化解、治安防控", ((ExpandText) shown.findViewWithTag("mainFunc")).getValue());
    }

    private static ListAdapter wrapped(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }
}
