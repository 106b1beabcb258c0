package cn.welravia.wisdom.lorritor.module.prbind;

import android.widget.TextView;

import cn.welravia.wisdom.lorritor.module.prbind.activity.PrbindDetailActivity;
import cn.welravia.wisdom.lorritor.module.prbind.activity.PrbindListActivity;
import cn.welravia.wisdom.lorritor.module.prbind.activity.PrbindRoomDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 人员房屋绑定 (检查巡查): a resident without a room is listed under 未绑定 (roomBinding.json, rebindingState 00);
 * bound to a room through 未绑定's 人房关系绑定 (roomBindingQuery.json), the resident is listed under 已绑定.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBindingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    /**
     * 未绑定's 人房关系绑定 from the screen: the resident is listed under 未绑定, the dialog lists the buildings, a
     * building's rooms by floor, a room binds, and the resident is then listed under 已绑定.
     */
    @Test
    public void bindDialogListsBuildingsAndRooms() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("buildingName", "测试楼B");
        building.put("buildingAddress", "东风路2号");
        building.put("gridId", "4");
        building.put("buildingId", "B-2");
        server.store().save("root.building", null, building);
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("buildingId", "B-2");
        room.put("roomId", "R-101");
        room.put("roomName", "101室");
        room.put("unitCode", "101");
        room.put("floor", "1");
        server.store().save("root.room", null, room);
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "李梅");
        person.put("identityCard", "35010219900620002X");
        person.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, person);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("人员房屋绑定");
        host.settle(2000);
        assertEquals(PrbindListActivity.class, host.current().getClass());
        assertEquals("共 1 条记录", ((TextView) host.find("event_record")).getText().toString());
        host.item(1);
        host.click("人房关系绑定");
        AppHost.until(() -> host.find("测试楼B") != null);
        host.click("测试楼B");
        AppHost.until(() -> host.find("1L") != null);
        host.click("1L");
        AppHost.until(() -> host.find("101") != null);
        host.click("101");
        AppHost.until(() -> "R-101".equals(server.store().all("root.familymember").get(0).get("roomId")));
        assertEquals("R-101", server.store().all("root.familymember").get(0).get("roomId"));

        host.click("已绑定");
        host.settle(2000);
        assertEquals("共 1 条记录", ((TextView) host.find("event_record")).getText().toString());
    }
    /** 未绑定's rows show the resident (name, address, grid), and 人员信息查看 shows the resident's record. */
    @Test
    public void unboundRowOpensResidentDetail() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "李梅");
        person.put("identityCard", "35010219900620002X");
        person.put("residenceAddr", "东风路1号102");
        person.put("orgCode", "350102001001001");
        server.store().save("root.familymember", null, person);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("人员房屋绑定");
        AppHost.until(() -> host.find("李梅") != null);
        assertNotNull(host.find("东风路1号102"));
        assertNotNull(host.find("东风社区第一网格"));
        host.item(1);
        host.click("人员信息查看");
        AppHost.until(() -> host.find("35010219900620002X") != null);
        assertEquals(PrbindDetailActivity.class, host.current().getClass());
        assertNotNull(host.find("李梅"));
    }

    /** 已绑定's 楼宇信息查看 lists the resident's room (roomBindingBuildingList.json), which opens 楼宇详情. */
    @Test
    public void boundBuildingListOpensRoom() throws Exception {
        StubServer server = StubServer.shared();
        server.reset();
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("buildingName", "测试楼B");
        building.put("buildingAddress", "东风路2号");
        building.put("buildingId", "B-2");
        server.store().save("root.building", null, building);
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("buildingId", "B-2");
        room.put("roomId", "R-101");
        room.put("roomName", "101室");
        room.put("unitCode", "2-101");
        room.put("floor", "1");
        server.store().save("root.room", null, room);
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "李梅");
        person.put("orgCode", "350102001001001");
        person.put("buildingId", "B-2");
        person.put("roomId", "R-101");
        server.store().save("root.familymember", null, person);

        AppHost host = new AppHost(System.out).start().loginToHome();
        host.click("top_left");
        host.click("检查巡查");
        host.click("人员房屋绑定");
        host.settle(2000);
        host.click("已绑定");
        AppHost.until(() -> host.find("李梅") != null);
        host.item(1);
        host.click("楼宇信息查看");
        AppHost.until(() -> host.find("房屋名称：101室") != null);
        host.item(1);
        AppHost.until(() -> host.find("测试楼B") != null);
        assertEquals(PrbindRoomDetailActivity.class, host.current().getClass());
        host.click("房屋信息");
        AppHost.until(() -> host.find("2-101") != null);
        assertNotNull(host.find("2-101"));
    }
}
