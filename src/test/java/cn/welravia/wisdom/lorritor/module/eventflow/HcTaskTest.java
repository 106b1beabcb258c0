package cn.welravia.wisdom.lorritor.module.eventflow;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcTaskDetailActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcTaskListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeDetailActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventToDoListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.ZyEventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 联动事件待办 (HcTaskListActivity): an event reported to a department shows as 任务核实; its 任务详情 shows the
 * event, and 提交 with the verification moves it on to 任务处理 and closes, the list to be refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class HcTaskTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void aVerificationTaskIsDoneFromItsDetail() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        // 联动事件采集's 提交 (queryTaskTimeline): the event goes to the chosen department
        post("queryTaskTimeline.json", "userName=test&eventType=0301&happenTime=" + enc("2019-03-15 08:30:00")
                + "&eventName=" + enc("东风路占道经营") + "&occurred=" + enc("东风路口") + "&toOfficeCode=4&toOfficeName="
                + enc("行政执法"));

        HcTaskListActivity list = Robolectric.buildActivity(HcTaskListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> listView.getAdapter().getCount() >= 3);
        listView.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HcTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("任务核实", next.getStringExtra("type"));

        HcTaskDetailActivity detail = Robolectric.buildActivity(HcTaskDetailActivity.class, next).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.baseInfo_layout).findViewWithTag("eventName")
                .findViewById(R.id.textView);
        AppHost.until(() -> name.getText().toString().equals("东风路占道经营"));
        assertEquals("东风路占道经营", name.getText().toString());
        ((ExpandEditText) detail.findViewById(R.id.situation)).setValue("现场核实属实");
        detail.findViewById(R.id.footer_left).performClick();
        AppHost.until(() -> detail.isFinishing()); // the answer reaches the screen: it closes, back to the list
        Map<String, Object> task = server.store().all("root.hctask").get(0);
        assertEquals("04", task.get("type")); // 任务处理
        assertEquals("现场核实属实", task.get("realOpinion"));
        assertEquals(2, ((List<?>) task.get("steps")).size());
        assertTrue(DataMgr.getInstance().isRefreshList());
    }

    /** 联动事件采集: the category picker opens a type's second level beside it and hands back a third-level row. */
    @Test
    public void linkedEventCategoryIsPickedFromTheThirdLevel() throws Exception {
        server.reset();
        ZyEventCollectionActivity form = Robolectric.buildActivity(ZyEventCollectionActivity.class).setup().get();
        ComClickForText category = (ComClickForText) form.findViewById(R.id.category);
        form.findViewById(R.id.searchView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView first = (ListView) dialog.findViewById(R.id.list_view);
        AppHost.until(() -> first.getAdapter().getCount() == 4);
        first.performItemClick(null, 3, 3); // 公共安全
        ListView second = (ListView) dialog.findViewById(R.id.secondList);
        AppHost.until(() -> second.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.secondLayout).getVisibility());
        second.performItemClick(null, 0, 0); // 消防安全
        ListView third = (ListView) dialog.findViewById(R.id.thirdList);
        AppHost.until(() -> third.getAdapter().getCount() == 2);
        third.performItemClick(null, 0, 0); // 楼道堆物

        assertFalse(dialog.isShowing());
        assertEquals("楼道堆物", category.getText());
        assertEquals("040101", category.getValue());
    }

    /** 街道事件待办 (HcThreeEventToDoListActivity): a street event saved by 街道事件采集 opens its 任务详情 with the event. */
    @Test
    public void aStreetEventTaskShowsItsEventInItsDetail() throws Exception {
        server.reset();
        // 街道事件采集's 提交 (queryTaskReports with submitType)
        post("queryTaskReports.json", "userName=test&submitType=2&sourceWay=1&eventType=040102&happenTime="
                + enc("2026-12-15 09:30:00") + "&eventName=" + enc("街道三号楼电动车充电") + "&occurred="
                + enc("东风路3号") + "&content=" + enc("楼道内私拉电线给电动车充电") + "&reportName=" + enc("王建国")
                + "&reportTel=13912345678");

        HcThreeEventToDoListActivity list = Robolectric.buildActivity(HcThreeEventToDoListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        AppHost.rows(listView, 1);
        listView.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HcThreeDetailActivity.class.getName(), next.getComponent().getClassName());

        HcThreeDetailActivity detail = Robolectric.buildActivity(HcThreeDetailActivity.class, next).setup().get();
        View info = detail.findViewById(R.id.info_layout);
        TextView name = (TextView) info.findViewWithTag("eventName").findViewById(R.id.textView);
        AppHost.until(() -> name.getText().toString().equals("街道三号楼电动车充电"));
        assertEquals("电动车违规充电", ((TextView) info.findViewWithTag("eventTypeStr").findViewById(R.id.textView))
                .getText().toString());
        assertEquals("王建国", ((TextView) info.findViewWithTag("reportName").findViewById(R.id.textView))
                .getText().toString());
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "zhsq/api/v4/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
