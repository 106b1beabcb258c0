package cn.welravia.wisdom.lorritor.module.renting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.renting.activity.RentingDetailActivity;
import cn.welravia.wisdom.lorritor.module.renting.activity.RentingListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 租赁户管理 (home menu entry) against the server stand-in: the back office's 租赁户 are listed, and a row opens the
 * detail, which shows the record and hands its photo's address to the image loader.
 */
@RunWith(RobolectricTestRunner.class)
public class RentingListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void lesseeDetailShowsTheRecordAndAsksForItsPhoto() throws Exception {
        server.reset();
        RentingListActivity list = Robolectric.buildActivity(RentingListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() > 0));
        int at = -1;
        for (int i = 0; i < AppHost.rows(rows).getCount(); i++) {
            if ("李明".equals(((Map<?, ?>) AppHost.rows(rows).getItem(i)).get("name"))) {
                at = i + 1; // below the pull-to-refresh header
            }
        }
        rows.performItemClick(null, at, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RentingDetailActivity.class.getName(), open.getComponent().getClassName());

        RentingDetailActivity detail = Robolectric.buildActivity(RentingDetailActivity.class, open).setup().get();
        View form = detail.findViewById(R.id.content_layout);
        assertTrue(AppHost.until(() -> "李明".equals(((ExpandText) form.findViewWithTag("name")).getValue())));
        assertEquals("男", ((ExpandText) form.findViewWithTag("gender")).getValue());
        assertEquals("个人", ((ExpandText) form.findViewWithTag("lesseeNatureLabel")).getValue());
        ImageView photo = (ImageView) detail.findViewById(R.id.image_upload);
        assertNotNull(ImageLoader.getInstance().getLoadingUriForView(photo)); // reached after the form is filled
    }
}
