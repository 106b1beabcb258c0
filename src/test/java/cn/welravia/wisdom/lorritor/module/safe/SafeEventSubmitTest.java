package cn.welravia.wisdom.lorritor.module.safe;

import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeAddActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeDetailActivity;
import cn.welravia.wisdom.lorritor.module.safe.activity.SafeListActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 安全隐患排查 › 新增安全隐患 › 提交 from the start: the form offers the workflow's next step and its handlers
 * (nextStaff.json), refuses 提交 without a handler, and hands the hazard on to the one picked; its detail names its
 * 单位 and, handed on, offers no next step.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeEventSubmitTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aHazardIsSubmittedToTheNextHandler() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("安全隐患排查");
        host.settle(2000);
        host.click("footerAdd");
        host.settle(1500);
        assertEquals(SafeAddActivity.class, host.current().getClass());
        assertNotNull(host.find("隐患整改"));

        host.click("footer_right");
        assertEquals("下一办理人不能为空", AppHost.toastText());
        assertTrue(StubServer.shared().store().all("root.safeevent").isEmpty());

        host.click("txtTreeNode");
        host.settle(1000);
        host.click("东风社区");
        host.type("enterpriseName", "东风五金厂");
        host.type("leader", "赵六");
        host.type("address", "东风路8号");
        host.click("createTime");
        host.click("确定");
        host.click("invDayStr");
        host.click("确定");
        host.type("mainSafetyRisk", "电线老化");
        host.type("safetySupervior", "李四");
        host.type("mainProple", "王五");
        host.click("selectTextView");
        host.click("测试领导");
        host.click("footer_right");
        host.settle(3000);

        List<Map<String, Object>> saved = StubServer.shared().store().all("root.safeevent");
        assertEquals(1, saved.size());
        assertEquals("2", saved.get(0).get("commitType"));
        assertEquals("2", saved.get(0).get("nextNodeId"));
        assertEquals("10002", saved.get(0).get("nextStaffId"));
        assertEquals(SafeListActivity.class, host.current().getClass());
        host.click("东风五金厂");
        host.settle(1500);
        assertEquals(SafeDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("电线老化"));
        // 单位 named from the saved orgId; the hazard handed on: no next step or handler to pick here
        assertEquals("东风社区", ((ExpendSelectTree) host.current().findViewById(R.id.orgType)).getText());
        assertEquals(View.GONE, host.current().findViewById(R.id.todo_layout).getVisibility());
    }
}
