package cn.welravia.wisdom.lorritor.module.impopulation;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsAddActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopuLationDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 艾滋病人员管理: the add form saves the person handed back by the picker with the choices made, and
 * the list then shows the record (its row read whole) and hands it to the key-population detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AidsJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void savedPersonShowsInTheListAndOpensTheDetail() throws Exception {
        server.reset();
        // the list loads the dictionaries the form's choices are built from
        AidsListActivity list = Robolectric.buildActivity(AidsListActivity.class).setup().get();
        rowsOf(list, 0);

        AidsAddActivity form = Robolectric.buildActivity(AidsAddActivity.class,
                new Intent().setClass(list, AidsAddActivity.class)).setup().get();
        form.getWindow().getDecorView().findViewWithTag("I_NAME").performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        HashMap<String, String> person = new HashMap<String, String>();
        person.put("CI_RS_ID", "100001");
        person.put("I_NAME", "李四");
        person.put("I_IDENTITY_CARD", "350102199002022345");
        person.put("GRID_ID", "6");
        person.put("GRID_NAME", "东风社区第一网格");
        person.put("ORG_CODE", "350102001001001");
        shadowOf(form).receiveResult(picker, 1, new Intent().putExtra("map", (Serializable) person));
        for (String tag : new String[] {"infectRoute", "attentType", "crimeType", "helping", "admittedLevel", "admittedCases"}) {
            ((Spinner) form.getWindow().getDecorView().findViewWithTag(tag).findViewById(R.id.spinnerView)).setSelection(1);
        }
        form.findViewById(R.id.footer_right).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all("requestapi.aid").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Map<String, Object> saved = server.store().all("requestapi.aid").get(0);
        assertEquals("李四", saved.get("name"));
        assertEquals("100001", saved.get("ciRsId"));

        AidsListActivity again = Robolectric.buildActivity(AidsListActivity.class).setup().get();
        ListAdapter rows = rowsOf(again, 1);
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("李四", ((Map<?, ?>) rows.getItem(0)).get("name"));
        ((ListView) again.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(ImPopuLationDetailActivity.class.getName(), opened.getComponent().getClassName());
        Map<?, ?> record = (Map<?, ?>) ((List<?>) opened.getSerializableExtra("listData"))
                .get(opened.getIntExtra("position", -1));
        assertEquals("350102199002022345", record.get("identityCard"));
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static ListAdapter rowsOf(AidsListActivity activity, int n) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = list.getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while ((rows == null || rows.getCount() != n || n == 0) && System.currentTimeMillis() < end - (n == 0 ? 9000 : 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
