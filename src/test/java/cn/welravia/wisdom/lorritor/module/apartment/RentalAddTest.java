package cn.welravia.wisdom.lorritor.module.apartment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalAddActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalBuildingListActivity;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rental add form as the rental list's add button opens it: an empty room is refused, the room
 * comes back from the building/room picker, and what was typed is saved on the server stand-in.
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
    public void formRefusesAnEmptyRoomAndSavesWhatWasTyped() throws Exception {
        server.reset();
        RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class).setup().get();
        RentalListTest.settle();
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(RentalAddActivity.class.getName(), add.getComponent().getClassName());

        RentalAddActivity form = Robolectric.buildActivity(RentalAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.footerbar).findViewById(R.id.footer_left);
        save.performClick();
        RentalListTest.settle();
        assertEquals("所属房屋为空", tipText());
        assertTrue(server.store().all("root.rental").isEmpty());

        // the room comes back from the building list (which hands on the room list's choice)
        ((ExpandSelectList) form.findViewById(R.id.roomId)).textInput.performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();

        assertEquals(RentalBuildingListActivity.class.getName(), picker.getComponent().getClassName());
        Intent room = new Intent();
        room.putExtra("roomId", "room-9");
        room.putExtra("roomName", "301室");
        room.putExtra("roomAddress", "东风路3号301室");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, room);

        ((ExpandEditText) form.findViewById(R.id.ownerName)).setValue("王五");
        ((ExpandEditText) form.findViewById(R.id.ownerIdCard)).setValue("11010519491231002X");
        ((ExpandEditText) form.findViewById(R.id.rentRoomNum)).setValue("3");
        ((ExpandEditText) form.findViewById(R.id.rentArea)).setValue("60");
        save.performClick();
        List<Map<String, Object>> saved = settleUntilSaved("root.rental");

        assertEquals(1, saved.size());
        assertEquals("room-9", saved.get(0).get("roomId"));
        assertEquals("东风路3号301室", saved.get(0).get("roomAddress"));
        assertEquals("王五", saved.get(0).get("ownerName"));
        assertEquals("60", saved.get(0).get("rentArea"));
        assertTrue(form.isFinishing());
    }

    private static List<Map<String, Object>> settleUntilSaved(String resource) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.store().all(resource).isEmpty() && System.currentTimeMillis() < end) {
            RentalListTest.settle();
        }
        Thread.sleep(100);
        RentalListTest.settle();
        return server.store().all(resource);
    }

    /** The text of the last tip toast (TipsToast shows its text in its own view). */
    private static String tipText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tips_msg)).getText().toString();
    }
}
