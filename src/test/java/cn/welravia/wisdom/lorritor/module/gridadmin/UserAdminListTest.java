package cn.welravia.wisdom.lorritor.module.gridadmin;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminDetailActivity;
import cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminListActivity;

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
 * 网格管理员管理 (UserAdminListActivity): the grid admins the server holds (kept by the back office in the stand-in's
 * data files, no form in the app) are listed; a row opens UserAdminDetailActivity with the admin's duty, grid and phones.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAdminListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsTheAdminsAndARowOpensTheDetail() throws Exception {
        server.reset(); // the admins of the stand-in's data file root.gridadmin.json

        UserAdminListActivity list = Robolectric.buildActivity(UserAdminListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> wrapped(rows).getCount() >= 2);
        assertEquals(2, wrapped(rows).getCount());
        assertEquals("许丽娟", ((Map<?, ?>) wrapped(rows).getItem(0)).get("partyName"));

        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(UserAdminDetailActivity.class.getName(), opened.getComponent().getClassName());
        UserAdminDetailActivity detail = Robolectric.buildActivity(UserAdminDetailActivity.class, opened).setup().get();
        View shown = detail.findViewById(R.id.content_layout);
        AppHost.until(() -> "专职网格员".equals(((ExpandText) shown.findViewWithTag("dutyLabel")).getValue()));
        assertEquals("东风社区-第二网格", ((ExpandText) shown.findViewWithTag("gridPath")).getValue());
        assertEquals("13906002802", ((ExpandText) detail.findViewById(R.id.mobileTelephone)).getValue());
    }

    private static ListAdapter wrapped(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }
}
