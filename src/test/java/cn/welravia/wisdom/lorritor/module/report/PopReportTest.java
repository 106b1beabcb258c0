package cn.welravia.wisdom.lorritor.module.report;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ReportSelectDialog;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.report.activity.DisputeReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.ExPopReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.NonPubEconoReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.PopReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.PopTeenReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.SocialOrgReportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 人口报表 (PopReportActivity) over the residents the stand-in keeps: the user's org is offered as the area,
 * and the table view counts 户籍 (type 1) and the others per grid, with the org's total first. 特殊人群报表 and
 * 矛盾纠纷工作报表 count the key persons of each kind and this month's disputes the same way (and the last three
 * months' mediated ones by kind); 社会组织报表 and 非公经济报表 the back office's social organisations and companies
 * (the stand-in's data files) per grid and kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PopReportTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void tableCountsTheResidentsPerGrid() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        resident("陈丽", "F", "1990-02-02", "1", "350102001001001");
        resident("刘强", "M", "1985-03-03", "2", "350102001001002");
        resident("王芳", "F", "1970-05-05", "1", "350102001001002");

        PopReportActivity report = Robolectric.buildActivity(PopReportActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (((TextView) report.findViewById(R.id.area)).getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("东风社区", ((TextView) report.findViewById(R.id.area)).getText().toString());

        report.findViewById(R.id.type).performClick(); // chart → table
        ListAdapter rows = ((ListView) report.findViewById(R.id.popTable).findViewById(R.id.lv_data)).getAdapter();
        Map<?, ?> total = (Map<?, ?>) rows.getItem(0);
        assertEquals("东风社区", total.get("gridName"));
        assertEquals("2", total.get("hj"));
        assertEquals("1", total.get("ld"));
        assertEquals("3", total.get("zj"));
        Map<String, String> perGrid = new LinkedHashMap<String, String>();
        for (int i = 1; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            perGrid.put(String.valueOf(row.get("gridName")), row.get("hj") + "/" + row.get("ld") + "/" + row.get("zj"));
        }
        assertEquals("1/0/1", perGrid.get("东风社区第一网格"));
        assertEquals("1/1/2", perGrid.get("东风社区第二网格"));
    }

    /** 年龄 tapped while the report is still on its way: the screen stays open, and the answer then fills it in. */
    @Test
    public void ageTappedBeforeTheReportArrivesKeepsTheScreen() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        System.setProperty("stub.delay", "300"); // the report answers as over a network, after the tap
        final PopReportActivity report;
        try {
            report = Robolectric.buildActivity(PopReportActivity.class).setup().get();
            report.findViewById(R.id.ageBtn).performClick();
            AppHost.until(() -> ((TextView) report.findViewById(R.id.area)).getText().length() > 0);
        } finally {
            System.clearProperty("stub.delay");
        }
        assertFalse(report.isFinishing());
        assertTrue(report.findViewById(R.id.ageBtn).isSelected());
        assertEquals("东风社区", ((TextView) report.findViewById(R.id.area)).getText().toString());
    }

    @Test
    public void exPopCountsTheKeyPersonsOfEachKind() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        keyPerson("requestapi.petition", "6");
        keyPerson("requestapi.petition", "7");
        keyPerson("requestapi.correct", "6");

        final ExPopReportActivity report = Robolectric.buildActivity(ExPopReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.tv1)).getText().length() > 0);
        assertEquals("东风社区", ((TextView) report.findViewById(R.id.area)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.tv1)).getText().toString()); // 上访
        assertEquals("0", ((TextView) report.findViewById(R.id.tv2)).getText().toString()); // 吸毒
        assertEquals("1", ((TextView) report.findViewById(R.id.tv4)).getText().toString()); // 矫正
    }

    @Test
    public void disputeReportCountsThisMonthsDisputes() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("disputeEventName", "邻里噪音纠纷");
        d.put("disputeType2", "0202");
        d.put("isSuccess", "1");
        d.put("gridId", "7");
        d.put("userOrgCode", "350102001001");
        server.store().save("root.dispute", null, d);
        d.put("disputeEventName", "去年的纠纷");
        d.put("createTime", "2000-01-05 10:00:00");
        server.store().save("root.dispute", null, d);

        final DisputeReportActivity report = Robolectric.buildActivity(DisputeReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.area)).getText().length() > 0);
        report.findViewById(R.id.type).performClick(); // chart → table
        ListView table = (ListView) report.findViewById(R.id.areaTable).findViewById(R.id.lv_data);
        Map<String, String> perOrg = new LinkedHashMap<String, String>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) table.getAdapter().getItem(i);
            perOrg.put(String.valueOf(row.get("gridName")), String.valueOf(row.get("total")));
        }
        assertEquals("1", perOrg.get("东风社区"));
        assertEquals("1", perOrg.get("东风社区第二网格"));
        assertEquals("0", perOrg.get("东风社区第一网格"));

        report.findViewById(R.id.typeLayout).performClick(); // 月份同比: the last 3 months' mediated disputes by kind
        ListView kinds = (ListView) AppHost.shown(ReportSelectDialog.class).findViewById(R.id.list_view);
        kinds.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the dialog hands the kind on after 300 ms
        ListAdapter months = AppHost.rows((ListView) report.findViewById(R.id.monthTable).findViewById(R.id.lv_data), 11);
        Map<?, ?> neighbours = (Map<?, ?>) months.getItem(8);
        assertEquals("邻里关系", neighbours.get("name"));
        assertEquals("0/0/1", neighbours.get("v1") + "/" + neighbours.get("v2") + "/" + neighbours.get("v3"));
    }

    @Test
    public void socialOrgReportCountsTheOrgsPerGridAndType() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");

        final SocialOrgReportActivity report = Robolectric.buildActivity(SocialOrgReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.area)).getText().length() > 0);
        report.findViewById(R.id.type).performClick(); // chart → table
        Map<String, String> perOrg = tableTotals((ListView) report.findViewById(R.id.popTable).findViewById(R.id.lv_data));
        assertEquals("2", perOrg.get("东风社区"));
        assertEquals("1", perOrg.get("东风社区第一网格"));
        assertEquals("1", perOrg.get("东风社区第二网格"));

        report.findViewById(R.id.orgBtn).performClick(); // 按组织: the count of each type
        AppHost.until(() -> ((TextView) report.findViewById(R.id.tv1)).getText().length() > 0);
        assertEquals("1", ((TextView) report.findViewById(R.id.tv1)).getText().toString()); // 社会团体
        assertEquals("0", ((TextView) report.findViewById(R.id.tv2)).getText().toString()); // 学术性团体 (西湖社区's)
        assertEquals("1", ((TextView) report.findViewById(R.id.tv9)).getText().toString()); // 社区活动团队
    }

    @Test
    public void nonPubReportCountsTheCompaniesAndTheirOrgs() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");

        final NonPubEconoReportActivity report = Robolectric.buildActivity(NonPubEconoReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.area)).getText().length() > 0);
        report.findViewById(R.id.type).performClick(); // chart → table
        Map<String, String> perOrg = tableTotals((ListView) report.findViewById(R.id.popTable).findViewById(R.id.lv_data));
        assertEquals("2", perOrg.get("东风社区"));
        assertEquals("1", perOrg.get("东风社区第二网格"));

        report.findViewById(R.id.org2Btn).performClick(); // 组织分布: 工会/党组织/妇联/团组织 in the companies
        Map<?, ?> own = (Map<?, ?>) ((ListView) report.findViewById(R.id.orgTable).findViewById(R.id.lv_data))
                .getAdapter().getItem(0);
        assertEquals("东风社区", own.get("name"));
        assertEquals("1/2/1/0", own.get("trade") + "/" + own.get("party") + "/" + own.get("federation") + "/"
                + own.get("league"));
    }

    /** 青少年报表's pies count the youths by their resident's 文化程度 and age. */
    @Test
    public void teenReportCountsTheYouthsByEducationAndAge() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        youth("80", java.time.LocalDate.now().minusYears(14).toString()); // 小学, 10-15岁
        youth("60", java.time.LocalDate.now().minusYears(18).toString()); // 高中中专, 16-20岁

        final PopTeenReportActivity report = Robolectric.buildActivity(PopTeenReportActivity.class).setup().get();
        AppHost.until(() -> ((TextView) report.findViewById(R.id.area)).getText().length() > 0);
        report.findViewById(R.id.eduBtn).performClick();
        AppHost.until(() -> "1".equals(((TextView) report.findViewById(R.id.tv6)).getText().toString()));
        assertEquals("1/1/0", text(report, R.id.tv4) + "/" + text(report, R.id.tv6) + "/" + text(report, R.id.tv7));
        report.findViewById(R.id.ageBtn).performClick();
        AppHost.until(() -> "1".equals(((TextView) report.findViewById(R.id.ageTv2)).getText().toString()));
        assertEquals("0/1/1/0", text(report, R.id.ageTv1) + "/" + text(report, R.id.ageTv2) + "/"
                + text(report, R.id.ageTv3) + "/" + text(report, R.id.ageTv4));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void youth(String educationLevel, String birthday) throws Exception {
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("educationLevel", educationLevel);
        person.put("birthday", birthday);
        Map<String, Object> youth = new LinkedHashMap<String, Object>();
        youth.put("ciRsId", server.store().save("root.familymember", null, person).get("id"));
        youth.put("orgCode", "350102001001001");
        server.store().save("requestapi.youth", null, youth);
    }

    private static Map<String, String> tableTotals(ListView table) {
        Map<String, String> perOrg = new LinkedHashMap<String, String>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) table.getAdapter().getItem(i);
            perOrg.put(String.valueOf(row.get("gridName")), String.valueOf(row.get("total")));
        }
        return perOrg;
    }

    private static void keyPerson(String resource, String gridId) throws Exception {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("gridId", gridId);
        r.put("userOrgCode", "350102001001");
        server.store().save(resource, null, r);
    }

    private static void resident(String name, String gender, String birthday, String type, String orgCode)
            throws Exception {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("name", name);
        r.put("gender", gender);
        r.put("birthday", birthday);
        r.put("type", type);
        r.put("orgCode", orgCode);
        server.store().save("root.familymember", null, r);
    }
}
