package cn.welravia.wisdom.lorritor.module.petitioner;

import cn.welravia.wisdom.lorritor.module.petitioner.activity.PetitionerAddActivity;
import cn.welravia.wisdom.lorritor.module.petitioner.activity.PetitionerDetailActivity;
import cn.welravia.wisdom.lorritor.module.petitioner.activity.PetitionerListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 信访人员管理（江西） from the start: the add form refuses a save without a person, takes the resident picked from
 * the population, saves the typed petition details; the list row opens the detail, which shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PetitionerAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void pickedResidentIsSavedAsPetitionerListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as the population form saves one
        resident.put("id", "9001");
        resident.put("ciRsId", "9001");
        resident.put("name", "李四");
        resident.put("identityCard", "350102199002022345");
        resident.put("gender", "F");
        resident.put("gridName", "东风社区第一网格");
        resident.put("orgCode", "350102001001001");
        resident.put("residenceAddr", "东风路1号");
        server.store().save("root.familymember", null, resident);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("信访人员管理（江西）");
        host.settle(2000);
        assertEquals(PetitionerListActivity.class, host.current().getClass());
        host.click("footerAdd");
        host.settle(2000);
        assertEquals(PetitionerAddActivity.class, host.current().getClass());
        host.click("footer_left");
        host.click("确认");
        assertEquals("请选择人员!", AppHost.toastText());

        host.click("I_NAME");
        host.settle(2000);
        host.click("李四");
        host.click("petitionCatalog");
        host.click("征地拆迁");
        host.type("visitNum", "3");
        host.type("mainAppeal", "要求解决宅基地确权问题");
        host.click("到市");
        host.click("footer_left");
        host.click("确认");
        host.settle(3000);

        List<Map<String, Object>> saved = server.store().all("root.member");
        assertEquals(1, saved.size());
        assertEquals("9001", saved.get(0).get("ciRsId"));
        assertEquals("3", saved.get(0).get("petitionLevel"));
        assertEquals(PetitionerListActivity.class, host.current().getClass());
        assertTrue(AppHost.until(() -> host.find("到市") != null));
        host.click("李四");
        host.settle(2000);
        assertEquals(PetitionerDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("350102199002022345"));
        assertNotNull(host.find("征地拆迁"));
        assertNotNull(host.find("要求解决宅基地确权问题"));
    }
}
