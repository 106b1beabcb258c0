package cn.welravia.wisdom.lorritor.module.building;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingFloorDetailActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.HomeDetailActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.UnitDetailActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.UnitListActivity;
import cn.welravia.wisdom.lorritor.module.comingcheck.activity.UnitList;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildStructActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 楼宇管理 › 房屋列表 from the app's start: the unit form refuses an empty name, saves the typed unit of the building,
 * the building's unit list shows it and its row opens the unit detail; 楼栋房屋 shows it on its floor.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildingUnitTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void unitIsSavedListedShownAndOnItsFloor() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>(); // as the 楼栋采集 form saves one
        String id = server.store().nextId();
        building.put("id", id);
        building.put("buildingId", id);
        building.put("buildingName", "东风花园5号楼");
        building.put("buildingAddress", "东风路88号");
        building.put("useNature", "1");
        building.put("gridName", "东风社区");
        building.put("gridCode", "350102001");
        server.store().save("root.building", null, building);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 网格管理", "wait 800", "click 楼宇管理",
                "wait 1500", "click 东风花园5号楼", "wait 1500", "click top_right", "click 房屋列表", "wait 1500",
                "click footerAdd", "wait 1000", "click footer_left"}) {
            host.step(step);
        }
        assertEquals("单元名称不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.room").isEmpty());
        for (String step : new String[]{"type 单元名称 201室", "type 单元编号 2-201", "type 所在楼层 2", "click footer_left",
                "wait 2000"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.room");
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).get("buildingId"));
        assertEquals(UnitListActivity.class, host.current().getClass());
        assertNotNull(host.find("2层"));

        host.step("item 1");
        host.step("wait 2000");
        assertEquals(UnitDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("201室"));
        assertNotNull(host.find("东风路88号"));

        for (String step : new String[]{"back", "wait 1000", "back", "wait 1000", "click top_right", "click 楼栋房屋",
                "wait 2000"}) {
            host.step(step);
        }
        assertEquals(BuildingFloorDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("第2层"));
        assertNotNull(host.find("2-201"));

        host.step("click 2-201"); // the room's 房屋详情, from the row the grid hands on
        host.step("wait 1500");
        assertEquals(HomeDetailActivity.class, host.current().getClass());
        assertEquals("2-201", ((ExpandText) host.current().findViewById(R.id.unitCode)).getValue());
    }

    /** 楼栋房屋's room opens its 房屋详情 with the room's area and use and its residents (roomResidents.json). */
    @Test
    public void floorGridRoomShowsItsDetailAndResidents() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>(); // as 楼宇管理's add keeps one
        String id = "B" + server.store().nextId();
        building.put("id", id);
        building.put("buildingId", id);
        building.put("buildingName", "东风花园6号楼");
        building.put("gridCode", "350102001");
        server.store().save("root.building", null, building);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 网格管理", "wait 800", "click 楼宇管理",
                "wait 1500", "click 东风花园6号楼", "wait 1500", "click top_right", "click 房屋列表", "wait 1500",
                "click footerAdd", "wait 1000", "type 单元名称 202室", "type 单元编号 6-202", "type 所在楼层 2",
                "type 房屋地址 东风路6号202", "type 建筑面积 120", "click 房屋用途", "wait 500", "click 出租", "wait 300",
                "click footer_left", "wait 2000"}) {
            host.step(step);
        }
        Map<String, Object> person = new LinkedHashMap<String, Object>(); // bound to the room saved
        person.put("name", "周敏");
        person.put("roomId", server.store().all("root.room").get(0).get("roomId"));
        server.store().save("root.familymember", null, person);
        for (String step : new String[]{"back", "wait 1000", "click top_right", "click 楼栋房屋", "wait 2000",
                "click 6-202", "wait 2000"}) {
            host.step(step);
        }
        assertEquals(HomeDetailActivity.class, host.current().getClass());
        assertEquals("120（平方米）", ((ExpandText) host.current().findViewById(R.id.usedArea)).getValue());
        assertEquals("出租", ((ExpandText) host.current().findViewById(R.id.designType)).getValue());
        assertNotNull(host.find("周敏"));
    }

    /** 业务功能 › 楼宇列表's row (comingcheck UnitList): the building's units by floor, the floors counted from them. */
    @Test
    public void buildingListRowShowsTheUnitsByFloor() throws Exception {
        server.reset();
        String id = server.store().nextId();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("id", id);
        building.put("buildingId", id);
        building.put("buildingName", "东风大厦");
        server.store().save("root.building", null, building);
        for (String[] unit : new String[][]{{"101", "1"}, {"301", "3"}, {"102", "1"}}) { // as the unit form saves them
            Map<String, Object> room = new LinkedHashMap<String, Object>();
            room.put("buildingId", id);
            room.put("roomName", unit[0] + "室");
            room.put("unitCode", unit[0]);
            room.put("floor", unit[1]);
            server.store().save("root.room", null, room);
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), UnitList.class).putExtra("buildingId", id);
        UnitList units = Robolectric.buildActivity(UnitList.class, open).setup().get();
        ListView floors = (ListView) units.findViewById(R.id.list_view);
        AppHost.until(() -> floors.getAdapter().getCount() == 2);
        assertEquals(2, floors.getAdapter().getCount());
        assertEquals("1", ((JSONArray) floors.getAdapter().getItem(0)).get(0));
        assertEquals(2, ((JSONArray) ((JSONArray) floors.getAdapter().getItem(0)).get(1)).length());
        assertEquals("3", ((JSONArray) floors.getAdapter().getItem(1)).get(0));
    }

    /** 楼宇列表's UnitList: a unit cell the floor's grid hands on to another unit opens that unit's detail. */
    @Test
    public void unitListCellHandedOnOpensItsOwnUnit() throws Exception {
        String id = buildingWithTwoRoomsOnOneFloor();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UnitList.class).putExtra("buildingId", id);
        UnitList units = Robolectric.buildActivity(UnitList.class, open).setup().get();
        ListView floors = (ListView) units.findViewById(R.id.list_view);
        AppHost.until(() -> floors.getAdapter().getCount() == 1);
        GridView cells = (GridView) floors.getAdapter().getView(0, null, floors).findViewById(R.id.gridView);
        View cell = cells.getAdapter().getView(0, null, cells);
        cells.getAdapter().getView(1, cell, cells); // the first unit's cell, scrolled onto the second
        String shownCode = ((TextView) cell.findViewById(R.id.unit_code)).getText().toString();
        cell.performClick();
        Intent shown = shadowOf(units).getNextStartedActivity();
        assertTrue(shown.getStringExtra("json"), shown.getStringExtra("json").contains("\"unitCode\":\"" + shownCode + "\""));
    }

    /** 晋江楼栋's 楼栋结构: a room cell the grid hands on to another room opens that room's 房屋详情, not the first's. */
    @Test
    public void structGridCellHandedOnOpensItsOwnRoom() throws Exception {
        String id = buildingWithTwoRoomsOnOneFloor();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JJBuildStructActivity.class)
                .putExtra("buildingId", id);
        JJBuildStructActivity struct = Robolectric.buildActivity(JJBuildStructActivity.class, open).setup().get();
        ListView floors = (ListView) struct.findViewById(R.id.listView1);
        AppHost.until(() -> floors.getAdapter().getCount() == 1);
        GridView rooms = (GridView) floors.getAdapter().getView(0, null, floors).findViewById(R.id.gridView);
        View cell = rooms.getAdapter().getView(0, null, rooms);
        rooms.getAdapter().getView(1, cell, rooms); // the first room's cell, scrolled onto the second
        String shownCode = ((TextView) cell.findViewById(R.id.unit_code)).getText().toString().substring(1);
        cell.performClick();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(shown.getStringExtra("json"), shown.getStringExtra("json").contains("unitCode=" + shownCode));
    }

    /** A building with units 101 and 102 on floor 1, as the unit form saves them; answers its id. */
    private static String buildingWithTwoRoomsOnOneFloor() throws Exception {
        server.reset();
        String id = server.store().nextId();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("id", id);
        building.put("buildingId", id);
        server.store().save("root.building", null, building);
        for (String code : new String[]{"101", "102"}) {
            Map<String, Object> room = new LinkedHashMap<String, Object>();
            room.put("buildingId", id);
            room.put("unitCode", code);
            room.put("floor", "1");
            server.store().save("root.room", null, room);
        }
        return id;
    }
}
