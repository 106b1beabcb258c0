package cn.welravia.wisdom.lorritor.module.jalvinex;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.MqrzActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.MqrzDetailActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.XxfbDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公文流转 (home menu entry): the list reads the document types and levels of its answer, shows the documents
 * the server holds with their type, and a 民情日志 row opens its detail screen for that flow.
 */
@RunWith(RobolectricTestRunner.class)
public class GwlzListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void listShowsTheDocumentsAndARowOpensItsDetail() throws Exception {
        server.reset();
        Map<String, Object> type = new LinkedHashMap<String, Object>();
        type.put("docTypeId", "2");
        type.put("docTypeName", "民情日志");
        Map<String, Object> doc = new LinkedHashMap<String, Object>();
        doc.put("insFlowId", "9301");
        doc.put("docTitle", "东风社区三月民情日志");
        doc.put("docType", type);
        doc.put("docLevelLabel", "一般");
        doc.put("stateDateStr", "2019-03-15");
        server.store().save("root.gwlz", null, doc);

        GwlzListActivity list = Robolectric.buildActivity(GwlzListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        Adapter rows = AppHost.rows(listView, 1);
        View row = rows.getView(0, null, listView);
        assertEquals("东风社区三月民情日志", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
        assertEquals("[民情日志]", ((TextView) row.findViewById(R.id.eventType)).getText().toString());
        assertEquals("2019-03-15", ((TextView) row.findViewById(R.id.updateTime)).getText().toString());

        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MqrzDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9301", next.getStringExtra("insFlowId"));
    }

    /** A new 个案分析's recipients: the picker opens on the user's org, which lists its users (and its grids);
     *  the user ticked is taken. */
    @Test
    public void recipientsAreTheUsersOfTheOrgPicked() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("网格管理");
        host.click("公文流转");
        host.settle(2000);
        host.click("list_footer_right");
        host.click("个案分析");
        host.click("确定");
        host.settle(1500);
        host.click("userNamesText");
        assertTrue(AppHost.until(() -> host.find("东风社区") != null));
        host.click("东风社区");
        assertTrue(AppHost.until(() -> host.find("测试网格员") != null));
        assertNotNull(host.find("东风社区第一网格"));
        host.click("测试网格员");
        host.click("sureBtn");
        assertNotNull(host.find("已选中1人"));
    }

    /** 民情日志: the form's recipient pickers are wired, and 保存 sends what was typed. */
    @Test
    public void dailyLogIsSaved() throws Exception {
        server.reset();
        MqrzActivity form = Robolectric.buildActivity(MqrzActivity.class).setup().get();
        assertNotNull(form.findViewById(R.id.userNamesText));
        ((ExpandEditText) form.findViewById(R.id.mqrz_title)).setValue("东风社区民情日志");
        ((ExpandEditText) form.findViewById(R.id.subject)).setValue("走访居民收集停车难意见");
        ((ExpandEditText) form.findViewById(R.id.relative)).setValue("王大爷");
        ((ExpandGridSpinner) form.findViewById(R.id.grid_expet)).setGridName("东风社区");
        form.findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(form::isFinishing)); // the answer reached the form: nothing is left pending
        Map<String, Object> log = server.store().all("root.gwlz").get(0);
        assertEquals("东风社区民情日志", log.get("title"));
        assertEquals("走访居民收集停车难意见", log.get("matterReason"));
        assertEquals("王大爷", log.get("relaPerson"));
        assertEquals("东风社区", log.get("gridName"));
    }

    /** 民情日志 and 信息发布 sent to 测试网格员 are listed in 公文流转 with their titles and types; the 信息发布 row's
     *  detail shows what was sent and by whom. */
    @Test
    public void sentDocumentsAreListed() throws Exception {
        server.reset();
        System.setProperty("stub.delay", "300"); // the grid tree shows its loading box a frame after it asks, as on a network
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "click 网格管理", "click 公文流转", "wait 2000",
                "click list_footer_right", "click 民情日志", "wait 1500", "type mqrz_title 民情日志停车难",
                "type subject 走访居民收集停车难意见", "click grid_expet"}) {
            host.step(step);
        }
        assertTrue(AppHost.until(() -> host.find("东风社区") != null));
        host.click("东风社区");
        host.settle(1000);
        sendToTestUser(host);
        assertTrue(AppHost.until(() -> host.find("民情日志停车难") != null));
        assertNotNull(host.find("[民情日志]"));

        for (String step : new String[]{"click list_footer_right", "click 信息发布", "wait 1500",
                "type xxfb_title 防火宣传通知", "type xxfb_content 本周六开展消防宣传活动"}) {
            host.step(step);
        }
        sendToTestUser(host);
        assertTrue(AppHost.until(() -> host.find("防火宣传通知") != null));
        assertNotNull(host.find("[信息发布]"));
        assertNotNull(host.find("民情日志停车难"));

        host.item(1);
        assertTrue(AppHost.until(() -> host.find("本周六开展消防宣传活动") != null));
        assertEquals(XxfbDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("测试网格员"));
    }

    private static void sendToTestUser(AppHost host) {
        host.click("userNamesText");
        host.settle(1500);
        host.click("东风社区");
        assertTrue(AppHost.until(() -> host.find("测试网格员") != null));
        host.click("测试网格员");
        host.click("sureBtn");
        host.click("footer_right");
        host.settle(2000);
    }
}
