package cn.welravia.wisdom.lorritor.module.woman;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.woman.activity.WomanDetailActivity;
import cn.welravia.wisdom.lorritor.module.woman.activity.WomanListActivity;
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
 * 妇女管理 from the start: the list holds the women among the residents; its add button leads to the resident
 * form (refused while empty), the new woman's family-planning info is saved, she is listed, and her row
 * opens the info.
 */
@RunWith(RobolectricTestRunner.class)
public class WomanJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @After
    public void noLatency() {
        System.clearProperty("stub.delay");
    }

    @Test
    public void newWomanIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        System.setProperty("stub.delay", "80"); // the grid tree's loading dialog comes up before the answer, as on a device
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|wait 800|click 妇女管理|wait 2000|click footerAdd|wait 2000|click add|wait 2000|click footer_left".split("\\|")) {
            host.step(s);
        }
        assertEquals("所属网格不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.familymember").isEmpty());
        for (String s : ("click spinnerView|wait 1000|click arrImg|wait 1000|click 东风社区第一网格|type name 李秀英|"
                + "type identityCard 350102199003051241|click residenceAddr|wait 1500|type xxTv 东风路9号|click sureBtn|"
                + "click residence|wait 1500|type xxTv 西湖路2号|click sureBtn|click 人口类型|click 户籍人口|click minzu_expet|click 汉族|"
                + "click footer_left|wait 3000|select manageType 1|click footer_left|click 确认|wait 2500").split("\\|")) {
            host.step(s);
        }
        List<Map<String, Object>> people = server.store().all("root.familymember");
        assertEquals("F", people.get(0).get("gender"));
        List<Map<String, Object>> saved = server.store().all("root.rsextra");
        assertEquals(1, saved.size());
        assertEquals(people.get(0).get("id"), saved.get(0).get("ciRsId"));
        assertEquals("1", saved.get(0).get("manageType"));

        host.step("back");
        host.step("wait 2500");
        assertTrue(host.current() instanceof WomanListActivity);
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        host.step("item 1");
        host.step("wait 2500");
        assertTrue(host.current() instanceof WomanDetailActivity);
        assertNotNull(host.find("常住管理"));
    }

    @Test
    public void aSecondFooterTapSavesTheEdit() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> woman = new LinkedHashMap<String, Object>();
        woman.put("id", "8801");
        woman.put("ciRsId", "8801");
        woman.put("name", "王秀兰");
        woman.put("gender", "F");
        server.store().save("root.familymember", null, woman);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("ciRsId", "8801");
        info.put("manageType", "2");
        server.store().save("root.rsextra", null, info);

        AppHost host = new AppHost(System.out).start().loginToHome();
        // the footer's save opens the editor when it is closed; the next tap asks to save what was changed
        for (String s : ("click top_left|click 业务功能|wait 800|click 妇女管理|wait 2000|item 1|wait 2500|"
                + "click footer_left|select manageType 1|click footer_left|click 确认").split("\\|")) {
            host.step(s);
        }
        assertTrue(AppHost.until(() -> "1".equals(server.store().all("root.rsextra").get(0).get("manageType"))));
    }
}
