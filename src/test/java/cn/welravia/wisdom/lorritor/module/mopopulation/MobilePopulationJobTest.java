package cn.welravia.wisdom.lorritor.module.mopopulation;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulDetailActivity;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationAddActivity;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationListActivity;
import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 流动人口 from the start: an empty list offers the population search, whose add leads to the resident form; the
 * new resident of type 流动人口 gets her flow info (refused without the flow type), is listed among the mobile
 * population (the residents of that type only), and her row opens the flow info.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePopulationJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void newMobileResidentIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 流动人口|wait 2000|click flowAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 王建国|"
                + "type identityCard 350102198506102325|click residenceAddr|wait 1500|type xxTv 东风路10号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 江西南昌路3号|click sureBtn|click 人口类型|click 流动人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|click footer_left|click 确认").split("\\|")) {
            host.step(s);
        }
        assertEquals("请选择流动类型", AppHost.toastText());
        assertTrue(server.store().all("root.flowinfo").isEmpty());
        for (String s : "select flowType 2|type 暂住地址 东风路10号302室|type 暂住期限 365|click footer_left|click 确认|wait 2500".split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> people = server.store().all("root.familymember");
        assertEquals("2", people.get(0).get("type"));
        List<Map<String, Object>> flow = server.store().all("root.flowinfo");
        assertEquals(1, flow.size());
        assertEquals(people.get(0).get("id"), flow.get(0).get("ciRsId"));
        assertEquals("2", flow.get(0).get("flowType"));

        for (String s : "back|back|wait 1000|click 流动人口|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof MobilePopulationListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof MobilePopulDetailActivity);
        assertNotNull(host.find("省外流入"));
        assertNotNull(host.find("东风路10号302室"));
    }
    /** A resident of the household type given flow info through the search is listed among the mobile population. */
    @Test
    public void residentGivenFlowInfoIsListed() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("name", "李梅");
        p.put("identityCard", "35010219900620002X");
        p.put("gender", "F");
        p.put("type", "1");
        p.put("residenceAddr", "东风路1号102");
        p.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, p);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 流动人口|wait 2000|click flowAdd|wait 2000|"
                + "type editTextView 李梅|click searchView|wait 2000|click 李梅#2|wait 2000|click footer_left|click 确认|wait 1000|"
                + "select flowType 1|type 暂住地址 东风路1号102|type 暂住期限 12|click footer_left|click 确认|wait 2500").split("\\|")) {
            host.step(s);
        }
        assertEquals(1, server.store().all("root.flowinfo").size());
        android.app.Activity list = org.robolectric.Robolectric.buildActivity(MobilePopulationListActivity.class).setup().get();
        android.widget.ListAdapter rows = AppHost.rows((android.widget.ListView) list.findViewById(R.id.list_view), 1);
        assertEquals("李梅", ((Map<?, ?>) rows.getItem(0)).get("name"));
    }

    /** A listed mobile resident's 联系人 and 监护人: each dialog's typed fields are saved and listed under its tab. */
    @Test
    public void contactAndGuardianAreAddedAndListed() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("name", "李梅");
        p.put("identityCard", "35010219900620002X");
        p.put("gender", "F");
        p.put("type", "2");
        p.put("orgCode", "350102001001001");
        String id = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
        Map<String, Object> flow = new java.util.HashMap<String, Object>();
        flow.put("ciRsId", id);
        flow.put("flowType", "1");
        server.store().save("root.flowinfo", null, flow);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 流动人口|wait 2000|item 1|wait 2000|"
                + "click lxr|click top_right|click 新增联系人|type 姓名 张小明|type 公民身份号码 350102199001010016|"
                + "type 联系电话 13912340001|type 与本人关系 兄弟|click btn_sure|wait 2000|"
                + "click jhr|click top_right|click 新增监护人|type 姓名 张老汉|type 联系电话 13912340003|"
                + "type 与本人关系 父亲|click btn_sure|wait 2000").split("\\|")) {
            host.step(s);
        }
        Map<String, Object> contact = server.store().all("root.flowcontact").get(0);
        assertEquals(id, contact.get("ciRsId"));
        assertEquals("350102199001010016", contact.get("contactIdCard"));
        assertEquals("兄弟", contact.get("contactRelation"));
        assertEquals("父亲", server.store().all("root.flowguardian").get(0).get("contactRelation"));
        assertNotNull(host.find("张老汉"));
        host.step("click lxr");
        assertNotNull(host.find("张小明"));
    }

    /** A search whose request fails (no connection) gives the search back: loading hidden, button enabled. */
    @Test
    public void failedSearchCanBeSentAgain() throws Exception {
        StubServer.shared().reset();
        android.app.Activity add = org.robolectric.Robolectric.buildActivity(MobilePopulationAddActivity.class).setup().get();
        ((android.widget.EditText) add.findViewById(R.id.editTextView)).setText("李梅");
        add.findViewById(R.id.searchView).performClick();
        java.lang.reflect.Field f = MobilePopulationAddActivity.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((callback2.ResultCallback) f.get(add)).onError(new net.RequestError(2));
        assertTrue(add.findViewById(R.id.searchView).isEnabled());
        assertEquals(android.view.View.GONE, add.findViewById(R.id.ct_loading).getVisibility());
    }
}
