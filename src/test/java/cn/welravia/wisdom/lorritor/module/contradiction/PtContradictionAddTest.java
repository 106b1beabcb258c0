package cn.welravia.wisdom.lorritor.module.contradiction;

import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionAddActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionDetailActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 莆田矛盾纠纷调解 from the start: the add form (a new flow instance and mediation code from flowStatus.json) refuses
 * an empty 单位, saves the typed mediation under its flow instance; the list row opens the detail, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PtContradictionAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void typedMediationIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("莆田矛盾纠纷调解");
        host.settle(2000);
        host.click("footerAdd");
        host.settle(2000);
        assertEquals(PtContradictionAddActivity.class, host.current().getClass());
        String code = ((ExpandText) host.find("mediationCode")).getValue();
        assertFalse(code.isEmpty());
        host.click("footer_left");
        assertEquals("单位不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.partyevent").isEmpty());

        host.click("txtTreeNode");
        host.settle(1500);
        host.click("东风社区");
        host.click("datePickerView#1");
        host.click("确定");
        host.click("datePickerView#2");
        host.click("确定");
        host.type("DISPUTE_CONDITION", "两户因排水沟渗漏发生争执");
        host.type("addressColumn", "东风村5组");
        host.type("DISPUTE_RESULT", "经调解双方同意共同修缮排水沟");
        host.type("MEDIATOR", "周调解");
        host.click("footer_left");
        host.settle(3000);

        List<Map<String, Object>> saved = server.store().all("root.partyevent");
        assertEquals(1, saved.size());
        assertEquals("41", saved.get(0).get("eventId"));
        assertEquals(code, saved.get(0).get("mediationCode"));
        assertFalse(String.valueOf(saved.get(0).get("flowInsId")).isEmpty());
        assertEquals(PtContradictionListActivity.class, host.current().getClass());
        host.click("两户因排水沟渗漏发生争执");
        host.settle(2000);
        assertEquals(PtContradictionDetailActivity.class, host.current().getClass());
        assertEquals(code, ((ExpandText) host.find("mediationCode")).getValue());
        assertNotNull(host.find("东风村5组"));
        assertNotNull(host.find("东风社区"));
    }

    /** A row whose creation date is shorter than ten characters still opens its own detail. */
    @Test
    public void rowWithShortCreateDateOpensItsDetail() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("eventId", "41");
        fields.put("createDateStr", "2024-3-5");
        fields.put("disputeCondition", "邻居因停车位发生口角");
        server.store().save("root.partyevent", null, fields);
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("莆田矛盾纠纷调解");
        host.settle(2000);
        assertNotNull(host.find("2024-3-5"));
        host.click("邻居因停车位发生口角");
        host.settle(2000);
        assertEquals(PtContradictionDetailActivity.class, host.current().getClass());
    }
}
