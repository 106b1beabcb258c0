package cn.welravia.wisdom.lorritor.module.environmentcheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.CorpListActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentAddTabActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentDetailTabActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentMainActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 环保检查管理 (list → add → company picker → 检查信息 tab): the form refuses a check without a date and
 * saves a filled one on the stand-in; the list shows it and its row opens the detail, whose 检查信息 tab
 * shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void aCheckIsRefusedWithoutADateThenSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>();
        corp.put("corName", "东风五金厂");
        corp.put("gridId", "4");
        Map<String, Object> unit = server.store().save("root.unit", null, corp);
        corp.put("cbiId", unit.get("id"));
        server.store().save("root.unit", unit, corp);

        // the list's answer carries the check results the form offers
        Robolectric.buildActivity(EnvironmentMainActivity.class).setup().get();
        assertTrue(AppHost.until(() -> DataManager.getInstance().getEnCheckResult() != null
                && !DataManager.getInstance().getEnCheckResult().isEmpty()));
        CorpListActivity picker = Robolectric.buildActivity(CorpListActivity.class).setup().get();
        ListView corps = (ListView) picker.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(corps).getCount() == 1));
        corps.performItemClick(AppHost.rows(corps).getView(0, null, corps), 1, 0);
        Intent[] next = new Intent[1];
        assertTrue(AppHost.until(() -> next[0] != null || (next[0] = shadowOf(picker).getNextStartedActivity()) != null));
        assertEquals(EnvironmentAddTabActivity.class.getName(), next[0].getComponent().getClassName());

        EnvironmentAddTabActivity tabs = Robolectric.buildActivity(EnvironmentAddTabActivity.class, next[0]).setup().get();
        Activity form = tabs.getLocalActivityManager().getActivity("检查信息");
        View base = form.findViewById(R.id.baseinfo);
        form.findViewById(R.id.save).performClick();
        AppHost.idle(0);
        assertEquals("检查日期不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("root.checkrecord").isEmpty());

        ((ExpandDatePicker) base.findViewWithTag("checkDate")).setValue("2026-12-15");
        ((ExpandSpinner) base.findViewWithTag("checkResult")).setSelectedByValue("002");
        form.findViewById(R.id.save).performClick();
        assertTrue(AppHost.until(() -> form.isFinishing()));
        Map<String, Object> saved = server.store().all("root.checkrecord").get(0);
        assertEquals(String.valueOf(unit.get("id")), saved.get("cbiId"));
        assertEquals("东风五金厂", saved.get("corplaceName"));
        assertEquals("002", saved.get("checkResult"));
        assertEquals("001", saved.get("catalogue"));
        assertEquals("001", saved.get("checkType")); // a first check, as the backend marks it

        EnvironmentMainActivity list = Robolectric.buildActivity(EnvironmentMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("东风五金厂", text(row, "corplaceName"));
        assertEquals("处理状态:一般隐患", text(row, "checkResult"));
        rows.performItemClick(row, 1, 0);
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(EnvironmentDetailTabActivity.class.getName(), shown.getComponent().getClassName());

        EnvironmentDetailTabActivity detail = Robolectric.buildActivity(EnvironmentDetailTabActivity.class, shown).setup().get();
        View info = detail.getLocalActivityManager().getActivity("检查信息").findViewById(R.id.baseinfo);
        ExpandTableText result = (ExpandTableText) info.findViewWithTag("checkResult");
        assertTrue(AppHost.until(() -> "一般隐患".equals(result.getValue())));
        assertEquals("东风五金厂", ((ExpandTableText) info.findViewWithTag("corplaceName")).getValue());
        assertEquals("一般检查", ((ExpandTableText) info.findViewWithTag("checkType")).getValue());
        assertEquals("2026-12-15", ((ExpandTableText) info.findViewWithTag("checkDate")).getValue());
    }

    private static String text(View row, String tag) {
        return ((TextView) row.findViewWithTag(tag)).getText().toString();
    }
}
