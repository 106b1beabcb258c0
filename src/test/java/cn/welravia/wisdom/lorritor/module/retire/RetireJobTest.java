package cn.welravia.wisdom.lorritor.module.retire;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.retire.activity.RetireListActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedDetailActivity;
import host.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 退休管理 from the start: the list holds the labour records of status 退休 only; a new resident from its add button
 * is saved as retired with the unit typed, listed, and the row opens the record.
 */
@RunWith(RobolectricTestRunner.class)
public class RetireJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void retiredResidentIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> other = new LinkedHashMap<String, Object>(); // someone unemployed: not in this list
        other.put("ciRsId", "200009");
        other.put("ruStatus", "2");
        server.store().save("root.ruinfo", null, other);
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|wait 800|click 退休管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|"
                + "click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 周德明|"
                + "type identityCard 350102195501011236|click residenceAddr|wait 1500|type xxTv 东风路15号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路8号|click sureBtn|click 人口类型|click 户籍人口|"
                + "click minzu_expet|click 汉族|click footer_left|wait 3000|click job_info|type 退休单位 福州第一纺织厂|"
                + "click footer_left|wait 2500").split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> saved = server.store().all("root.ruinfo");
        assertEquals(2, saved.size());
        assertEquals("4", saved.get(0).get("ruStatus"));
        assertEquals("福州第一纺织厂", saved.get(0).get("retireUnit"));

        assertTrue(host.current() instanceof RetireListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        host.step("click job_info");
        assertTrue(host.current() instanceof UnemployedDetailActivity);
        assertNotNull(host.find("福州第一纺织厂"));
    }

    /** A long press on a row and 确认 delete the person (queryItem.json), and the row leaves the list. */
    @Test
    public void deletedPersonLeavesTheList() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as 人口管理 saves one
        resident.put("name", "周德明");
        resident.put("identityCard", "350102195501011236");
        String ciRsId = String.valueOf(server.store().save("root.familymember", null, resident).get("id"));
        Map<String, Object> retired = new LinkedHashMap<String, Object>(); // as 就业信息 saves one, status 退休
        retired.put("ciRsId", ciRsId);
        retired.put("ruStatus", "4");
        server.store().save("root.ruinfo", null, retired);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 退休管理|wait 2000|longitem 1|click 确认|wait 2500".split("\\|")) {
            host.step(s);
        }
        assertEquals("删除人员成功！", AppHost.toastText());
        assertTrue(server.store().all("root.familymember").isEmpty());
        assertEquals("0", ((TextView) host.find("tv_count")).getText().toString());
    }
}
