package cn.welravia.wisdom.lorritor.module.jinjiang;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.JJCorpListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Jinjiang company list (home menu entry 企业列表) against the server stand-in: it shows the
 * companies the stand-in holds, and a tapped row opens the company detail, which shows the record
 * with its legal representative and place.
 */
@RunWith(RobolectricTestRunner.class)
public class JJCorpListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsStoredCompaniesAndTheDetailShowsTheRecord() throws Exception {
        server.reset();
        server.store().save("root.jjcorp", null, corp("C-1", "晋江鞋业有限公司", "陈一"));
        server.store().save("root.jjcorp", null, corp("C-2", "东风食品厂", ""));

        JJCorpListActivity list = Robolectric.buildActivity(JJCorpListActivity.class).setup().get();
        ListAdapter rows = settleUntil(list, 2);
        // newest first; a blank representative shows as 暂无
        assertEquals("东风食品厂", ((Map<?, ?>) rows.getItem(0)).get("corName"));
        assertEquals("暂无", ((Map<?, ?>) rows.getItem(0)).get("representativeName"));
        assertEquals("陈一", ((Map<?, ?>) rows.getItem(1)).get("representativeName"));

        ListView listView = (ListView) list.findViewById(R.id.list_view);
        listView.performItemClick(rows.getView(1, null, listView), 2, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("C-1", opened.getStringExtra("cbiId"));

        CorpDetailActivity detail = Robolectric.buildActivity(CorpDetailActivity.class, opened).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View base = detail.findViewById(R.id.baseLayout);
        assertEquals("晋江鞋业有限公司", ((ExpandText) base.findViewWithTag("corName")).getValue());
        assertEquals("3", ((ExpandText) base.findViewWithTag("corpRsCount")).getValue());
        View cor = detail.findViewById(R.id.corLayout);
        assertEquals("陈一", ((ExpandText) cor.findViewWithTag("name")).getValue());
        assertEquals("总经理", ((ExpandText) cor.findViewWithTag("duty")).getValue());
        View place = detail.findViewById(R.id.placeLayout);
        assertEquals("整座", ((ExpandText) place.findViewWithTag("floorNum")).getValue());
        assertEquals("鞋都大厦", ((ExpandText) place.findViewWithTag("buildingName")).getValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailShowsAnOrdinaryFloorNumber() throws Exception {
        server.reset();
        Map<String, Object> c = corp("C-3", "晋江鞋业有限公司", "陈一");
        ((List<Map<String, Object>>) c.get("placeFloorList")).get(0).put("floorNum", "3");
        server.store().save("root.jjcorp", null, c);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CorpDetailActivity.class);
        open.putExtra("cbiId", "C-3");
        CorpDetailActivity detail = Robolectric.buildActivity(CorpDetailActivity.class, open).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View place = detail.findViewById(R.id.placeLayout);
        assertEquals("鞋都大厦", ((ExpandText) place.findViewWithTag("buildingName")).getValue());
        assertEquals("3", ((ExpandText) place.findViewWithTag("floorNum")).getValue());
    }

    private static Map<String, Object> corp(String cbiId, String name, String representative) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("cbiId", cbiId);
        c.put("corName", name);
        c.put("corTypeLabel", "一般企业");
        c.put("representativeName", representative);
        c.put("corAddr", "晋江市青阳街道");
        c.put("corDuty", "总经理");
        c.put("corpRsCount", "3");
        Map<String, Object> cor = new LinkedHashMap<String, Object>();
        cor.put("name", representative);
        cor.put("certTypeCN", "居民身份证");
        cor.put("identityCard", "11010519491231002X");
        c.put("cor", cor);
        List<Map<String, Object>> floors = new ArrayList<Map<String, Object>>();
        Map<String, Object> floor = new LinkedHashMap<String, Object>();
        floor.put("gridName", "东风社区第一网格");
        floor.put("buildingName", "鞋都大厦");
        floor.put("floorNum", "999");
        floors.add(floor);
        c.put("placeFloorList", floors);
        c.put("attList", new ArrayList<Object>());
        return c;
    }

    /** Runs the main looper (and so the answers of the background requests) until the list holds n rows. */
    private static ListAdapter settleUntil(android.app.Activity activity, int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Adapter rows;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        } while (rows.getCount() != n && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rows.getCount());
        return (ListAdapter) rows;
    }
}
