package cn.welravia.wisdom.lorritor.module.firecheck;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.ApartAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.ApartDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.CorpAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.CorpDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjBuildingAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjBuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.JjCorpAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.PlaceAddActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.PlaceDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SubBaseInfoActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SubBaseInfoDetailActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SubPersonListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * 消防检查 of a company (FireMain → 企业 tab → row → CorpAddActivity): the company's data shows, the
 * base-info page refuses a check without a date, the check is saved on the stand-in with what was
 * typed, FireMain lists it and its row opens the company's check detail. For a user under 晋江 (the area the
 * stand-in's submitBaseInfo answers from the user's org) the picker shows the 晋江 tabs and a company opens the
 * 晋江 check, whose 消防安全 page refuses no manager, takes one picked from the residents, and the check is submitted.
 * A 晋江 building's check shows the building, is saved under its name and grid, and its detail shows it.
 * The 场所 and 出租屋 tabs list the saved places and rented houses; a row's check, with a person or a device
 * added on its sub-page, is saved, listed, and its row opens the detail whose sub-list holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class FireCheckCorpTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void aCompanyCheckIsRefusedWithoutADateThenSavedAndListed() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>();
        corp.put("corName", "东风五金厂");
        corp.put("corAddr", "东风路8号");
        corp.put("nowGridId", "4"); // as 企业管理 saves its grid
        String cbiId = String.valueOf(server.store().save("root.unit", null, corp).get("id"));

        // as CorpAdapter opens it for a company row
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), CorpAddActivity.class);
        opened.putExtra("cbiId", cbiId);
        opened.putExtra("checkPlace", "东风五金厂");
        CorpAddActivity form = Robolectric.buildActivity(CorpAddActivity.class, opened).setup().get();
        ExpandText corName = (ExpandText) form.findViewById(R.id.corpInfo).findViewWithTag("corName");
        waitFor(() -> "东风五金厂".equals(corName.getValue()));

        form.findViewById(R.id.addInfo).performClick();
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(SubBaseInfoActivity.class.getName(), page.getComponent().getClassName());
        SubBaseInfoActivity info = Robolectric.buildActivity(SubBaseInfoActivity.class, page).setup().get();
        View save = info.findViewById(R.id.footer_left);
        save.performClick();
        idle();
        assertEquals("检查日期不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(DataMgr.getInstance().getBaseInfo().isEmpty());

        View common = info.findViewById(R.id.common_baseinfo);
        ((ExpandDatePicker) common.findViewById(R.id.checkDateStr)).setValue("2026-12-15");
        ((ExpandEditText) common.findViewById(R.id.checker)).setValue("张三");
        ((ExpandSpinner) common.findViewById(R.id.danger)).setSelectedByValue("002");
        save.performClick();
        idle();
        assertEquals("张三", DataMgr.getInstance().getBaseInfo().get("checker"));

        Person man = new Person(); // as the 人员 page hands one to the check
        man.setName("李消防");
        man.setIdentityCard("350102199001011111");
        DataMgr.getInstance().getAddPersonList().add(man);
        DataMgr.getInstance().setRefreshList(false);
        form.findViewById(R.id.top_right).performClick();
        waitFor(() -> form.isFinishing());
        List<Map<String, Object>> saved = server.store().all("firecheck.record");
        assertEquals(1, saved.size());
        assertEquals(cbiId, saved.get(0).get("cbiId"));
        assertEquals("东风五金厂", saved.get(0).get("corPlaceName"));
        assertEquals("张三", saved.get(0).get("checker"));
        assertEquals("002", saved.get(0).get("disposeStatus"));
        assertEquals("2026-12-15", saved.get(0).get("checkDateStr"));
        assertTrue(DataMgr.getInstance().isRefreshList());

        // the check's 人员 sub-list, as the detail opens it, holds the person the check saved
        Intent persons = new Intent(RuntimeEnvironment.getApplication(), SubPersonListActivity.class);
        persons.putExtra("cbiId", cbiId);
        persons.putExtra("siteType", String.valueOf(saved.get(0).get("siteType")));
        SubPersonListActivity personList = Robolectric.buildActivity(SubPersonListActivity.class, persons).setup().get();
        ListAdapter men = AppHost.rows((ListView) personList.findViewById(R.id.list_view), 1);
        assertEquals("李消防", ((org.json.JSONObject) men.getItem(0)).getString("name"));

        FireMainActivity list = Robolectric.buildActivity(FireMainActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> unwrap(rows).getCount() == 1);
        View row = unwrap(rows).getView(0, null, rows);
        assertEquals("检查对象：东风五金厂", text(row, R.id.checkObject));
        assertEquals("检查人：张三", text(row, R.id.checker));
        assertTrue(text(row, R.id.checkResult).contains("一般隐患"));

        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CorpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cbiId, detail.getStringExtra("cbiId"));
        assertEquals(String.valueOf(saved.get(0).get("checkId")), detail.getStringExtra("checkId"));
    }

    @Test
    public void aJinjiangUserGetsTheJinjiangTabsAndCheck() throws Exception {
        server.reset();
        Map<String, Object> corp = new LinkedHashMap<String, Object>();
        corp.put("corName", "晋江鞋业公司");
        corp.put("corAddr", "洪山路12号");
        Map<String, Object> saved = server.store().save("root.unit", null, corp);
        server.store().save("root.unit", saved, java.util.Collections.singletonMap("cbiId", saved.get("id"))); // as 企业管理 keeps it
        AppHost host = new AppHost(System.out).start();
        for (String step : new String[]{"allow", "wait 3000", "click newbie_guid_2", "type userName jinjiang",
                "type password Jinjiang@1234", "click loginBtn", "wait 3000", "click 确定", "wait 1000",
                "click 晋江示例社区", "wait 2000", "click top_left", "click 网格管理", "click 消防检查", "wait 2000",
                "click selectLayout", "wait 2000"}) {
            host.step(step);
        }
        assertTrue(host.find("出租屋") != null && host.find("楼栋") != null);

        host.click("晋江鞋业公司");
        host.settle(2000);
        assertEquals(JjCorpAddActivity.class, host.current().getClass());
        ExpandText corName = (ExpandText) host.current().findViewById(R.id.corpInfo).findViewWithTag("corName");
        assertTrue(AppHost.until(() -> "晋江鞋业公司".equals(corName.getValue())));

        // 消防安全 needs a manager picked from the residents before the check is submitted
        Map<String, Object> man = new LinkedHashMap<String, Object>();
        man.put("name", "林秀英");
        man.put("identityCard", "350602198803150021");
        man.put("mobilePhone", "13900000011");
        server.store().save("root.familymember", null, man);
        for (String step : new String[]{"click addInfo", "wait 2000", "click datePickerView", "click 确定",
                "type 检查人员 许三", "select danger 1", "click footer_left", "wait 1000", "click 确定", "back",
                "click addFire", "wait 1500", "click footer_left"}) {
            host.step(step);
        }
        assertEquals("至少选择一个管理员", AppHost.toastText());
        System.setProperty("stub.delay", "300"); // the person search shows its loading box a frame after it asks
        try {
            for (String step : new String[]{"click menuViewAdd", "click rsName", "wait 1000", "click searchBtn",
                    "wait 1500", "click 林秀英", "click 是", "select fireExtCondition 2", "click footer_left", "click 确定",
                    "back", "click footer_right", "wait 3000"}) {
                host.step(step);
            }
        } finally {
            System.clearProperty("stub.delay");
        }
        List<Map<String, Object>> checks = server.store().all("firecheck.record");
        assertEquals(1, checks.size());
        assertEquals("1", checks.get(0).get("fireextF"));
        assertEquals("1", checks.get(0).get("fireExtCondition"));
        assertTrue(String.valueOf(checks.get(0).get("agentInfoList2")).contains("林秀英"));
        assertEquals(FireMainActivity.class, host.current().getClass());

        // the check's detail shows the company, then its 消防安全 page the saved manager
        host.click("检查对象：晋江鞋业公司");
        host.settle(2000);
        View corpInfo = host.current().findViewById(R.id.corpInfo);
        assertEquals("晋江鞋业公司", ((ExpandText) corpInfo.findViewWithTag("corName")).getValue());
        assertEquals("洪山路12号", ((ExpandText) corpInfo.findViewWithTag("corAddr")).getValue());
        host.click("addFire");
        assertTrue(AppHost.until(() -> host.find("350602198803150021") != null));
    }

    @Test
    public void aJinjiangBuildingCheckIsSavedWithItsBuildingAndItsDetailShowsIt() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>(); // as 楼宇管理 saves it
        building.put("buildingName", "晋江楼C");
        building.put("buildingAddress", "晋江示例路8号");
        building.put("gridId", "34");
        building.put("gridName", "晋江示例社区");
        Map<String, Object> kept = server.store().save("root.building", null, building);
        server.store().save("root.building", kept, java.util.Collections.singletonMap("buildingId", kept.get("id")));
        String buildingId = String.valueOf(kept.get("id"));

        // as BuildingAdapter opens it for a 楼栋 row
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), JjBuildingAddActivity.class);
        opened.putExtra("cbiId", buildingId);
        opened.putExtra("checkPlace", "晋江楼C");
        JjBuildingAddActivity form = Robolectric.buildActivity(JjBuildingAddActivity.class, opened).setup().get();
        ExpandText name = (ExpandText) form.findViewById(R.id.corpInfo).findViewWithTag("buildingName");
        waitFor(() -> "晋江楼C".equals(name.getValue()));
        DataMgr.getInstance().getBaseInfo().put("checker", "晋江检查员"); // as its 基本信息 and 消防安全 pages keep them
        DataMgr.getInstance().getFire().put("fireextF", "1");
        form.findViewById(R.id.footer_right).performClick();
        waitFor(() -> form.isFinishing());
        List<Map<String, Object>> saved = server.store().all("firecheck.record");
        assertEquals(1, saved.size());
        assertEquals("晋江楼C", saved.get(0).get("corPlaceName"));
        assertEquals("34", saved.get(0).get("gridId"));

        // as CheckRecordAdapter opens the check's row
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), JjBuildingDetailActivity.class);
        detail.putExtra("cbiId", buildingId);
        detail.putExtra("checkId", String.valueOf(saved.get(0).get("checkId")));
        detail.putExtra("siteType", "4");
        JjBuildingDetailActivity shown = Robolectric.buildActivity(JjBuildingDetailActivity.class, detail).setup().get();
        View info = shown.findViewById(R.id.corpInfo);
        waitFor(() -> "晋江楼C".equals(((ExpandText) info.findViewWithTag("buildingName")).getValue()));
        assertEquals("晋江示例路8号", ((ExpandText) info.findViewWithTag("buildingAddress")).getValue());
    }

    @Test
    public void aPlaceFromTheTabIsCheckedWithItsPersonAndListed() throws Exception {
        server.reset();
        Map<String, Object> place = new LinkedHashMap<String, Object>(); // as 重点场所's add saves it
        place.put("plaName", "东风网吧");
        place.put("roomAddress", "东风路18号1层");
        place.put("gridId", "4");
        Map<String, Object> saved = server.store().save("root.plan", null, place);
        server.store().save("root.plan", saved, java.util.Collections.singletonMap("plaId", saved.get("id")));
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "click 网格管理", "click 消防检查", "wait 800",
                "click selectLayout", "wait 800", "click 场所", "wait 800", "click 东风网吧", "wait 800"}) {
            host.step(step);
        }
        assertEquals(PlaceAddActivity.class, host.current().getClass());
        assertTrue(host.find("东风路18号1层") != null);
        for (String step : new String[]{"click addInfo", "wait 500", "click datePickerView", "click 确定",
                "type 检查人员 赵检查", "select danger 1", "click footer_left", "click 确定", "back",
                "click addPerson", "wait 500", "type name 孙管理", "click footer_left", "click 确定", "back",
                "click top_right", "wait 800"}) {
            host.step(step);
        }
        List<Map<String, Object>> checks = server.store().all("firecheck.record");
        assertEquals(1, checks.size());
        assertEquals("2", checks.get(0).get("siteType"));
        assertEquals(String.valueOf(saved.get("id")), checks.get(0).get("cbiId"));
        assertEquals("东风网吧", checks.get(0).get("corPlaceName"));
        assertEquals("4", checks.get(0).get("gridId"));
        assertEquals(FireMainActivity.class, host.current().getClass());
        assertTrue(host.find("检查对象：东风网吧") != null && host.find("对象类型：场所") != null);

        host.click("检查对象：东风网吧");
        host.settle(800);
        assertEquals(PlaceDetailActivity.class, host.current().getClass());
        host.click("addPerson");
        host.settle(800);
        assertTrue(host.find("姓名：孙管理") != null);

        host.step("back");
        host.click("addInfo");
        host.settle(800);
        assertEquals(SubBaseInfoDetailActivity.class, host.current().getClass());
    }

    @Test
    public void aPlaceWithAnOpenCheckIsRefusedUntilItsRecheckPassesThenCheckedAgain() throws Exception {
        server.reset();
        Map<String, Object> place = new LinkedHashMap<String, Object>();
        place.put("plaName", "东风网吧");
        place.put("gridId", "4");
        Map<String, Object> saved = server.store().save("root.plan", null, place);
        server.store().save("root.plan", saved, java.util.Collections.singletonMap("plaId", saved.get("id")));
        Map<String, Object> check = new LinkedHashMap<String, Object>(); // a first check with 一般隐患, as it is saved
        check.put("siteType", "2");
        check.put("cbiId", String.valueOf(saved.get("id")));
        check.put("corPlaceName", "东风网吧");
        check.put("gridId", "4");
        check.put("checker", "赵检查");
        check.put("disposeStatus", "002");
        Map<String, Object> first = server.store().save("firecheck.record", null, check);
        server.store().save("firecheck.record", first, java.util.Collections.singletonMap("checkId", first.get("id")));
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "click 网格管理", "click 消防检查", "wait 800",
                "click selectLayout", "wait 800", "click 场所", "wait 800", "click 东风网吧", "wait 800"}) {
            host.step(step);
        }
        assertTrue(host.find("该对象已存在，并且还在处理中") != null);

        // the check's detail offers its 复查; 已整改合格 closes it
        for (String step : new String[]{"back", "back", "wait 800", "click 检查对象：东风网吧", "wait 800",
                "click top_right", "wait 800", "click addInfo", "wait 500", "click datePickerView", "click 确定",
                "type 检查人员 李复查", "select reCheck 5", "click footer_left", "click 确定", "back",
                "click top_right", "wait 800"}) {
            host.step(step);
        }
        List<Map<String, Object>> checks = server.store().all("firecheck.record");
        assertEquals(1, checks.size());
        assertEquals("011", checks.get(0).get("disposeStatus"));
        assertEquals(FireMainActivity.class, host.current().getClass());
        for (String step : new String[]{"click selectLayout", "wait 800", "click 场所", "wait 800", "click 东风网吧",
                "wait 800"}) {
            host.step(step);
        }
        assertEquals(PlaceAddActivity.class, host.current().getClass());
    }

    @Test
    public void aRentedHouseFromTheTabIsCheckedWithItsDeviceAndListed() throws Exception {
        server.reset();
        Map<String, Object> building = server.store().save("root.building", null,
                new LinkedHashMap<String, Object>(Map.of("buildingName", "消防楼A", "gridId", "4")));
        server.store().save("root.building", building, java.util.Collections.singletonMap("buildingId", building.get("id")));
        Map<String, Object> room = server.store().save("root.room", null,
                new LinkedHashMap<String, Object>(Map.of("roomName", "101室", "buildingId", building.get("id"))));
        Map<String, Object> rental = new LinkedHashMap<String, Object>(); // as 出租屋管理's add saves it
        rental.put("roomId", room.get("id"));
        rental.put("roomAddress", "东风路18号101室");
        rental.put("ownerName", "王五");
        Map<String, Object> saved = server.store().save("root.rental", null, rental);
        server.store().save("root.rental", saved, java.util.Collections.singletonMap("rentId", saved.get("id")));
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "click 网格管理", "click 消防检查", "wait 800",
                "click selectLayout", "wait 800", "click 出租屋", "wait 800", "click 101室", "wait 800"}) {
            host.step(step);
        }
        assertEquals(ApartAddActivity.class, host.current().getClass());
        assertTrue(host.find("东风路18号101室") != null);
        for (String step : new String[]{"click addInfo", "wait 500", "click datePickerView", "click 确定",
                "type 检查人员 钱检查", "select danger 1", "click footer_left", "click 确定", "back",
                "click addDevice", "wait 500", "type deviceName 燃气热水器", "type specialDeviceNum 1",
                "click footer_left", "click 确定", "back", "back", "click top_right", "wait 800"}) {
            host.step(step);
        }
        List<Map<String, Object>> checks = server.store().all("firecheck.record");
        assertEquals(1, checks.size());
        assertEquals("3", checks.get(0).get("siteType"));
        assertEquals(String.valueOf(saved.get("id")), checks.get(0).get("cbiId"));
        assertEquals("101室", checks.get(0).get("corPlaceName"));
        assertEquals("4", checks.get(0).get("gridId")); // the building's grid, through the room
        assertEquals("钱检查", checks.get(0).get("checker"));
        assertTrue(host.find("检查对象：101室") != null && host.find("对象类型：出租屋") != null);

        host.click("检查对象：101室");
        host.settle(800);
        assertEquals(ApartDetailActivity.class, host.current().getClass());
        host.click("addDevice");
        host.settle(800);
        assertTrue(host.find("品名：燃气热水器") != null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListAdapter unwrap(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? (ListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
