package cn.welravia.wisdom.lorritor.module.oldman;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanDetailActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old people's list (home menu entry 老年人管理) against the server stand-in: it shows the people
 * the stand-in holds, with the total, and a tapped row opens that person's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OldmanListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsStoredPeopleAndOpensTheDetail() throws Exception {
        server.reset();
        server.store().save("root.status", null, person("张大爷", "350102194001011234", "m", "东风路1号"));
        server.store().save("root.status", null, person("李奶奶", "350102194203021246", "f", "东风路2号"));

        OldmanListActivity activity = Robolectric.buildActivity(OldmanListActivity.class).setup().get();
        ListAdapter rows = settleUntil(activity, 2);

        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // newest first
        assertEquals("李奶奶", ((Map<?, ?>) rows.getItem(0)).get("name"));
        assertEquals("东风路1号", ((Map<?, ?>) rows.getItem(1)).get("residenceAddr"));

        list(activity).performItemClick(null, 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldmanDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("张大爷", opened.getStringExtra("name"));
        assertEquals("350102194001011234", opened.getStringExtra("identityCard"));
    }

    private static ListView list(OldmanListActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    private static Map<String, Object> person(String name, String idCard, String gender, String addr) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("name", name);
        p.put("identityCard", idCard);
        p.put("gender", gender);
        p.put("birthday", idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
        p.put("residentMobile", "13800000000");
        p.put("residenceAddr", addr);
        p.put("ciRsId", "rs-" + idCard.substring(14));
        return p;
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static ListAdapter settleUntil(OldmanListActivity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = list(activity).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
