package cn.welravia.wisdom.lorritor.module.firecheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SubDeviceActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SubDeviceListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Device;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The special-device page of a fire check (button 特种设备 of the place check form, offline): an
 * empty 品名 is refused, a filled form is kept in the check's device lists, the device list page
 * shows it, and a long press there deletes it again from the lists the check submits.
 */
@RunWith(RobolectricTestRunner.class)
public class SubDeviceFormTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Before
    public void emptyLists() {
        DataMgr.getInstance().getDeviceList().clear();
        DataMgr.getInstance().getAddDeviceList().clear();
        DataMgr.getInstance().getCacheDeviceList().clear();
        DataMgr.getInstance().getOnlineDeviceList().clear();
        DataMgr.getInstance().getExistDeviceList().clear();
    }

    @Test
    public void refusesAnEmptyNameThenKeepsTheDeviceAndListsIt() {
        // as PlaceAddActivity opens it for a check kept on the phone
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SubDeviceActivity.class);
        opened.putExtra("isLocal", true);
        opened.putExtra("localId", "place-1");
        opened.putExtra("siteType", "2");
        ActivityController<SubDeviceActivity> controller =
                Robolectric.buildActivity(SubDeviceActivity.class, opened).setup();
        SubDeviceActivity form = controller.get();

        View save = form.findViewById(R.id.footerbar).findViewById(R.id.footer_left);
        save.performClick();
        idle();
        assertEquals("品名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(DataMgr.getInstance().getAddDeviceList().isEmpty());

        ((ExpandEditText) form.findViewById(R.id.deviceName)).setValue("叉车");
        ((ExpandEditText) form.findViewById(R.id.specialDeviceNum)).setValue("2");
        save.performClick();
        idle();

        List<Device> added = DataMgr.getInstance().getAddDeviceList();
        assertEquals(1, added.size());
        assertEquals("叉车", added.get(0).getDeviceName());
        assertEquals("2", added.get(0).getSpecialDeviceNum());
        // the inputs are cleared for the next device
        assertEquals("", ((ExpandEditText) form.findViewById(R.id.deviceName)).getValue());

        // the title button opens the device list; leaving the form merges the new device into it
        form.findViewById(R.id.titlebar).findViewById(R.id.top_right).performClick();
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(SubDeviceListActivity.class.getName(), list.getComponent().getClassName());
        controller.pause();

        SubDeviceListActivity page = Robolectric.buildActivity(SubDeviceListActivity.class, list).setup().get();
        idle();
        ListView rows = (ListView) page.findViewById(R.id.list_view);
        ListAdapter adapter = unwrap(rows.getAdapter());
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, rows);
        assertEquals("品名：叉车", ((TextView) row.findViewById(R.id.subDeviceName)).getText().toString());
        assertEquals("数量：2", ((TextView) row.findViewById(R.id.subSpecialDeviceNum)).getText().toString());

        // long press, confirm: the device leaves the lists of the check
        new FrameLayout(page).addView(row);
        row.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, adapter.getCount());
        assertTrue(DataMgr.getInstance().getAddDeviceList().isEmpty());
        assertTrue(DataMgr.getInstance().getDeviceList().isEmpty());
    }

    @Test
    public void twoDevicesSavedInOneVisitGetTheirOwnIds() {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SubDeviceActivity.class);
        opened.putExtra("isLocal", true);
        opened.putExtra("localId", "place-1");
        opened.putExtra("siteType", "2");
        SubDeviceActivity form = Robolectric.buildActivity(SubDeviceActivity.class, opened).setup().get();
        View save = form.findViewById(R.id.footerbar).findViewById(R.id.footer_left);
        for (String name : new String[] {"叉车", "吊车"}) {
            ((ExpandEditText) form.findViewById(R.id.deviceName)).setValue(name);
            ((ExpandEditText) form.findViewById(R.id.specialDeviceNum)).setValue("1");
            save.performClick();
            idle();
        }

        // the list page deletes a device by its id, so each one needs its own
        List<Device> added = DataMgr.getInstance().getAddDeviceList();
        assertEquals(2, added.size());
        assertTrue(added.get(0).getId() != added.get(1).getId());
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        Adapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        return (ListAdapter) inner;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
