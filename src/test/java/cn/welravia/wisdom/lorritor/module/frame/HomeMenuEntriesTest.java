package cn.welravia.wisdom.lorritor.module.frame;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.comingcheck.activity.BuildingList;
import cn.welravia.wisdom.lorritor.module.dispute.check.DisputeCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.dispute.check.DisputeCheckListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.AllEventListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventDetailActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventToDoActivity;
import cn.welravia.wisdom.lorritor.module.frame.activity.SearchActivity;
import cn.welravia.wisdom.lorritor.module.frame.setting.OpinionFeedbackActivity;
import cn.welravia.wisdom.lorritor.module.leader.achieve.activity.RankListActivity;
import cn.welravia.wisdom.lorritor.module.leader.frame.activity.LeaderTabHostActivity;
import cn.welravia.wisdom.lorritor.module.renting.activity.RentingDetailActivity;
import cn.welravia.wisdom.lorritor.module.renting.activity.RentingListActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.EventStateActivity;
import cn.welravia.wisdom.lorritor.module.sms.MassSMSActivity;
import cn.welravia.wisdom.lorritor.module.vehiclemgr.activity.VehicleAddActivity;
import cn.welravia.wisdom.lorritor.module.vehiclemgr.activity.VehicleDetailActivity;
import cn.welravia.wisdom.lorritor.module.vehiclemgr.activity.VehicleListActivity;

import app.dialog.LoadingDialog;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Screens that open only from the home menu (the stand-in's root.homemenu.json), each from the start: 应用中心 › its
 * group › its entry, then its job.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuEntriesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    private static AppHost open(String group, String entry) throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click(group);
        host.click(entry);
        host.settle(1500);
        return host;
    }

    @Test
    public void leadersHomeOpensItsModules() throws Exception {
        AppHost host = open("领导工作", "领导首页");
        assertEquals(LeaderTabHostActivity.class, host.current().getClass());
        assertNotNull(host.find("数据完整度"));
        assertNotNull(host.find("首页"));
        host.click("绩效排名");
        host.settle(1000);
        assertEquals(RankListActivity.class, host.current().getClass());
    }

    @Test
    public void aRentingRowOpensItsDetail() throws Exception {
        AppHost host = open("业务功能", "租赁户管理");
        assertEquals(RentingListActivity.class, host.current().getClass());
        assertNotNull(host.find("东风路12号3单元201室"));
        host.click("李明");
        host.settle(1500);
        assertEquals(RentingDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("个人"));
        assertNotNull(host.find("男"));
    }

    @Test
    public void aVehicleIsRefusedWithoutItsUnitThenSavedListedAndShown() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>(); // a resident as the population form saves one
        person.put("name", "李梅");
        person.put("identityCard", "35010219900620002X");
        person.put("gender", "F");
        person.put("orgCode", "350102001001001");
        StubServer.shared().store().save("root.familymember", null, person);
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|click 车辆信息|wait 1500|click footerAdd|wait 500|click footer_left").split("\\|")) host.step(s);
        assertEquals(VehicleAddActivity.class, host.current().getClass());
        assertEquals("单位(镇/街道)不能为空", AppHost.toastText());
        System.setProperty("stub.delay", "300"); // the grid tree shows its loading box a frame after it asks, as on a network
        try {
            host.click("grid_expet");
            AppHost.until(() -> { host.settle(50); return host.find("arrImg") != null; });
        } finally {
            System.clearProperty("stub.delay");
        }
        for (String s : ("click arrImg|wait 1000|click 东风社区第一网格|click searchView#1|wait 1000"
                + "|type editTextView 李梅|click searchView|wait 1000|item 0|click searchView#2|wait 1000|type editTextView 李梅"
                + "|click searchView|wait 1000|item 0|type 车辆号码 闽A12345|type 车辆识别代号 LSVAB12345678901"
                + "|click 车辆类别|click 小型汽车|click footer_left|wait 1500").split("\\|")) host.step(s);
        List<Map<String, Object>> saved = StubServer.shared().store().all("root.car");
        assertEquals(1, saved.size());
        assertEquals("闽A12345", saved.get(0).get("rcCard"));
        assertEquals("1", saved.get(0).get("rcType")); // 小型汽车, of the types the list loaded
        assertEquals(VehicleListActivity.class, host.current().getClass());
        assertNotNull(host.find("小型汽车"));
        host.click("闽A12345");
        host.settle(1500);
        assertEquals(VehicleDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("LSVAB12345678901"));
        assertNotNull(host.find("小型汽车"));
    }

    @Test
    public void aDisputeAwaitingReviewIsGivenItsDeadline() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> fields = new LinkedHashMap<String, Object>(); // as 矛盾纠纷排查化解's 保存 keeps it
        fields.put("disputeEventName", "邻里噪音纠纷");
        fields.put("happenAddr", "东风路12号");
        fields.put("involvedOrgName", "东风物业");
        fields.put("disputeStatus", "1");
        Map<String, Object> saved = StubServer.shared().store().save("root.dispute", null, fields);
        StubServer.shared().store().save("root.dispute", saved, java.util.Collections.singletonMap("mediationId", saved.get("id")));
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : "click top_left|click 业务功能|click 矛盾纠纷审核|wait 1500".split("\\|")) host.step(s);
        assertEquals(DisputeCheckListActivity.class, host.current().getClass());
        assertNotNull(host.find("待审核"));
        host.click("邻里噪音纠纷");
        host.settle(1500);
        assertEquals(DisputeCheckDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风路12号"));
        host.click("save");
        assertEquals("调解时限不能为空", AppHost.toastText());
        for (String s : "click 调解时限|click 确定|click save|wait 1000".split("\\|")) host.step(s);
        assertEquals("操作成功", AppHost.toastText());
        assertNotNull(StubServer.shared().store().all("root.dispute").get(0).get("mediationDeadlineStr"));
        // reviewed: no longer 待审核, so the list it goes back to holds it no more
        assertEquals("2", StubServer.shared().store().all("root.dispute").get(0).get("disputeStatus"));
        host.settle(1500);
        assertEquals(DisputeCheckListActivity.class, host.current().getClass());
        assertNull(host.find("邻里噪音纠纷"));
    }

    @Test
    public void aLinkedEventIsReportedToADepartment() throws Exception {
        AppHost host = open("业务功能", "联动事件上报");
        assertEquals(HcEventCollectionActivity.class, host.current().getClass());
        for (String s : ("click searchView|wait 1000|click 公共安全|wait 500|click 消防安全|wait 500|click 楼道堆物|wait 500"
                + "|type eventName 五号楼楼道堆放纸箱|type occurred 东风路5号楼|type content 楼道内堆放大量纸箱"
                + "|select toOfficeCode 3|click submit|wait 1500").split("\\|")) host.step(s);
        assertNotNull(host.find("上报成功,是否继续采集事件？"));
        List<Map<String, Object>> saved = StubServer.shared().store().all("root.hctask");
        assertEquals(1, saved.size());
        assertEquals("五号楼楼道堆放纸箱", saved.get(0).get("eventName"));
        assertEquals("040101", saved.get(0).get("eventType"));
    }

    /** 网格管理 › 事件采集's 提交 (as its own job does it): the event goes into the flow, to be accepted. */
    private static void collectEvent(AppHost host, String name) {
        for (String s : ("click top_left|click 网格管理|click 事件采集|wait 1500|click searchView|wait 1000|click 治安案件"
                + "|type eventName " + name + "|type occurred 东风社区5号楼|type content 五号楼夜间施工噪音|click stepUpload|wait 2000"
                + "|type tip 请受理处理|click submit|wait 2000|click 否").split("\\|")) host.step(s);
    }

    @Test
    public void theAreasEventsListTheCollectedEventAndOpenItsDetail() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        collectEvent(host, "五号楼夜间噪音");
        for (String s : "click top_left|click 网格管理|click 辖区事件|wait 1500".split("\\|")) host.step(s);
        assertEquals(AllEventListActivity.class, host.current().getClass());
        assertNotNull(host.find("治安案件"));
        host.click("五号楼夜间噪音");
        host.settle(1500);
        assertEquals(EventDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("[ 治安案件 ] 五号楼夜间噪音"));
    }

    @Test
    public void theTodoEventsListTheEventsToAccept() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        collectEvent(host, "五号楼夜间噪音");
        for (String s : "click top_left|click 业务功能|click 联动待办事件|wait 1500".split("\\|")) host.step(s);
        assertEquals(HcEventToDoActivity.class, host.current().getClass());
        assertNotNull(host.find("五号楼夜间噪音"));
        assertNotNull(host.find("未分流"));
    }

    @Test
    public void theBuildingListShowsTheSavedBuildings() throws Exception {
        StubServer.shared().reset();
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("buildingName", "东风大厦");
        b.put("buildingAddress", "东风路8号");
        b.put("buildingFloor", "12");
        AppHost host = new AppHost(System.out).start().loginToHome();
        StubServer.shared().store().save("root.building", null, b);
        host.click("top_left");
        host.click("业务功能");
        host.click("楼宇列表");
        host.settle(1500);
        assertEquals(BuildingList.class, host.current().getClass());
        assertNotNull(host.find("东风大厦"));
        assertNotNull(host.find("东风路8号"));
    }

    @Test
    public void searchFindsTheMenuEntriesByName() throws Exception {
        AppHost host = open("业务功能", "搜索");
        assertEquals(SearchActivity.class, host.current().getClass());
        host.type("frame_search", "车辆");
        host.click("searchView");
        assertNotNull(host.find("车辆违章"));
        assertNotNull(host.find("车辆信息"));
        host.click("车辆信息");
        host.settle(1000);
        assertEquals(VehicleListActivity.class, host.current().getClass());
    }

    @Test
    public void opinionFeedbackOpens() throws Exception {
        AppHost host = open("业务功能", "意见反馈");
        assertEquals(OpinionFeedbackActivity.class, host.current().getClass());
        assertNotNull(host.find("意见反馈"));
    }

    @Test
    public void massSmsCountsTheTypedWords() throws Exception {
        AppHost host = open("业务功能", "群发短信");
        assertEquals(MassSMSActivity.class, host.current().getClass());
        host.type("etSMS_Content", "今晚八点停水");
        assertEquals("6/140", ((TextView) host.find("tvSMS_WordCount")).getText().toString());
    }

    @Test
    public void eventStateAsksForTheUsersOrgThisMonthOnStart() throws Exception {
        StubServer.shared().reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("业务功能");
        ShadowDialog.reset();
        host.click("事件处理报表");
        assertEquals(EventStateActivity.class, host.current().getClass());
        boolean asked = false;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) asked |= d instanceof LoadingDialog;
        assertTrue(asked); // loadData(the user's org, this month) sent its query
    }
}
