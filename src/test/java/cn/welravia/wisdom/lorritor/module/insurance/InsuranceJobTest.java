package cn.welravia.wisdom.lorritor.module.insurance;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.insurance.activity.InsuranceDetailActivity;
import cn.welravia.wisdom.lorritor.module.insurance.activity.InsuranceListActivity;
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
 * 投保管理 from the start: a new resident from the add button gets an insurance item (refused while the insurance
 * begins before it was accepted), the insured is listed, and her row opens the detail with the item.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void insuranceItemIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 投保管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 李秀英|"
                + "type identityCard 350102199003051241|click residenceAddr|wait 1500|type xxTv 东风路9号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路2号|click sureBtn|click 人口类型|click 户籍人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|click top_right|type 社保编号 SB350102001|"
                + "type 受理时间 2026-03-01|type 参保时间 2026-02-01|type 截止时间 2036-02-01|click foot_save").split("\\|")) {
            host.step(s);
        }
        assertEquals("参保时间不小于受理时间！", AppHost.toastText());
        assertTrue(server.store().all("root.insurance").isEmpty());
        host.step("type 参保时间 2026-03-05");
        host.step("click foot_save");
        host.step("wait 2500");
        List<Map<String, Object>> saved = server.store().all("root.insurance");
        assertEquals(1, saved.size());
        assertEquals(server.store().all("root.familymember").get(0).get("id"), saved.get(0).get("ciRsId"));
        assertEquals("SB350102001", saved.get(0).get("securityNumber"));

        for (String s : "back|back|wait 1000|click 投保管理|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertTrue(host.current() instanceof InsuranceListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof InsuranceDetailActivity);
        assertNotNull(host.find("李秀英"));
        assertNotNull(host.find("SB350102001"));
    }
}
