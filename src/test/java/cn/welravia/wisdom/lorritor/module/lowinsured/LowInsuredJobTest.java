package cn.welravia.wisdom.lorritor.module.lowinsured;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredDetailActivity;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredListActivity;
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
 * 低保户管理 from the start: a new resident from the add button gets her low-income record (refused without the
 * card number), is listed, and her row opens the record.
 */
@RunWith(RobolectricTestRunner.class)
public class LowInsuredJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void lowIncomeRecordIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 低保户管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 陈桂兰|"
                + "type identityCard 350102196001011250|click residenceAddr|wait 1500|type xxTv 东风路11号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路5号|click sureBtn|click 人口类型|click 户籍人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|click footer_left").split("\\|")) {
            host.step(s);
        }
        assertEquals("低保证号不能为空！", AppHost.toastText());
        assertTrue(server.store().all("root.poor").isEmpty());
        for (String s : ("click poorType_expet|click 城市低保|type 低保证号 DB2026001|type 家庭月收入 1800|type 人均月收入 600|"
                + "type 享受低保人数 3|click footer_left|click 确认|wait 2500").split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> saved = server.store().all("root.poor");
        assertEquals(1, saved.size());
        assertEquals(server.store().all("root.familymember").get(0).get("id"), saved.get(0).get("ciRsId"));
        assertEquals("DB2026001", saved.get(0).get("poorCard"));

        for (String s : "back|back|wait 1000|click 低保户管理|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof LowInsuredListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof LowInsuredDetailActivity);
        assertNotNull(host.find("DB2026001"));
        assertNotNull(host.find("1800"));
    }
}
