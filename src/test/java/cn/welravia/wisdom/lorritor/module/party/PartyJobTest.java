package cn.welravia.wisdom.lorritor.module.party;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.party.activity.PartyDetailActivity;
import cn.welravia.wisdom.lorritor.module.party.activity.PartyListActivity;
import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 党建信息 from the start: the add button lists the residents, a resident's party form is refused without the
 * party type, then saved; the member is listed and the row opens the party detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void residentBecomesPartyMemberListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as the population form saves one
        resident.put("id", "200001");
        resident.put("ciRsId", "200001");
        resident.put("name", "张三丰");
        resident.put("identityCard", "350102198001011233");
        resident.put("gender", "M");
        resident.put("birthday", "1980-01-01");
        resident.put("residenceAddr", "东风路8号");
        resident.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, resident);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 党建信息|wait 2000|click footerAdd|wait 2000|item 0|wait 2500|click footer_left".split("\\|")) {
            host.step(s);
        }
        assertEquals("党建类型不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.partymember").isEmpty());
        for (String s : "select partyType 2|select partyMemberType 1|type partyAge 12|click footer_left|wait 2500".split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> saved = server.store().all("root.partymember");
        assertEquals(1, saved.size());
        assertEquals("200001", saved.get(0).get("ciRsId"));
        assertEquals("2", saved.get(0).get("partyType"));

        host.step("back");
        host.step("wait 2500");
        assertTrue(host.current() instanceof PartyListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof PartyDetailActivity);
        assertNotNull(host.find("社区党组织"));
        assertNotNull(host.find("张三丰"));
    }

    /** 删除特征信息 on a long-pressed row removes the party record (loadDetailByCirsId.json); the resident stays. */
    @Test
    public void longPressedMemberLeavesTheList() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as the population form saves one
        resident.put("name", "李梅");
        resident.put("identityCard", "350102198502022345");
        String ciRsId = String.valueOf(server.store().save("root.familymember", null, resident).get("id"));
        Map<String, Object> member = new LinkedHashMap<String, Object>(); // as the party form saves one
        member.put("ciRsId", ciRsId);
        member.put("partyType", "2");
        server.store().save("root.partymember", null, member);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 党建信息|wait 2000|longitem 1|click 删除特征信息|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertEquals("删除成功！", AppHost.toastText());
        assertTrue(server.store().all("root.partymember").isEmpty());
        assertEquals(1, server.store().all("root.familymember").size());
        assertEquals("0", ((TextView) host.find("tv_count")).getText().toString());
    }
}
