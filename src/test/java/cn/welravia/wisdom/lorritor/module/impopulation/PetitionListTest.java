package cn.welravia.wisdom.lorritor.module.impopulation;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopuLationDetailActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.PetitionListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The petitioners' register (home menu entry 信访人员管理（通用）) against the server stand-in: the
 * list shows the people it holds with the total, and a tapped row hands its record to the
 * key-population detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PetitionListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listShowsStoredPetitionersAndOpensTheDetail() throws Exception {
        server.reset();
        server.store().save("requestapi.petition", null, petitioner("王五", "350102198005051234", "拆迁补偿"));
        server.store().save("requestapi.petition", null, petitioner("赵六", "350102198106061245", "劳资纠纷"));

        PetitionListActivity activity = Robolectric.buildActivity(PetitionListActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) activity.findViewById(R.id.list_view), 2);

        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("赵六", ((Map<?, ?>) rows.getItem(0)).get("name"));
        assertEquals("拆迁补偿", ((Map<?, ?>) rows.getItem(1)).get("visitCause"));

        list(activity).performItemClick(null, 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImPopuLationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("petition", opened.getStringExtra("class"));
        List<?> handed = (List<?>) opened.getSerializableExtra("listData");
        Map<?, ?> record = (Map<?, ?>) handed.get(opened.getIntExtra("position", -1));
        assertEquals("王五", record.get("name"));
        assertEquals("350102198005051234", record.get("identityCard"));
    }

    private static Map<String, Object> petitioner(String name, String idCard, String cause) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("name", name);
        p.put("identityCard", idCard);
        p.put("gender", "m");
        p.put("birthday", idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
        p.put("ciRsId", "rs-" + idCard.substring(14));
        p.put("gridId", "2");
        p.put("gridName", "东风社区第一网格");
        p.put("prId", "pr-" + idCard.substring(14));
        p.put("defuseSolution", "");
        p.put("went", "");
        p.put("dutyOfficer", "李主任");
        p.put("visitTimeStr", "2026-12-01");
        p.put("visitNum", "1");
        p.put("visitWay", "来信");
        p.put("visitCause", cause);
        return p;
    }

    private static ListView list(PetitionListActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }
}
