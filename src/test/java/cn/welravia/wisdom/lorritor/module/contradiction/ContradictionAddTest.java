package cn.welravia.wisdom.lorritor.module.contradiction;

import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionAddActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionDetailActivity;
import cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 矛盾纠纷调处 from the start: the add form (its flow instance and dictionaries from formSubmit.json) refuses an
 * empty 单位, saves the typed dispute with its flow instance; the list row opens the detail, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContradictionAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void typedDisputeIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("矛盾纠纷调处");
        host.settle(2000);
        assertEquals(ContradictionListActivity.class, host.current().getClass());
        host.click("list_footer_right");
        host.settle(2000);
        assertEquals(ContradictionAddActivity.class, host.current().getClass());
        host.click("footer_left");
        assertEquals("单位不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.contradiction").isEmpty());

        host.click("txtTreeNode");
        host.settle(1500);
        host.click("东风社区");
        host.type("partyName", "赵大");
        host.click("datePickerView#2");
        host.click("确定");
        host.type("summary", "两户因宅基地边界发生争执");
        host.type("addressColumn", "东风村3组");
        host.click("footer_left");
        host.settle(3000);

        List<Map<String, Object>> saved = server.store().all("root.contradiction");
        assertEquals(1, saved.size());
        assertEquals("赵大", saved.get(0).get("name"));
        assertEquals("4", saved.get(0).get("orgId"));
        assertFalse(String.valueOf(saved.get(0).get("flowInsId")).isEmpty());
        assertEquals(ContradictionListActivity.class, host.current().getClass());
        host.click("当事人：赵大");
        host.settle(2000);
        assertEquals(ContradictionDetailActivity.class, host.current().getClass());
        assertEquals("赵大", ((ExpandEditText) host.find("partyName")).getValue());
        assertEquals("东风社区", ((ExpendSelectTree) host.find("orgType")).getText());
        assertEquals("两户因宅基地边界发生争执", ((ExpandEditText) host.find("summary")).getValue());
    }

    @Test
    public void submittedDisputeGoesToThePickedHandler() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("矛盾纠纷调处");
        host.settle(2000);
        host.click("list_footer_right");
        host.settle(2000);
        host.click("txtTreeNode");
        host.settle(1500);
        host.click("东风社区");
        host.type("partyName", "王大明");
        host.click("datePickerView#2");
        host.click("确定");
        host.type("summary", "邻居装修噪音扰民引发争吵");
        host.type("addressColumn", "东风路3号楼下");
        // 下一环节 调处: its 办理人员 are the users the stand-in knows
        host.click("nextStepStaffArray");
        host.click("测试领导");
        host.click("footer_right");
        host.settle(3000);

        assertEquals("操作成功", AppHost.toastText());
        List<Map<String, Object>> saved = server.store().all("root.contradiction");
        assertEquals(1, saved.size());
        assertEquals("2", saved.get(0).get("commitType"));
        assertEquals("10002", saved.get(0).get("nextStaffId"));
        assertEquals(ContradictionListActivity.class, host.current().getClass());
        assertTrue(host.find("当前步骤：调处(测试领导)") != null);

        // the handler (测试领导) opens it in its 待办 state: the 调处 fields open, next step 回访
        AppHost leader = new AppHost(System.out).start();
        leader.step("allow");
        assertTrue(AppHost.until(() -> leader.find("newbie_guid_2") != null || leader.find("loginBtn") != null));
        if (leader.find("newbie_guid_2") != null) {
            leader.click("newbie_guid_2");
        }
        for (String s : new String[]{"type userName leader", "type password Leader@1234", "click loginBtn",
                "wait 3000", "click 确定", "wait 1000", "click 示例街道", "wait 2000", "click top_left", "click 业务功能",
                "click 矛盾纠纷调处", "wait 2000", "click 当事人：王大明"}) {
            leader.step(s);
        }
        assertTrue(AppHost.until(() -> leader.current() instanceof ContradictionDetailActivity
                && leader.find("回访") != null));
        assertEquals(android.view.View.VISIBLE, leader.find("footerbar").getVisibility());
        leader.type("adjust", "李调解员");
        leader.type("adjustResult", "双方约定晚十点后停工");
        leader.click("nextStepStaffArray");
        leader.click("测试网格员");
        leader.click("footer_right");
        assertTrue(AppHost.until(() -> leader.current() instanceof ContradictionListActivity
                && leader.find("当前步骤：回访(测试网格员)") != null));
        saved = server.store().all("root.contradiction");
        assertEquals(1, saved.size());
        assertEquals("李调解员", saved.get(0).get("adjuster"));
        assertEquals("双方约定晚十点后停工", saved.get(0).get("adjustResult"));
    }
}
