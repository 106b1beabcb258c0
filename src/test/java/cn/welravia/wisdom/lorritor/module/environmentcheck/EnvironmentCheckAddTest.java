package cn.welravia.wisdom.lorritor.module.environmentcheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.CorpListActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentAddTabActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentDetailTabActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentMainActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.ModuleEventUploadActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        assertEquals("2026-12-15", text(row, "checkDate"));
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

    @Test
    public void theDetailShowsTheRegimeTheCompanysChecksAndTheCompany() throws Exception {
        server.reset();
        Map<String, Object> mine = company("东风五金厂", "3", "王五");
        Map<String, Object> other = company("西湖印染厂", "1", "赵六");
        check(other, "2026-11-20", "001", "1", "1", "1");
        check(mine, "2026-12-03", "002", "0", "1", "0");

        EnvironmentMainActivity list = Robolectric.buildActivity(EnvironmentMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 2));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("东风五金厂", text(row, "corplaceName"));
        rows.performItemClick(row, 1, 0);
        EnvironmentDetailTabActivity detail = Robolectric.buildActivity(EnvironmentDetailTabActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // 检查信息: the site's regime as the check saved it
        View regime = detail.getLocalActivityManager().getActivity("检查信息").findViewById(R.id.environmentRegime);
        ExpandTableText plan = (ExpandTableText) regime.findViewWithTag("isPlan");
        assertTrue(AppHost.until(() -> "否".equals(plan.getValue())));
        assertEquals("是", ((ExpandTableText) regime.findViewWithTag("isFacility")).getValue());
        assertEquals("否", ((ExpandTableText) regime.findViewWithTag("isDispute")).getValue());
        assertEquals("2025-03-01", ((ExpandTableText) regime.findViewWithTag("eiaTime")).getValue());

        // 检查记录: this company's checks only
        detail.selectTab(1);
        ListView records = (ListView) detail.getLocalActivityManager().getActivity("检查记录").findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1));
        AppHost.idle(200);
        assertEquals(1, records.getAdapter().getCount());
        View record = records.getAdapter().getView(0, null, records);
        assertEquals("东风五金厂", text(record, "corplaceName"));
        assertEquals("2026-12-03", text(record, "checkDate"));

        // 对象信息: the company as 企业管理 saved it
        detail.selectTab(2);
        View corp = detail.getLocalActivityManager().getActivity("对象信息").findViewById(R.id.corpinfo);
        ExpandTableText name = (ExpandTableText) corp.findViewWithTag("corName");
        assertTrue(AppHost.until(() -> "东风五金厂".equals(name.getValue())));
        assertEquals("私营企业", ((ExpandTableText) corp.findViewWithTag("corType")).getValue());
        assertEquals("王五", ((ExpandTableText) corp.findViewWithTag("representativeName")).getValue());
        assertEquals("中型", ((ExpandTableText) corp.findViewWithTag("unitScale")).getValue());
    }

    @Test
    public void aReportedCheckOpensTheEventFormWhichLoadsAndSubmits() throws Exception {
        server.reset();
        Map<String, Object> corp = company("东风五金厂", "3", "王五");
        // the list's answer carries the check results and departments the form offers
        Robolectric.buildActivity(EnvironmentMainActivity.class).setup().get();
        assertTrue(AppHost.until(() -> DataManager.getInstance().getEnCheckResult() != null
                && !DataManager.getInstance().getEnCheckResult().isEmpty()));
        // as the company picker opens the form
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EnvironmentAddTabActivity.class);
        add.putExtra("siteType", "1");
        add.putExtra("cbiId", String.valueOf(corp.get("id")));
        add.putExtra("corplaceName", "东风五金厂");
        add.putExtra("gridId", "4");
        EnvironmentAddTabActivity tabs = Robolectric.buildActivity(EnvironmentAddTabActivity.class, add).setup().get();
        Activity form = tabs.getLocalActivityManager().getActivity("检查信息");
        View base = form.findViewById(R.id.baseinfo);
        ((ExpandDatePicker) base.findViewWithTag("checkDate")).setValue("2026-12-15");
        ((ExpandSpinner) base.findViewWithTag("checkResult")).setSelectedByValue("002");
        assertEquals("1", ((ExpandSpinner) base.findViewWithTag("isReport")).getSelectedItemValue()); // 是
        form.findViewById(R.id.save).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.until(() -> next[0] != null || (next[0] = shadowOf(form).getNextStartedActivity()) != null));
        assertEquals(ModuleEventUploadActivity.class.getName(), next[0].getComponent().getClassName());

        ModuleEventUploadActivity report = Robolectric.buildActivity(ModuleEventUploadActivity.class, next[0]).setup().get();
        ExpandSpinner source = (ExpandSpinner) report.findViewById(R.id.source);
        ExpandSelectList grid = (ExpandSelectList) report.findViewById(R.id.gridId);
        // the form's choices and the user's grid come with the init answer
        assertTrue(AppHost.until(() -> grid.getValue() != null && !grid.getValue().isEmpty()));
        assertTrue(source.getSpinnerItemList().size() > 1);
        ((ComEditText) report.findViewById(R.id.eventName)).setValue("五金厂废水直排");
        ((ComLocalTextDegree) report.findViewById(R.id.occurred)).setValue("东风路18号");
        ((ComEditText) report.findViewById(R.id.content)).setValue("检查发现废水未经处理排放");
        report.findViewById(R.id.submit).performClick();
        assertTrue(AppHost.until(() -> report.isFinishing()));
        Map<String, Object> event = server.store().all("root.task").get(0);
        assertEquals("五金厂废水直排", event.get("eventName"));
        assertEquals("3101", event.get("type"));
    }

    /** A company as 企业管理 saves it (corType and unitScale codes of their dictionaries). */
    private static Map<String, Object> company(String name, String corType, String representative) throws Exception {
        Map<String, Object> corp = new LinkedHashMap<String, Object>();
        corp.put("corName", name);
        corp.put("corType", corType);
        corp.put("representativeName", representative);
        corp.put("unitScale", "2");
        corp.put("safetyDegree", "1");
        corp.put("gridId", "4");
        Map<String, Object> unit = server.store().save("root.unit", null, corp);
        corp.put("cbiId", unit.get("id"));
        return server.store().save("root.unit", unit, corp);
    }

    /** A check of the company as the form saves it (checkWithAttachments.json). */
    private static void check(Map<String, Object> corp, String date, String result, String plan, String facility,
                              String dispute) throws Exception {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("cbiId", corp.get("id"));
        c.put("corplaceName", corp.get("corName"));
        c.put("checkDate", date);
        c.put("checkResult", result);
        c.put("checkType", "001");
        c.put("catalogue", "001");
        c.put("siteType", "1");
        c.put("isReport", "0");
        c.put("isCompliance", "1");
        c.put("eiaTime", "2025-03-01");
        c.put("reportTime", "");
        c.put("obtainTime", "");
        c.put("isComplete", "1");
        c.put("isPlan", plan);
        c.put("isFacility", facility);
        c.put("isDispute", dispute);
        c.put("gridId", "4");
        c.put("userName", "test");
        Map<String, Object> saved = server.store().save("root.checkrecord", null, c);
        c.put("checkId", saved.get("id"));
        server.store().save("root.checkrecord", saved, c);
    }

    private static String text(View row, String tag) {
        return ((TextView) row.findViewWithTag(tag)).getText().toString();
    }
}
