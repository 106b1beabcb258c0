package cn.welravia.wisdom.lorritor.module.worklog;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.module.worklog.activity.WorkLogDetailActivity;
import cn.welravia.wisdom.lorritor.module.worklog.activity.WorkLogListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.worklog.activity.WorkLogAddActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 驻点工作日志新增 (opened with no extras by the add button of WorkLogListActivity) against the server stand-in: an empty
 * title is refused before any request, an end time before the begin time too; filled in, the log
 * is saved on the stand-in, the form closes and the list is flagged to reload; the list shows it and its row
 * opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void emptyTitleIsRefusedAndAFilledLogIsSaved() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        // what the login keeps: requests carry the user's name (the list asks whether the user is a grid worker)
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");

        // the list's add button opens the form with no extras (a new log)
        WorkLogAddActivity form = Robolectric.buildActivity(WorkLogAddActivity.class,
                new Intent()).setup().get();
        assertEquals("新增驻点工作日志", ((BaseTitleView) form.findViewById(R.id.titlebar)).getTitleText());

        ((ExpandDateTimePicker) form.findViewById(R.id.worklog_begin)).setValue("2026-12-14 09:00");
        ((ExpandDateTimePicker) form.findViewById(R.id.worklog_end)).setValue("2026-12-14 08:00");
        ((ExpandEditText) form.findViewById(R.id.worklog_desc)).setValue("走访东风社区住户");
        form.findViewById(R.id.footer_left).performClick();
        assertEquals("请填写日志标题!", AppHost.toastText());

        ((ExpandEditText) form.findViewById(R.id.worklog_title)).setValue("东风社区驻点");
        form.findViewById(R.id.footer_left).performClick();
        assertEquals("结束时间不能早于开始时间!", AppHost.toastText());
        AppHost.idle(300);
        assertTrue(savedLogs().isEmpty());
        assertFalse(form.isFinishing());

        ((ExpandDateTimePicker) form.findViewById(R.id.worklog_end)).setValue("2026-12-14 11:30");
        ((ExpandEditText) form.findViewById(R.id.worklog_stay)).setValue("2");
        form.findViewById(R.id.footer_left).performClick();
        AppHost.until(() -> form.isFinishing());
        assertTrue(form.isFinishing());
        assertTrue(DataMgr.getInstance().isRefreshList());

        List<Map<String, Object>> saved = savedLogs();
        assertEquals(1, saved.size());
        Map<String, Object> log = saved.get(0);
        assertEquals("东风社区驻点", log.get("logTitle"));
        assertEquals("2026-12-14 09:00", log.get("beginTime"));
        assertEquals("2026-12-14 11:30", log.get("endTime"));
        assertEquals("2", log.get("stayTotal"));
        assertEquals("走访东风社区住户", log.get("description"));

        // the list shows it and its row opens the detail with the log
        WorkLogListActivity list = Robolectric.buildActivity(WorkLogListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() >= 1);
        AppHost.idle(300);
        rows.layout(0, 0, 480, 800);
        int first = rows.getHeaderViewsCount(); // the pull-to-refresh header(s) come first
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkLogDetailActivity.class.getName(), opened.getComponent().getClassName());
        WorkLogDetailActivity detail = Robolectric.buildActivity(WorkLogDetailActivity.class, opened).setup().get();
        AppHost.idle(3000);
        View shown = detail.findViewById(R.id.LinearView);
        assertEquals("东风社区驻点", ((ExpandText) shown.findViewWithTag("logTitle")).getValue());
        assertEquals("2026-12-14 11:30", ((ExpandText) shown.findViewWithTag("endTime")).getValue());
        assertEquals("走访东风社区住户", ((ExpandText) shown.findViewWithTag("description")).getValue());
    }

    /** Records the stand-in keeps for the log save path (api/v4/attachSubmitFourth.json). */
    private static List<Map<String, Object>> savedLogs() {
        return server.store().all(resourceOfSavePath());
    }

    private static String resourceOfSavePath() {
        return "root.worklog";
    }
}
