package cn.welravia.wisdom.lorritor.module.daycare;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.daycare.activity.DayCareDetailActivity;
import cn.welravia.wisdom.lorritor.module.daycare.activity.DayCareListActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 日间照料 from the app's start: the add button hands on to the resident search (人员定位), whose row opens the
 * form with that resident; an empty 疾病 is refused, the typed record is saved, listed and shown in the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DayCareAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void residentFoundBySearchIsSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>(); // a resident as the population form saves one
        String id = server.store().nextId();
        person.put("id", id);
        person.put("ciRsId", id);
        person.put("name", "张三丰");
        person.put("identityCard", "350102198001011233");
        person.put("gender", "M");
        person.put("birthday", "1980-01-01");
        person.put("residenceAddr", "东风路8号");
        server.store().save("root.familymember", null, person);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 日间照料",
                "wait 2000", "click footerAdd", "wait 1000", "type editTextView 张三丰", "click searchView", "wait 2000",
                "item 0", "wait 2000", "click footer_left"}) {
            host.step(step);
        }
        assertEquals("疾病不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.serviceobject").isEmpty());
        assertNotNull(host.find("350102198001011233")); // the resident the search row handed on

        for (String step : new String[]{"type soDisease 高血压", "type soRetireUnit 东风机械厂", "click soType", "wait 500",
                "click 日间照料中心", "click footer_left", "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.serviceobject");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("ciRsId"));
        assertEquals("高血压", saved.get(0).get("soDisease"));
        assertEquals(DayCareListActivity.class, host.current().getClass());
        assertNotNull(host.find("日间照料中心"));

        host.step("item 1");
        host.step("wait 2000");
        assertEquals(DayCareDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("张三丰"));
        assertNotNull(host.find("东风机械厂"));
    }
}
