package cn.welravia.wisdom.lorritor.module.child;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.child.activity.ChildAddActivity;
import cn.welravia.wisdom.lorritor.module.child.activity.ChildListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** 新增 on 幼儿管理: a resident found by name opens in the person's edit (幼儿管理), whose save keeps the change. */
    @Test
    public void aResidentPickedIsSavedThroughTheEdit() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("name", "陈美华");
        r.put("birthday", "2021-03-03");
        r.put("identityCard", "350102202103030020");
        r.put("gender", "F");
        r.put("type", "1");
        r.put("residence", "东风路3号101");
        r.put("residenceAddr", "东风路3号101");
        r.put("orgCode", "350102001001001");
        Map<String, Object> saved = server.store().save("root.familymember", null, r);
        Map<String, Object> id = new HashMap<String, Object>();
        id.put("ciRsId", saved.get("id")); // as the population add keeps it
        server.store().save("root.familymember", saved, id);
        Activity add = Robolectric.buildActivity(ChildAddActivity.class).setup().get();
        EditText name = (EditText) add.findViewById(R.id.editTextView);
        shadowOf(add).setCurrentFocus(name); // the search hides the keyboard of the focused view
        name.setText("陈美华");
        add.findViewById(R.id.searchView).performClick();
        ListView found = (ListView) add.findViewById(R.id.listView);
        AppHost.rows(found, 1);
        found.performItemClick(null, 0, 0);
        AppHost.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent edit = shadowOf(add).getNextStartedActivity();
        assertEquals(PopulationEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(PopulationEditActivity.class, edit).setup().get();
        ExpandEditText usedName = (ExpandEditText) form.findViewById(android.R.id.content).findViewWithTag("partyIndividual.usedName");
        usedName.setValue("陈小美");
        form.findViewById(R.id.foot).findViewById(R.id.footer_right).performClick();
        assertTrue("toast: " + AppHost.toastText(), AppHost.until(() -> "陈小美".equals(server.store().all("root.familymember").get(0).get("usedName"))));

        Activity list = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals("陈美华", ((Map<?, ?>) AppHost.rows(rows, 1).getItem(0)).get("name"));
    }
    /** 新增's search found more residents than a page holds: the list offers the next page. */
    @Test
    public void aSearchOfMoreThanAPageOffersTheNextPage() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        for (int i = 0; i < 21; i++) {
            Map<String, Object> r = new HashMap<String, Object>();
            r.put("name", "林小雨");
            r.put("birthday", "2021-03-03");
            r.put("orgCode", "350102001001001");
            server.store().save("root.familymember", null, r);
        }
        Activity add = Robolectric.buildActivity(ChildAddActivity.class).setup().get();
        EditText name = (EditText) add.findViewById(R.id.editTextView);
        shadowOf(add).setCurrentFocus(name); // the search hides the keyboard of the focused view
        name.setText("林小雨");
        add.findViewById(R.id.searchView).performClick();
        AppHost.rows((ListView) add.findViewById(R.id.listView), 21);
        assertEquals(View.VISIBLE, add.findViewById(R.id.list_more).getVisibility());
    }

    /** 幼儿管理 → a child → edit: the form opens with the child's 民族, which its save keeps; the row shows no org code. */
    @Test
    public void theEditKeepsTheChildsNation() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("name", "王小宝");
        r.put("birthday", "2020-05-05");
        r.put("identityCard", "350102202005050044");
        r.put("gender", "M");
        r.put("nation", "03");
        r.put("type", "1");
        r.put("residence", "东风路2号201");
        r.put("residenceAddr", "东风路2号201");
        r.put("orgCode", "350102001001001");
        Map<String, Object> saved = server.store().save("root.familymember", null, r);
        Map<String, Object> id = new HashMap<String, Object>();
        id.put("ciRsId", saved.get("id"));
        server.store().save("root.familymember", saved, id);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("幼儿管理");
        AppHost.until(() -> host.find("王小宝") != null);
        assertNull(host.find("350102001001001"));
        host.click("王小宝");
        AppHost.until(() -> host.find("top_right") != null && host.current() instanceof PopulationDetailActivity);
        host.settle(1000);
        host.click("top_right");
        AppHost.until(() -> host.current() instanceof PopulationEditActivity && host.find("回族") != null);
        assertEquals(PopulationEditActivity.class, host.current().getClass());
        host.type("曾用名", "宝宝");
        host.click("footer_right");
        AppHost.until(() -> "宝宝".equals(server.store().all("root.familymember").get(0).get("usedName")));
        assertEquals("03", server.store().all("root.familymember").get(0).get("nation"));
    }
}
