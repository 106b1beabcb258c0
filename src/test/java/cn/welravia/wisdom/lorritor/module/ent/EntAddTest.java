package cn.welravia.wisdom.lorritor.module.ent;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.ent.activity.EntAddActivity;
import cn.welravia.wisdom.lorritor.module.ent.activity.EntDetailActivity;
import cn.welravia.wisdom.lorritor.module.ent.activity.EntListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.RoomSelectDialog;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 食药监企业: the add form refuses an empty building, takes the building from 所属房屋 and the type from its
 * boxes, saves what was typed; the list row opens the detail, which shows the company with its grid and building.
 */
@RunWith(RobolectricTestRunner.class)
public class EntAddTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void savedCompanyShowsInTheListAndItsDetail() throws Exception {
        server.reset();
        Map<String, Object> jjBuilding = new LinkedHashMap<String, Object>(); // as 晋江楼栋's add keeps one: its grid by id
        jjBuilding.put("buildingName", "青阳大厦");
        jjBuilding.put("buildingAddress", "青阳街道10号");
        jjBuilding.put("gridId", "6");
        server.store().save("root.building", null, jjBuilding);
        Map<String, Object> building = new LinkedHashMap<String, Object>();
        building.put("buildingId", "8801");
        building.put("buildingName", "东风花园5号楼");
        building.put("buildingAddress", "东风路88号");
        building.put("gridName", "东风社区");
        server.store().save("root.building", null, building);

        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "userOrgCode", "350102001001"); // the logged-in user's
        EntAddActivity form = Robolectric.buildActivity(EntAddActivity.class).setup().get();
        AppHost.idle(300);
        ViewGroup base = (ViewGroup) form.findViewById(R.id.baseLayout);
        // the grid as the grid tree hands it back (GridSelectDialog's listener)
        ExpandGridSpinner grid = (ExpandGridSpinner) base.findViewWithTag("gridId");
        grid.setGridId("6");
        grid.setText("东风社区第一网格");
        form.findViewById(R.id.footer_left).performClick();
        AppHost.idle(300);
        assertEquals("所在楼栋不能为空", AppHost.toastText());
        assertTrue(server.store().all("root.cbirecord").isEmpty());

        base.findViewWithTag("corpBuildingId").performClick();
        ListView buildings = (ListView) AppHost.shown(RoomSelectDialog.class).findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(buildings).getCount() >= 2);
        assertEquals(2, AppHost.rows(buildings).getCount());
        assertEquals("东风社区第一网格", ((Map<?, ?>) AppHost.rows(buildings).getItem(1)).get("gridName"));
        buildings.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
        ((ExpandEditText) base.findViewWithTag("registrationNum")).setValue("91350102MA00000001");
        ((ExpandEditText) base.findViewWithTag("corName")).setValue("东风食品店");
        ((ExpandEditText) base.findViewWithTag("ownerTel")).setValue("13800002222");
        ViewGroup types = (ViewGroup) form.findViewById(R.id.categoryContent);
        AppHost.until(() -> types.getChildCount() != 0);
        ((CheckBox) types.getChildAt(0).findViewWithTag("checkbox")).setChecked(true);
        form.findViewById(R.id.footer_left).performClick();
        assertTrue(AppHost.until(() -> !server.store().all("root.cbirecord").isEmpty()));
        AppHost.idle(300);
        List<Map<String, Object>> saved = server.store().all("root.cbirecord");
        assertEquals(1, saved.size());
        assertEquals("东风食品店", saved.get(0).get("corName"));
        assertEquals("8801", saved.get(0).get("corpBuildingId"));
        assertEquals("6", saved.get(0).get("gridId"));
        assertEquals("1", saved.get(0).get("category"));

        EntListActivity list = Robolectric.buildActivity(EntListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        AppHost.until(() -> AppHost.rows(rows).getCount() >= 1);
        rows.performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EntDetailActivity.class.getName(), open.getComponent().getClassName());

        EntDetailActivity detail = Robolectric.buildActivity(EntDetailActivity.class, open).setup().get();
        ViewGroup fields = (ViewGroup) detail.findViewById(R.id.baseLayout);
        AppHost.until(() -> !value(fields, "corName").isEmpty());
        assertEquals("东风食品店", value(fields, "corName"));
        assertEquals("东风社区第一网格", value(fields, "gridName"));
        assertEquals("东风花园5号楼", value(fields, "buildingName"));
        assertEquals("一类", value(fields, "categoryLabel"));
    }

    private static String value(ViewGroup layout, String tag) {
        return ((ExpandText) layout.findViewWithTag(tag)).getValue();
    }
}
