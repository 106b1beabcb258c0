package cn.welravia.wisdom.lorritor.module.report;

import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.report.activity.EventRankReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.EventReportActivity;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 事件处理报表 (EventReportActivity) over the events the stand-in keeps: of this month's events of the user's org,
 * the closed ones count as done, the open ones as doing, drafts not at all; 事件办理排行 likewise over last month's.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void countsThisMonthsEventsByState() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        event("楼道堆物", "0101", "03", now);
        event("噪音扰民", "0102", "00", now);
        event("占道经营", "0301", "", now);
        event("去年的事件", "0101", "03", "2000-01-05 10:00:00");

        final EventReportActivity report = Robolectric.buildActivity(EventReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.doneCount)).getText().length() > 0);
        assertEquals("1", ((TextView) report.findViewById(R.id.doneCount)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.doingCount)).getText().toString());
        assertEquals("0", ((TextView) report.findViewById(R.id.timeoutCount)).getText().toString());
        assertEquals("结案率:50%", ((TextView) report.findViewById(R.id.doneRadio)).getText().toString());
    }

    @Test
    public void rankOpensOnLastMonthsEventsOfTheOrg() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 10);
        String lastMonth = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        event("楼道堆物", "0101", "04", lastMonth);
        event("噪音扰民", "0102", "02", lastMonth);
        event("占道经营", "0301", "01", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        EventRankReportActivity rank = Robolectric.buildActivity(EventRankReportActivity.class).setup().get();
        final ListView table = (ListView) rank.findViewById(R.id.eventTable).findViewById(R.id.lv_data);
        AppHost.until(() -> table.getAdapter() != null && table.getAdapter().getCount() > 0);
        Map<?, ?> total = (Map<?, ?>) table.getAdapter().getItem(0);
        assertEquals("东风社区", total.get("name"));
        assertEquals("1/1/0", total.get("v1") + "/" + total.get("v2") + "/" + total.get("v3"));
    }

    private static void event(String name, String type, String status, String createTime) throws Exception {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("eventName", name);
        e.put("type", type);
        e.put("userOrgCode", "350102001001");
        e.put("createTime", createTime);
        if (!status.isEmpty()) {
            e.put("status", status);
        }
        server.store().save("root.task", null, e);
    }
}
