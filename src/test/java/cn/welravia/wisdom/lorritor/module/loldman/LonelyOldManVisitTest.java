package cn.welravia.wisdom.lorritor.module.loldman;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.loldman.activity.LOMVisitHistoryActivity;
import cn.welravia.wisdom.lorritor.module.loldman.activity.LonelyOldManActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 孤寡老人 from the home's scan: the scanned resident's detail shows the person, 添加走访记录 saves the typed visit
 * for that resident and 历史走访记录 lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class LonelyOldManVisitTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void scannedResidentIsShownAndItsVisitSavedAndListed() throws Exception {
        server.reset();
        Map<String, Object> p = new HashMap<String, Object>(); // a resident as the population form saves one
        String id = server.store().nextId();
        p.put("id", id);
        p.put("ciRsId", id);
        p.put("name", "陈阿公");
        p.put("identityCard", "350102194003050035");
        p.put("gender", "M");
        p.put("birthday", "1940-03-05");
        p.put("residenceAddr", "东风路5号101");
        server.store().save("root.familymember", null, p);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_right", "wait 1000",
                "scan {\"type\":\"孤寡老人\",\"id\":\"" + id + "\",\"name\":\"陈阿公\"}", "wait 1500"}) {
            host.step(step);
        }
        assertEquals(LonelyOldManActivity.class, host.current().getClass());
        assertNotNull(host.find("350102194003050035"));
        assertNotNull(host.find("东风路5号101"));

        for (String step : new String[]{"click top_right", "click 添加走访记录", "wait 1000",
                "click dateTimePickerView", "click 确定", "type 谈话内容 身体尚好", "click tofile", "wait 1500"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.ktypevisit");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("ciRsId"));
        assertEquals("身体尚好", saved.get(0).get("talkContent"));

        for (String step : new String[]{"click top_right", "click 历史走访记录", "wait 1500"}) {
            host.step(step);
        }
        assertEquals(LOMVisitHistoryActivity.class, host.current().getClass());
        assertNotNull(host.find("身体尚好"));
        assertNotNull(host.find("测试网格员"));
    }
}
