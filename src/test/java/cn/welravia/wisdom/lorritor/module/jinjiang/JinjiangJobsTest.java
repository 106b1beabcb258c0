package cn.welravia.wisdom.lorritor.module.jinjiang;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.BuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.JJCorpListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventCloseActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbBaseAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckDetailActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuDetailActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The 晋江 jobs from the app's start (业务功能 menu), one test a job: the add form refuses an empty required field
 * (nothing stored), saves what was typed and chosen on the real pickers, the row shows in the list and its detail
 * shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class JinjiangJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    /** Logs in and opens the 业务功能 entry. */
    private static AppHost open(String entry) {
        AppHost host = new AppHost(System.out).start().loginToHome();
        steps(host, "click top_left", "wait 500", "click 业务功能", "wait 1500", "click " + entry, "wait 2000");
        return host;
    }

    private static void steps(AppHost host, String... steps) {
        for (String step : steps) {
            host.step(step);
        }
    }

    /** 晋江楼栋: 楼栋新增 refused in the code's order, saved with a grid-level address and one manager, listed, shown. */
    @Test
    public void buildingIsRefusedUntilCompleteThenSavedListedAndShown() throws Exception {
        server.reset();
        AppHost host = open("晋江楼栋");
        steps(host, "click footerAdd", "wait 1500", "click footer_left");
        assertEquals("楼栋名称不能为空", AppHost.toastText());
        steps(host, "type 楼栋名称 晋江一号楼", "click footer_left");
        assertEquals("楼栋地址不能为空", AppHost.toastText());
        steps(host, "click addressAdd", "wait 500", "click 标准地址", "wait 1500", "click wgLayout", "wait 1500",
                "item 0", "wait 1000", "type xxTv 青阳街道8号", "click sureBtn", "wait 1500", "type editTextView#3 2",
                "click footer_left");
        assertEquals("使用性质不能为空", AppHost.toastText());
        steps(host, "click 使用性质", "click 住宅", "click footer_left");
        assertEquals("至少保存一条负责人信息!", AppHost.toastText());
        assertTrue(server.store().all("root.building").isEmpty());

        steps(host, "click expend_image", "type 负责人姓名 张三丰", "click 证件类型#2", "wait 500", "click 居民身份证",
                "type 证件号码#2 350102198001011233", "click footer_left", "wait 3000");
        List<Map<String, Object>> saved = server.store().all("root.building");
        assertEquals(1, saved.size());
        assertEquals("晋江一号楼", saved.get(0).get("buildingName"));
        assertEquals("1", saved.get(0).get("useNature"));
        assertEquals("6", saved.get(0).get("gridId"));
        assertTrue(String.valueOf(saved.get(0).get("managerInfoLists")).contains("350102198001011233"));

        assertNotNull(host.find("晋江一号楼")); // the save opens the list
        steps(host, "item 1", "wait 2500");
        assertEquals(BuildingDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("2个"));
    }

    /** 晋江楼栋 楼栋新增: of two pictures added, the one set in 添加主图 (主图设置) comes first, as the save's main picture. */
    @Test
    public void pictureSetAsMainComesFirst() throws Exception {
        server.reset();
        AppHost host = open("晋江楼栋");
        steps(host, "click footerAdd", "wait 1500");
        for (String name : new String[] {"front", "side"}) {
            File photo = File.createTempFile(name, ".png");
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            steps(host, "click addImage", "wait 1000", "file " + photo.getPath(), "click wj", "wait 500", "click sc", "wait 2000");
        }
        ExpandImageShow pictures = (ExpandImageShow) host.current().findViewById(android.R.id.content)
                .findViewWithTag("buildingExteriorFigure");
        assertTrue(pictures.getImas().get(1).getUploadedUrl().contains("side"));
        steps(host, "click addImage1", "wait 1000", "click phopreviewbtn#2", "wait 2000");
        assertEquals("设置主图成功", AppHost.toastText());
        assertTrue(pictures.getImas().get(0).getUploadedUrl().contains("side"));
    }

    /** 晋江企业: refused without name, address and building; saved with the stored building, listed, shown. */
    /**
     * 楼栋新增's 添加 负责人 opens 人口新增, whose 父亲 search asks for both name and 身份证, then lists the resident saved
     * through 人口管理 with them (none for a name no resident has), and the one picked fills the field.
     */
    @Test
    public void personAddsFatherSearchFindsTheResident() throws Exception {
        server.reset();
        Map<String, Object> resident = new LinkedHashMap<String, Object>(); // as 人口管理 saves one
        resident.put("name", "王老汉");
        resident.put("gender", "M");
        resident.put("identityCard", "350102194801010038");
        resident.put("mobilePhone", "13900000003");
        server.store().save("root.familymember", null, resident);
        AppHost host = open("晋江楼栋");
        steps(host, "click footerAdd", "wait 1500", "click managerAdd", "wait 2000", "click father", "type name 王老汉",
                "click slide_footer_right");
        assertNotNull(host.find("请输入姓名和身份证再执行此操作！"));
        steps(host, "click 确定", "type name 赵无名", "type idCard 350102199901010011", "click slide_footer_right",
                "wait 1000");
        assertNotNull(host.find("暂无数据"));
        steps(host, "type name 王老汉", "type idCard 350102194801010038", "click slide_footer_right", "wait 1000",
                "item 0");
        assertEquals("王老汉", ((ExpandEditText) host.find("father")).getValue());
    }

    @Test
    public void companyIsRefusedUntilCompleteThenSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>(); // as 晋江楼栋's save keeps one
        String buildingId = server.store().nextId();
        building.put("id", buildingId);
        building.put("buildingId", buildingId);
        building.put("buildingName", "晋江一号楼");
        building.put("buildingAddress", "示例省示例市示例区示例街道东风社区第一网格青阳街道8号");
        server.store().save("root.building", null, building);
        AppHost host = open("晋江企业");
        steps(host, "click footerAdd", "wait 1500", "click footer_left");
        assertEquals("机构名称不能为空", AppHost.toastText());
        steps(host, "type 机构名称 晋江鞋业有限公司", "click footer_left");
        assertEquals("请选择注册地址", AppHost.toastText());
        steps(host, "click addressAdd", "wait 1500");
        for (String level : new String[]{"sf", "cs", "qx", "jz", "sq", "wg"}) { // no level chosen beforehand here
            steps(host, "click " + level + "Layout", "wait 1000", "item 0", "wait 1000");
        }
        steps(host, "type xxTv 青阳街道9号", "click sureBtn", "wait 1000", "click footer_left");
        assertEquals("请选择所在楼宇", AppHost.toastText());
        assertTrue(server.store().all("root.jjcorp").isEmpty());

        steps(host, "click 所在楼宇", "wait 1000", "click searchBtn", "wait 1500", "click 晋江一号楼", "wait 500",
                "click footer_left", "wait 3000");
        AppHost.until(() -> !server.store().all("root.jjcorp").isEmpty());
        host.step("wait 2000");
        List<Map<String, Object>> saved = server.store().all("root.jjcorp");
        assertEquals(1, saved.size());
        assertEquals("晋江鞋业有限公司", saved.get(0).get("corName"));

        assertEquals(JJCorpListActivity.class, host.current().getClass()); // the save opens the list
        assertNotNull(host.find("晋江鞋业有限公司"));
        steps(host, "item 1", "wait 2500");
        assertEquals(CorpDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("晋江一号楼"));
    }

    /** 晋江人口: 人员新增 refused in the code's order; the person and the residence row saved, listed, shown. */
    @Test
    public void residentIsRefusedUntilCompleteThenSavedWithResidenceListedAndShown() throws Exception {
        server.reset();
        AppHost host = open("晋江人口");
        steps(host, "click footerAdd", "wait 2500", "click footer_left");
        assertEquals("姓名不能为空!", AppHost.toastText());
        steps(host, "type name 王五", "click footer_left");
        assertEquals("证件类型不能为空!", AppHost.toastText());
        steps(host, "click 证件类型", "wait 500", "click 居民身份证", "type 证件号码 350102199003031235", "wait 500",
                "click gender", "wait 500", "click 男", "click birthday", "wait 500", "click 确定", "click footer_left");
        assertEquals("户籍地址不能为空!", AppHost.toastText());
        steps(host, "click addressAdd", "wait 1500", "type xxTv 青阳街道10号", "click sureBtn", "wait 800",
                "click footer_left");
        assertEquals("现住地不能为空!", AppHost.toastText());
        assertTrue(server.store().all("root.jjpopu").isEmpty());

        steps(host, "click item_addressAdd", "wait 1500", "click wgLayout", "wait 1500", "item 0",
                "type xxTv 青阳街道10号", "click sureBtn", "wait 800", "click flowReason", "wait 500", "click 务工",
                "click footer_left", "wait 3000");
        List<Map<String, Object>> people = server.store().all("root.jjpopu");
        assertEquals(1, people.size());
        assertEquals("王五", people.get(0).get("partyName"));
        List<Map<String, Object>> residences = server.store().all("root.jjresidence");
        assertEquals(1, residences.size());
        assertEquals(people.get(0).get("partyId"), residences.get(0).get("partyId"));
        assertEquals("01", residences.get(0).get("flowReason"));

        steps(host, "click 取消", "wait 1500", "back", "wait 1000", "click 晋江人口", "wait 2500");
        assertNotNull(host.find("350102199003031235"));
        steps(host, "item 1", "wait 2500");
        assertEquals(PopuDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("王五"));
        assertNotNull(host.find("务工")); // the residence row
        steps(host, "click top_right", "wait 2500"); // the edit screen loads the person (jjPopuPartyDetail)
        assertEquals(cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuEditActivity.class,
                host.current().getClass());
        String residence = ((android.widget.TextView) host.current().findViewById(cn.welravia.wisdom.lorritor.R.id.residence)).getText().toString();
        assertTrue(residence, residence.endsWith("青阳街道10号"));
        cn.welravia.wisdom.lorritor.common.widget.ExpandEditText name = (cn.welravia.wisdom.lorritor.common.widget.ExpandEditText)
                host.current().findViewById(cn.welravia.wisdom.lorritor.R.id.popuBaseLayout).findViewWithTag("partyName");
        assertEquals("王五", name.getValue()); // the base section filled from the person
    }

    /** 晋江人口: 人员编辑 saves onto the person (not a record of its own), so the list and the detail show the change. */
    /** 晋江人口: a card scan that holds the name but not the six fields asks for the card's front. */
    @Test
    public void shortCardScanAsksForTheFront() throws Exception {
        server.reset();
        AppHost host = open("晋江人口");
        Activity list = host.current();
        Intent scan = new Intent(list, list.getClass());
        scan.putExtra("fullPagePath", "/sdcard/card.jpg");
        scan.putExtra("recogResult", "姓名:陈晋江,性别:男");
        list.startActivity(scan);
        host.step("wait 500");
        assertEquals(list, host.current());
        assertEquals("请扫描身份证正面", AppHost.toastText());
    }

    @Test
    public void residentEditIsSavedOntoThePersonAndShownInListAndDetail() throws Exception {
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>(); // as 人员新增 keeps one
        String partyId = server.store().nextId();
        person.put("id", partyId);
        person.put("partyId", partyId);
        person.put("partyName", "林晋花");
        person.put("certType", "111");
        person.put("identityCard", "350582199202022248");
        person.put("gender", "F");
        person.put("birthday", "1992-02-02");
        person.put("residenceNo", "350582001001001");
        person.put("residence", "示例省泉州市晋江市晋江示例街道晋江示例社区晋江路4号202");
        person.put("dataStatus", "001");
        server.store().save("root.jjpopu", null, person);
        Map<String, Object> residence = new LinkedHashMap<String, Object>(); // and its 现住地 row
        String ciRsId = server.store().nextId();
        residence.put("id", ciRsId);
        residence.put("ciRsId", ciRsId);
        residence.put("partyId", partyId);
        residence.put("residenceAddrNo", "350582001001001");
        residence.put("residenceAddr", "示例省泉州市晋江市晋江示例街道晋江示例社区晋江路4号202");
        residence.put("flowReason", "02");
        residence.put("residenceAddressType", "99");
        server.store().save("root.jjresidence", null, residence);
        AppHost host = open("晋江人口");
        steps(host, "item 1", "wait 2500", "click top_right", "wait 2500");
        assertEquals(cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity.PopuEditActivity.class,
                host.current().getClass());
        steps(host, "type 联系电话 13900000032", "click footer_left", "wait 3000");
        assertEquals("保存成功", AppHost.toastText());
        List<Map<String, Object>> people = server.store().all("root.jjpopu");
        assertEquals(1, people.size());
        assertEquals("13900000032", people.get(0).get("mobilePhone"));
        assertEquals("林晋花", people.get(0).get("partyName"));
        assertEquals(1, server.store().all("root.jjresidence").size()); // the row saved again, not added

        steps(host, "back", "wait 2500");
        assertNotNull(host.find("13900000032")); // the list row's 联系电话
        steps(host, "item 1", "wait 2500");
        assertEquals(PopuDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("13900000032"));
    }

    /** 环保检查: refused without a company; the 晋江法人 picked, its grid looked up, saved, listed, shown. */
    @Test
    public void environmentCheckIsRefusedWithoutCompanyThenSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> legal = new LinkedHashMap<String, Object>(); // as 晋江法人's add keeps one
        String legalId = server.store().nextId();
        legal.put("id", legalId);
        legal.put("legalId", legalId);
        legal.put("legalName", "东风鞋业合作社");
        legal.put("legalType", "L002001");
        legal.put("infoOrgCode", "350102001001001");
        legal.put("regAddr", "示例省示例市示例区示例街道东风社区东风路100号");
        server.store().save("root.legal", null, legal);
        AppHost host = open("环保检查");
        steps(host, "click footerAdd", "wait 2500", "click 提交");
        assertEquals("请选择企业", AppHost.toastText());
        assertTrue(server.store().all("root.hbcheck").isEmpty());

        steps(host, "click selectTextView", "wait 500", "click 选择", "wait 2000", "click 东风鞋业合作社", "wait 2500",
                "click 提交", "wait 2500");
        List<Map<String, Object>> saved = server.store().all("root.hbcheck");
        assertEquals(1, saved.size());
        assertEquals(legalId, saved.get(0).get("cbiId"));
        assertEquals("6", saved.get(0).get("gridId")); // 东风社区第一网格, from the company's infoOrgCode
        assertEquals("002", saved.get(0).get("stauts"));
        assertNotNull(host.find("草稿"));

        steps(host, "item 1", "wait 2500");
        assertEquals(HbCheckDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风鞋业合作社"));
    }

    /** 环保检查's 基本情况: what was typed there is handed back to the check (singleTask) and shown when it opens again. */
    @Test
    public void environmentCheckBaseSectionKeepsWhatWasTyped() throws Exception {
        server.reset();
        AppHost host = open("环保检查");
        steps(host, "click footerAdd", "wait 2500", "click 基本情况", "wait 1500", "type editTextView#2 环保张工",
                "back", "wait 1500");
        assertEquals(HbCheckAddActivity.class, host.current().getClass());
        steps(host, "click 基本情况", "wait 1500");
        assertEquals(HbBaseAddActivity.class, host.current().getClass());
        assertNotNull(host.find("环保张工"));
    }

    /** 晋江采集事件: refused without 事件描述; 上报并流转 sends it on to 受理; a second one 结案并流转 shows in 晋江归档事件. */
    @Test
    public void eventIsRefusedThenReportedOnAndAnotherClosedIntoArchive() throws Exception {
        server.reset();
        AppHost host = open("晋江采集事件");
        steps(host, "click searchView#1", "wait 1000", "item 0", "wait 500", "type eventName 东风路路灯不亮",
                "click occurredClick", "wait 1500", "click wgTv", "wait 1500", "click 东风社区第一网格", "wait 500",
                "type xxTv 东风路12号", "click sureBtn", "wait 1000", "click stepSave");
        assertEquals("事件描述不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.task").isEmpty());

        steps(host, "type content 东风路12号门前路灯两盏不亮", "type tel 13905950012", "click stepUpload", "wait 1500",
                "type tip 请社区受理", "click submit", "wait 1500");
        List<Map<String, Object>> saved = server.store().all("root.task");
        assertEquals(1, saved.size());
        assertEquals("task2", saved.get(0).get("curNodeName")); // 上报 done, now at 受理
        assertEquals("13905950012", saved.get(0).get("tel"));

        steps(host, "click 是", "wait 1500", "click searchView#1", "wait 1000", "item 0", "wait 500",
                "type eventName 东风路占道堆放", "click occurredClick", "wait 1500", "click wgTv", "wait 1500",
                "click 东风社区第一网格", "wait 500", "type xxTv 东风路20号", "click sureBtn", "wait 1000",
                "type content 东风路20号人行道堆放建材，已清理", "click stepClose", "wait 1500", "click 否", "wait 1000",
                "click 晋江归档事件", "wait 2000");
        assertEquals(EventCloseActivity.class, host.current().getClass());
        assertNotNull(host.find("东风路占道堆放"));
        assertNotNull(host.find("已结案"));
        steps(host, "item 1", "wait 2000");
        assertEquals("东风社区第一网格", ((cn.welravia.wisdom.lorritor.common.widget.ExpandText) host.find("gridName"))
                .getValue()); // the grid 晋江's form sent by its code, by its name
    }

    /** 晋江采集事件 as 环保检查 opens it after a check whose 基本情况 named no 检查地址: 上报 is refused for the empty address. */
    @Test
    public void environmentEventWithoutAddressIsRefused() throws Exception {
        server.reset();
        AppHost host = new AppHost(System.out).start().loginToHome();
        android.content.Intent hb = new android.content.Intent(host.current(), EventAddActivity.class);
        hb.putExtra("isJinJiangHB", true);
        hb.putExtra("title", "东风鞋业合作社");
        hb.putExtra("type", "0101");
        hb.putExtra("desc", "废气直排");
        hb.putExtra("gridId", "6");
        hb.putExtra("gridName", "东风社区第一网格");
        host.current().startActivity(hb);
        steps(host, "wait 2000");
        assertEquals(EventAddActivity.class, host.current().getClass());
        steps(host, "click stepUpload", "wait 1500");
        assertEquals("事发详址不能为空", AppHost.toastText());
        assertEquals(EventAddActivity.class, host.current().getClass());
    }

    /** 晋江采集事件's 涉及人员 新增: the person is saved with the phone typed. */
    @Test
    public void involvedPersonIsSavedWithThePhoneTyped() throws Exception {
        server.reset();
        AppHost host = open("晋江采集事件");
        steps(host, "click addBtn2", "wait 500", "type name 陈明", "type idCard 350102198001011233",
                "type tel 13905950013", "click btn_sure", "wait 1500");
        Map<String, Object> person = null;
        for (Map<String, Object> saved : server.store().all("root.task")) {
            if ("陈明".equals(saved.get("name"))) {
                person = saved;
            }
        }
        assertNotNull(person);
        assertEquals("13905950013", person.get("mobilePhone"));
    }
}
