package cn.welravia.wisdom.lorritor.module.gsdispute;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.gsdispute.activity.GsDisputeDetailActivity;
import cn.welravia.wisdom.lorritor.module.gsdispute.activity.GsDisputeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 原生甘肃矛盾纠纷 from the start: 新增矛盾纠纷 refuses an empty 事件类别, saves the typed dispute with its party; the
 * list row opens the detail, which shows the dispute and the party (民族 by name for the code the form sends).
 */
@RunWith(RobolectricTestRunner.class)
public class GsDisputeAddTest {

    /** The form filled in the order of its checks after 事件类别 and 所属网格 (two wheel date pickers, choices). */
    private static final String[] FORM = {
        "click selectTv#1", "wait 500", "click save",
        "type 发生地点 西湖路12号",
        "click selectTv#2", "wait 300", "click save",
        "click spinnerView#2", "wait 300", "click 较大", "type 涉及人数 5",
        "click spinnerView#3", "wait 300", "click 本街道", "click spinnerView#4", "wait 300", "click 群体性纠纷",
        "type 涉及单位 西湖物业公司", "type 事件简述 小区停车位划分引发业主与物业争执，多名业主到物业办公室反映",
        "click expend_image", "wait 500", "type name 李四",
        "click spinnerView#6", "wait 300", "click 居民身份证", "type 证件号码 350102198502021111",
        "click spinnerView#7", "wait 300", "click 汉族",
        "click selectTextView#2", "wait 300", "click 一般人员", "wait 300", "click 流动人员",
        "click spinnerView#8", "wait 300", "click 大学本科", "type 居住详址 西湖路12号1栋",
        "click save", "wait 2500",
    };

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void typedDisputeIsSavedListedAndShown() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("原生甘肃矛盾纠纷");
        host.settle(2000);
        host.click("footerAdd");
        host.click("新增矛盾纠纷");
        host.settle(2000);
        host.click("save");
        assertEquals("事件类别不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.dispute").isEmpty());

        host.click("selectTextView#1");
        host.click("邻里纠纷");
        host.click("相邻关系纠纷");
        host.click("spinnerView#1"); // the grid tree opens under its loading dialog: back closes whichever is on top
        host.settle(1500);
        host.back();
        if (host.find("arrImg") == null) {
            host.click("spinnerView#1");
            host.settle(500);
        }
        host.click("arrImg");
        host.settle(1500);
        host.click("东风社区第一网格");
        for (String step : FORM) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.dispute");
        assertEquals(1, saved.size());
        assertEquals("西湖物业公司", saved.get(0).get("involvedOrgName"));
        assertEquals(GsDisputeListActivity.class, host.current().getClass());
        host.click("发生地点:西湖路12号");
        host.settle(2000);
        assertEquals(GsDisputeDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("西湖物业公司"));
        assertNotNull(host.find("流动人员"));
        assertNotNull(host.find("汉族"));
        // 上报时间 from createTime as the milliseconds it reads; 规模, 影响范围, 性质 by name after it
        assertNotNull(host.find(String.valueOf(saved.get(0).get("createTime")).substring(0, 13)));
        assertNotNull(host.find("较大"));
        assertNotNull(host.find("本街道"));
        assertNotNull(host.find("群体性纠纷"));
    }

    /** 新增零报告 keeps today's zero report; the rows name the types (zero report, and the dispute's two levels)
     *  and the statuses, each row its status once, by name. */
    @Test
    public void zeroReportIsKeptAndRowsNameTheirTypes() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> dispute = new java.util.LinkedHashMap<String, Object>(); // as 新增矛盾纠纷 saves one
        dispute.put("disputeEventName", "楼道噪音");
        dispute.put("disputeType2", "0202");
        dispute.put("happenAddr", "东风路3号");
        server.store().save("root.dispute", null, dispute);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        host.click("原生甘肃矛盾纠纷");
        host.settle(2000);
        assertNotNull(host.find("邻里纠纷-噪音扰民纠纷"));
        host.click("footerAdd");
        host.click("新增零报告");
        host.click("确定");
        assertTrue(AppHost.until(() -> "今日矛盾纠纷零报告已生成".equals(AppHost.toastText())));
        assertTrue(AppHost.until(() -> host.find("零报告-零报告") != null));
        List<Map<String, Object>> saved = server.store().all("root.dispute");
        assertEquals(2, saved.size());
        String day = String.valueOf(saved.get(0).get("createTime")).substring(0, 13);
        assertNotNull(host.find("上传日期:" + day));
        assertNotNull(host.find("待上报"));
        // the dispute's row, after today's zero report: its status once, by name
        ListView list = (ListView) host.current().findViewById(R.id.list_view);
        View row = AppHost.rows(list).getView(1, null, list);
        assertEquals("事件名称：|楼道噪音|状态：|待上报|纠纷类型：|邻里纠纷-噪音扰民纠纷|发生地点:东风路3号|发生日期:",
                shownTexts(row, new StringBuilder()).substring(1));
    }

    /** The texts of the shown text views in the row, each after a "|". */
    private static String shownTexts(View v, StringBuilder all) {
        if (v.getVisibility() != View.VISIBLE) return all.toString();
        if (v instanceof TextView) all.append('|').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), all);
        }
        return all.toString();
    }
}
