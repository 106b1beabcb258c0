package cn.welravia.wisdom.lorritor.module.fireresource;

import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireCheckAddTabActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireCheckListActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireResourceListForAddActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.ModuleEventUploadActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.MyEventListActivity;
import cn.welravia.wisdom.lorritor.R;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 消防安全 › 消防巡检 from the start: a fire resource the stand-in holds is picked, the check form refuses a check
 * without its date, saves one (检查结果 一般隐患, not reported), the list shows it and its row opens the detail's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FireInspectionAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void aCheckOfAResourceIsRefusedWithoutDateThenSavedListedAndShown() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> plug = new HashMap<String, Object>();
        plug.put("name", "东风路1号消火栓");
        plug.put("catalog", "2");
        plug.put("operateStatus", "1");
        plug.put("address", "东风路1号");
        StubServer.shared().store().save("fireresource", null, plug);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("消防巡检");
        host.settle(2000);
        assertEquals(FireCheckListActivity.class, host.current().getClass());

        host.click("footerAdd");
        host.settle(1500);
        assertEquals(FireResourceListForAddActivity.class, host.current().getClass());
        host.click("东风路1号消火栓");
        host.settle(1500);
        assertEquals(FireCheckAddTabActivity.class, host.current().getClass());
        host.click("save");
        assertEquals("检查日期不能为空", AppHost.toastText());
        assertTrue(StubServer.shared().store().all("fireresource.check").isEmpty());

        host.click("datePickerView");
        host.click("确定");
        host.select("spinnerView#2", 2);   // 检查结果 一般隐患
        host.select("spinnerView#5", 1);   // 是否上报 否
        host.click("save");
        host.settle(2500);

        List<Map<String, Object>> saved = StubServer.shared().store().all("fireresource.check");
        assertEquals(1, saved.size());
        assertEquals("002", saved.get(0).get("checkResult"));
        assertEquals("001", saved.get(0).get("checkType"));
        assertEquals(FireCheckListActivity.class, host.current().getClass());
        assertNotNull(host.find("处理状态:一般隐患"));
        assertNotNull(host.find("检查人员:测试网格员"));

        host.click("东风路1号消火栓");
        host.settle(1500);
        assertEquals(FireCheckDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("一般检查"));
        assertNotNull(host.find("一般隐患"));
        host.click("对象信息");
        host.settle(1500);
        assertNotNull(host.find("室外消防栓"));
    }

    /** 上报=是: the saved check opens the event form, which loads its choices, and the event it sends is reported
     *  into the flow (上报, held by the reporter) on the check's resource grid. */
    @Test
    public void aReportedCheckSendsItsEventIntoTheFlow() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> plug = new HashMap<String, Object>();
        plug.put("name", "西湖路2号消火栓");
        plug.put("catalog", "2");
        plug.put("operateStatus", "1");
        StubServer.shared().store().save("fireresource", null, plug);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("消防安全");
        host.click("消防巡检");
        host.settle(2000);
        host.click("footerAdd");
        host.settle(1500);
        host.click("西湖路2号消火栓");
        host.settle(1500);
        host.click("datePickerView");
        host.click("确定");
        host.select("spinnerView#2", 2);   // 检查结果 一般隐患; 是否上报 stays 是
        host.click("save");
        assertTrue(AppHost.until(() -> host.current() instanceof ModuleEventUploadActivity));
        assertTrue(AppHost.until(() -> host.find("东风社区第一网格") != null));
        host.type("eventName", "消火栓漏水");
        host.type("occurred", "西湖路2号");
        host.type("content", "消火栓阀门漏水");
        host.click("submit");
        assertTrue(AppHost.until(() -> "提交成功！".equals(AppHost.toastText())));

        List<Map<String, Object>> events = StubServer.shared().store().all("root.task");
        assertEquals(1, events.size());
        assertEquals("消火栓漏水", events.get(0).get("eventName"));
        assertEquals("00", events.get(0).get("status"));
        assertEquals("6", events.get(0).get("gridId"));

        // 我发起的事件 names the event's grid
        MyEventListActivity mine = Robolectric.buildActivity(MyEventListActivity.class).setup().get();
        ListView rows = (ListView) mine.findViewById(R.id.list_view);
        View row = AppHost.rows(rows, 1).getView(0, null, rows);
        assertEquals("网格：东风社区第一网格", ((TextView) row.findViewById(R.id.gridName)).getText().toString());
    }
}
