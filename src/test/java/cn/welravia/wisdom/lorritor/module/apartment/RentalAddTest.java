package cn.welravia.wisdom.lorritor.module.apartment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalAddActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalBuildingListActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalDetailActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalSelectAddPopActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalSelectPopListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 出租屋管理 (home menu entry) against the server stand-in: the list's add button opens the form, which refuses an
 * empty room; the room comes back from the building/room picker and what was typed is saved; the list shows the
 * rental and its row opens the detail with the record.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    @Test
    public void rentalIsRefusedWithoutARoomThenSavedListedAndShown() throws Exception {
        server.reset();
        Map<String, Object> room = new java.util.LinkedHashMap<String, Object>();
        room.put("roomName", "301室");
        room.put("roomAddress", "东风路3号301室");
        String roomId = String.valueOf(server.store().save("root.room", null, room).get("id"));
        RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalAddActivity.class.getName(), add.getComponent().getClassName());

        RentalAddActivity form = Robolectric.buildActivity(RentalAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.footerbar).findViewById(R.id.footer_left);
        save.performClick();
        AppHost.idle(300);
        assertEquals("所属房屋为空", AppHost.toastText());
        assertTrue(server.store().all("root.rental").isEmpty());

        // the room comes back from the building list (which hands on the room list's choice)
        ((ExpandSelectList) form.findViewById(R.id.roomId)).textInput.performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(RentalBuildingListActivity.class.getName(), picker.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("roomId", roomId).putExtra("roomName", "301室")
                .putExtra("roomAddress", "东风路3号301室");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, chosen);

        ((ExpandEditText) form.findViewById(R.id.ownerName)).setValue("王五");
        ((ExpandEditText) form.findViewById(R.id.ownerIdCard)).setValue("11010519491231002X");
        ((ExpandEditText) form.findViewById(R.id.rentRoomNum)).setValue("3");
        ((ExpandEditText) form.findViewById(R.id.rentArea)).setValue("60");
        save.performClick();
        assertTrue(AppHost.until(form::isFinishing));
        List<Map<String, Object>> saved = server.store().all("root.rental");
        assertEquals(1, saved.size());
        assertEquals(roomId, saved.get(0).get("roomId"));
        assertEquals("东风路3号301室", saved.get(0).get("roomAddress"));
        assertEquals("王五", saved.get(0).get("ownerName"));
        assertEquals("60", saved.get(0).get("rentArea"));

        list = Robolectric.buildActivity(RentalListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        assertTrue(AppHost.until(() -> AppHost.rows(listView).getCount() == 1));
        ListAdapter rows = AppHost.rows(listView);
        assertEquals("301室", ((Map<?, ?>) rows.getItem(0)).get("roomName"));
        assertEquals("房主：王五", ((Map<?, ?>) rows.getItem(0)).get("ownerName"));
        listView.performItemClick(rows.getView(0, null, listView), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalDetailActivity.class.getName(), opened.getComponent().getClassName());

        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, opened).setup().get();
        View content = detail.findViewById(R.id.linearView);
        assertTrue(AppHost.until(() -> "王五".equals(((ExpandText) content.findViewWithTag("ownerName")).getValue())));
        assertEquals("东风路3号301室", ((ExpandText) content.findViewWithTag("roomAddress")).getValue());
    }

    /** 添加承租人 with no one to choose from: confirming asks for a tenant instead of failing. */
    @Test
    public void tenantConfirmWithAnEmptyListAsksForATenant() throws Exception {
        server.reset();
        Intent pick = new Intent().putExtra("buildingId", "B1").putExtra("roomId", "R1");
        RentalSelectPopListActivity select = Robolectric.buildActivity(RentalSelectPopListActivity.class, pick)
                .setup().get();
        AppHost.idle(300);
        select.findViewById(R.id.footerbar).findViewById(R.id.list_footer_right).performClick();
        AppHost.idle(300);
        assertEquals("\u5c1a\u672a\u9009\u62e9\u627f\u79df\u4eba\uff0c\u8bf7\u9009\u62e9", AppHost.toastText());
    }

    /** 新增出租屋承租人: a reply whose resultCode is a failure shows its desc and opens no list, as no tenant was added. */
    @Test
    public void tenantRelationRefusedByTheServerIsShownAsRefused() throws Exception {
        server.reset();
        Intent add = new Intent().putExtra("detail", "{\"partyId\":\"p1\",\"partyName\":\"王五\"}")
                .putExtra("buildingId", "B1").putExtra("roomId", "R1");
        RentalSelectAddPopActivity form = Robolectric.buildActivity(RentalSelectAddPopActivity.class, add).setup().get();
        java.lang.reflect.Field saved = RentalSelectAddPopActivity.class.getDeclaredField("saveCallback");
        saved.setAccessible(true);
        ((callback2.ResultCallback) saved.get(form)).onSuccess(
                "{\"status\":\"0\",\"desc\":\"该承租人已存在\",\"data\":{\"resultCode\":\"1\"}}");
        AppHost.idle(300);
        assertEquals("该承租人已存在", AppHost.toastText());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
