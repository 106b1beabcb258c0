package cn.welravia.wisdom.lorritor.module.education;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.education.activity.EducationDetailActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 九年义务教育 from the app's start: the add button hands on to the resident search (人员定位), whose row opens the
 * person's education page; an entry without a school is refused, the typed one is saved, and the list then shows the
 * person, whose detail shows the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void entryOfFoundResidentIsSavedListedAndShown() throws Exception {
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
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 九年义务教育",
                "wait 2000", "click footerAdd", "wait 1000", "type editTextView 张三丰"}) {
            host.step(step);
        }
        for (String step : new String[]{"click searchView", "wait 2000", "item 0", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(EducationDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("350102198001011233"));
        host.step("click footerAdd");
        host.step("wait 500");
        host.step("click foot_save");
        assertEquals("请填写学校", AppHost.toastText());
        assertTrue(server.store().all("root.cieducation").isEmpty());

        for (String step : new String[]{"type school 东风小学", "type grade 三年级", "click foot_save", "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.cieducation");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("ciRsId"));
        assertEquals("东风小学", saved.get(0).get("school"));

        for (String step : new String[]{"back", "wait 1000", "back", "wait 1000", "back", "wait 1000",
                "click 九年义务教育", "wait 2000"}) {
            host.step(step);
        }
        assertNotNull(host.find("张三丰"));
        host.step("item 1");
        host.step("wait 2000");
        assertEquals(EducationDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风小学"));
    }
}
