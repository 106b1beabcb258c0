package cn.welravia.wisdom.lorritor.module.child;

import android.app.Activity;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.child.activity.ChildListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;

/** 幼儿管理 lists the young children among the residents (the adults left out). */
@RunWith(RobolectricTestRunner.class)
public class ChildListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void listsTheChildrenAmongTheResidents() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        for (String[] p : new String[][] {{"王老汉", "1948-01-01"}, {"王小宝", "2022-05-05"}, {"李梅", "1990-06-20"}}) {
            Map<String, Object> r = new HashMap<String, Object>();
            r.put("name", p[0]);
            r.put("birthday", p[1]);
            r.put("orgCode", "350102001001001");
            server.store().save("root.familymember", null, r);
        }
        Activity list = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals("王小宝", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("name"));
    }
}
