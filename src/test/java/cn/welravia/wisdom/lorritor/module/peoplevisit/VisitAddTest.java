package cn.welravia.wisdom.lorritor.module.peoplevisit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.PeopleVisitMainActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitDetailActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 人员走访 from the app's start: the list loads, its add picks a resident and the visit form (走访记录) saves
 * the typed and chosen rows; the list shows the visit and its row opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void visitIsSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> p = new HashMap<String, Object>(); // a resident as the population form saves one
        String id = server.store().nextId();
        p.put("id", id);
        p.put("ciRsId", id);
        p.put("name", "李四");
        p.put("identityCard", "350102199002022345");
        p.put("gender", "F");
        p.put("birthday", "1990-02-02");
        server.store().save("root.familymember", null, p);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 网格管理", "wait 1000", "click 人员走访",
                "wait 2000", "click footerAdd", "wait 2000", "item 1", "wait 2000",
                "click 近期动态", "click 正常", "click 走访形式", "click 入户走访", "click 走访效果", "click 好",
                "click 风险评估", "click 低", "click 走访时间", "click 确定", "type 走访原因 了解近期家庭情况",
                "type 走访人 张网格", "click ktypesSel", "click 走访", "click foot", "click save", "wait 2500"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("visitrecord");
        assertEquals(1, saved.size());
        assertEquals("了解近期家庭情况", saved.get(0).get("visitCause"));
        assertEquals("001", saved.get(0).get("recentState"));
        assertEquals(PeopleVisitMainActivity.class, host.current().getClass());
        assertNotNull(host.find("李四"));

        host.step("item 1");
        host.step("wait 2000");
        assertEquals(VisitDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("了解近期家庭情况"));
        assertNotNull(host.find("入户走访"));
    }
}
