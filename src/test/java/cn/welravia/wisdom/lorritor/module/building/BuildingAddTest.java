package cn.welravia.wisdom.lorritor.module.building;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingAddActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingDetailActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.dialog.GridSelectDialog;
import app.dialog.ListPickerDialog;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 楼宇管理 as the home menu opens it: the add form refuses an empty grid, takes the grid from the grid tree
 * and the use from its list, saves what was typed; the list then shows the building and its row opens the
 * detail, which shows the record.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildingAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        System.setProperty("server.url", server.baseUrl());
    }

    /** A picture added to the add form's 平面布局图附件 is kept with the building and shown among its detail's attachments. */
    @Test
    public void attachmentIsSavedAndShownInTheDetail() throws Exception {
        server.reset();
        java.io.File photo = java.io.File.createTempFile("floor", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AppHost host = new AppHost(System.out).start().loginToHome();
        System.setProperty("stub.delay", "300"); // the grid tree shows its loading box a frame after it asks, as on a network
        for (String s : ("click top_left|click 网格管理|wait 800|click 楼宇管理|wait 2000|click footerAdd|wait 1500|click gridId|"
                + "wait 1500|click 东风社区|click useNature|click 住宅|type buildingName 东风花园3号楼|type buildingAddress 东风路30号|"
                + "click addImage#4|wait 800|click 相册|file " + photo.getPath() + "|wait 500|click sc|wait 2000|"
                + "click footer_left|wait 2500|item 1|wait 2500").split("\\|")) {
            host.step(s);
        }
        System.clearProperty("stub.delay");
        assertEquals(1, server.store().all("root.building").size());
        assertTrue(host.current() instanceof BuildingDetailActivity);
        assertTrue(AppHost.until(() -> ((ViewGroup) host.find("floorStructureUrls").findViewById(R.id.imageLayout)).getChildCount() == 1));
    }

    @Test
    public void addedBuildingShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        BuildingListActivity list = Robolectric.buildActivity(BuildingListActivity.class).setup().get();
        AppHost.idle(300);
        list.findViewById(R.id.footerAdd).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(BuildingAddActivity.class.getName(), add.getComponent().getClassName());

        BuildingAddActivity form = Robolectric.buildActivity(BuildingAddActivity.class, add).setup().get();
        View save = form.findViewById(R.id.footer_left);
        save.performClick();
        AppHost.idle(300);
        assertEquals("所属网格不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("root.building").isEmpty());

        form.findViewById(R.id.gridId).findViewById(R.id.spinnerView).performClick();
        AppHost.idle(300);
        String grid = clickFirstNode(AppHost.shown(GridSelectDialog.class));
        form.findViewById(R.id.useNature).findViewById(R.id.spinnerView).performClick();
        ListView uses = (ListView) AppHost.shown(ListPickerDialog.class).findViewById(R.id.list_view);
        uses.performItemClick(uses.getChildAt(0), 0, 0); // 住宅
        ((ComEditText) form.findViewById(R.id.buildingName)).setValue("东风花园3号楼");
        ((ComEditText) form.findViewById(R.id.buildingAddress)).setValue("东风路88号");
        save.performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.building").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.building");

        assertEquals(1, saved.size());
        assertEquals("东风花园3号楼", saved.get(0).get("buildingName"));
        assertEquals("东风路88号", saved.get(0).get("buildingAddress"));
        assertEquals("1", saved.get(0).get("useNature"));
        assertEquals(grid, saved.get(0).get("gridName"));
        assertTrue(form.isFinishing());

        list = Robolectric.buildActivity(BuildingListActivity.class).setup().get();
        View row = null;
        for (long end = System.currentTimeMillis() + 10000; row == null && System.currentTimeMillis() < end; ) {
            AppHost.idle(300);
            row = find(list.findViewById(R.id.list_view), "东风花园3号楼");
        }
        assertNotNull(row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BuildingDetailActivity.class.getName(), open.getComponent().getClassName());

        BuildingDetailActivity detail = Robolectric.buildActivity(BuildingDetailActivity.class, open).setup().get();
        ViewGroup fields = (ViewGroup) detail.findViewById(R.id.parentLayout);
        AppHost.until(() -> !((ExpandTableText) fields.findViewWithTag("buildingName")).getValue().isEmpty());
        assertEquals("东风花园3号楼", ((ExpandTableText) fields.findViewWithTag("buildingName")).getValue());
        assertEquals("东风路88号", ((ExpandTableText) fields.findViewWithTag("buildingAddress")).getValue());
        assertEquals(grid, ((ExpandTableText) detail.findViewById(R.id.gridId)).getValue());
        assertEquals("住宅", ((ExpandTableText) detail.findViewById(R.id.useNature)).getValue());
    }

    /** Clicks the first node of the grid tree, as a finger on its name would; returns the name. */
    private static String clickFirstNode(Dialog dialog) throws Exception {
        View v = null;
        for (long end = System.currentTimeMillis() + 10000; v == null && System.currentTimeMillis() < end; ) {
            AppHost.idle(300);
            v = dialog.findViewById(R.id.labelView);
        }
        assertNotNull(v);
        String name = ((TextView) v).getText().toString();
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle(300);
        return name;
    }

    /** The first TextView showing the text (any TextView when text is null). */
    private static View find(View v, String text) {
        if (v instanceof TextView && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
