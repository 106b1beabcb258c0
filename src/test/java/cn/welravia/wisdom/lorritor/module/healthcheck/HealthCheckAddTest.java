package cn.welravia.wisdom.lorritor.module.healthcheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.CorpListActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.EventUploadActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.HealthAddActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.HealthDetailTabActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.HealthMainActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 卫生检查管理 (list → add → 企业 tab → company): a company without an open check opens the add form,
 * which refuses a check without a date and saves a filled one; the list shows it and its row opens the
 * detail, whose 检查信息 tab shows the record and its photos and 对象信息 the company; a company with an open
 * check is refused at the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckAddTest {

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

        // the list's answer carries the dictionaries the form offers
        Robolectric.buildActivity(HealthMainActivity.class).setup().get();
        assertTrue(AppHost.until(() -> !DataManager.getInstance().getThreeGuarantees().isEmpty()));
        CorpListActivity picker = Robolectric.buildActivity(CorpListActivity.class).setup().get();
        Intent add = pick(picker);
        assertEquals(HealthAddActivity.class.getName(), add.getComponent().getClassName());

        HealthAddActivity form = Robolectric.buildActivity(HealthAddActivity.class, add).setup().get();
        View base = form.findViewById(R.id.baseinfo);
        form.findViewById(R.id.save).performClick();
        AppHost.idle(0);
        assertEquals("检查日期不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("root.healthcheck").isEmpty());

        ((ExpandDatePicker) base.findViewWithTag("checkDate")).setValue("2026-12-15");
        ((ExpandSpinner) base.findViewWithTag("threeGuarantees")).setSelectedByValue("1");
        ((ExpandSpinner) base.findViewWithTag("checkResult")).setSelectedByValue("002");
        ((ExpandEditText) base.findViewWithTag("checkUserName")).setValue("孙七");
        form.findViewById(R.id.save).performClick();
        assertTrue(AppHost.until(() -> server.store().all("root.healthcheck").size() == 1));
        Map<String, Object> saved = server.store().all("root.healthcheck").get(0);
        assertEquals(String.valueOf(unit.get("id")), saved.get("cbiId"));
        assertEquals("东风五金厂", saved.get("corplaceName"));
        assertEquals("孙七", saved.get("checkUserName"));
        assertEquals("002", saved.get("checkResult"));
        // 是否上报 stays 是: the form goes on to the event report
        Intent[] report = new Intent[1];
        assertTrue(AppHost.until(() -> report[0] != null || (report[0] = shadowOf(form).getNextStartedActivity()) != null));
        assertEquals(EventUploadActivity.class.getName(), report[0].getComponent().getClassName());

        // a second check of the same company is refused while this one is open
        CorpListActivity again = Robolectric.buildActivity(CorpListActivity.class).setup().get();
        ListView againRows = (ListView) again.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(againRows).getCount() == 1));
        againRows.performItemClick(AppHost.rows(againRows).getView(0, null, againRows), 1, 0);
        Thread.sleep(300);
        AppHost.idle(0);
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        HealthMainActivity list = Robolectric.buildActivity(HealthMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("东风五金厂", text(row, "corplaceName"));
        assertEquals("检查人员:孙七", text(row, "checkUserName"));
        assertEquals("2026-12-15", text(row, "checkDate"));
        rows.performItemClick(row, 1, 0);
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(HealthDetailTabActivity.class.getName(), shown.getComponent().getClassName());

        HealthDetailTabActivity detail = Robolectric.buildActivity(HealthDetailTabActivity.class, shown).setup().get();
        Activity info = detail.getLocalActivityManager().getActivity("检查信息");
        ExpandTableText checker = (ExpandTableText) info.findViewById(R.id.baseinfo).findViewWithTag("checkUserName");
        assertTrue(AppHost.until(() -> "孙七".equals(checker.getValue())));
        assertEquals("一般隐患", ((ExpandTableText) info.findViewById(R.id.baseinfo).findViewWithTag("checkResult")).getValue());
    }

    @Test
    public void theRecordTabListsTheCompanysChecks() throws Exception {
        server.reset();
        check("100001", "东风五金厂", "2026-12-01", "孙七");
        check("100002", "西湖印染厂", "2026-12-03", "赵六");
        check("100001", "东风五金厂", "2026-12-05", "周八");

        HealthMainActivity list = Robolectric.buildActivity(HealthMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 3));
        View row = AppHost.rows(rows).getView(0, null, rows);
        assertEquals("检查人员:周八", text(row, "checkUserName"));
        rows.performItemClick(row, 1, 0);
        HealthDetailTabActivity detail = Robolectric.buildActivity(HealthDetailTabActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.selectTab(1);
        ListView records = (ListView) detail.getLocalActivityManager().getActivity("检查记录").findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2));
        AppHost.idle(200);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("检查人员:周八", text(records.getAdapter().getView(0, null, records), "checkUserName"));
        assertEquals("2026-12-05", text(records.getAdapter().getView(0, null, records), "checkDate"));
        assertEquals("2026-12-01", text(records.getAdapter().getView(1, null, records), "checkDate"));
    }

    @Test
    public void theDetailShowsTheChecksPhotosAndTheCompany() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>(); // as 企业管理 saves it
        corp.put("corName", "东风五金厂");
        corp.put("corAddr", "东风路8号");
        corp.put("unitScale", "2");
        corp.put("spaceArea", "120");
        String cbiId = String.valueOf(server.store().save("root.unit", null, corp).get("id"));
        Map<String, Object> photo = new LinkedHashMap<String, Object>(); // as the form's picture upload keeps it
        photo.put("fileName", "door.png");
        photo.put("fileUrl", "/files/door.png");
        server.store().save("file", null, photo);
        Map<String, Object> saved = check(cbiId, "东风五金厂", "2026-12-05", "周八");
        server.store().save("root.healthcheck", saved, java.util.Collections.singletonMap("fileUrls", "/files/door.png"));

        HealthMainActivity list = Robolectric.buildActivity(HealthMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        rows.performItemClick(AppHost.rows(rows).getView(0, null, rows), 1, 0);
        HealthDetailTabActivity detail = Robolectric.buildActivity(HealthDetailTabActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View pictures = detail.getLocalActivityManager().getActivity("检查信息").findViewById(R.id.picShow);
        assertTrue(AppHost.until(() -> pictures.getVisibility() == View.VISIBLE));

        detail.selectTab(2);
        View company = detail.getLocalActivityManager().getActivity("对象信息").findViewById(R.id.corpinfo);
        ExpandTableText address = (ExpandTableText) company.findViewWithTag("corAddr");
        assertTrue(AppHost.until(() -> "东风路8号".equals(address.getValue())));
        assertEquals("中型", ((ExpandTableText) company.findViewWithTag("unitScale")).getValue());
        assertEquals("120㎡", ((ExpandTableText) company.findViewWithTag("spaceArea")).getValue());
    }

    /** A company's check as the form saves it (checkRecordSubmit.json). */
    private static Map<String, Object> check(String cbiId, String name, String date, String checker) throws Exception {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("checkType", "001");
        c.put("cbiId", cbiId);
        c.put("siteType", "1");
        c.put("corplaceName", name);
        c.put("checkDate", date);
        c.put("checkUserName", checker);
        c.put("checkResult", "001");
        c.put("threeGuarantees", "1");
        c.put("isReport", "0");
        Map<String, Object> saved = server.store().save("root.healthcheck", null, c);
        c.put("checkId", saved.get("id"));
        return server.store().save("root.healthcheck", saved, c);
    }

    /** Taps the picker's only row and waits for the screen it opens. */
    private static Intent pick(CorpListActivity picker) throws InterruptedException {
        ListView rows = (ListView) picker.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(rows).getCount() == 1));
        rows.performItemClick(AppHost.rows(rows).getView(0, null, rows), 1, 0);
        Intent[] next = new Intent[1];
        assertTrue(AppHost.until(() -> next[0] != null || (next[0] = shadowOf(picker).getNextStartedActivity()) != null));
        return next[0];
    }

    private static String text(View row, String tag) {
        return ((TextView) row.findViewWithTag(tag)).getText().toString();
    }
}
