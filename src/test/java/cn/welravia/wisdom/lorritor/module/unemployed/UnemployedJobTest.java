package cn.welravia.wisdom.lorritor.module.unemployed;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.unemployed.activity.ReUnemployedListActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedDetailActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedListActivity;
import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 灵活就业管理 from the start: a new resident from the add button gets a labour record; as 失业 it is refused without
 * the date of unemployment, then saved; it is listed under 灵活就业 (every labour record) and 失业管理 (status 失业),
 * and the row opens the record.
 */
@RunWith(RobolectricTestRunner.class)
public class UnemployedJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void unemployedRecordIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 灵活就业管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 刘志强|"
                + "type identityCard 350102197508083215|click residenceAddr|wait 1500|type xxTv 东风路12号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路6号|click sureBtn|click 人口类型|click 户籍人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|click job_info|select ruStatus 1|click footer_left").split("\\|")) {
            host.step(s);
        }
        assertEquals("请选择失业时间", AppHost.toastText());
        assertTrue(server.store().all("root.ruinfo").isEmpty());
        for (String s : "click datePickerView|click 确定|click footer_left|wait 2500".split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> saved = server.store().all("root.ruinfo");
        assertEquals(1, saved.size());
        assertEquals(server.store().all("root.familymember").get(0).get("id"), saved.get(0).get("ciRsId"));
        assertEquals("2", saved.get(0).get("ruStatus"));

        assertTrue(host.current() instanceof UnemployedListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        host.step("click job_info");
        assertTrue(host.current() instanceof UnemployedDetailActivity);
        assertNotNull(host.find("失业"));
        for (String s : "back|back|wait 1000|click 失业管理|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof ReUnemployedListActivity);
        assertNotNull(host.find("刘志强"));
    }
    /** 培训情况's add dialog saves a training for the person, and the list shows it with the training dictionaries' names. */
    @Test
    public void trainingIsAddedAndListedWithItsNames() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("name", "李梅");
        p.put("orgCode", "350102001001001");
        String person = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
        Map<String, Object> job = new java.util.HashMap<String, Object>(); // as the 就业信息 save keeps it
        job.put("ciRsId", person);
        job.put("ruStatus", "1");
        server.store().save("root.ruinfo", null, job);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 灵活就业管理|wait 2000|item 1|wait 2500|click top_right|"
                + "click 培训情况|wait 2500|click footerAdd|select trainType 1|select trainStatus 2|select trainWay 1|click foot").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> host.find("已结业") != null));
        List<Map<String, Object>> saved = server.store().all("root.train");
        assertEquals(1, saved.size());
        assertEquals(person, saved.get(0).get("ciRsId"));
        assertEquals("2", saved.get(0).get("trainType"));
        assertNotNull(host.find("集中培训"));
        assertNotNull(host.find("创业培训"));
    }

    /** 职业介绍情况 and 创业扶植情况: each add dialog saves a row for the person, and its list shows it (扶持政策 by name). */
    @Test
    public void jobIntroductionAndFosterAreAddedAndListed() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        String person = savedJobless(server);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 灵活就业管理|wait 2000|item 1|wait 2500|click top_right|"
                + "click 职业介绍情况|wait 2500|click footerAdd|type 介绍单位 东风物业公司|type 介绍职位 保洁主管|select success 0|click foot").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> host.find("保洁主管") != null));
        assertNotNull(host.find("成功"));
        assertEquals(person, server.store().all("root.jobintro").get(0).get("ciRsId"));
        for (String s : ("click top_left|click top_right|click 创业扶植情况|wait 2500|click footerAdd|type 创业意向 开办早餐店|"
                + "type 创业项目 社区早餐店|type 职位数 3|select fosterPolicy 1|click foot").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> host.find("社区早餐店") != null));
        assertNotNull(host.find("创业担保贷款"));
        assertEquals("1", server.store().all("root.entrefoster").get(0).get("fosterPolicy"));
    }

    /** 求职意向情况's add dialog: the occupation picked from its tree, income and wish are listed for the person. */
    @Test
    public void jobIntentionIsAddedAndListed() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        String person = savedJobless(server);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 灵活就业管理|wait 2000|item 1|wait 2500|click top_right|"
                + "click 求职意向情况|wait 2500|click footerAdd|click inclineType|click 商业、服务业人员|type 期望收入 5000|"
                + "type 就业意向 超市收银|click foot").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> host.find("超市收银") != null));
        assertNotNull(host.find("商业、服务业人员"));
        assertEquals(person, server.store().all("root.incline").get(0).get("ciRsId"));
    }

    /** A long press on a row and 确认 delete the person (queryItem.json), and the row leaves the list. */
    @Test
    public void deletedPersonLeavesTheList() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        savedJobless(server);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 灵活就业管理|wait 2000|longitem 1|click 确认|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertEquals("删除人员成功！", AppHost.toastText());
        assertTrue(server.store().all("root.familymember").isEmpty());
        assertEquals("0", ((TextView) host.find("tv_count")).getText().toString());
    }

    /** A resident with a 失业 labour record, as 人口管理 and the 就业信息 save keep them; answers its id. */
    private static String savedJobless(StubServer server) throws Exception {
        Map<String, Object> p = new java.util.HashMap<String, Object>();
        p.put("id", "100501");
        p.put("ciRsId", "100501");
        p.put("name", "林秀英");
        p.put("orgCode", "350102001001001");
        String person = String.valueOf(server.store().save("root.familymember", null, p).get("id"));
        Map<String, Object> job = new java.util.HashMap<String, Object>();
        job.put("ciRsId", person);
        job.put("ruStatus", "2");
        job.put("ruUnemployedDate", "2026-03-01");
        for (String coded : ("unemployType,unemployeeType,unemployReason,tempUnemployReason,ruJobType,employWay,incomeType,"
                + "empHardType,cogEmpHard,isUndergraduate,isIntern,isRa,isFisherman").split(",")) {
            job.put(coded, "1"); // the 就业信息 form's spinners, each on its first entry
        }
        for (String text : ("ruResumeWork,ruIncome,retirePayMonth,ruWorkTime,workAge,retireDate,ruHelpRequired,ruResumeStudy,"
                + "workDate,graduationTime,retireUnit,ruCardUnemployed,professionType,ruTreatmentDate,retirePayScale").split(",")) {
            job.put(text, ""); // and its fields left empty
        }
        server.store().save("root.ruinfo", null, job);
        return person;
    }
}
