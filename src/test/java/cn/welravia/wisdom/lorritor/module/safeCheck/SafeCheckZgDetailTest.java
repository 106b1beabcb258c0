package cn.welravia.wisdom.lorritor.module.safeCheck;

import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgAddActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgDetailActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgListActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckZgStepActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 安全检查/网格检查 › a check in progress › 整改记录管理 from the start: a new 整改 record is refused without its
 * description, saved, listed for that check, and its detail loads (是否有老人居住 不存在); a 整改 step on it (refused
 * empty) shows up in the detail's 提醒.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckZgDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aRectificationIsSavedListedShownAndStepped() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> check = new HashMap<String, Object>();
        check.put("safeCheckId", "sc-1");
        check.put("checkCondition", "楼道堆放电动车");
        check.put("status", "001");
        StubServer.shared().store().save("safecheck.check", null, check);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("安全检查/网格检查");
        host.settle(2000);
        host.click("检查内容：楼道堆放电动车");
        host.settle(1500);
        host.click("top_right");
        host.click("整改记录管理");
        host.settle(1500);
        assertEquals(SafeCheckZgListActivity.class, host.current().getClass());

        host.click("footerAdd");
        host.settle(1000);
        assertEquals(SafeCheckZgAddActivity.class, host.current().getClass());
        host.click("save");
        assertEquals("隐患描述不能为空", AppHost.toastText());
        host.type("隐患描述", "二楼配电箱无盖板");
        host.type("整改措施", "加装盖板");
        host.click("save");
        host.click("否");
        host.settle(2500);
        List<Map<String, Object>> saved = StubServer.shared().store().all("root.safecheck");
        assertEquals(1, saved.size());
        assertEquals("sc-1", saved.get(0).get("safeCheckId"));

        assertEquals(SafeCheckZgListActivity.class, host.current().getClass());
        host.click("二楼配电箱无盖板");
        host.settle(1500);
        assertEquals(SafeCheckZgDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("加装盖板"));
        assertNotNull(host.find("不存在"));

        host.click("top_right");
        host.click("整改");
        host.settle(1000);
        assertEquals(SafeCheckZgStepActivity.class, host.current().getClass());
        host.click("save");
        assertEquals("当前整改结果不能为空", AppHost.toastText());
        host.type("当前整改结果", "已加装一半");
        host.click("save");
        host.settle(2500);
        assertTrue(host.current() instanceof SafeCheckZgListActivity);
        host.click("二楼配电箱无盖板");
        host.settle(1500);
        assertNotNull(host.find("已加装一半"));
    }
}
