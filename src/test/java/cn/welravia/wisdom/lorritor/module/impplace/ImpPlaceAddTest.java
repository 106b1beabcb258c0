package cn.welravia.wisdom.lorritor.module.impplace;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.welravia.wisdom.lorritor.module.impplace.activity.ImpPlaceDetailActivity;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 重点场所 from the app's start: a place without its building is refused; the building's room picked in the
 * 所属房屋 picker (a building of 楼宇管理 with its rooms) fills the building and room, and the place is saved with them;
 * its row in the list opens its detail, which shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpPlaceAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void placeIsSavedWithTheBuildingPicked() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>(); // as 楼宇管理's add keeps one
        String buildingId = server.store().nextId();
        building.put("id", buildingId);
        building.put("buildingId", buildingId);
        building.put("buildingName", "东风商厦");
        building.put("buildingAddress", "东风路8号");
        building.put("gridCode", "350102001001");
        server.store().save("root.building", null, building);
        Map<String, Object> room = new LinkedHashMap<String, Object>(); // as its 房屋列表's add keeps one
        String roomId = server.store().nextId();
        room.put("id", roomId);
        room.put("roomId", roomId);
        room.put("buildingId", buildingId);
        room.put("roomName", "101室");
        room.put("unitCode", "101");
        room.put("floor", "1");
        server.store().save("root.room", null, room);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 重点场所",
                "wait 2000", "click footerAdd", "wait 1000", "click submit"}) {
            host.step(step);
        }
        assertEquals("所属楼宇不能为空", AppHost.toastText());
        for (String step : new String[]{"click searchView#1", "wait 1500", "click 东风商厦", "wait 1500", "click 1L",
                "click 101", "type 场所名称 东风网吧", "select spinnerView#2 1", "click searchView#3", "wait 1500",
                "type xxTv 东风路8号101", "click sureBtn", "wait 500", "click submit", "wait 1500"}) {
            host.step(step);
        }
        List<Map<String, Object>> saved = server.store().all("root.plan");
        assertTrue("toast: " + AppHost.toastText(), saved.size() == 1);
        assertEquals("东风网吧", saved.get(0).get("plaName"));
        assertEquals(buildingId, saved.get(0).get("buildingId"));
        assertEquals(roomId, saved.get(0).get("roomId"));
        assertEquals("东风商厦", saved.get(0).get("buildingName"));

        host.step("item 1"); // the list's row opens the place's detail, with its building
        host.step("wait 1500");
        assertEquals(ImpPlaceDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("东风商厦"));
    }

    /** A room saved without 单元编号 (unitCode) is listed under its floor in the 所属房屋 picker. */
    @Test
    public void aRoomWithoutUnitCodeIsListed() throws Exception {
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        String buildingId = server.store().nextId();
        building.put("id", buildingId);
        building.put("buildingId", buildingId);
        building.put("buildingName", "东风商厦");
        building.put("gridCode", "350102001001");
        server.store().save("root.building", null, building);
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        String roomId = server.store().nextId();
        room.put("id", roomId);
        room.put("roomId", roomId);
        room.put("buildingId", buildingId);
        room.put("roomName", "101室");
        room.put("unitCode", "");
        room.put("floor", "1");
        server.store().save("root.room", null, room);

        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String step : new String[]{"click top_left", "wait 500", "click 业务功能", "wait 1500", "click 重点场所",
                "wait 2000", "click footerAdd", "wait 1000", "click searchView#1", "wait 1500", "click 东风商厦",
                "wait 1500", "click 1L"}) {
            host.step(step);
        }
        assertNotNull(host.find("roomItem#2"));
    }
}
