package cn.welravia.wisdom.lorritor.module.housecheck;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.dialog.TipDialog;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseBuildingActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseDetailListActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HousePersonsActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseRecordsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The house-check tasks (home menu entry 入户核查) against the server stand-in: the buildings it holds
 * are listed, a building with a visit under way is marked, and a row opens that building's houses.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseBuildingListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void listsTheBuildingsAndOpensOne() throws Exception {
        server.reset();
        server.store().save("root.building", null, building("b-1", "东风大厦", "东风路1号", 0));
        server.store().save("root.building", null, building("b-2", "西湖公寓", "西湖路8号", 1));

        HouseBuildingActivity activity = Robolectric.buildActivity(HouseBuildingActivity.class).setup().get();
        ListAdapter rows = AppHost.rows((ListView) activity.findViewById(R.id.list_view), 2);

        // newest first
        Map<?, ?> first = (Map<?, ?>) rows.getItem(0);
        assertEquals("西湖公寓", first.get("buildingName"));
        assertEquals("住宅", first.get("useNatureLabel"));
        assertEquals(R.drawable.house_building_status, first.get("vbsId"));
        assertNull(((Map<?, ?>) rows.getItem(1)).get("vbsId"));

        list(activity).performItemClick(null, 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b-1", opened.getStringExtra("buildingId"));
        assertEquals("东风大厦", opened.getStringExtra("buildingName"));
    }

    /**
     * A building's rooms by floor (buildingUnits.json), each with how many checks it had; a room opens with its
     * residents, and the check saved there (走访情况) is counted on the building's floor grid.
     */
    @Test
    public void aRoomIsCheckedAndCounted() throws Exception {
        server.reset();
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("roomId", "r-201");
        room.put("buildingId", "b-1");
        room.put("roomNumber", "201");
        room.put("floor", "2");
        server.store().save("root.room", null, room);
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "周敏");
        person.put("roomId", "r-201");
        server.store().save("root.familymember", null, person);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HouseDetailListActivity.class)
                .putExtra("buildingId", "b-1").putExtra("buildingName", "东风大厦");
        HouseDetailListActivity floors = Robolectric.buildActivity(HouseDetailListActivity.class, open).setup().get();
        ListView list = (ListView) floors.findViewById(R.id.house_listView);
        AppHost.rows(list, 1);
        Object[] floor = (Object[]) list.getAdapter().getItem(0);
        assertEquals("2", floor[0]);
        assertEquals("0", ((Map<?, ?>) ((List<?>) floor[1]).get(0)).get("total"));

        GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent room201 = shadowOf(floors).getNextStartedActivity();
        assertEquals("r-201", room201.getStringExtra("roomId"));
        HousePersonsActivity persons = Robolectric.buildActivity(HousePersonsActivity.class, room201).setup().get();
        AppHost.rows((ListView) persons.findViewById(R.id.housePersonList), 1);
        persons.findViewById(R.id.checkOver).performClick();
        TipDialog tip = AppHost.shown(TipDialog.class);
        ((EditText) tip.findViewById(R.id.tip)).setText("住户在家");
        tip.findViewById(R.id.btn_sure).performClick();
        AppHost.until(() -> !server.store().all("root.housecheck").isEmpty());
        assertEquals("住户在家", server.store().all("root.housecheck").get(0).get("verifyInfo"));

        HouseDetailListActivity again = Robolectric.buildActivity(HouseDetailListActivity.class, open).setup().get();
        ListView counted = (ListView) again.findViewById(R.id.house_listView);
        AppHost.rows(counted, 1);
        assertEquals("1", ((Map<?, ?>) ((List<?>) ((Object[]) counted.getAdapter().getItem(0))[1]).get(0)).get("total"));
    }

    /** 单元详情's 走访记录 (roomInfo.json): the room's own checks, with who saved them and when. */
    @Test
    public void aRoomListsItsOwnChecks() throws Exception {
        server.reset();
        AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "userName", "test");
        Map<String, Object> other = new LinkedHashMap<String, Object>();
        other.put("roomId", "r-202");
        other.put("verifyInfo", "无人在家");
        other.put("verifyDate", "2024-05-01 09:30:00");
        server.store().save("root.housecheck", null, other);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HousePersonsActivity.class)
                .putExtra("roomId", "r-201").putExtra("buildingId", "b-1").putExtra("roomNumber", "201");
        HousePersonsActivity persons = Robolectric.buildActivity(HousePersonsActivity.class, open).setup().get();
        persons.findViewById(R.id.checkOver).performClick();
        TipDialog tip = AppHost.shown(TipDialog.class);
        ((EditText) tip.findViewById(R.id.tip)).setText("住户在家");
        tip.findViewById(R.id.btn_sure).performClick();
        AppHost.until(() -> server.store().all("root.housecheck").size() == 2);
        Map<String, Object> saved = server.store().all("root.housecheck").get(0);

        persons.findViewById(R.id.top_right).performClick();
        Intent records = shadowOf(persons).getNextStartedActivity();
        HouseRecordsActivity shown = Robolectric.buildActivity(HouseRecordsActivity.class, records).setup().get();
        Map<?, ?> row = (Map<?, ?>) AppHost.rows((ListView) shown.findViewById(R.id.records), 1).getItem(0);
        assertEquals("住户在家", row.get("verifyInfo"));
        assertEquals("test", row.get("userName"));
        assertEquals(saved.get("verifyDate"), row.get("verifyDate"));
    }

    /** 单元详情 shows each resident of the room with the photo saved for them. */
    @Test
    public void aRoomsResidentsShowTheirPhotos() throws Exception {
        server.reset();
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("roomId", "r-101");
        room.put("buildingId", "b-1");
        server.store().save("root.room", null, room);
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("name", "林海");
        person.put("roomId", "r-101");
        person.put("gridName", "东风社区第一网格");
        person.put("photoUrl", "/upload/photo/linhai.jpg");
        server.store().save("root.familymember", null, person);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), HousePersonsActivity.class)
                .putExtra("roomId", "r-101").putExtra("buildingId", "b-1").putExtra("roomNumber", "101");
        HousePersonsActivity persons = Robolectric.buildActivity(HousePersonsActivity.class, open).setup().get();
        Map<?, ?> row = (Map<?, ?>) AppHost.rows((ListView) persons.findViewById(R.id.housePersonList), 1).getItem(0);
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/upload/photo/linhai.jpg", row.get("photoUrl"));
    }

    private static Map<String, Object> building(String id, String name, String address, int visiting) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("buildingId", id);
        b.put("buildingName", name);
        b.put("buildingAddress", address);
        b.put("useNature", "1");
        b.put("vbsId", visiting);
        return b;
    }

    private static ListView list(HouseBuildingActivity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }
}
