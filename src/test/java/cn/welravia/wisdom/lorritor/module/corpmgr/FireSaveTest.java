package cn.welravia.wisdom.lorritor.module.corpmgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.corpmgr.activity.FireSaveActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 企业管理 › 企业详情修改 › 消防安全 from the app's start: a facility switched on shows its condition, the manager is
 * picked from the residents (人员选择), the page saves the chosen values for the company, and opening the page again
 * shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class FireSaveTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void fireSafetyIsSavedAndShownAgain() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>(); // as the 企业管理信息 form saves one
        String id = server.store().nextId();
        corp.put("id", id);
        corp.put("cbiId", id);
        corp.put("corName", "东风鞋业有限公司");
        corp.put("corType", "1");
        corp.put("corAddr", "东风路88号");
        corp.put("representativeName", "赵六");
        server.store().save("root.unit", null, corp);
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as 人口管理 saves one
        resident.put("name", "钱七");
        resident.put("identityCard", "350102198801012345");
        resident.put("gender", "M");
        resident.put("residentMobile", "13800003333");
        server.store().save("root.familymember", null, resident);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 网格管理", "wait 800", "click 企业管理",
                "wait 1500", "click 东风鞋业有限公司", "wait 2000", "click top_right", "click 企业详情修改", "wait 2000",
                "click top_right", "wait 500", "click 消防安全", "wait 2000", "click trueBtn#11", "click fireExtCondition",
                "wait 500", "click 过期", "click popSelect", "wait 2000", "click 钱七", "click footer_left", "wait 2000"}) {
            host.step(step);
        }
        assertEquals("保存成功", AppHost.toastText());
        List<Map<String, Object>> saved = server.store().all("root.firesafety");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("cbiId"));
        assertEquals("1", saved.get(0).get("fireextF"));
        assertEquals("2", saved.get(0).get("fireExtCondition"));
        assertEquals("钱七 13800003333", saved.get(0).get("managerName") + " " + saved.get(0).get("managerPhone"));

        for (String step : new String[]{"back", "wait 1000", "click top_right", "click 消防安全", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(FireSaveActivity.class, host.current().getClass());
        assertNotNull(host.find("13800003333"));
    }
}
